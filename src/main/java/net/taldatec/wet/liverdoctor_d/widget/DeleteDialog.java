/*
 * Builds a centred confirmation dialog from the dl_delete layout. The constructor fills in the
 * message and wires both buttons, so the dialog is ready to show as soon as it is built. The
 * listener must not be null, because OK calls it without a check.
 */
package net.taldatec.wet.liverdoctor_d.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * Asks to confirm the given message. OK calls the listener and closes; cancel only closes.
 */
public class DeleteDialog extends BaseDialog {

    /**
     * Protected so that a subclass can relabel the confirm button after this constructor has wired
     * it, as QuestionDialog does.
     */
    protected TextView tv_ok;

    public DeleteDialog(Context context, String message, final OnBackListener listener) {
        super(context, R.layout.dl_delete);
        setWindowAnimCenter();
        setWindowPadding(80);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.back();
                dismiss();
            }
        });
    }

    public interface OnBackListener {
        void back();
    }
}
