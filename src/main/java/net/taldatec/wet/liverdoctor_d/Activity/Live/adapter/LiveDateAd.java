/*
 * Lists schedule days, each row showing a date header above a nested WrapListView that renders
 * that day's sessions through a new LiveAd. Tapping a header collapses or expands its session list
 * and swaps the header's trailing arrow icon. Collapsed days are remembered in a set keyed by the
 * day item rather than the row view, so the state survives row recycling and is re-applied on
 * every bind.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.taldatec.wet.liverdoctor_d.Activity.Live.response.LiveDetailResponse;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.widget.WrapListView;

public class LiveDateAd extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    List<LiveDetailResponse.ScheduleList> list;
    /**
     * Days whose session list is hidden; a day absent from the set is shown expanded, so all days
     * start expanded.
     */
    private final Set<LiveDetailResponse.ScheduleList> collapsedDays = new HashSet<>();

    public LiveDateAd(Context context, List list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(this.context);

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
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_live_date, null);
            holder.tv_date = view
                    .findViewById(R.id.tv_date);
            holder.lv_live = view
                    .findViewById(R.id.lv_live);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }
        LiveDetailResponse.ScheduleList item = list.get(position);
        holder.tv_date.setText(item.date);
        // A new LiveAd is built on every bind, so a recycled row never keeps the previous day's
        // sessions.
        holder.adapter = new LiveAd(context, item.list);
        holder.lv_live.setAdapter(holder.adapter);
        // Visibility and arrow are restored from collapsedDays here because a recycled row may
        // still carry the state of whichever day it showed before.
        boolean collapsed = collapsedDays.contains(item);
        holder.lv_live.setVisibility(collapsed ? View.GONE : View.VISIBLE);
        holder.tv_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, collapsed ? R.drawable.ic_arraw_down : R.drawable.ic_arraw_up, 0);
        holder.tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current visibility decides the direction: a visible list collapses to GONE
                // with a down arrow, a hidden one expands with an up arrow, and the set is updated
                // to match so later binds agree.
                if (holder.lv_live.getVisibility() == View.VISIBLE) {
                    holder.tv_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arraw_down, 0);
                    holder.lv_live.setVisibility(View.GONE);
                    collapsedDays.add(item);
                } else {
                    holder.tv_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arraw_up, 0);
                    holder.lv_live.setVisibility(View.VISIBLE);
                    collapsedDays.remove(item);
                }
                // Forces a rebind so every row re-reads collapsedDays and the list relayouts to
                // the new nested height.
                LiveDateAd.this.notifyDataSetChanged();

            }
        });
        return view;
    }


    class ViewHolder {
        TextView tv_date;
        WrapListView lv_live;
        LiveAd adapter;
    }
}
