/*
 * Centered dialog that shows one WithdrawalsBean: STATUS picks an icon, PAYWAY and USERNAME fill
 * two lines of one view, CARDNO is masked, and SJMONEY and SXF get a 元 suffix.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.WithdrawalsBean;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.widget.BaseDialog;

public class WithdrawalsDialog extends BaseDialog {

    private ImageView iv_status;
    private TextView tv_bank;
    private TextView tv_bank_num;
    private TextView tv_money;
    private TextView tv_free;

    public WithdrawalsDialog(Context context, WithdrawalsBean bean) {
        super(context, R.layout.dl_tithdrawals);
        dialogWindow.setGravity(Gravity.CENTER);
        iv_status = (ImageView) findViewById(R.id.iv_status);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_bank_num = (TextView) findViewById(R.id.tv_bank_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_free = (TextView) findViewById(R.id.tv_free);

        // Comparing from the literal handles a null STATUS; any value other than "1" or "2" keeps
        // the layout's default image.
        if ("1".equals(bean.STATUS)) {
            iv_status.setImageResource(R.drawable.ic_money_in);
        } else if ("2".equals(bean.STATUS)) {
            iv_status.setImageResource(R.drawable.ic_money_out);
        }
        tv_bank.setText(bean.PAYWAY+"\n"+bean.USERNAME);
        // Keeps the first four and last three characters, so "6222021234567890" shows as
        // "6222***** *** ****890". CARDNO must be non-null and at least four characters long, or
        // substring throws.
        tv_bank_num.setText(bean.CARDNO.substring(0,4)+"*****"+" *** "+"****"+bean.CARDNO.substring(bean.CARDNO.length()-3));
        // A null amount shows as null元, since string concatenation does not check for null.
        tv_money.setText(bean.SJMONEY+"元");
        tv_free.setText(bean.SXF+"元");
    }
}
