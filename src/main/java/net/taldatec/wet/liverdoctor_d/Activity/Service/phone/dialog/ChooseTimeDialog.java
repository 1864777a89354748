/*
 * Dialog around a 24-hour TimePicker that keeps DateString as a zero-padded "HH:mm" string.
 * DateString is computed once from the picker's initial time and again on every change. OK passes
 * the current DateString to the OnBakListener and then dismisses; cancel only dismisses.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TimePicker;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.widget.BaseDialog;

public class ChooseTimeDialog extends BaseDialog {
    /**
     * Built from the two-digit hour and min strings below; it is the value returned on OK.
     */
    private String DateString;
    private TimePicker datePicker;
    private String hour;
    private String min;

    public ChooseTimeDialog(Context context, final OnBakListener listener) {
        super(context, R.layout.dl_choose_time);
        datePicker = (TimePicker) findViewById(R.id.tp_time);
        datePicker.setIs24HourView(true);
        datePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int i, int i1) {
                // The padding test reads the picker's current hour, while the padded value uses
                // the callback's hour i. Hour 9 with minute 5 gives "09:05", and 14 with 30 gives
                // "14:30".
                if (ChooseTimeDialog.this.datePicker.getCurrentHour() < 10) {
                    hour = "0" + i;
                } else {
                    hour = i + "";
                }
                if (i1 < 10) {
                    min = "0" + i1;
                } else {
                    min = i1 + "";
                }
                DateString = hour + ":" + min;
            }
        });
        // Computing the initial value here means pressing OK without touching the picker still
        // returns the time shown.
        if (datePicker.getCurrentHour() < 10) {
            hour = "0" + datePicker.getCurrentHour();
        } else {
            hour = datePicker.getCurrentHour() + "";
        }
        if (datePicker.getCurrentMinute() < 10) {
            min = "0" + datePicker.getCurrentMinute();
        } else {
            min = datePicker.getCurrentMinute() + "";
        }
        DateString = hour + ":" + min;
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must be non-null; it receives the string before the dialog closes.
                listener.back(DateString);
                dismiss();
            }
        });
    }

    public  interface OnBakListener {
        void back(String time);
    }
}
