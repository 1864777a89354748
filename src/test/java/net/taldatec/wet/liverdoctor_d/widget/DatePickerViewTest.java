/*
 * Checks that DatePickerView hands a date to its MyDialogListener only on OK, as zero-padded
 * yyyy-MM-dd, and then dismisses itself; cancel reports nothing.
 */
package net.taldatec.wet.liverdoctor_d.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.DatePicker;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatePickerViewTest {

    @Test
    public void okHandsBackThePickedDayAsYearMonthDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> dates = new ArrayList<>();
        DatePickerView.MyDialogListener listener = new DatePickerView.MyDialogListener() {
            @Override
            public void back(String date) {
                dates.add(date);
            }
        };
        // This first dialog is cancelled, so any date it did pass would show up as an extra entry
        // in dates.
        DatePickerView cancelled = new DatePickerView(activity, listener);
        cancelled.show();
        cancelled.findViewById(R.id.tv_cancel).performClick();

        DatePickerView dpv = new DatePickerView(activity, listener);
        dpv.show();
        ((DatePicker) dpv.findViewById(R.id.dp_date)).updateDate(2016, 8, 9);
        // updateDate took month 8, which is September counted from zero, so the result reads
        // 2016-09-09.
        dpv.findViewById(R.id.tv_ok).performClick();

        // Exactly one entry, because the cancelled dialog reported nothing.
        assertEquals(1, dates.size());
        assertEquals("2016-09-09", dates.get(0));
        assertFalse(dpv.isShowing());
    }
}
