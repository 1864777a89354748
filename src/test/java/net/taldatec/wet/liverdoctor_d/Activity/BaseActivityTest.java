/*
 * Checks that BaseActivity.imageBrower, called from a QuePerActivity, starts SeePicActivty on the
 * chosen picture and that the viewer's counter follows the pager.
 */
package net.taldatec.wet.liverdoctor_d.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import net.taldatec.wet.liverdoctor_d.Activity.Service.QuePerActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.SeePicActivty;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void runningTask() {
        ScreenTasks.setRunningTask();
    }

    /** BaseActivity.imageBrower from a screen opens the viewer on the picture chosen there. */
    @Test
    public void imageBrowerOpensTheViewerOnTheChosenPicture() {
        QuePerActivity screen = Robolectric.buildActivity(QuePerActivity.class,
                new Intent().putExtra("isfrom", "关于")).setup().get();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://h/a.jpg", "http://h/b.jpg", "http://h/c.jpg"));

        // The start index goes as a string; "1" selects the second of the three urls.
        screen.imageBrower(urls, "1");

        // The viewer is built from the exact intent that was started, so it sees the extras
        // imageBrower put in.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(SeePicActivty.class.getName(), opened.getComponent().getClassName());
        SeePicActivty viewer = Robolectric.buildActivity(SeePicActivty.class, opened).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vp_pic)).getCurrentItem());
        // The counter reads one-based position over count: item 1 of 3 shows 2/3, and moving the
        // pager to item 2 updates it to 3/3.
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.tv_index)).getText().toString());

        ((ViewPager) viewer.findViewById(R.id.vp_pic)).setCurrentItem(2);
        assertEquals("3/3", ((TextView) viewer.findViewById(R.id.tv_index)).getText().toString());
    }

}
