/*
 * Dialog that collects a consultation amount and hands it back through OnBackListener. The type
 * argument picks which controls show, and a non-empty price other than "0.00" is prefilled. As the
 * user types, judge normalizes the amount and afterTextChanged enables btn_open only for non-empty
 * text. btn_open or btn_ok returns the trimmed amount and closes the dialog.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.counsel.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.widget.BaseDialog;

public class OpenCounselDialog extends BaseDialog implements View.OnClickListener, TextWatcher {
    private EditText et_price;
    private Button btn_open;

    public interface OnBackListener {
        void back(String open);
    }

    OnBackListener listener;

    public OpenCounselDialog(Context context, String price, int type, OnBackListener listener) {
        super(context, R.layout.dl_open_counsel);
        setWindowAnimCenter();
        setWindowPadding(80);

        // Neither an outside tap nor back closes it; only iv_close, btn_cancel or a non-empty
        // submit does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.listener = listener;

        et_price = (EditText) findViewById(R.id.et_price);
        et_price.addTextChangedListener(this);
        btn_open = (Button) findViewById(R.id.btn_open);
        btn_open.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        // Type 1 shows btn_open alone and type 2 shows ll_alter; any other value leaves the layout
        // as inflated.
        if (type == 1) {
            findViewById(R.id.btn_open).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_alter).setVisibility(View.GONE);
        } else if (type == 2) {
            findViewById(R.id.btn_open).setVisibility(View.GONE);
            findViewById(R.id.ll_alter).setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(price) || "0.00".equals(price)) {
            return;
        }
        // The watcher is already attached, so setText runs judge on the prefill; "12.50" would be
        // shown as "12.5".
        et_price.setText(price);
        if (price.length() > 0) {
            btn_open.setBackgroundColor(context.getResources().getColor(R.color.common_btn_pressed));
            btn_open.setEnabled(true);
        } else {
            btn_open.setBackgroundColor(context.getResources().getColor(R.color.btn_gray_normal));
            btn_open.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.btn_cancel: {
                dismiss();
            }
            break;

            case R.id.btn_open:
            case R.id.btn_ok: {
                // An empty or all-space entry is ignored and the dialog stays open.
                String amount = et_price.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    return;
                } else {
                    listener.back(amount);
                    dismiss();
                }
            }
            break;
        }
    }

    /**
     * beforeDot -1 leaves the integer part unlimited; afterDot 1 allows one decimal digit.
     */
    private int beforeDot = -1;
    private int afterDot = 1;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        judge(editable);
        if (editable.length() > 0) {
            btn_open.setBackgroundColor(context.getResources().getColor(R.color.common_btn_pressed));
            btn_open.setEnabled(true);
        } else {
            btn_open.setBackgroundColor(context.getResources().getColor(R.color.btn_gray_normal));
            btn_open.setEnabled(false);
        }
    }

    /**
     * 功能:判断输入的金额是否合法
     */
    private void judge(Editable editable) {

        String temp = editable.toString();
        int posDot = temp.indexOf(".");
        // Each fix edits the Editable and returns; the edit calls afterTextChanged again, so judge
        // reruns on the new text. Example: ".5" becomes "0.5".
        if (posDot == 0) {
            editable.insert(0, "0");
            return;
        }
        // "00" loses its second zero and becomes "0".
        if (temp.equals("00")) {
            editable.delete(1, 2);
            return;
        }
        // A leading zero not followed by a dot is dropped: "05" becomes "5", while "0.5" is kept.
        if (temp.startsWith("0")) {
            if (temp.length() > 1) {
                if (posDot == -1 ? true : posDot > 1) {
                    editable.delete(0, 1);
                    return;
                }
            }
        }
        // Without a dot, the integer part is only cut when beforeDot is set: the character at
        // index beforeDot is removed.
        if (posDot < 0) {//如果不包含"."
            if (beforeDot == -1) {
                return;
            } else {
                if (posDot < 0 && beforeDot != -1) {
                    if (temp.length() > beforeDot) {
                        editable.delete(beforeDot, beforeDot + 1);
                    }
                    return;
                }
            }
        }
        // length counts the digits after the dot; past afterDot the first extra one goes, e.g.
        // "3.45" has 2, so index 3 is cut to give "3.4".
        int length = temp.length() - 1 - posDot;
        if (length > afterDot) {
            if (afterDot != -1) {
                editable.delete(afterDot + posDot + 1, afterDot + posDot + 2);
            }
        }
    }
}
