package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.OrderListBean;

/**
 * Orders of the phone doctor (type "0", PhoneDocAc) or the private doctor (type "1",
 * PrivateDocAc). The list is the caller's, by reference. The screen's refresh layout (which holds
 * the list) and its tv_set line (the service state / "no orders" note) show in turn: whenever the
 * rows change, an empty list shows tv_set and hides the list, a filled one the other way round.
 */
public class PhoneDocAd extends BaseAdapter {
    Context context;
    List<OrderListBean> list;
    LayoutInflater inflater;
    SwipeRefreshLayout srl;
    TextView tv_set;
    String type;

    public PhoneDocAd(Context context, List<OrderListBean> list, SwipeRefreshLayout srl,
                      TextView tv_set, String type) {
        this.context = context;
        this.list = list;
        this.srl = srl;
        this.tv_set = tv_set;
        this.type = type;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        boolean empty = list.isEmpty();
        tv_set.setVisibility(empty ? View.VISIBLE : View.GONE);
        srl.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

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
        View view = OrderRow.get(inflater, convertView, parent);
        OrderListBean order = list.get(position);
        // The length bought (a call's minutes, or the private doctor's term) and its price, e.g.
        // "通话时长：15分钟 50元".
        String service = ("1".equals(type) ? "服务时长：" : "通话时长：")
                + OrderRow.join(order.LEN_SERVICE_VAL, order.PRICE == null ? null : order.PRICE + "元");
        ((OrderRow) view.getTag()).bind(context, order.XYWY_IMAGE, order.USERNAME, order.SEX,
                order.AGE, order.STATUS, order.BZTYPE_VAL, service, order.CREATETIME);
        return view;
    }
}
