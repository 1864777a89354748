/*
 * Walks RetrievePasswordActivity through the SMS code request and the reset, against an OpServer
 * rule whose default answers are both successes. A test overrides them by answering again before
 * it clicks. After each click the test calls server.settle and reads the last request under a
 * code, a toast or the activity's result. A successful reset finishes with result code 1010, the
 * phone as username and the new password written to save_user.
 */
package net.taldatec.wet.liverdoctor_d.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import net.taldatec.wet.liverdoctor_d.Activity.Service.OpServer;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The forgotten password: an SMS code for the phone, then the new password, answered as the login screens expect. */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordActivityTest {
    @Rule
    public final OpServer server = new OpServer()
            .answer("40001", "{\"code\":\"0\",\"msg\":\"验证码已发送\"}")
            .answer("/find_pwd", "{\"code\":0,\"msg\":\"成功\"}");

    @Test
    public void codeThenNewPasswordAnswersTheLoginScreens() throws Exception {
        // The stored pass_word starts as old111, so the final check shows that the reset overwrote
        // it.
        DPApplication.getInstance().getSharedPreferences("save_user", Context.MODE_PRIVATE).edit()
                .putString("user_name", "13800000000").putString("pass_word", "old111").commit();
        RetrievePasswordActivity screen = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        type(screen, R.id.et_phone, "13800000000");
        screen.findViewById(R.id.tv_get_code).performClick();
        server.settle();
        JSONObject code = server.last("40001");
        // The reset code request uses BUSS_TYPE 7.
        assertEquals("7", code.getString("BUSS_TYPE"));
        assertEquals("13800000000", code.getString("PHONE"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.findViewById(R.id.tv_get_code).isEnabled());

        type(screen, R.id.et_code, "2468");
        type(screen, R.id.et_pwd, "new_222");
        screen.findViewById(R.id.btn_submit).performClick();
        server.settle();
        JSONObject reset = server.last("/find_pwd");
        assertEquals("13800000000", reset.getString("phone"));
        assertEquals("2468", reset.getString("code"));
        // newpwd is expected not to be the typed password.
        assertNotEquals("new_222", reset.getString("newpwd"));
        // sign is the MD5 of the phone with DPApplication.md5Key appended, computed through the
        // app's own MD5Util.
        assertEquals(MD5Util.MD5("13800000000" + DPApplication.md5Key), reset.getString("sign"));
        assertTrue(screen.isFinishing());
        assertEquals(1010, shadowOf(screen).getResultCode());
        assertEquals("13800000000", shadowOf(screen).getResultIntent().getStringExtra("username"));
        // Unlike newpwd, the saved preference holds the password as typed.
        assertEquals("new_222", screen.getSharedPreferences("save_user", Context.MODE_PRIVATE).getString("pass_word", ""));
    }

    @Test
    public void emptyFieldsAndServerErrorsStopTheReset() throws Exception {
        // These answers replace the rule's defaults for this test, so both requests are refused.
        server.answer("40001", "{\"code\":\"-1\",\"msg\":\"该帐号未注册\"}")
                .answer("/find_pwd", "{\"code\":1,\"msg\":\"验证码错误\"}");
        RetrievePasswordActivity screen = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        screen.findViewById(R.id.tv_get_code).performClick();
        // An empty phone is refused locally.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_phone, "13900000000");
        screen.findViewById(R.id.tv_get_code).performClick();
        server.settle();
        assertEquals("该帐号未注册", ShadowToast.getTextOfLatestToast());
        // After a refused code request the button stays enabled for another try.
        assertTrue(screen.findViewById(R.id.tv_get_code).isEnabled());

        type(screen, R.id.et_pwd, "new_222");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_code, "1357");
        // 12345 has five characters, one short of the six minimum.
        type(screen, R.id.et_pwd, "12345");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("密码长度应在6到16位之间", ShadowToast.getTextOfLatestToast());
        // Neither local refusal sent a reset.
        assertEquals(0, server.count("/find_pwd"));

        type(screen, R.id.et_pwd, "new_222");
        screen.findViewById(R.id.btn_submit).performClick();
        server.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused reset leaves the screen open.
        assertFalse(screen.isFinishing());
    }

    private static void type(RetrievePasswordActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
