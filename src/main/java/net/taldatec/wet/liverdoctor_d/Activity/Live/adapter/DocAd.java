/*
 * Adapts a list of LiveDetailResponse.DocList entries to item_doc rows, each showing a name and a
 * round avatar. getView reuses rows through a ViewHolder stored in the view's tag. The avatar is
 * hidden when the entry has no image URL.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Live.response.LiveDetailResponse;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.widget.CircleImageView;

public class DocAd extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<LiveDetailResponse.DocList> list;

    /**
     * Keeps the caller's list reference, not a copy. Later changes to that list show up after
     * notifyDataSetChanged. The list is raw, so its elements are assumed to be DocList and are
     * cast in getView.
     */
    public DocAd(Context context, List list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        ViewHolder holder = null;
        // Inflation and the findViewById lookups happen only for new rows. Recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_doc, null);

            holder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiveDetailResponse.DocList l = list.get(position);

        holder.tv_name.setText(l.name);

        // Both branches set visibility because a recycled row may still carry GONE from an entry
        // that had no image.
        if (TextUtils.isEmpty(l.img)) {
            holder.iv_head.setVisibility(View.GONE);
        } else {
            holder.iv_head.setVisibility(View.VISIBLE);
            LoadImage.loadImgZFG(context, l.img, holder.iv_head);
        }
        return convertView;
    }

    class ViewHolder {
        CircleImageView iv_head;
        TextView tv_name;

    }

}
