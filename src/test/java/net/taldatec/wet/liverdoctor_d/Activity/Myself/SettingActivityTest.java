/*
 * Exercises SettingActivity for a logged-in user (id 42), with the AppServer rule answering by
 * operation code. checkUpdate answers 033 with a forced and a latest version, taps the check row,
 * settles the background work and returns the dialog still showing. One test walks the navigation
 * rows, accepts an update (one DownloadManager request), clears the external directory and the
 * cache, and logs out. The other covers no prompt at the current version and a forced prompt that
 * cannot be dismissed.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.io.File;

import net.taldatec.wet.liverdoctor_d.Activity.AppServer;
import net.taldatec.wet.liverdoctor_d.Activity.LoginActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.QuePerActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.FreeBackAc;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings check for an update, clear the cache and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public final AppServer server = new AppServer();

    private SettingActivity settings;

    @Before
    public void loggedIn() {
        // Stored before the activity is built so the screen starts logged in; the log-out checks
        // later expect both values to be emptied.
        DPApplication.getInstance().preferences.setUserId("42");
        DPApplication.getInstance().preferences.setToken("t42");
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Asks the server for the versions (this build is version 1) and returns the prompt shown, or null. */
    private AlertDialog checkUpdate(String force, String latest) throws Exception {
        // The build is version 1, so a latest of "2" gives a prompt and "1" gives none. A forced
        // version of "2" also lies above the build and picks the forced wording.
        server.answer("033", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"LAST_FORCE_DOCTOR_VERSION\":\"" + force
                + "\",\"LAST_DOCTOR_VERSION\":\"" + latest + "\",\"URL_DOCTOR_ADDR\":\"http://files.example/d.apk\"}}");
        settings.findViewById(R.id.rl_check_update).performClick();
        AppServer.settle();
        Dialog shown = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that was already closed, so isShowing separates a
        // live prompt from no prompt.
        return shown == null || !shown.isShowing() ? null : (AlertDialog) shown;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void updateClearCacheAndLogOut() throws Exception {
        // Rows and screens pair up by index. getNextStartedActivity consumes the started intent,
        // so each check sees only the screen that its own click started.
        int[] rows = {R.id.rl_account_and_security, R.id.rl_message_set, R.id.rl_help_and_feedback, R.id.rl_about};
        Class<?>[] screens = {IDAndSafeActivity.class, MsgManagerActivity.class, FreeBackAc.class, QuePerActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        AlertDialog prompt = checkUpdate("0", "2");
        assertEquals("发现新版本，现在要更新吗？", message(prompt));
        // Accepting enqueues exactly one download, for the URL that came in the reply.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppServer.settle();
        DownloadManager downloads = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://files.example/d.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        // External storage is marked mounted so the directory under CommonUrl.DIRE can be created
        // and checked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dire = new File(Environment.getExternalStorageDirectory(), CommonUrl.DIRE);
        File cached = new File(settings.getCacheDir(), "img/a.jpg");
        // A nested folder under DIRE and a file in a cache subfolder are made. Clearing must
        // remove the whole DIRE directory, not just its contents, and the cached file as well.
        assertTrue(new File(dire, "lczn").mkdirs() && cached.getParentFile().mkdirs() && cached.createNewFile());
        settings.findViewById(R.id.rl_clear_cache).performClick();
        assertFalse(dire.exists());
        assertFalse(cached.exists());
        assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());

        // Logging out opens LoginActivity and finishes the settings screen.
        settings.findViewById(R.id.btn_log_out).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // StartActivity logs in again only with a stored user id
        assertEquals("", DPApplication.getInstance().preferences.getUserId());
        assertEquals("", DPApplication.getInstance().preferences.getToken());
    }

    /** No prompt when this version is the latest; below the forced version the prompt can't be dismissed and 取消 leaves. */
    @Test
    public void currentVersionAndForcedUpdate() throws Exception {
        // The latest version equals the build, so no dialog shows.
        assertNull(checkUpdate("0", "1"));
        AlertDialog forced = checkUpdate("2", "2");
        assertEquals("有新版本需要更新，否则无法正常使用！", message(forced));
        assertFalse(shadowOf(forced).isCancelable());
        // On the forced prompt, the negative button closes the settings screen instead of just the
        // dialog.
        forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppServer.settle();
        assertTrue(settings.isFinishing());
    }
}
