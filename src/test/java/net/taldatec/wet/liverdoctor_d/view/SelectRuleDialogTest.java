/*
 * Checks the two agreement dialogs. SelectRuleDialog reports each button to OnRuleDoneListener as
 * an int code and closes on agree and disagree but not on the agreement link. SelectRightDialog
 * calls its listener once on OK and closes.
 */
package net.taldatec.wet.liverdoctor_d.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectRuleDialogTest {

    @Test
    public void handsEachChoiceToTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Collects the codes in order; the expected list shows the link gives 0, agree 2 and
        // disagree 1.
        final List<Integer> choices = new ArrayList<>();
        SelectRuleDialog dialog = new SelectRuleDialog(activity);
        dialog.setOnRuleDoneListener(new SelectRuleDialog.OnRuleDoneListener() {
            @Override
            public void onSelectDone(int type) {
                choices.add(type);
            }
        });
        dialog.show();

        dialog.findViewById(R.id.view_rule_link).performClick();
        // The link reports its code yet leaves the dialog open.
        assertTrue("reading the agreement keeps the dialog", dialog.isShowing());
        dialog.findViewById(R.id.view_rule_agree).performClick();
        assertFalse(dialog.isShowing());

        // Showing the same dialog again keeps its listener, so the disagree code is appended after
        // the first two.
        dialog.show();
        dialog.findViewById(R.id.view_rule_disagree).performClick();
        assertEquals("[0, 2, 1]", choices.toString());
    }

    @Test
    public void rightDialogTellsItsListenerOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, because the anonymous listener can change a final local only
        // through its contents.
        final int[] done = {0};
        SelectRightDialog dialog = new SelectRightDialog(activity);
        dialog.setOnRightDoneListener(new SelectRightDialog.OnRightDoneListener() {
            @Override
            public void onSelectDone() {
                done[0]++;
            }
        });
        dialog.show();
        dialog.findViewById(R.id.view_right_ok).performClick();
        assertEquals(1, done[0]);
        // OK both reports once and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
