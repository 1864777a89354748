package net.taldatec.wet.liverdoctor_d.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * Small loading dialog: a spinner above the given message, in the middle of the screen.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context, String message) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dl_progress);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
    }

    /**
     * Shows the dialog unless it is already showing.
     */
    public void showProgersssDialog() {
        if (!isShowing()) {
            show();
        }
    }

    /**
     * Closes the dialog if it is showing.
     */
    public void closeProgersssDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
