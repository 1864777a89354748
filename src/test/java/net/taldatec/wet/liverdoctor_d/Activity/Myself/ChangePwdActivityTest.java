/*
 * Checks the password change screen. Bad input is refused on the device with a toast. Valid input
 * goes to the server's /find_pwd, and the server's answer either shows its message or closes the
 * screen. A fresh MeServer is started before each test's activity is built and stopped afterwards.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static net.taldatec.wet.liverdoctor_d.Activity.Myself.MeServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.widget.EditText;

import net.taldatec.wet.liverdoctor_d.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the password (from account and security). */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

    private MeServer server;
    private ChangePwdActivity change;

    @Before
    public void setUp() throws Exception {
        server = new MeServer();
        change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Fills both fields, taps submit, and returns the latest toast.
     */
    private String submit(String oldPwd, String newPwd) {
        ((EditText) change.findViewById(R.id.et_old_pwd)).setText(oldPwd);
        ((EditText) change.findViewById(R.id.et_new_pwd)).setText(newPwd);
        change.findViewById(R.id.tv_submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordsAreCheckedBeforeAnythingIsSent() {
        // An empty new password is refused before the equality and length checks.
        assertEquals("密码不能为空", submit("abc123", ""));
        assertEquals("新旧密码不能相同", submit("abc123", "abc123"));
        assertEquals("密码长度应在6到16位之间", submit("abc123", "12345"));
        // "new pass" has eight characters but contains a space, and it gets the length message
        // too.
        assertEquals("密码长度应在6到16位之间", submit("abc123", "new pass"));
    }

    @Test
    public void theServerTakesOrRefusesTheEncryptedPasswords() throws Exception {
        server.answer("/find_pwd", "{'code':1,'msg':'旧密码错误'}");
        submit("wrong1", "newpass1");
        until(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        // Reads field values from request 0 to /find_pwd.
        assertEquals("7", server.form("/find_pwd", 0, "userid"));
        assertEquals("1", server.form("/find_pwd", 0, "edit"));
        // The new password does not go out as typed.
        assertNotEquals("newpass1", server.form("/find_pwd", 0, "newpwd"));

        server.answer("/find_pwd", "{'code':0,'msg':'ok'}");
        submit("abc123", "newpass1");
        // On code 0 the screen finishes and shows its own success message, not the server's "ok".
        until(change::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
    }
}
