package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * Rows of the wallet's income or expense records (R.layout.item_money_record): what, when and how
 * much. type is set by the caller: 1 marks the expense list, whose amounts show with "-" in the
 * expense colour, 2 the income list ("+", income colour). RecordAd shows money records, RecordA2d
 * points.
 */
abstract class BaseRecordAd<T> extends BaseAdapter {
    Context context;
    List<T> list;
    LayoutInflater inflater;
    /**
     * 1 = expenses, 2 = income.
     */
    public int type;

    BaseRecordAd(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    abstract String title(T item);

    abstract String time(T item);

    abstract String amount(T item);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_money_record, parent, false);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T item = list.get(position);
        holder.tv_title.setText(title(item));
        holder.tv_time.setText(time(item));
        holder.tv_money.setText(signed(amount(item)));
        holder.tv_money.setTextColor(context.getResources().getColor(
                type == 1 ? R.color.row_expense : R.color.row_income));
        return convertView;
    }

    /**
     * The amount with the list's sign, e.g. "50" in the expense list shows "-50"; an amount that
     * already carries a sign, or none at all, shows as it is.
     */
    String signed(String amount) {
        if (amount == null || amount.isEmpty() || amount.startsWith("-") || amount.startsWith("+")) {
            return amount;
        }
        return (type == 1 ? "-" : "+") + amount;
    }

    static class ViewHolder {
        TextView tv_title, tv_time, tv_money;
    }
}
