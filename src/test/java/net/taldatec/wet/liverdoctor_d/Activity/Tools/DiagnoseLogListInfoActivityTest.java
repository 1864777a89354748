/*
 * Drives the diagnosis-record screen against a local OpServer that answers GYH operation 40067.
 * The first test loads a record with one note holding two pictures. It then follows the note into
 * TreatmentInfoActivity, a picture into the viewer and the add button into
 * AddTreatmentListLogInfoActivity, reading each step's started Intent from the Robolectric shadow.
 * The second test queues a refusal before a pause-and-resume reload and checks that the add button
 * still carries the record id from the first load. Each test sets the base URL before building the
 * activity, because the screen's load request goes out as part of setup.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.OpServer;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A diagnosis record (GYH 40067), its treatment-course notes and their pictures. */
@RunWith(RobolectricTestRunner.class)
public class DiagnoseLogListInfoActivityTest {

    @Test
    public void showsTheRecordOpensANoteAndAddsOne() throws Exception {
        ScreenTasks.setRunningTask();
        // The record id 618 in this answer is what the add button later passes on. Its one
        // detaillist entry becomes the single note row, and its two imglist paths become the
        // note's picture grid.
        OpServer gyh = new OpServer(0, null).answer("40067", "{\"code\":\"0\",\"data\":{\"list\":{\"id\":\"618\","
                + "\"zd\":\"非酒精性脂肪肝\",\"detaillist\":[{\"rdesc\":\"复查转氨酶下降\",\"imglist\":"
                + "[{\"path\":\"http://img/3.jpg\"},{\"path\":\"http://img/4.jpg\"}]}]}}}");
        CommonUrl.setBaseUrl(gyh.server.url("/").toString());
        DiagnoseLogListInfoActivity ac = Robolectric.buildActivity(DiagnoseLogListInfoActivity.class,
                new Intent().putExtra("uid", "9097").putExtra("id", "618")).setup().get();
        final ListView notes = (ListView) ac.findViewById(R.id.list_log);
        // Polls until the list has an adapter, which the test takes as the sign that the answer
        // was applied.
        OpServer.until(() -> notes.getAdapter() != null);
        // The request's ID comes from the intent's id extra, not from its uid extra.
        assertEquals("618", gyh.takeJson().getString("ID"));
        gyh.server.shutdown();
        assertEquals("非酒精性脂肪肝", ((TextView) ac.findViewById(R.id.tv_check_result)).getText().toString());

        // Position 0 is the only note; its started Intent is fed straight into
        // TreatmentInfoActivity, so that screen is built from exactly what the list sent.
        notes.performItemClick(null, 0, 0);
        TreatmentInfoActivity note = Robolectric.buildActivity(TreatmentInfoActivity.class,
                shadowOf(ac).getNextStartedActivity()).setup().get();
        assertEquals("复查转氨酶下降", ((TextView) note.findViewById(R.id.tv_content)).getText().toString());
        ((GridView) note.findViewById(R.id.gv_img)).performItemClick(null, 1, 1);
        // Tapping grid position 1 opens the viewer with the whole picture list plus the tapped
        // index.
        Intent viewer = shadowOf(note).getNextStartedActivity();
        assertEquals("[http://img/3.jpg, http://img/4.jpg]", viewer.getSerializableExtra("imgs").toString());
        // The tapped index travels as a String extra, so position 1 arrives as "1".
        assertEquals("1", viewer.getStringExtra("curentItem"));

        ac.findViewById(R.id.btn2).performClick();
        Intent add = shadowOf(ac).getNextStartedActivity();
        assertEquals(AddTreatmentListLogInfoActivity.class.getName(), add.getComponent().getClassName());
        // The add screen gets the loaded record's id, 618, under treatmentid.
        assertEquals("618", add.getStringExtra("treatmentid"));
    }

    /** A reload the server refuses keeps the loaded record, which the add button still names. */
    @Test
    public void aRefusedReloadKeepsTheLoadedRecord() throws Exception {
        ScreenTasks.setRunningTask();
        final OpServer gyh = new OpServer(0, null).answer("40067", "{\"code\":\"0\",\"data\":{\"list\":{\"id\":\"618\","
                + "\"detaillist\":[]}}}");
        CommonUrl.setBaseUrl(gyh.server.url("/").toString());
        ActivityController<DiagnoseLogListInfoActivity> screen = Robolectric.buildActivity(DiagnoseLogListInfoActivity.class,
                new Intent().putExtra("uid", "9097").putExtra("id", "618")).setup();
        final ListView notes = (ListView) screen.get().findViewById(R.id.list_log);
        OpServer.until(() -> notes.getAdapter() != null);
        // The refusal is queued after the first load was answered, so it only reaches the reload
        // triggered by the pause and resume.
        gyh.answer("40067", "{\"code\":\"1\"}");
        screen.pause().resume();
        OpServer.until(() -> gyh.count() == 2);
        // A refused reload leaves nothing visible to poll for, so the test lets 300 ms pass for
        // the answer to be handled before it stops the server.
        final long end = System.currentTimeMillis() + 300;
        OpServer.until(() -> System.currentTimeMillis() > end);
        gyh.server.shutdown();

        screen.get().findViewById(R.id.btn2).performClick();
        // Still 618: the refused reload did not clear the record the add button reads.
        assertEquals("618", shadowOf(screen.get()).getNextStartedActivity().getStringExtra("treatmentid"));
    }
}
