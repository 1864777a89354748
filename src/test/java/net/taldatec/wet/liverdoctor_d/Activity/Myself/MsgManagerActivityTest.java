/*
 * Checks three things about the question switch. It starts on, and turning it off writes close_que
 * false into the msg_manager preferences. A freshly built screen then shows it off.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Message settings: the question square's switch, kept where the question lists read it. */
@RunWith(RobolectricTestRunner.class)
public class MsgManagerActivityTest {

    @Test
    public void questionsAreShownUntilTurnedOff() {
        ScreenTasks.setRunningTask();
        SharedPreferences sp = RuntimeEnvironment.getApplication()
                .getSharedPreferences("msg_manager", Context.MODE_PRIVATE);
        MsgManagerActivity settings = Robolectric.buildActivity(MsgManagerActivity.class).setup().get();
        CheckBox questions = settings.findViewById(R.id.cb_que);
        // Nothing is stored yet, so the screen shows the switch on.
        assertTrue(questions.isChecked());

        questions.performClick();
        // The default passed is true, so false here can only come from the click's write.
        assertFalse(sp.getBoolean("close_que", true));
        // A new instance reads the stored value back.
        settings = Robolectric.buildActivity(MsgManagerActivity.class).setup().get();
        assertFalse(((CheckBox) settings.findViewById(R.id.cb_que)).isChecked());
    }
}
