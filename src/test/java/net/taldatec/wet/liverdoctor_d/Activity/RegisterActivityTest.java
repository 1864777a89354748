/*
 * Drives registration and the third-party id flow through RegisterActivity and
 * RegisterNextActivity, against an AppServer rule of canned answers keyed by request code. Each
 * step registers the answer a click needs and clicks. It then calls AppServer.settle before
 * reading the last request sent under a code, a toast, a dialog or the next started intent. Plain
 * registration goes on to RegisterNextActivity and then AuthenticationAc. An openID extra turns
 * RegisterNextActivity into the bind-or-create screen, whose bind path ends in a 40004 login and
 * MainActivity.
 */
package net.taldatec.wet.liverdoctor_d.Activity;

import static net.taldatec.wet.liverdoctor_d.Activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, then finish the registration or bind a WeChat/QQ id to an existing account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * As a Rule on a fresh test instance, a new server wraps each test.
     */
    @Rule
    public final AppServer server = new AppServer();

    @Test
    public void registersWithCodeAndPasswordThenNamesTheDoctor() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.edit_phone, "13800000000");
        server.answer("40001", "{\"code\":0,\"msg\":\"ok\"}");
        register.findViewById(R.id.tv_getyzm).performClick();
        AppServer.settle();
        // The code request carries BUSS_TYPE 1 here, unlike 7 in the password reset and 11 on the
        // bind path.
        assertEquals("1", server.last("40001").getString("BUSS_TYPE"));
        // After a successful code request the button is expected to be disabled.
        assertFalse(register.findViewById(R.id.tv_getyzm).isEnabled());
        type(register, R.id.edit_yzm, "1357");
        type(register, R.id.edit_newmima, "abc123");
        type(register, R.id.et_invite_code, "INV8");
        server.answer("40213", "{\"code\":\"0\",\"msg\":\"ok\",\"data\":{\"doctorid\":\"d9\"}}");
        register.findViewById(R.id.tv_submit).performClick();
        AppServer.settle();
        JSONObject sent = server.last("40213");
        assertEquals("13800000000", sent.getString("MOBILE"));
        assertEquals("1357", sent.getString("VCODE"));
        // The password is expected not to go out as typed.
        assertNotEquals("abc123", sent.getString("PASSWD"));
        assertEquals("INV8", sent.getString("SPONSOR"));
        Intent next = shadowOf(register).getNextStartedActivity();
        // The did extra is the doctorid from the 40213 answer.
        assertEquals("d9", next.getStringExtra("did"));

        RegisterNextActivity named = Robolectric.buildActivity(RegisterNextActivity.class, next).setup().get();
        // Reached with a did, the name screen keeps the phone field disabled.
        assertFalse(named.findViewById(R.id.edit_phone).isEnabled());
        type(named, R.id.edit_name, "Tom");
        named.findViewById(R.id.tv_submit).performClick();
        // A Latin name is refused and no screen starts.
        assertEquals("姓名请输入中文字符", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(named).getNextStartedActivity());
        type(named, R.id.edit_name, "张三");
        named.findViewById(R.id.tv_submit).performClick();
        Intent certify = shadowOf(named).getNextStartedActivity();
        assertEquals(AuthenticationAc.class.getName(), certify.getComponent().getClassName());
        assertEquals("d9", certify.getStringExtra("did"));
        // Certification receives both the did and the accepted name.
        assertEquals("张三", certify.getStringExtra("name"));
    }

    /** The phone and password rules refuse before anything goes out; a refused registration shows the server's word. */
    @Test
    public void phoneAndPasswordRules() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A seven-digit phone is refused while the code and password are still empty.
        type(register, R.id.edit_phone, "1380000");
        register.findViewById(R.id.tv_submit).performClick();
        assertEquals("手机号码有误，请重新输入！", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edit_phone, "13800000000");
        type(register, R.id.edit_yzm, "1357");
        register.findViewById(R.id.tv_submit).performClick();
        assertEquals("密码或验证码不能为空", ShadowToast.getTextOfLatestToast());
        // ab1 has three characters, under the six minimum.
        type(register, R.id.edit_newmima, "ab1");
        register.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入6~16位字母、数字密码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edit_newmima, "12345678");
        register.findViewById(R.id.tv_submit).performClick();
        // An all-digit, eight-character password is refused with a message quoting a different
        // range.
        assertEquals("请输入6~18位字母、数字密码", ShadowToast.getTextOfLatestToast());
        AppServer.settle();
        // None of the refusals above reached the server.
        assertTrue(server.sent.isEmpty());

        type(register, R.id.edit_newmima, "abc123");
        // A code of -1 shows the server's msg as the toast, and nothing starts.
        server.answer("40213", "{\"code\":\"-1\",\"msg\":\"验证码错误\",\"data\":{}}");
        register.findViewById(R.id.tv_submit).performClick();
        AppServer.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    /** A registration answer that can't be read, or a code request that fails, closes the progress. */
    @Test
    public void unreadableOrFailedAnswerClosesTheProgress() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.edit_phone, "13800000000");
        type(register, R.id.edit_yzm, "1357");
        type(register, R.id.edit_newmima, "abc123");
        // An answer of code 0 without data is met with the busy toast, a closed progress dialog
        // and no next screen.
        server.answer("40213", "{\"code\":\"0\",\"msg\":\"ok\"}");
        register.findViewById(R.id.tv_submit).performClick();
        AppServer.settle();
        assertEquals("网络繁忙，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(register).getNextStartedActivity());

        RegisterNextActivity bind = Robolectric.buildActivity(RegisterNextActivity.class,
                new Intent().putExtra("openID", "qq-7")).setup().get();
        type(bind, R.id.edit_phone, "13800000000");
        // No 40001 answer is registered in this test, yet the PHONE field is sent and the progress
        // dialog must end up closed.
        bind.findViewById(R.id.tv_login_code).performClick();
        AppServer.settle();
        assertEquals("13800000000", server.last("40001").getString("PHONE"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A QQ/WeChat id whose phone has an account: the code of kind 11 binds the id (a refusal shows the server's word), which then logs in. */
    @Test
    public void bindsTheIdToTheExistingAccount() throws Exception {
        RegisterNextActivity bind = Robolectric.buildActivity(RegisterNextActivity.class,
                new Intent().putExtra("openID", "qq-7")).setup().get();
        type(bind, R.id.edit_phone, "13800000000");
        // The first code request is refused as already registered, and the 40218 answer supplies
        // xywy_uid u9; a confirmation dialog is expected after that.
        server.answer("40001", "{\"code\":\"-1\",\"msg\":\"该帐号已经注册\"}")
                .answer("40218", "{\"code\":\"0\",\"data\":{\"xywy_uid\":\"u9\",\"threeid\":\"\"}}");
        bind.findViewById(R.id.tv_login_code).performClick();
        AppServer.settle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The 40001 answer is swapped before confirming, so the kind 11 code request that follows
        // succeeds.
        server.answer("40001", "{\"code\":\"0\",\"msg\":\"验证码已发送\"}");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppServer.settle();
        assertEquals("13800000000", server.last("40218").getString("MOBILE"));
        assertEquals("11", server.last("40001").getString("BUSS_TYPE"));
        // The submit button is relabelled for binding.
        assertEquals("绑定该账号", ((TextView) bind.findViewById(R.id.tv_submit)).getText().toString());

        type(bind, R.id.edit_code, "8642");
        server.answer("40217", "{\"code\":\"-1\",\"msg\":\"验证码错误\"}");
        bind.findViewById(R.id.tv_submit).performClick();
        AppServer.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Both the bind answer and the 40004 login answer go in before the click, since a
        // successful bind goes on to log in.
        server.answer("40217", "{\"code\":\"0\",\"msg\":\"ok\",\"data\":{}}")
                .answer("40004", LoginActivityTest.LOGGED_IN);
        bind.findViewById(R.id.tv_submit).performClick();
        AppServer.settle();
        JSONObject bound = server.last("40217");
        // DOCTORID is the xywy_uid u9 from 40218, THREEID is the openID extra, and VCODE is the
        // typed code.
        assertEquals("u9", bound.getString("DOCTORID"));
        assertEquals("qq-7", bound.getString("THREEID"));
        assertEquals("8642", bound.getString("VCODE"));
        // The login also carries the openID as THREEID.
        assertEquals("qq-7", server.last("40004").getString("THREEID"));
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }

    /** A QQ/WeChat id without an account: a new account carries the id, then certification. */
    @Test
    public void newAccountCarriesTheId() throws Exception {
        RegisterNextActivity create = Robolectric.buildActivity(RegisterNextActivity.class,
                new Intent().putExtra("openID", "wx-5")).setup().get();
        type(create, R.id.edit_name, "李四");
        type(create, R.id.edit_phone, "13900000000");
        type(create, R.id.edit_code, "1111");
        type(create, R.id.edit_pwd, "pass99");
        server.answer("40213", "{\"code\":\"0\",\"msg\":\"ok\",\"data\":{\"doctorid\":\"d10\"}}");
        create.findViewById(R.id.tv_submit).performClick();
        AppServer.settle();
        // The create path sends the openID as THREEID in the 40213 request and goes on to
        // certification with the returned doctorid.
        assertEquals("wx-5", server.last("40213").getString("THREEID"));
        assertEquals("13900000000", server.last("40213").getString("MOBILE"));
        Intent certify = shadowOf(create).getNextStartedActivity();
        assertEquals("d10", certify.getStringExtra("did"));
        assertEquals("李四", certify.getStringExtra("name"));
    }
}
