/*
 * Checks that ActivityCollector.finishAll calls finish on the activities still registered, and
 * leaves alone one that was removed before the call.
 */
package net.taldatec.wet.liverdoctor_d.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityCollectorTest {

    /** Back twice or logout closes every open screen, but not one that has already left. */
    @Test
    public void finishAllFinishesTheOpenScreens() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Activity closed = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityCollector.addActivity(main);
        ActivityCollector.addActivity(chat);
        ActivityCollector.addActivity(closed);
        // The removal stands for a screen that closed on its own; finishAll must then skip it.
        ActivityCollector.removeActivity(closed);

        ActivityCollector.finishAll();

        // isFinishing turns true once finish has been called, so it shows which activities
        // finishAll reached.
        assertTrue(main.isFinishing());
        assertTrue(chat.isFinishing());
        assertFalse(closed.isFinishing());
    }
}
