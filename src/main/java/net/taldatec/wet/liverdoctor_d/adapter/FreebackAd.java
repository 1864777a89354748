package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.FreebackResponse;

/**
 * The doctor's past feedback threads (FreeBackListAc): what was written, when, and whether the
 * thread is closed. Status "1" is a closed thread (its detail screen then hides the reply form);
 * any other status is still open. The list is the caller's, by reference.
 */
public class FreebackAd extends CommonBaseAdapter<FreebackResponse.FreebackList> {

    public FreebackAd(Context context, List<FreebackResponse.FreebackList> list) {
        super(context, list, R.layout.item_freeback);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mItemLayoutId, parent, false);
            holder = new ViewHolder();
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FreebackResponse.FreebackList item = getItem(position);
        holder.tv_content.setText(item.content);
        holder.tv_time.setText(item.create_time);
        if ("1".equals(item.status)) {
            holder.tv_status.setText("已关闭");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.row_text_light));
        } else {
            holder.tv_status.setText("处理中");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.row_accent));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_content, tv_time, tv_status;
    }
}
