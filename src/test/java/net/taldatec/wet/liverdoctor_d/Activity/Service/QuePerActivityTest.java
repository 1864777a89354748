/*
 * Checks the text page screen, whose "isfrom" label becomes its title and chooses what it shows.
 * The service agreement shows the agreement string, and the about page shows the app name and a
 * version line. A "url" extra makes it load that address in its WebView. `runningTask` sets the
 * screens' running task before each test, which is needed before any screen is built.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuePerActivityTest {

    @Before
    public void runningTask() {
        ScreenTasks.setRunningTask();
    }

    /** The label heads the page; the service agreement and the about page show their texts. */
    @Test
    public void labelChoosesTheText() {
        QuePerActivity agreement = Robolectric.buildActivity(QuePerActivity.class,
                new Intent().putExtra("isfrom", "服务协议")).setup().get();
        assertEquals("服务协议", text(agreement, R.id.tv_title));
        // The body is read from the app's string resources, so the test compares against the same
        // resource.
        assertEquals(agreement.getString(R.string.viewer_text_agreement), text(agreement, R.id.tv_content));

        QuePerActivity about = Robolectric.buildActivity(QuePerActivity.class,
                new Intent().putExtra("isfrom", "关于")).setup().get();
        // Only the start of the text is checked, up to "版本 ", so the version number itself does
        // not matter.
        assertTrue(text(about, R.id.tv_content).startsWith(about.getString(R.string.app_name) + "\n版本 "));
    }

    /** With a url (the new-year greeting) the page loads it. */
    @Test
    public void urlIsLoaded() {
        QuePerActivity page = Robolectric.buildActivity(QuePerActivity.class, new Intent()
                .putExtra("isfrom", "新年问候").putExtra("url", "http://www.clinic.example/1.html")).setup().get();
        WebView webview = (WebView) page.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, webview.getVisibility());
        // The shadow WebView records the last loaded URL.
        assertEquals("http://www.clinic.example/1.html", shadowOf(webview).getLastLoadedUrl());
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
