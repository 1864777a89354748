/*
 * Renders a list of record-detail entries as rows, each with a status icon, a title and the
 * entry's remarks, all chosen by the entry's status code. The context and list given at
 * construction are read on every getView call. Rows are inflated once and then reused through a
 * ViewHolder kept in the view's tag. Codes "1" and "2" share a gray style, "3" and "5" a red
 * failure icon and color, and "4" a green success icon and color.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.RecordDetailResponse;

public class RecordStatusAd extends BaseAdapter {
    Context context;
    List<RecordDetailResponse.RecordDetailList> list;
    LayoutInflater inflater;
    /**
     * The raw List is stored unchecked as RecordDetailList entries and kept by reference, so later
     * changes to it show up in getCount and getView after the adapter is refreshed.
     */
    public RecordStatusAd(Context context, List list){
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
        // The row index serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and has its child views looked up; a recycled row takes its
        // holder back from the tag.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.item_record_status, null);
            holder = new ViewHolder();
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        RecordDetailResponse.RecordDetailList info = list.get(position);
        // Comparing against the literal first means a null status matches no branch instead of
        // throwing.
        if("1".equals(info.status)){
            holder.iv_status.setImageResource(R.drawable.ic_status_detaule);
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.gray_text));
            holder.tv_desc.setTextColor(context.getResources().getColor(R.color.gray_text));
            holder.tv_title.setText("成功提交申请");
            holder.tv_desc.setText(info.remarks);
        }else if("2".equals(info.status)){
            holder.iv_status.setImageResource(R.drawable.ic_status_detaule);
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.gray_text));
            holder.tv_desc.setTextColor(context.getResources().getColor(R.color.gray_text));
            holder.tv_title.setText("审核通过");
            holder.tv_desc.setText(info.remarks);
        }else if("3".equals(info.status)){  //失败
            holder.iv_status.setImageResource(R.drawable.ic_status_failure);
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.red_pressed));
            holder.tv_desc.setTextColor(context.getResources().getColor(R.color.red_pressed));
            holder.tv_title.setText("失败");
            holder.tv_desc.setText(info.remarks);
        }else if("4".equals(info.status)){  //成功
            holder.iv_status.setImageResource(R.drawable.ic_status_success);
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.green));
            holder.tv_desc.setTextColor(context.getResources().getColor(R.color.green));
            holder.tv_title.setText("提现成功");
            holder.tv_desc.setText(info.remarks);
        }else if("5".equals(info.status)){  //取消提现
            holder.iv_status.setImageResource(R.drawable.ic_status_failure);
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.red_pressed));
            holder.tv_desc.setTextColor(context.getResources().getColor(R.color.red_pressed));
            holder.tv_title.setText("取消提现");
            holder.tv_desc.setText(info.remarks);
        }

        return convertView;
    }

    /**
     * Caches the three child views so each inflated row looks them up only once.
     */
    class ViewHolder{
        ImageView iv_status;
        TextView tv_title,tv_desc;
    }
}
