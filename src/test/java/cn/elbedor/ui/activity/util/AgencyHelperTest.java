/*
 * Feeds Messages to AgencyHelper.parserOtherMessage under Robolectric and checks two codes: 401
 * empties the stored token and starts the login activity class passed in, and -99 shows the
 * message's obj as a toast.
 */
package cn.elbedor.ui.activity.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import net.taldatec.wet.liverdoctor_d.DPApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgencyHelperTest {

    /** Stands for the app's login screen, handed in by the caller. */
    public static class LoginScreen extends Activity {
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Wraps what and obj in a Message and passes the one test activity as both of the first two
     * arguments, with LoginScreen as the login class.
     */
    private void parse(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        AgencyHelper.parserOtherMessage(activity, activity, LoginScreen.class, msg);
    }

    @Test
    public void code401ClearsTheTokenAndOpensTheLoginClassHandedIn() {
        DPApplication.getInstance().preferences.setToken("token-1");
        parse(401, null);
        assertEquals("", DPApplication.getInstance().preferences.getToken());
        // getNextStartedActivity yields the intent started from this activity, whose component
        // names the screen that was opened.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginScreen.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void codeMinus99ShowsItsText() {
        parse(-99, "手机号已注册");
        assertEquals("手机号已注册", ShadowToast.getTextOfLatestToast());
    }
}
