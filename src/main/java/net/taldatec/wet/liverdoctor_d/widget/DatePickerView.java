package net.taldatec.wet.liverdoctor_d.widget;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import java.util.Locale;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * Date picker sheet, starting at today. OK hands the picked day back as yyyy-MM-dd (for example
 * 2016-09-09), the form the dossier dates take on the server; cancel only closes.
 */
public class DatePickerView extends BaseDialog {

    private DatePicker dp_date;

    public DatePickerView(Context context, final MyDialogListener listener) {
        super(context, R.layout.dl_date_picker);
        dp_date = (DatePicker) findViewById(R.id.dp_date);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.back(String.format(Locale.US, "%04d-%02d-%02d",
                        dp_date.getYear(), dp_date.getMonth() + 1, dp_date.getDayOfMonth()));
                dismiss();
            }
        });
    }

    public interface MyDialogListener {
        void back(String date);
    }
}
