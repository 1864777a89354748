/*
 * Fills service-management rows with a name, a count and an icon taken from SMResponse entries,
 * reusing recycled rows through a ViewHolder kept in the view's tag. The entry whose id is "7"
 * gets its name in red, and every other entry gets it in grey. The list is held by reference, so
 * changes to it only appear after notifyDataSetChanged.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.SMResponse;

public class AdapterServiceManage extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<SMResponse> smList;

    public AdapterServiceManage(Context context, List<SMResponse> smList) {
        this.context = context;
        this.smList = smList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return smList.size();
    }

    @Override
    public SMResponse getItem(int position) {
        return smList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_service_manage, null);
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.tv_adapter_service_manage_name);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_adapter_service_manage_num);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_adapter_service_manage_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SMResponse sm = getItem(position);
        holder.tvName.setText(sm.name);
        // Concatenation with an empty string passes num to setText as text.
        holder.tvNum.setText(sm.num + "");
        // pic is used as a drawable resource id.
        holder.ivPic.setImageResource(sm.pic);
        // Both branches set a color because a recycled row may still carry red from entry 7. sm.id
        // must not be null, since equals is called on it.
        if (sm.id.equals("7")) {
            holder.tvName.setTextColor(Color.parseColor("#FF0000"));
        } else {
            holder.tvName.setTextColor(Color.parseColor("#666666"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvName, tvNum;
        ImageView ivPic;
    }
}
