/*
 * Adapter that draws each patient as a shared order row. getView lets OrderRow reuse or inflate
 * the view, then fills that row's holder from the patient at that position.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.PatBean;

/**
 * My phone or private service patients (MyPatAc): one order row per patient, showing the caller's
 * list by reference, so its clear/addAll followed by notifyDataSetChanged updates the screen.
 */
public class PatAd extends BaseAdapter {
    Context context;
    List<PatBean.PatList> list;
    LayoutInflater inflater;

    public PatAd(Context context, List<PatBean.PatList> list) {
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
        // OrderRow.get returns convertView untouched when one is given, so its tag must be an
        // OrderRow from an earlier call.
        View view = OrderRow.get(inflater, convertView, parent);
        // BZNAME fills the illness line, ADDRESS the service line and FWTIME the time line;
        // OrderRow hides any that are empty.
        PatBean.PatList pat = list.get(position);
        ((OrderRow) view.getTag()).bind(context, pat.XYWY_IMAGE, pat.USERNAME, pat.SEX, pat.AGE,
                pat.STATUS, pat.BZNAME, pat.ADDRESS, pat.FWTIME);
        return view;
    }
}
