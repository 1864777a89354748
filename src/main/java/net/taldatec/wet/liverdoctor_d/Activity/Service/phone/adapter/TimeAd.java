package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.TimeBean;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.CommonBaseAdapter;

/**
 * The service lengths to choose from in TalkTimeDialog, one line each (VALUE, e.g. "15分钟"), in
 * the order of the caller's list, which the dialog indexes with the tapped position.
 */
public class TimeAd extends CommonBaseAdapter<TimeBean> {

    public TimeAd(Context context, List<TimeBean> list) {
        super(context, list, R.layout.item_time);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mItemLayoutId, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_data)).setText(getItem(position).VALUE);
        return convertView;
    }
}
