/*
 * A dialog with no window title bar whose content is the layout dialog_custom_alert; the
 * constructor looks up the title, message and button views once, and the setters write into them.
 */
package cn.elbedor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elbedor.app.aphone.cn.directseller.R;

/**
 * An alert of a title, a message and one button; the button runs its listener, if any, and closes
 * the dialog.
 */
public class CustomAlertDialog extends Dialog {

    private final TextView tvTitle;
    private final TextView tvMessage;
    private final Button btnPositive;

    public CustomAlertDialog(Context context) {
        super(context);
        // This must come before setContentView, because a window feature can't be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_alert);
        tvTitle = (TextView) findViewById(R.id.tv_alert_title);
        tvMessage = (TextView) findViewById(R.id.tv_alert_message);
        btnPositive = (Button) findViewById(R.id.btn_alert_positive);
    }

    /**
     * A String argument picks this over Dialog.setTitle(CharSequence); it writes into the layout's
     * title view, as the window has no title bar.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setPositive(String text, final DialogInterface.OnClickListener listener) {
        btnPositive.setText(text);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the button still closes the dialog.
                if (listener != null) {
                    listener.onClick(CustomAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
            }
        });
    }
}
