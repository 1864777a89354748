/*
 * Builds a TagFlowLayout over three tags and records each set that OnSelectListener reports.
 * Without attributes, taps toggle tags in and out of the selection. With max_select 1, a tap moves
 * the single selection off a tag preset through the adapter. While the layout is disabled, or when
 * OnTagClickListener returns true, taps change no selection.
 */
package net.taldatec.wet.liverdoctor_d.widget.flowlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagFlowLayoutTest {

    /**
     * One entry per onSelected call, in call order.
     */
    private final List<Set<Integer>> selections = new ArrayList<>();
    /**
     * Kept so a test can preset the selection through the very adapter the layout uses.
     */
    private TagAdapter<String> adapter;

    private TagFlowLayout layout(AttributeSet attrs) {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final TagFlowLayout tfl = new TagFlowLayout(activity, attrs);
        adapter = new TagAdapter<String>(Arrays.asList("医保", "新农合", "其他")) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflating with tfl as parent but without attaching gives item_topic its layout
                // params and leaves adding the view to TagFlowLayout.
                TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_topic, tfl, false);
                tv.setText(s);
                return tv;
            }
        };
        tfl.setAdapter(adapter);
        tfl.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                selections.add(selectPosSet);
            }
        });
        return tfl;
    }

    private static Set<Integer> set(Integer... positions) {
        // A HashSet, so comparisons ignore the order of positions.
        return new HashSet<>(Arrays.asList(positions));
    }

    @Test
    public void multipleSelectionAddsAndRemovesTags() {
        TagFlowLayout tfl = layout(null);
        tfl.getChildAt(0).performClick();
        tfl.getChildAt(2).performClick();
        tfl.getChildAt(0).performClick();
        // Tap 0 gives {0}, tap 2 gives {0, 2}, and tap 0 again removes it, leaving {2} with the
        // child at 2 checked.
        assertEquals(Arrays.asList(set(0), set(0, 2), set(2)), selections);
        assertTrue(((Checkable) tfl.getChildAt(2)).isChecked());
    }

    @Test
    public void singleSelectionMovesFromThePresetTag() {
        // max_select of 1 makes the layout single-choice.
        TagFlowLayout tfl = layout(Robolectric.buildAttributeSet().addAttribute(R.attr.max_select, "1").build());
        adapter.setSelectedList(1);
        // After notifyDataChanged the preset tag shows as checked, and the preset is not reported,
        // since selections later holds only {2}.
        adapter.notifyDataChanged();
        assertTrue(((Checkable) tfl.getChildAt(1)).isChecked());
        // With one tag already chosen, tapping 2 moves the selection instead of being refused: one
        // report of {2}, and tag 1 is unchecked.
        tfl.getChildAt(2).performClick();
        assertEquals(Arrays.asList(set(2)), selections);
        assertFalse(((Checkable) tfl.getChildAt(1)).isChecked());
    }

    @Test
    public void disabledLayoutAndHandledTapLeaveSelectionAlone() {
        TagFlowLayout tfl = layout(null);
        final List<Integer> tapped = new ArrayList<>();
        tfl.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                tapped.add(position);
                // Returning true for position 1 marks that tap as handled.
                return position == 1;
            }
        });
        tfl.setEnabled(false);
        // While disabled, the tap reaches neither listener, so tapped never gets 0.
        tfl.getChildAt(0).performClick();
        tfl.setEnabled(true);
        tfl.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), tapped);
        // The handled tap on 1 selects nothing, so no selection was reported at all.
        assertTrue(selections.isEmpty());
    }
}
