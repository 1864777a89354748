/*
 * Drives the login screens under Robolectric against the AppServer rule, which records each
 * request by its operation code and replies with answers queued per code through answer. Each test
 * calls start, or builds Login_BackActivity itself, fills fields through type and clicks. It then
 * calls AppServer.settle before it reads server.last, the toasts or the started activity. The
 * LOGGED_IN reply is shared with MainActivityTest, which saves it as the stored login.
 */
package net.taldatec.wet.liverdoctor_d.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in with phone and password, with an SMS code, with a QQ id; the re-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * A JUnit rule on an instance field, so each test gets its own AppServer and answers queued in
     * one test never reach another.
     */
    @Rule
    public final AppServer server = new AppServer();

    /**
     * Success reply for a login: code "0" with the account under data.list. The tests expect
     * userid 42 to become both the PID and the stored user id, and t42 the stored token.
     */
    public static final String LOGGED_IN = "{\"code\":\"0\",\"data\":{\"list\":{\"userid\":\"42\",\"token\":\"t42\","
            + "\"doctorname\":\"王医生\",\"status\":\"1\"}}}";

    /**
     * Writes showRuleRight as true into sp_for_all before the activity is built, so the screen
     * reads it already set when it starts.
     */
    private LoginActivity start() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_for_all", Context.MODE_PRIVATE)
                .edit().putBoolean("showRuleRight", true).commit();
        // setup runs the activity through create, start and resume, so its views can be found and
        // clicked at once.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_uname, "13800000000");
        return login;
    }

    @Test
    public void passwordGoesEncryptedAndOpensMain() throws Exception {
        LoginActivity login = start();
        // Switches to password mode; without this the login button asks for an SMS code instead,
        // as emptyFieldsAndRefusals shows.
        login.findViewById(R.id.rb_pwd).performClick();
        type(login, R.id.et_login_pwd, "abc123");
        server.answer("40004", LOGGED_IN);
        login.findViewById(R.id.btn_login).performClick();
        AppServer.settle();

        JSONObject sent = server.last("40004");
        assertEquals("13800000000", sent.getString("PHONE"));
        // The password must not go out as typed; its Base64 form must decode to exactly 256 bytes
        // whatever its length was.
        assertNotEquals("abc123", sent.getString("PWD"));
        assertEquals(256, android.util.Base64.decode(sent.getString("PWD"), 0).length);
        assertEquals("3", sent.getString("DEVICETYPE"));
        // After the settled reply, MainActivity is started, the token and userid are stored, and
        // the app leaves guest mode.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("t42", DPApplication.getInstance().preferences.getToken());
        assertEquals("42", DPApplication.getPID());
        assertFalse(DPApplication.isGuest);
    }

    @Test
    public void smsCodeIsAskedForThenLogsIn() throws Exception {
        LoginActivity login = start();
        // answer returns the server, so replies chain: 40001 is the code request and 40003 the
        // login with that code.
        server.answer("40001", "{\"code\":\"0\",\"msg\":\"验证码已发送\"}").answer("40003", LOGGED_IN);
        login.findViewById(R.id.tv_login_code).performClick();
        AppServer.settle();
        assertEquals("7", server.last("40001").getString("BUSS_TYPE"));
        assertEquals("13800000000", server.last("40001").getString("PHONE"));
        TextView codeButton = (TextView) login.findViewById(R.id.tv_login_code);
        // After a successful code request, the button is disabled and shows "59" once settled.
        assertFalse(codeButton.isEnabled());
        assertEquals("59", codeButton.getText().toString());

        type(login, R.id.et_login_code, "2468");
        login.findViewById(R.id.btn_login).performClick();
        AppServer.settle();
        assertEquals("2468", server.last("40003").getString("V_CODE"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("42", DPApplication.getInstance().preferences.getUserId());
    }

    /** An empty field is refused before anything goes out; the server's refusals are shown. */
    @Test
    public void emptyFieldsAndRefusals() throws Exception {
        LoginActivity login = start();
        // The checks run in order: phone first, then the SMS code in the default mode, then the
        // password once rb_pwd is chosen.
        type(login, R.id.et_login_uname, "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号/用户名", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_uname, "13800000000");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.rb_pwd).performClick();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        AppServer.settle();
        // None of the three refusals may send anything, even after settling.
        assertTrue(server.sent.isEmpty());

        type(login, R.id.et_login_pwd, "wrong1");
        // A non-zero code is a refusal; its msg becomes the toast, for the login and for the code
        // request alike.
        server.answer("40004", "{\"code\":\"-1\",\"msg\":\"密码错误\"}");
        login.findViewById(R.id.btn_login).performClick();
        AppServer.settle();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        server.answer("40001", "{\"code\":\"-2\",\"msg\":\"该手机号未注册\"}");
        login.findViewById(R.id.tv_login_code).performClick();
        AppServer.settle();
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts a screen or ends guest mode.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(DPApplication.isGuest);
    }

    /** A success code without the account's data closes the progress and says so. */
    @Test
    public void successWithoutTheAccountShowsAnError() throws Exception {
        LoginActivity login = start();
        login.findViewById(R.id.rb_pwd).performClick();
        type(login, R.id.et_login_pwd, "abc123");
        // Code "0" without data.list is treated as a failure: toast, progress dialog dismissed,
        // nothing started.
        server.answer("40004", "{\"code\":\"0\",\"msg\":\"ok\"}");
        login.findViewById(R.id.btn_login).performClick();
        AppServer.settle();
        assertEquals("登录出错，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The stand-ins sign nobody in: without QQ or WeChat the screen says so; QQ's answer handed in logs in. */
    @Test
    public void qqIdLogsInOrGoesToRegistration() throws Exception {
        LoginActivity login = start();
        // Neither QQ nor WeChat is installed in the test environment, so each button only toasts.
        login.findViewById(R.id.btn_qq).performClick();
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.btn_wx).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        server.answer("40004", "{\"code\":\"-9\",\"msg\":\"未绑定\"}");
        // Calls the QQ listener directly; its openid goes as THREEID in a 40004 login. A non-zero
        // code sends the user to RegisterNextActivity with the openid as "openID".
        login.loginListener.onComplete(new JSONObject("{\"openid\":\"qq-7\",\"access_token\":\"a\",\"expires_in\":\"7776000\"}"));
        AppServer.settle();
        assertEquals("qq-7", server.last("40004").getString("THREEID"));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterNextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("qq-7", next.getStringExtra("openID"));

        server.answer("40004", LOGGED_IN);
        // The same openid alone, answered with LOGGED_IN, is enough to open MainActivity.
        login.loginListener.onComplete(new JSONObject("{\"openid\":\"qq-7\"}"));
        AppServer.settle();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** The re-login for a result (Login_BackActivity): its eye only shows the password; the caller gets RESULT_OK. */
    @Test
    public void reLoginReturnsToTheCaller() throws Exception {
        // Built without start, so showRuleRight is not set here and the phone is typed by hand.
        Login_BackActivity back = Robolectric.buildActivity(Login_BackActivity.class).setup().get();
        type(back, R.id.et_login_uname, "13800000000");
        back.findViewById(R.id.rb_pwd).performClick();
        type(back, R.id.et_login_pwd, "abc123");
        // The eye is tapped before logging in; the login must still send the phone typed.
        back.findViewById(R.id.iv_login_see).performClick();
        server.answer("40004", LOGGED_IN);
        back.findViewById(R.id.btn_login).performClick();
        AppServer.settle();
        assertEquals("13800000000", server.last("40004").getString("PHONE"));
        // Instead of opening MainActivity, this screen returns RESULT_OK and finishes.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(back).getResultCode());
        assertTrue(back.isFinishing());
    }

    /**
     * Casts to EditText, so an id of any other kind of view throws ClassCastException.
     */
    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
