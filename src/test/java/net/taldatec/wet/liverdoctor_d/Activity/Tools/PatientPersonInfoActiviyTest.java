/*
 * Tests the patient card, PatientPersonInfoActiviy, built with uid 'p1' against an OpServer that
 * answers 40141. setUp waits for the name to show and reads that request, so each test starts with
 * no unread request. The card's fields feed its actions: id 35161 goes to regrouping and deletion,
 * and patient_id 9097 to chat and the records request. chatid also goes to chat, and zfg_id to the
 * health-data and plan requests, which a second OpServer answers. opened clicks a row whose screen
 * starts after an answer, then waits for that Intent.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.Activity.Service.ChatActivity;
import net.taldatec.wet.liverdoctor_d.OpServer;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.newdrelation.activity.PlanActivity;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A patient's card (GYH 40141), regroup, message, delete (40064); and from its rows the
 * records (40066), the health data and the plans (https://zfg.health.example, 60024, 1006, 60030).
 */
@RunWith(RobolectricTestRunner.class)
public class PatientPersonInfoActiviyTest {

    private OpServer gyh;
    private PatientPersonInfoActiviy ac;

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        gyh = new OpServer(0, null).answer("40141", "{\"code\":\"0\",\"data\":{\"id\":\"35161\",\"patient_id\":"
                + "\"9097\",\"patient_name\":\"李四\",\"age\":\"40\",\"sex\":\"男\",\"chatid\":\"c77\",\"zfg_id\":\"z5\","
                + "\"groupid\":\"8055\",\"groupname\":\"常规用药\"}}");
        CommonUrl.setBaseUrl(gyh.server.url("/").toString());
        ac = Robolectric.buildActivity(PatientPersonInfoActiviy.class, new Intent().putExtra("uid", "p1")).setup().get();
        OpServer.until(() -> "李四".equals(((TextView) ac.findViewById(R.id.tv_realname)).getText().toString()));
        // The card is requested by the intent's uid 'p1', even though the answer's patient_id is
        // 9097.
        assertEquals("p1", gyh.takeJson().getString("PATIENTID"));
    }

    @After
    public void tearDown() throws Exception {
        gyh.server.shutdown();
    }

    /**
     * Clicks the view and returns the Intent it started right away.
     */
    private Intent click(int id) {
        ac.findViewById(id).performClick();
        return shadowOf(ac).getNextStartedActivity();
    }

    @Test
    public void showsTheCardRegroupsMessagesAndDeletes() throws Exception {
        // The answer's age '40' is shown with an age suffix.
        assertEquals("40岁", ((TextView) ac.findViewById(R.id.tv_age)).getText().toString());
        assertEquals("常规用药", ((TextView) ac.findViewById(R.id.tv_groupname)).getText().toString());
        Intent regroup = click(R.id.re_group_name);
        assertEquals("set_group", regroup.getStringExtra("type"));
        // Regrouping passes the card's id 35161, not the patient id, with the current group 8055
        // as lastgid.
        assertEquals("35161", regroup.getStringExtra("uid"));
        assertEquals("8055", regroup.getStringExtra("lastgid"));
        Intent chat = click(R.id.btn_send_message);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("c77", chat.getStringExtra("cid"));
        // Chat gets the chat id c77 and the patient id 9097.
        assertEquals("9097", chat.getStringExtra("uid"));

        gyh.answer("40064", "{\"code\":\"0\"}");
        // Delete asks for confirmation first; its positive button sends 40064.
        ac.findViewById(R.id.btn2).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OpServer.until(ac::isFinishing);
        assertEquals("35161", gyh.takeJson().getString("ID"));
        assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
        // The result Intent carries isdelete as the string 'true', together with RESULT_OK.
        assertEquals("true", shadowOf(ac).getResultIntent().getStringExtra("isdelete"));
    }

    @Test
    public void itsRowsOpenTheRecordsTheHealthDataAndThePlans() throws Exception {
        gyh.answer("40066", "{\"code\":\"0\",\"data\":{\"list\":[{\"id\":\"618\"}]}}");
        // The records screen gets the id of the first entry in the 40066 list.
        assertEquals("618", opened(R.id.re_diagnose_log).getStringExtra("id"));
        // 40066 is sent with the card's patient id 9097, not with 'p1'.
        assertEquals("9097", gyh.takeJson().getString("PID"));

        // A second OpServer answers that host's operations 60024, 1006 and 60030. The finally
        // block shuts it down even if an assertion fails.
        OpServer h5 = new OpServer(443, "zfg.health.example")
                .answer("60024", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"total\":1}}")
                .answer("1006", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"RESULT\":[{\"id\":\"c2\",\"isdefault\":0}]}}")
                .answer("60030", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"list\":[{\"id\":\"p1\"},{\"id\":\"p2\"}]}}");
        try {
            // The page address carries zfg_id z5 and the id 'c2' taken from the 1006 answer.
            assertEquals("https://zfg.health.example/gyh_weixin/gyh/h5zxw/health_data_xcx.htm?ZFG_ID=z5&CID=c2"
                    + "&SOURCE=DOCTOR_APP&origin=", opened(R.id.re_data).getStringExtra("url"));
            // The first request to that host carries z5 as UID.
            assertEquals("z5", h5.takeJson().getString("UID"));
            Intent plans = opened(R.id.re_plan);
            assertEquals(PlanActivity.class.getName(), plans.getComponent().getClassName());
            // The plans screen opens with the zfg_id as uid.
            assertEquals("z5", plans.getStringExtra("uid"));
        } finally {
            h5.server.shutdown();
        }
    }

    /** A records request that fails closes its loading dialog and says so. */
    @Test
    public void aFailedRecordsRequestClosesItsDialog() throws Exception {
        // No 40066 answer is queued in this test, and the dialog read right after the click is the
        // loading one.
        ac.findViewById(R.id.re_diagnose_log).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Once the timeout toast shows, that loading dialog must already be closed.
        OpServer.until(() -> "网络连接超时".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
    }

    /**
     * Clicks a row and polls until a started Intent appears, because these rows start their screen
     * after a request. peek leaves the Intent in place for getNextStartedActivity to take.
     */
    private Intent opened(int row) throws Exception {
        ac.findViewById(row).performClick();
        OpServer.until(() -> shadowOf(ac).peekNextStartedActivity() != null);
        return shadowOf(ac).getNextStartedActivity();
    }
}
