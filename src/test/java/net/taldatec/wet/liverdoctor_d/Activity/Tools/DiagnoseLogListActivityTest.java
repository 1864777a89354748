/*
 * Loads a patient's diagnosis records by GYH 40066, sending the "uid" extra as PID. With at least
 * one record the screen opens the first record's detail and finishes. With none it shows an empty
 * message, and adding a record through the add screen for a result reloads the list.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.OpServer;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A patient's diagnosis records (GYH 40066). */
@RunWith(RobolectricTestRunner.class)
public class DiagnoseLogListActivityTest {

    /**
     * A fresh server for each test; setUp makes its URL CommonUrl's base so the screen's requests
     * reach it.
     */
    private OpServer gyh;

    @Before
    public void setUp() throws Exception {
        gyh = new OpServer(0, null);
        CommonUrl.setBaseUrl(gyh.server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        gyh.server.shutdown();
    }

    private DiagnoseLogListActivity start() {
        // The patient id "9097" travels as the "uid" extra.
        return Robolectric.buildActivity(DiagnoseLogListActivity.class, new Intent().putExtra("uid", "9097")).setup().get();
    }

    @Test
    public void aPatientWithRecordsGoesStraightToTheFirst() throws Exception {
        // Two records; the first one's id "618" is the one to be opened.
        gyh.answer("40066", "{\"code\":\"0\",\"data\":{\"list\":[{\"id\":\"618\"},{\"id\":\"5\"}]}}");
        DiagnoseLogListActivity ac = start();
        // With records the screen forwards to the detail and finishes, so the wait ends once it is
        // finishing.
        OpServer.until(ac::isFinishing);
        assertEquals("9097", gyh.takeJson().getString("PID"));
        Intent detail = shadowOf(ac).getNextStartedActivity();
        assertEquals(DiagnoseLogListInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("618", detail.getStringExtra("id"));
    }

    @Test
    public void withoutRecordsTheDoctorAddsOneAndTheListReloads() throws Exception {
        gyh.answer("40066", "{\"code\":\"0\",\"data\":{\"list\":[]}}");
        DiagnoseLogListActivity ac = start();
        // With an empty list the screen stays open; the wait for one request ensures the answer
        // has come before the message is read.
        OpServer.until(() -> gyh.count() == 1);
        assertEquals("还未创建诊疗记录", ((TextView) ac.findViewById(R.id.tv_no_data_tielt)).getText().toString());

        // btn2 opens the add screen for a result and passes the same "uid".
        ac.findViewById(R.id.btn2).performClick();
        ShadowActivity.IntentForResult add = shadowOf(ac).getNextStartedActivityForResult();
        assertEquals(DiagnoselogAddEditActiviy.class.getName(), add.intent.getComponent().getClassName());
        assertEquals("9097", add.intent.getStringExtra("uid"));
        // An OK result from the add screen makes the screen ask for 40066 again, so the request
        // count reaches 2.
        shadowOf(ac).receiveResult(add.intent, Activity.RESULT_OK, new Intent());
        OpServer.until(() -> gyh.count() == 2);
    }
}
