package net.taldatec.wet.liverdoctor_d.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * The agreement the user accepts on the first start of the login screen. The listener gets the
 * choice: 0 = open the agreement (the dialog stays), 1 = disagree, 2 = agree; the last two close
 * the dialog. It can't be closed any other way.
 */
public class SelectRuleDialog extends Dialog {

    private OnRuleDoneListener listener;

    public SelectRuleDialog(Activity context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dl_select_rule);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        findViewById(R.id.view_rule_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done(0);
            }
        });
        findViewById(R.id.view_rule_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                done(1);
            }
        });
        findViewById(R.id.view_rule_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                done(2);
            }
        });
    }

    public void setOnRuleDoneListener(OnRuleDoneListener listener) {
        this.listener = listener;
    }

    private void done(int type) {
        if (listener != null) {
            listener.onSelectDone(type);
        }
    }

    public interface OnRuleDoneListener {
        /** type: 0 read the agreement, 1 disagree, 2 agree. */
        void onSelectDone(int type);
    }
}
