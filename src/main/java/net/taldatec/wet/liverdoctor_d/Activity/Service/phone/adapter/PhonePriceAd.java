/*
 * Lists the prices and removes one on the server. getView binds a row and wires its delete button
 * to a confirmation dialog, and confirming calls delete. delete posts the request and, on success,
 * removes the bean from the list it shares with the caller, then refreshes. Because the list is
 * shared, that removal also changes the caller's data. A refusal shows the server's DESCRIPTION,
 * and a network failure shows a fixed message.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.PriceBean;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.taldatec.wet.liverdoctor_d.widget.DeleteDialog;
import net.taldatec.wet.liverdoctor_d.widget.ScrollLinerLayout;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The prices set for the phone doctor (type 0) or the private doctor (type 1): one swipe-to-delete
 * row (R.layout.item_phone_price) per service length and its price. Sliding a row open shows its
 * delete button; once confirmed, NET operation 20003 (the one between adding, 20002, and listing,
 * 20004, a price) is sent with TYPE, DID and the price's ID, and only a successful answer takes
 * the row out of the caller's list.
 */
public class PhonePriceAd extends BaseAdapter {
    Context context;
    List<PriceBean> list;
    LayoutInflater inflater;
    /**
     * Sent as the TYPE text in delete; for example, 1 becomes "1".
     */
    int type;

    public PhonePriceAd(Context context, List<PriceBean> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
        this.inflater = LayoutInflater.from(context);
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
        // Final so the delete listener can reach this row's layout when it is tapped later.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_phone_price, parent, false);
            holder = new ViewHolder();
            holder.layout = (ScrollLinerLayout) convertView.findViewById(R.id.layout);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still be slid open from the row it showed before.
        holder.layout.scrollTo(0, 0);
        // Captured by the listener, so delete later removes this bean by object rather than by
        // position, even if the list has shifted while the answer was pending.
        final PriceBean price = list.get(position);
        holder.tv_time.setText(price.LEN_SERVICE_VAL);
        // For example, PRICE "50" shows as "50元".
        holder.tv_price.setText(price.PRICE + "元");
        // A new listener on each bind replaces the one a recycled row had, so the button always
        // deletes the price now shown.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row slides shut before the dialog opens, so it is not left open behind it.
                holder.layout.scrollTo(0, 0);
                new DeleteDialog(context, "确定删除此价格", new DeleteDialog.OnBackListener() {
                    @Override
                    public void back() {
                        delete(price);
                    }
                }).show();
            }
        });
        return convertView;
    }

    /**
     * Builds the JSON body, posts it to CommonUrl.NET_URL and handles the answer asynchronously in
     * the callback.
     */
    void delete(final PriceBean price) {
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "20003");
            object.put("TYPE", "" + type);
            // DID is the id of the logged-in doctor, read from the app's preferences.
            object.put("DID", DPApplication.getInstance().preferences.getUserId());
            object.put("ID", price.ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams params = new AjaxParams();
        // The whole JSON text is handed to params.puts as the request content.
        params.puts(object.toString());
        new FinalHttp().post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                BaseBean bean = JsonUtils.fromJson(t, new TypeToken<BaseBean>() {
                });
                // An answer that parses to null changes nothing and shows nothing.
                if (bean != null && bean.isSuccess()) {
                    // The row leaves only after the server agrees, and notifyDataSetChanged
                    // redraws the list without it.
                    list.remove(price);
                    notifyDataSetChanged();
                } else if (bean != null) {
                    T.showShort(context, bean.DESCRIPTION);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Every transport failure shows the same message, whatever errorNo is.
                T.showShort(context, "网络异常，请检查网络连接");
            }
        });
    }

    /**
     * Caches the row's views on first inflation so that later binds skip findViewById.
     */
    class ViewHolder {
        ScrollLinerLayout layout;
        TextView tv_time, tv_price, tv_delete;
    }
}
