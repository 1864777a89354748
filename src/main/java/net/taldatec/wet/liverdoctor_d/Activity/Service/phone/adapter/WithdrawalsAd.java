/*
 * Binds one withdrawal record to a recycled row of item_withdrawals. The row's four views are held
 * in a ViewHolder kept as the row's tag, so a reused row skips the lookups. Each call rewrites
 * every view, the icon's visibility included, because a recycled row still carries the last
 * record's content.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.WithdrawalsBean;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.CommonBaseAdapter;

/**
 * The doctor's withdrawals (MyWithdrawalsAc): the state's icon (STATUS "1" or "2", the icons of
 * WithdrawalsDialog), the way paid out with the card's last four digits, the sum received and
 * the time. The list is the caller's, by reference.
 */
public class WithdrawalsAd extends CommonBaseAdapter<WithdrawalsBean> {

    public WithdrawalsAd(Context context, List<WithdrawalsBean> list) {
        super(context, list, R.layout.item_withdrawals);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views looked up once; a reused row gets them back from its
        // tag, so row and holder stay paired for the row's life.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mItemLayoutId, parent, false);
            holder = new ViewHolder();
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.tv_bank = (TextView) convertView.findViewById(R.id.tv_bank);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WithdrawalsBean bean = getItem(position);
        // Both known states set VISIBLE again because the row may have been hidden for an earlier
        // record. Any other STATUS, null included, hides the icon with INVISIBLE, which keeps its
        // space in the row.
        if ("1".equals(bean.STATUS)) {
            holder.iv_status.setImageResource(R.drawable.ic_money_in);
            holder.iv_status.setVisibility(View.VISIBLE);
        } else if ("2".equals(bean.STATUS)) {
            holder.iv_status.setImageResource(R.drawable.ic_money_out);
            holder.iv_status.setVisibility(View.VISIBLE);
        } else {
            holder.iv_status.setVisibility(View.INVISIBLE);
        }
        // Only the card's last four show, e.g. "6222020012345678" as "****5678".
        String card = bean.CARDNO == null ? "" : bean.CARDNO;
        // Numbers of four characters or fewer show whole, e.g. "1234" stays "1234"; a null number
        // has already become "".
        if (card.length() > 4) {
            card = "****" + card.substring(card.length() - 4);
        }
        holder.tv_bank.setText(OrderRow.join(bean.PAYWAY, card));
        // A null sum shows empty rather than "null元"; "100.00" shows as "100.00元".
        holder.tv_money.setText(bean.SJMONEY == null ? "" : bean.SJMONEY + "元");
        holder.tv_time.setText(bean.ADDTIME);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_status;
        TextView tv_bank, tv_money, tv_time;
    }
}
