/*
 * Checks the review-state screen. The "type" extra picks which of three parts is visible, and the
 * "title" extra sets its title. The refused state sends the doctor back to the papers upload and
 * closes, while the passed state opens IDCardUplodActivity and stays open.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckStateActivityTest {

    @Before
    public void setUp() {
        ScreenTasks.setRunningTask();
    }

    /**
     * Builds the screen with the state and the title it should show.
     */
    private static CheckStateActivity open(String type, String title) {
        return Robolectric.buildActivity(CheckStateActivity.class,
                new Intent().putExtra("type", type).putExtra("title", title)).setup().get();
    }

    /** A refused review shows as such and leads to certifying anew, leaving the state behind. */
    @Test
    public void refusedReviewLeadsToCertifyingAgain() {
        CheckStateActivity screen = open("check_err", "审核失败");
        assertEquals("审核失败", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.check_err).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.checking).getVisibility());

        screen.findViewById(R.id.lin_err_re).performClick();

        assertEquals(IDCardUpStuActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The refused state closes itself after starting the upload again.
        assertTrue(screen.isFinishing());
    }

    /** Under review only the waiting part shows; a passed review leads on to the papers. */
    @Test
    public void otherStates() {
        CheckStateActivity checking = open("checking", "审核中");
        assertEquals(View.VISIBLE, checking.findViewById(R.id.checking).getVisibility());
        // The "checking" state shows only the waiting part.
        assertEquals(View.GONE, checking.findViewById(R.id.check_success_next).getVisibility());
        assertEquals(View.GONE, checking.findViewById(R.id.check_err).getVisibility());

        CheckStateActivity passed = open("check_success", "审核成功");
        assertEquals(View.VISIBLE, passed.findViewById(R.id.check_success_next).getVisibility());
        passed.findViewById(R.id.lin_goon).performClick();
        assertEquals(IDCardUplodActivity.class.getName(), shadowOf(passed).getNextStartedActivity().getComponent().getClassName());
        // Unlike the refused state, the passed state stays open after starting the next screen.
        assertFalse(passed.isFinishing());
    }
}
