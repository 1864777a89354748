/*
 * Opens the about screen and checks the version line and the two taps that open QuePerActivity.
 * The introduce view opens it with isfrom set to the agreement title, and the about row opens it
 * with any other isfrom, so that extra alone tells the two texts apart.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.Activity.Service.QuePerActivity;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about page: the version, the introduction and the service agreement. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutShowsTheVersionAndOpensItsTexts() {
        // The running task is set before the activity is built, as in the other screen tests.
        ScreenTasks.setRunningTask();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version is expected as 1.0 with two spaces after the label.
        assertEquals("版本  1.0", ((TextView) about.findViewById(R.id.tv_about_ver)).getText().toString());

        about.findViewById(R.id.tv_introduce).performClick();
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals(QuePerActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("服务协议", agreement.getStringExtra("isfrom"));
        about.findViewById(R.id.rl_about).performClick();
        Intent introduction = shadowOf(about).getNextStartedActivity();
        assertEquals(QuePerActivity.class.getName(), introduction.getComponent().getClassName());
        assertNotEquals("服务协议", introduction.getStringExtra("isfrom"));
    }
}
