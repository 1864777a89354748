/*
 * Checks SignRecordAd's calendar cells: each day shows its day of the month on a checkbox, ticked
 * when its status is 1. Days from the month before the shown one are faded.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.SignRecordResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignRecordAdTest {

    /**
     * dkdate is year-month-day with dashes; status 1 marks a signed day.
     */
    private static SignRecordResponse.SignRecordList day(String date, String status) {
        SignRecordResponse.SignRecordList day = new SignRecordResponse.SignRecordList();
        day.dkdate = date;
        day.status = status;
        return day;
    }

    @Test
    public void daysShowTheirDateTickedWhenSignedAndTheMonthBeforeFaded() {
        Context context = RuntimeEnvironment.getApplication();
        List<SignRecordResponse.SignRecordList> days = new ArrayList<>();
        // March 2017 starts on a Wednesday: the dialog asks from Sunday 26 February
        days.add(day("2017-02-26", "1"));
        days.add(day("2017-03-01", "1"));
        days.add(day("2017-03-02", "0"));
        days.add(day("2017-03-31", "0"));
        SignRecordAd adapter = new SignRecordAd(context, days);
        FrameLayout parent = new FrameLayout(context);

        CheckBox before = (CheckBox) adapter.getView(0, null, parent).findViewById(R.id.cb_day);
        assertEquals("26", before.getText().toString());
        // Day 26 of the earlier month is drawn at reduced alpha.
        assertTrue(before.getAlpha() < 1f);

        CheckBox first = (CheckBox) adapter.getView(1, null, parent).findViewById(R.id.cb_day);
        assertEquals("1", first.getText().toString());
        assertTrue(first.isChecked());
        // Days of the current month keep full alpha.
        assertEquals(1f, first.getAlpha(), 0f);

        // Passing the previous row back as convertView checks that a reused cell is relabelled and
        // unticked.
        CheckBox second = (CheckBox) adapter.getView(2, first.getRootView(), parent).findViewById(R.id.cb_day);
        assertEquals("2", second.getText().toString());
        assertFalse(second.isChecked());
    }
}
