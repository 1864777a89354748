package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.MyEvaluateResponse;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;

/**
 * Patients' evaluations of the doctor (MyEvaluateAc): the patient's avatar and name, the service
 * evaluated, the rating (g_stat, as stars), the words (g_cons) and the date. The list is the
 * caller's, by reference.
 */
public class MyEvaluateAd extends CommonBaseAdapter<MyEvaluateResponse.MyEvaluateList> {

    public MyEvaluateAd(Context context, List<MyEvaluateResponse.MyEvaluateList> list) {
        super(context, list, R.layout.item_my_evaluate);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mItemLayoutId, parent, false);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.rb_stat = (RatingBar) convertView.findViewById(R.id.rb_stat);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyEvaluateResponse.MyEvaluateList item = getItem(position);
        LoadImage.loadHead(mContext, item.photo, holder.iv_head);
        holder.tv_name.setText(item.nickname);
        holder.tv_title.setText(item.title);
        // g_stat is the rating as text, e.g. "4"; a rating that is not a number shows no stars.
        try {
            holder.rb_stat.setRating(Float.parseFloat(item.g_stat));
            holder.rb_stat.setVisibility(View.VISIBLE);
        } catch (NumberFormatException | NullPointerException e) {
            holder.rb_stat.setVisibility(View.GONE);
        }
        holder.tv_content.setText(item.g_cons);
        holder.tv_time.setText(item.g_date);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_head;
        TextView tv_name, tv_title, tv_content, tv_time;
        RatingBar rb_stat;
    }
}
