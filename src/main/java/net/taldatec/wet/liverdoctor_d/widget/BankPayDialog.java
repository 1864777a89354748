/*
 * Reuses the WXPayDialog layout and input checks, and makes the bank row visible for a bank-card
 * account. Tapping the bank field opens a ChooseInfoView over the hosting WithdrawalsTypeAc's
 * lBank. The choice sets the shown bank name and bankId. When the base dialog calls back with
 * name, account and default flag, the bank and address are checked before the listener gets all
 * five values.
 */
package net.taldatec.wet.liverdoctor_d.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Myself.WithdrawalsTypeAc;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.dialog.ChooseInfoView;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.BankResponse;

/**
 * WXPayDialog for a bank card: besides name, card number and default it asks for the bank, picked
 * from the banks WithdrawalsTypeAc loaded (its list lBank), and the branch address.
 */
public class BankPayDialog extends WXPayDialog {

    private TextView tv_bank;
    private EditText et_address;
    /**
     * Empty until a bank is picked; back refuses to finish while it is empty.
     */
    private String bankId = "";
    private OnBackListener listener;

    public BankPayDialog(Activity context, OnBackListener listener) {
        super(context, "银行卡", null);
        this.listener = listener;
        findViewById(R.id.ll_bank).setVisibility(View.VISIBLE);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        et_address = (EditText) findViewById(R.id.et_address);
        tv_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the dialog to belong to a WithdrawalsTypeAc; any other host
                // throws ClassCastException on this tap.
                final List<BankResponse.BankList> banks = ((WithdrawalsTypeAc) activity).lBank;
                new ChooseInfoView<>(activity, "请选择银行", banks, "name", new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tv_bank.setText(banks.get(position).name);
                        // The name is only shown, while the bank's value is what reaches the
                        // listener as bankId.
                        bankId = banks.get(position).value;
                    }
                }).show();
            }
        });
    }

    @Override
    void back(String name, String account, String isDefault) {
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(bankId)) {
            toast("请选择开户银行");
        } else if (TextUtils.isEmpty(address)) {
            toast("请输入开户行地址");
        } else {
            // The listener is called without a null check, so the constructor must receive a
            // non-null one.
            listener.back(name, account, bankId, address, isDefault);
            dismiss();
        }
    }

    public interface OnBackListener {
        void back(String name, String account, String bankId, String bankAddress, String isDefault);
    }
}
