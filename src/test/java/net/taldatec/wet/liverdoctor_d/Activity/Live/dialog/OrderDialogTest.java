/*
 * Opens the upcoming room through LiveDetailAcTest.open and books a reminder through its order
 * dialog: phone checks, the code request and its countdown, a refused and then an accepted
 * booking. It ends with the invitation that shares the room. saveYy first refuses and is answered
 * again mid-test, so the same dialog is tried twice.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.Live.LiveDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Live.LiveDetailAcTest;
import net.taldatec.wet.liverdoctor_d.Activity.Live.LiveServer;
import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.utils.WBAuthActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking a reminder for an upcoming broadcast from the live room's intro. */
@RunWith(RobolectricTestRunner.class)
public class OrderDialogTest {

    private LiveServer server;

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        // Status "1" makes the room upcoming so its booking button shows; saveYy starts with a
        // refusal that carries a message.
        server = new LiveServer().answer("findDatiels", LiveDetailAcTest.detail("1"))
                .answer("findHdList", "{\"code\":\"0\",\"data\":{\"list\":[]}}")
                .answer("sendMsg", "{\"code\":\"0\"}")
                .answer("saveYy", "{\"code\":\"1\",\"msg\":\"验证码错误\"}");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void phoneAndCodeBookTheReminderAndTheSuccessDialogInvites() throws Exception {
        LiveDetailAc ac = LiveDetailAcTest.open(server);
        ac.findViewById(R.id.btn_yy).performClick();
        // The booking dialog is the latest dialog shown after the press.
        Dialog order = ShadowDialog.getLatestDialog();
        EditText phone = (EditText) order.findViewById(R.id.et_phone);
        final TextView getCode = (TextView) order.findViewById(R.id.tv_code);

        // Three phones refused before any request, each with its own toast: empty, 7 digits, and
        // 11 digits starting with 12.
        String[][] refused = {{"", "请输入手机号"}, {"1380013", "请输入11位手机号"}, {"12800138000", "请输入正确手机号"}};
        for (String[] input : refused) {
            phone.setText(input[0]);
            getCode.performClick();
            assertEquals(input[1], ShadowToast.getTextOfLatestToast());
        }
        // None of them sent a code request.
        assertTrue(server.all("sendMsg").isEmpty());

        phone.setText("13800138000");
        getCode.performClick();
        JSONObject sms = server.await("sendMsg", 1);
        assertEquals("13800138000", sms.getString("MOBILE"));
        assertEquals("11", sms.getString("MID"));
        // After a successful send the code button counts down, first showing "59s".
        LiveServer.until(() -> "59s".equals(getCode.getText().toString()), "the code's countdown");

        ((EditText) order.findViewById(R.id.et_code)).setText("1234");
        order.findViewById(R.id.btn_yy).performClick();
        JSONObject booking = server.await("saveYy", 1);
        assertEquals("1234", booking.getString("CODE"));
        assertEquals("13800138000", booking.getString("MOBILE"));
        // The server's msg is shown as a toast and the dialog stays open for another try.
        LiveServer.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), "the server's refusal");
        assertTrue(order.isShowing());

        // The same dialog, now answered with code "0".
        server.answer("saveYy", "{\"code\":\"0\"}");
        order.findViewById(R.id.btn_yy).performClick();
        server.await("saveYy", 2);
        // Success closes the booking dialog, hides the room's booking button and opens a dialog
        // naming the conference.
        LiveServer.until(() -> !order.isShowing(), "the booking dialog closed");
        assertEquals(View.GONE, ac.findViewById(R.id.btn_yy).getVisibility());
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) done.findViewById(R.id.tv_msg)).getText().toString().contains("肝病年会"));

        // The invite closes the success dialog and opens a share panel.
        done.findViewById(R.id.btn_invite).performClick();
        assertFalse(done.isShowing());
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        // Item 4 starts WBAuthActivity with the title "观看" plus the conference name, and with the
        // share link from the details.
        shadowOf(panel).clickOnItem(4);
        Intent weibo = shadowOf(ac).getNextStartedActivity();
        assertEquals(WBAuthActivity.class.getName(), weibo.getComponent().getClassName());
        assertEquals("观看肝病年会", weibo.getStringExtra("title"));
        assertEquals("http://live.example/11", weibo.getStringExtra("tagurl"));
    }
}
