/*
 * Starts the app the way the launcher does and walks its first screens, from splash through guide
 * and login. The MAIN/LAUNCHER activity is found through the package manager, and Screens.next
 * moves from each screen to the one it started. Screens.report records each screen under a
 * numbered name. One test points CommonUrl at the server given by app.server, or at the app's own
 * setting, and accepts either a started main screen or the busy toast. The other test logs in
 * against the AppServer rule's canned answers.
 */
package net.taldatec.wet.liverdoctor_d.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.T;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app started from its launcher, as README says: the MAIN/LAUNCHER activity that the manifest
 * names, its splash through to the screen it leads to, each screen's texts printed and its picture
 * written to target/screens. The app's server is what the address setting (CommonUrl) points at,
 * or -Dapp.server=URL.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {
    /** The address setting as the app has it, before the test server below moves it. */
    private static final String SETTING = CommonUrl.BASE_URL;

    /**
     * As a JUnit rule it is applied around every test, and answer sets its replies by op code.
     */
    @Rule
    public final AppServer server = new AppServer();

    /** The activity that the manifest makes the launcher's: MAIN, LAUNCHER. */
    @SuppressWarnings("unchecked")
    static Class<? extends Activity> launcher() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one activity in the app's package may answer MAIN/LAUNCHER; its class name is
        // then loaded by reflection.
        assertEquals(1, found.size());
        return (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
    }

    /** First start: splash, guide, login screen; logging in with the app's server. */
    @Test
    public void startsFromTheLauncher() throws Exception {
        // Replaces the test server's address for this test only: requests go to app.server if
        // given, else to the address the app was built with.
        CommonUrl.setBaseUrl(System.getProperty("app.server", SETTING));
        Activity guide = splashToGuide();
        Activity login = guideToLogin(guide);
        ((EditText) login.findViewById(R.id.et_login_uname)).setText("13800000000");
        login.findViewById(R.id.rb_pwd).performClick();
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        AppServer.settle();
        Intent main = shadowOf(login).getNextStartedActivity();
        // No started screen means the login got no usable answer, and the test then expects the
        // busy-network toast instead of failing.
        if (main == null) {
            System.out.println("[LoginActivity] " + CommonUrl.GYH_URL + " answers nothing: " + ShadowToast.getTextOfLatestToast());
            assertEquals("网络繁忙，请稍后重试", ShadowToast.getTextOfLatestToast());
        } else {
            Screens.report(Robolectric.buildActivity(MainActivity.class, main).setup().get(), "4-main");
        }
    }

    /** A new doctor: splash, guide, login with an SMS code, the main screen. */
    @Test
    public void newUserLogsInAndReachesTheMainScreen() throws Exception {
        Activity login = guideToLogin(splashToGuide());
        // The 40003 answer gives user id 42 and token t42, and the 40047 answer is an empty list
        // with total 2.
        server.answer("40001", "{\"code\":\"0\",\"msg\":\"验证码已发送\"}")
                .answer("40003", "{\"code\":\"0\",\"data\":{\"list\":{\"userid\":\"42\",\"token\":\"t42\","
                        + "\"doctorname\":\"王医生\",\"status\":\"1\"}}}")
                .answer("40047", "{\"code\":\"0\",\"data\":{\"total\":\"2\",\"list\":[]}}");
        ((EditText) login.findViewById(R.id.et_login_uname)).setText("13800000000");
        // Asks for the SMS code before the code is typed and login is tapped.
        login.findViewById(R.id.tv_login_code).performClick();
        AppServer.settle();
        ((EditText) login.findViewById(R.id.et_login_code)).setText("1234");
        login.findViewById(R.id.btn_login).performClick();
        AppServer.settle();
        Activity main = Screens.next(login);
        AppServer.settle();
        Screens.report(main, "4-main");
        assertEquals(MainActivity.class, main.getClass());
        // The main screen's 40047 request carries UID 42 from the login answer, which shows the
        // login result reached later requests.
        assertEquals("42", server.last("40047").getString("UID"));
    }

    private Activity splashToGuide() throws Exception {
        // Builds the launcher activity with the same MAIN/LAUNCHER intent a launcher would send.
        Activity splash = Robolectric.buildActivity(launcher(),
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Screens.report(splash, "1-splash");
        Activity guide = Screens.next(splash);
        assertEquals(GuideActivity.class, guide.getClass());
        Screens.report(guide, "2-guide");
        return guide;
    }

    private Activity guideToLogin(Activity guide) throws Exception {
        ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
        // Jumps to the last guide page before tapping btn_start.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        guide.findViewById(R.id.btn_start).performClick();
        Activity login = Screens.next(guide);
        assertEquals(LoginActivity.class, login.getClass());
        // Leaving the guide stores the app's version code under versonCode in the login
        // preferences.
        assertEquals(T.getVersonCode(guide), guide.getSharedPreferences("login", 0).getString("versonCode", ""));
        // Two dialogs follow on the login screen: the rules are agreed to, then confirmed.
        Dialog rules = ShadowDialog.getLatestDialog();
        rules.findViewById(R.id.view_rule_agree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_right_ok).performClick();
        // Clears any screens started so far, so that later checks see only what login starts.
        shadowOf(login).clearNextStartedActivities();
        Screens.report(login, "3-login");
        return login;
    }
}
