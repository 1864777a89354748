package net.taldatec.wet.liverdoctor_d.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.doctor.CommList;
import net.taldatec.wet.liverdoctor_d.response.NotRealNameDetailsResponse;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;

/**
 * The comments of a real-name post's detail screen (R.layout.item_circle_comment_detail): the
 * author's avatar and name, then "回复 other：" for a reply and the words. Like CommlistAdapter it
 * shows the post's own commlist; addData appends a further page of comments to that list.
 */
public class DitaileRealCommlistAdapter extends CommlistAdapter {
    protected NotRealNameDetailsResponse.NotRealName data;

    public DitaileRealCommlistAdapter(Activity context, NotRealNameDetailsResponse.NotRealName data) {
        super(context);
        this.data = data;
    }

    @Override
    protected ArrayList<CommList> comments() {
        return data.commlist;
    }

    /**
     * Appends the next page of comments to the post's list and shows them.
     */
    public void addData(ArrayList<CommList> more) {
        if (data.commlist == null) {
            data.commlist = new ArrayList<>();
        }
        data.commlist.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_circle_comment_detail, parent, false);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommList comm = comments().get(position);
        LoadImage.loadHead(context, comm.user == null ? null : comm.user.photo, holder.iv_head);
        holder.tv_name.setText(comm.user == null ? "" : comm.user.nickname);
        holder.tv_content.setText(line(comm, false));
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_head;
        TextView tv_name, tv_content;
    }
}
