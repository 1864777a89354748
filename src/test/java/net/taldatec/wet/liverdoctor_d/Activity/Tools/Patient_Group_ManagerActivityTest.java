/*
 * Tests Patient_Group_ManagerActivity in the two modes chosen by its type extra: 'set_group' moves
 * patient 35161 between groups, and 'gruoup' manages groups and adds one through
 * AddPatientGroupEditActvity. setUp queues a two-group list for 40053 and an acceptance for 40058
 * on a fresh OpServer, and groups waits until both groups are listed. The refusal test queues
 * failing answers for both operations after the first load. It then checks that the shown state
 * survives a reload and a move.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.OpServer;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The management of my patients' groups and a patient's regrouping (GYH 40053, 40058; a new group 40054). */
@RunWith(RobolectricTestRunner.class)
public class Patient_Group_ManagerActivityTest {

    private OpServer gyh;

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        gyh = new OpServer(0, null).answer("40053", "{\"code\":\"0\",\"data\":{\"list\":[{\"id\":\"8054\",\"name\":"
                + "\"随访\"},{\"id\":\"8055\",\"name\":\"常规用药\"}]}}").answer("40058", "{\"code\":\"0\"}");
        CommonUrl.setBaseUrl(gyh.server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        gyh.server.shutdown();
    }

    private static ListView groups(Patient_Group_ManagerActivity ac) throws Exception {
        final ListView list = (ListView) ac.findViewById(R.id.list_group);
        // Both checks are needed: getAdapter returns null until an adapter is set, and two rows
        // mean the 40053 list was applied.
        OpServer.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return list;
    }

    @Test
    public void movesThePatientIntoTheTappedGroup() throws Exception {
        Patient_Group_ManagerActivity ac = Robolectric.buildActivity(Patient_Group_ManagerActivity.class, new Intent()
                .putExtra("type", "set_group").putExtra("uid", "35161").putExtra("lastgid", "8055")).setup().get();
        ListView list = groups(ac);
        // The group named by lastgid 8055, the second row, is the one marked with a check.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.iv_check).getVisibility());

        list.performItemClick(null, 0, 0);
        // Two requests: the group list, then the move.
        OpServer.until(() -> gyh.count() == 2);
        // Skips the list request; the move goes as 40058 with the patient id and the tapped
        // group's id 8054.
        gyh.take();
        JSONObject sent = gyh.takeJson();
        assertEquals("40058", sent.getString("OPERATE_TYPE"));
        assertEquals("35161", sent.getString("ID"));
        assertEquals("8054", sent.getString("GID"));
        final TextView shown = (TextView) ac.findViewById(R.id.tv_my_group);
        // The shown group then changes to the tapped group's name.
        OpServer.until(() -> "随访".equals(shown.getText().toString()));
    }

    /** A reload the server refuses keeps the shown groups; a move it refuses keeps the shown group. */
    @Test
    public void refusedReloadAndMoveChangeNothingShown() throws Exception {
        ActivityController<Patient_Group_ManagerActivity> screen = Robolectric.buildActivity(Patient_Group_ManagerActivity.class,
                new Intent().putExtra("type", "set_group").putExtra("uid", "35161").putExtra("lastgid", "8055")).setup();
        ListView list = groups(screen.get());
        // Both refusals are queued after the first load, so they answer the reload and the move.
        gyh.answer("40053", "{\"code\":\"1\"}").answer("40058", "{\"code\":\"1\"}");
        screen.pause().resume();
        answered(2);

        list.performItemClick(null, 0, 0);
        answered(3);
        // Request 3 is the move; these two take calls skip the first load and the refused reload.
        gyh.take();
        gyh.take();
        assertEquals("8054", gyh.takeJson().getString("GID"));
        // The refused move leaves the shown group text empty, as it was before the tap.
        assertEquals("", ((TextView) screen.get().findViewById(R.id.tv_my_group)).getText().toString());
        // The check mark stays on 8055, so the refused reload did not replace the listed groups.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.iv_check).getVisibility());
    }

    /** Waits for the server's requests-th request and then a little while the screen takes its answer. */
    private void answered(int requests) throws Exception {
        OpServer.until(() -> gyh.count() == requests);
        // The answer changes nothing to poll for, so 300 ms are left for it to be handled.
        final long end = System.currentTimeMillis() + 300;
        OpServer.until(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void addsAGroupByName() throws Exception {
        Patient_Group_ManagerActivity ac = Robolectric.buildActivity(Patient_Group_ManagerActivity.class,
                new Intent().putExtra("type", "gruoup")).setup().get();
        groups(ac);
        ac.findViewById(R.id.next_btn).performClick();
        Intent next = shadowOf(ac).getNextStartedActivity();
        // The add screen is opened with type 'groupAdd'.
        assertEquals("groupAdd", next.getStringExtra("type"));
        AddPatientGroupEditActvity add = Robolectric.buildActivity(AddPatientGroupEditActvity.class, next).setup().get();

        // Saving with an empty name shows a toast and sends nothing, which is why only one take is
        // needed below.
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入分组名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_group_name)).setText("术后随访");
        gyh.answer("40054", "{\"code\":\"0\"}");
        add.findViewById(R.id.btn_save).performClick();
        OpServer.until(add::isFinishing);
        // Skips the 40053 list request; the next one is the 40054 save carrying the typed name.
        gyh.take();
        assertEquals("术后随访", gyh.takeJson().getString("NAME"));
    }
}
