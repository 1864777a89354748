/*
 * Builds a date dialog with no title and wrap-content size around the layout's DatePicker. The
 * picker starts at the date in a yyyy-MM-dd string; on OK the picker's year, month and day are
 * formatted back into that pattern for the listener, and Cancel only dismisses. One
 * SimpleDateFormat both parses and formats, so both directions use the same pattern.
 */
package net.taldatec.wet.liverdoctor_d.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;

import net.taldatec.wet.liverdoctor_d.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog that starts at the given date (yyyy-MM-dd, today if it can't be read) and hands
 * the chosen date to its listener in the same form.
 */
public class SelectDateDialog extends Dialog {

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final DatePicker picker;
    private OnDateListener listener;

    public SelectDateDialog(Context context, String currentDate) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dl_select_date);
        // The window background is transparent, so only the layout's own drawing shows around the
        // picker.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        picker = (DatePicker) findViewById(R.id.view_date_picker);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(currentDate));
        } catch (ParseException e) {
            // An empty or unreadable date starts the picker at today.
        }
        // Calendar and DatePicker both count months from 0 for January, so the month passes
        // through unchanged.
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        findViewById(R.id.view_date_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.view_date_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, whatever the listener then does.
                dismiss();
                if (listener != null) {
                    Calendar chosen = Calendar.getInstance();
                    // clear() zeroes the time fields, so the result depends only on the picker's
                    // year, month and day.
                    chosen.clear();
                    chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    listener.onGet(format.format(chosen.getTime()));
                }
            }
        });
    }

    public void setOnDateListener(OnDateListener listener) {
        this.listener = listener;
    }

    public interface OnDateListener {
        void onGet(String date);
    }
}
