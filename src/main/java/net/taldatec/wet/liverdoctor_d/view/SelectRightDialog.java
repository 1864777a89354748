/*
 * Builds a titleless notice dialog, four fifths of the screen wide, that back presses and outside
 * touches cannot close; only its button can. The button dismisses the dialog first and then calls
 * the listener given to setOnRightDoneListener, so the caller's follow-up runs once the dialog is
 * gone.
 */
package net.taldatec.wet.liverdoctor_d.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * Tells the user which permissions the app will ask for and why; its button closes it and tells
 * the listener, which then asks for them.
 */
public class SelectRightDialog extends Dialog {

    /**
     * Null until setOnRightDoneListener is called; with no listener the button only closes the
     * dialog.
     */
    private OnRightDoneListener listener;

    public SelectRightDialog(Activity context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dl_select_right);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Integer arithmetic on the display width in pixels: a 1080-pixel-wide screen gives 1080 *
        // 4 / 5 = 864.
        getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        findViewById(R.id.view_right_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSelectDone();
                }
            }
        });
    }

    public void setOnRightDoneListener(OnRightDoneListener listener) {
        this.listener = listener;
    }

    public interface OnRightDoneListener {
        void onSelectDone();
    }
}
