/*
 * Drives the splash screen after the guide has been seen. A stored user id goes on to MainActivity
 * carrying the push extras and sends a broadcast. A stored advert whose advertDate is still ahead
 * shows with a countdown starting at advertLong seconds and then opens the login; a tap on it, or
 * the skip view, opens the login sooner. An advert whose date has passed is skipped.
 */
package net.taldatec.wet.liverdoctor_d.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.T;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start (the first start is in LauncherTest): a stored login, a valid advert. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Runs before each test: stores the first-enter flag and the current version code, so the
     * splash treats the guide as already seen.
     */
    @Before
    public void guideSeen() throws Exception {
        ScreenTasks.setRunningTask();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString(StartActivity.isFistEnter, StartActivity.isFistEnter)
                .putString("versonCode", T.getVersonCode(app)).commit();
    }

    /**
     * Waits millis of real time, runs what the main looper then has due, and returns the next
     * activity the splash started, or null if there is none.
     */
    private static Intent after(StartActivity splash, long millis) throws Exception {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(splash).getNextStartedActivity();
    }

    /** A stored login goes to the main screen with the push's extras, and a running one hears of it. */
    @Test
    public void storedLoginGoesOnToMainWithThePush() throws Exception {
        // A stored user id counts as a stored login, so the splash goes to the main screen and not
        // to the login.
        DPApplication.getInstance().preferences.setUserId("42");
        StartActivity splash = Robolectric.buildActivity(StartActivity.class,
                new Intent().putExtra("jpush", true).putExtra("type", 2)).setup().get();
        Intent main = after(splash, 1200);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("jpush", false));
        assertEquals(2, main.getIntExtra("type", 0));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is read, and it must carry the push type 2 from the splash's own
        // intent.
        assertEquals("com.main.pushchange", sent.get(sent.size() - 1).getAction());
        assertEquals(2, sent.get(sent.size() - 1).getIntExtra("type", 0));
    }

    /** A stored advert still valid shows with its countdown, then the login; a tap asks the login to open it. */
    @Test
    public void validAdvertCountsDownThenLogin() throws Exception {
        SharedPreferences all = RuntimeEnvironment.getApplication().getSharedPreferences("sp_for_all", Context.MODE_PRIVATE);
        // advertDate is 60 seconds ahead, so the advert is still valid; with advertLong 4 the
        // countdown begins at "4s".
        all.edit().putLong("advertDate", System.currentTimeMillis() + 60000).putInt("advertLong", 4)
                .putString("advertName", "2030-01-01").commit();
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // At 1.2 seconds nothing has been started, because the advert is on screen.
        assertNull(after(splash, 1200));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_advert).getVisibility());
        assertEquals("4s", ((TextView) splash.findViewById(R.id.tv_time)).getText().toString());
        // One second of looper time takes the countdown from "4s" to "3s"; the four further
        // seconds at 340 run it out and open the login with no "advert" extra.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("3s", ((TextView) splash.findViewById(R.id.tv_time)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent login = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(login.getStringExtra("advert"));

        // advertDate is still in the future, so the second splash shows the advert again.
        all.edit().putInt("advertLong", 4).commit();
        splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        after(splash, 1200);
        splash.findViewById(R.id.iv_advert).performClick();
        // A tap on the advert opens the login with "advert" set to "1".
        assertEquals("1", shadowOf(splash).getNextStartedActivity().getStringExtra("advert"));

        // Moving advertDate one second into the past makes the advert expired, so the login opens
        // within the 1.2 second wait.
        all.edit().putLong("advertDate", System.currentTimeMillis() - 1000).commit();
        splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), after(splash, 1200).getComponent().getClassName());
    }

    /** Skipping the advert opens the login once; the countdown opens nothing after it. */
    @Test
    public void skippedAdvertOpensTheLoginOnce() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_for_all", Context.MODE_PRIVATE).edit()
                .putLong("advertDate", System.currentTimeMillis() + 60000).putInt("advertLong", 4).commit();
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        after(splash, 1200);
        // Skipping opens the login at once; five more seconds of looper time must not start a
        // second login from the countdown.
        splash.findViewById(R.id.ll_go).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
