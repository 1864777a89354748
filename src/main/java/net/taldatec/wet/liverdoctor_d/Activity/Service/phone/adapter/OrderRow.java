package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;

/**
 * One row of a phone/private-doctor order list (R.layout.item_phone_order): the patient's avatar,
 * name, sex and age, the order state and up to three lines. Shared by PhoneDocAd (orders) and
 * PatAd (my service patients), whose beans carry the same patient and order fields.
 */
class OrderRow {
    /**
     * Order states "1" to "6", as the order detail screens name them.
     */
    private static final String[] STATUS = {"待付款", "待服务", "服务中", "已完成", "退款中", "已退款"};

    ImageView iv_head;
    TextView tv_name, tv_info, tv_status, tv_illness, tv_service, tv_time;

    /**
     * The row's view: convertView again when it is a row made here, else a new one.
     */
    static View get(LayoutInflater inflater, View convertView, ViewGroup parent) {
        if (convertView != null) {
            return convertView;
        }
        View view = inflater.inflate(R.layout.item_phone_order, parent, false);
        OrderRow row = new OrderRow();
        row.iv_head = (ImageView) view.findViewById(R.id.iv_head);
        row.tv_name = (TextView) view.findViewById(R.id.tv_name);
        row.tv_info = (TextView) view.findViewById(R.id.tv_info);
        row.tv_status = (TextView) view.findViewById(R.id.tv_status);
        row.tv_illness = (TextView) view.findViewById(R.id.tv_illness);
        row.tv_service = (TextView) view.findViewById(R.id.tv_service);
        row.tv_time = (TextView) view.findViewById(R.id.tv_time);
        view.setTag(row);
        return view;
    }

    void bind(Context context, String photo, String name, String sex, String age, String status,
              String illness, String service, String time) {
        LoadImage.loadHead(context, photo, iv_head);
        tv_name.setText(name);
        tv_info.setText(join(sex, age));
        show(tv_status, statusText(status));
        show(tv_illness, illness);
        show(tv_service, service);
        show(tv_time, time);
    }

    /**
     * The name of an order state, or "" for a code outside "1" to "6".
     */
    static String statusText(String status) {
        for (int i = 0; i < STATUS.length; i++) {
            if (String.valueOf(i + 1).equals(status)) {
                return STATUS[i];
            }
        }
        return "";
    }

    /**
     * The non-empty parts, separated by a space.
     */
    static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * A line with nothing to say is hidden, so a recycled row never keeps another order's text.
     */
    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
