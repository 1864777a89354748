/*
 * Opens one order's detail screen with a 20007 answer built for a chosen status, then checks the
 * request, the shown patient and price, and which actions the status allows. Reaching customer
 * service goes through operation 20017 and then a confirm dialog whose positive button dials,
 * while the patient button opens the question only for status "3".
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.privates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.Service.OpServer;
import net.taldatec.wet.liverdoctor_d.Activity.Service.QueDeatilActivity;
import net.taldatec.wet.liverdoctor_d.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A private-doctor order; contact customer service (dial) or the patient's question. */
@RunWith(RobolectricTestRunner.class)
public class PrivateDocDetailAcTest {
    /**
     * 20017 is shared by every test; 20007 is set in open or in the test, because its content
     * depends on the status under test.
     */
    @Rule
    public final OpServer server = new OpServer()
            .answer("20017", "{\"RESULTCODE\":\"0\"}");

    /**
     * The 20007 answer is set before the activity is built, so the screen's first request already
     * meets it; the "id" extra "o8" is expected back in the request's ID field.
     */
    private PrivateDocDetailAc open(String status) throws Exception {
        server.answer("20007", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"qid\":\"q5\",\"orderMap\":{"
                + "\"STATUS\":\"" + status + "\",\"ORDERCODE\":\"P2024\",\"PRICE\":\"300\",\"LEN_SERVICE_VAL\":\"一个月\"},"
                + "\"patientMap\":{\"USERNAME\":\"赵六\",\"AGE\":\"52\"}}}");
        PrivateDocDetailAc screen = Robolectric.buildActivity(PrivateDocDetailAc.class,
                new Intent().putExtra("id", "o8").putExtra("status", status)).setup().get();
        server.settle();
        return screen;
    }

    @Test
    public void orderInServiceLeadsToThePatientAndToCustomerService() throws Exception {
        PrivateDocDetailAc screen = open("3");
        JSONObject asked = server.last("20007");
        assertEquals("1", asked.getString("TYPE"));
        assertEquals("o8", asked.getString("ID"));
        assertEquals("赵六", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        // The price text joins LEN_SERVICE_VAL, PRICE and "元": "一个月" + "300" + "元" gives
        // "一个月300元".
        assertEquals("一个月300元", ((TextView) screen.findViewById(R.id.tv_price)).getText().toString());

        // Status "3" lets the patient button open the question screen with the qid "q5" from the
        // 20007 answer.
        screen.findViewById(R.id.btn_user).performClick();
        Intent question = shadowOf(screen).getNextStartedActivity();
        assertEquals(QueDeatilActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("q5", question.getStringExtra("qid"));

        // The click first asks the server through 20017 with TYPE "1" and ROLE "0"; the dialog is
        // read only after settle, once that answer has come.
        screen.findViewById(R.id.btn_service).performClick();
        server.settle();
        JSONObject call = server.last("20017");
        assertEquals("1", call.getString("TYPE"));
        assertEquals("0", call.getString("ROLE"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button queued on the main looper, so the dial intent has been
        // started before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_DIAL, shadowOf(screen).getNextStartedActivity().getAction());
    }

    /** Only an order in service lets the doctor reach the patient. */
    @Test
    public void orderNotInServiceKeepsThePatientClosed() throws Exception {
        // With status "2" the button shows a toast instead and starts nothing.
        PrivateDocDetailAc screen = open("2");
        screen.findViewById(R.id.btn_user).performClick();
        assertEquals("服务进行中方可联系用户", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** An order the server refuses to give shows the server's word; the screen stays up. */
    @Test
    public void aRefusedOrderShowsTheServersWord() throws Exception {
        // Replaces the 20007 answer with RESULTCODE "1"; its DESCRIPTION is expected as the toast,
        // and the build is not expected to throw.
        server.answer("20007", "{\"RESULTCODE\":\"1\",\"DESCRIPTION\":\"订单不存在\"}");
        Robolectric.buildActivity(PrivateDocDetailAc.class, new Intent().putExtra("id", "o9")).setup();
        server.settle();
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }
}
