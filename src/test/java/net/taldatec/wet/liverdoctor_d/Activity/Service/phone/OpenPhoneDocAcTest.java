/*
 * Checks the password gate in front of the phone-doctor switch. The screen reads the stored login
 * from the save_user preferences, compares the typed password on the device, and sends 20001 only
 * on a match. A mismatch shows a dialog and sends nothing, and the forgot link starts password
 * recovery for a result. After success the screen shows a dialog, then finishes on its own with
 * RESULT_OK and the new status.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import net.taldatec.wet.liverdoctor_d.Activity.RetrievePasswordActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.OpServer;
import net.taldatec.wet.liverdoctor_d.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The phone-doctor service is switched after the login password is confirmed; a forgotten one is reset. */
@RunWith(RobolectricTestRunner.class)
public class OpenPhoneDocAcTest {
    /**
     * 20001 always answers success here, so any refusal in the test comes from the local password
     * check.
     */
    @Rule
    public final OpServer server = new OpServer().answer("20001", "{\"RESULTCODE\":\"0\"}");

    @Test
    public void onlyTheSavedPasswordSwitchesTheService() throws Exception {
        // commit writes synchronously, so the account and password are stored before setup reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("save_user", Context.MODE_PRIVATE).edit()
                .putString("user_name", "13800000000").putString("pass_word", "abc123").commit();
        // The status extra is the service's current state, "1" in this test.
        OpenPhoneDocAc screen = Robolectric.buildActivity(OpenPhoneDocAc.class,
                new Intent().putExtra("status", "1")).setup().get();
        // The login name from preferences is shown after a fixed label prefix.
        assertEquals("登录账号：13800000000", text(screen.getWindow().getDecorView(), R.id.tv_phone));

        ((EditText) screen.findViewById(R.id.et_pwd)).setText("abc12");
        // abc12 differs from the stored abc123 by one character, and that is enough to be refused.
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals("密码验证错误请重新输入\n或找回密码", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_text));
        // Zero 20001 requests shows the check happened on the device, before any network call.
        assertEquals(0, server.count("20001"));
        screen.findViewById(R.id.tv_forget_pwd).performClick();
        // Password recovery is started for a result, with request code 1010.
        ShadowActivity.IntentForResult forgot = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RetrievePasswordActivity.class.getName(), forgot.intent.getComponent().getClassName());
        assertEquals(1010, forgot.requestCode);

        ((EditText) screen.findViewById(R.id.et_pwd)).setText("abc123");
        screen.findViewById(R.id.btn_next).performClick();
        server.settle();
        JSONObject sent = server.last("20001");
        // STATUS goes out as "0" although the intent said "1", so the screen sends the opposite of
        // the current state. No extra carries DID 42, so it comes from outside the intent.
        assertEquals("0", sent.getString("TYPE"));
        assertEquals("0", sent.getString("STATUS"));
        assertEquals("42", sent.getString("DID"));
        assertEquals("恭喜您已成功开通电话医生", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_text));

        // Three seconds of main-looper time let the delayed finish run after the success dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The returned status, "0", is the new state that was just sent.
        assertEquals("0", shadowOf(screen).getResultIntent().getStringExtra("status"));
    }

    /**
     * Takes a root view, so the same lookup serves both the activity and a dialog, which has its
     * own window.
     */
    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
