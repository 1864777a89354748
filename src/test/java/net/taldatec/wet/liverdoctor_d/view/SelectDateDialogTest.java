/*
 * Checks SelectDateDialog: it opens on the date string it is given, falls back to today when that
 * string cannot be read, and on OK hands the picker's date to its OnDateListener as yyyy-MM-dd.
 */
package net.taldatec.wet.liverdoctor_d.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.DatePicker;

import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SelectDateDialogTest {

    /**
     * The last date handed to the listener; it stays null until OK is clicked.
     */
    private String got;

    private SelectDateDialog open(String date) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectDateDialog dialog = new SelectDateDialog(activity, date);
        dialog.show();
        // The listener is set after show(); that works because OK is only clicked later.
        dialog.setOnDateListener(new SelectDateDialog.OnDateListener() {
            @Override
            public void onGet(String date) {
                got = date;
            }
        });
        return dialog;
    }

    @Test
    public void startsAtTheGivenDateAndHandsBackThePickedOne() {
        SelectDateDialog dialog = open("2016-03-09");
        DatePicker picker = (DatePicker) dialog.findViewById(R.id.view_date_picker);
        assertEquals(2016, picker.getYear());
        // DatePicker months count from zero, so 2 is the 03 of the input.
        assertEquals(2, picker.getMonth());
        assertEquals(9, picker.getDayOfMonth());

        // Month 11 is December, so the expected text is 2016-12-01, with month and day
        // zero-padded.
        picker.updateDate(2016, 11, 1);
        dialog.findViewById(R.id.view_date_ok).performClick();
        assertEquals("2016-12-01", got);
    }

    @Test
    public void anUnreadableDateStartsAtToday() {
        // An empty string cannot be parsed, so the picker starts at today.
        SelectDateDialog dialog = open("");
        dialog.findViewById(R.id.view_date_ok).performClick();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), got);
    }
}
