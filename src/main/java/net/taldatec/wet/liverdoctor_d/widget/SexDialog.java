/*
 * Bottom-sheet dialog whose three buttons share one click handler: each of the two choice buttons
 * hands its own displayed text to the listener, and every button closes the dialog.
 */
package net.taldatec.wet.liverdoctor_d.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * Bottom sheet to pick 男 or 女; the picked word goes to the listener.
 */
public class SexDialog extends BaseDialog implements View.OnClickListener {

    private OnBackListener listener;

    public SexDialog(Context context, OnBackListener listener) {
        super(context, R.layout.dl_sex);
        this.listener = listener;
        findViewById(R.id.tv_man).setOnClickListener(this);
        findViewById(R.id.tv_woman).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than cancel comes from a choice TextView, so its label is the value
        // passed back. The listener must be non-null.
        if (v.getId() != R.id.tv_cancel) {
            listener.back(((TextView) v).getText().toString());
        }
        dismiss();
    }

    public interface OnBackListener {
        void back(String sex);
    }
}
