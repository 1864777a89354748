package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.TimeBean;
import net.taldatec.wet.liverdoctor_d.R;

/**
 * The service lengths to choose from in TalkTimeDialog, one line each (VALUE, e.g. "15分钟"), in
 * the order of the caller's list, which the dialog indexes with the tapped position.
 */
public class TimeAd extends BaseAdapter {
    Context context;
    List<TimeBean> list;
    LayoutInflater inflater;

    public TimeAd(Context context, List<TimeBean> list) {
        this.context = context;
        this.list = list;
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_time, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_data)).setText(list.get(position).VALUE);
        return convertView;
    }
}
