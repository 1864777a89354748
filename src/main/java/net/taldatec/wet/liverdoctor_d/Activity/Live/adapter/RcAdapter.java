/*
 * Shows schedule entries (LiveDetailResponse.ScheduleList2) as display-only rows of talker, time
 * range and title, with no click handling. Row child views are cached in a ViewHolder stored in
 * the row tag so recycled rows skip findViewById.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Live.response.LiveDetailResponse;
import net.taldatec.wet.liverdoctor_d.R;

public class RcAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    List<LiveDetailResponse.ScheduleList2> list;

    /**
     * The raw List is stored unchecked and cast per row to ScheduleList2, so it must hold only
     * those objects; it is kept by reference, so changes to it show after notifyDataSetChanged.
     */
    public RcAdapter(Context context, List list) {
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
            view = inflater.inflate(R.layout.item_rc, null);
            holder.tv_name = view
                    .findViewById(R.id.tv_name);
            holder.tv_time = view
                    .findViewById(R.id.tv_time);
            holder.tv_title = view
                    .findViewById(R.id.tv_title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }
        LiveDetailResponse.ScheduleList2 item = list.get(position);
        // Joins the two times with a hyphen, e.g. start "09:00" and end "10:00" give
        // "09:00-10:00"; the strings are joined as given, with no parsing or reformatting.
        holder.tv_time.setText(item.start_time + "-" + item.end_time);
        holder.tv_name.setText(item.talker);
        holder.tv_title.setText(item.title);
        return view;
    }


    class ViewHolder {
        TextView tv_name;
        TextView tv_time;
        TextView tv_title;
    }
}
