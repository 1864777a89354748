package net.taldatec.wet.liverdoctor_d.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.doctor.CommList;
import net.taldatec.wet.liverdoctor_d.response.NotRealNameResponse;

/**
 * The comments under a post of the doctor-circle feed (R.layout.item_circle_comment), one line
 * each: "author: words", or "author 回复 other: words" for a reply, the names in the name colour.
 * It reads the post's own commlist each time, so a comment the screen adds to or removes from
 * that list shows after notifyDataSetChanged, and row positions are positions in that list. The
 * post detail screens show the same comments with avatars (DitaileRealCommlistAdapter).
 */
public class CommlistAdapter extends BaseAdapter {
    protected Activity context;
    protected LayoutInflater inflater;
    private NotRealNameResponse.NotRealName item;

    public CommlistAdapter(Activity context, NotRealNameResponse.NotRealName item) {
        this(context);
        this.item = item;
    }

    protected CommlistAdapter(Activity context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The post's comments (null when it has none).
     */
    protected ArrayList<CommList> comments() {
        return item.commlist;
    }

    @Override
    public int getCount() {
        ArrayList<CommList> list = comments();
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return comments().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_circle_comment, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_comment)).setText(line(comments().get(position), true));
        return convertView;
    }

    /**
     * "author 回复 other：words" (" 回复 other" only for a reply, "author" only with withAuthor),
     * the names coloured.
     */
    protected CharSequence line(CommList comm, boolean withAuthor) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (withAuthor && comm.user != null) {
            name(sb, comm.user.nickname);
        }
        if (comm.touser != null && !TextUtils.isEmpty(comm.touser.nickname)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append("回复 ");
            name(sb, comm.touser.nickname);
        }
        if (sb.length() > 0) {
            sb.append("：");
        }
        if (comm.content != null) {
            sb.append(comm.content);
        }
        return sb;
    }

    private void name(SpannableStringBuilder sb, String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        int start = sb.length();
        sb.append(name);
        sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.row_name)),
                start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
