/*
 * Centred dialog that collects a holder name and an account for one account kind, and passes them
 * on only when both are non-blank after trimming. OK checks the name first and shows one toast for
 * the first empty field, leaving the dialog open for correction. Valid values go through back,
 * which notifies the listener and then dismisses; a subclass in the same package can override or
 * call it.
 */
package net.taldatec.wet.liverdoctor_d.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * Adds a withdrawal account of the titled kind (支付宝, 微信): holder's name, account and whether it
 * becomes the default ("1") or not ("0"). BankPayDialog adds the bank rows of the same layout.
 */
public class WXPayDialog extends BaseDialog {

    /**
     * Kept for the toasts; protected so a subclass can use the activity as well.
     */
    protected Activity activity;
    private EditText et_name, et_account;
    private CheckBox cb_default;
    private OnBackListener listener;

    public WXPayDialog(Activity context, String title, OnBackListener listener) {
        super(context, R.layout.dl_pay_account);
        setWindowAnimCenter();
        setWindowPadding(80);
        this.activity = context;
        this.listener = listener;
        ((TextView) findViewById(R.id.tv_title)).setText("添加" + title + "账号");
        et_name = (EditText) findViewById(R.id.et_name);
        et_account = (EditText) findViewById(R.id.et_account);
        // The hint doubles as the toast shown when the account is empty, so it must stay non-null.
        et_account.setHint("请输入" + title + "账号");
        cb_default = (CheckBox) findViewById(R.id.cb_default);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString().trim();
                String account = et_account.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    toast("请输入持有人姓名");
                } else if (TextUtils.isEmpty(account)) {
                    toast(et_account.getHint().toString());
                } else {
                    // The checkbox is mapped to the strings "1" and "0", the form the listener
                    // receives.
                    back(name, account, cb_default.isChecked() ? "1" : "0");
                }
            }
        });
    }

    /**
     * Called with the checked fields; closes the dialog once the listener has them.
     */
    void back(String name, String account, String isDefault) {
        listener.back(name, account, isDefault);
        dismiss();
    }

    void toast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public interface OnBackListener {
        void back(String name, String account, String isDefault);
    }
}
