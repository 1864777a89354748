/*
 * Renders Hyphenate chat messages as rows with sender avatar, sender name, formatted send time and
 * message text. Sender name and avatar URL come from the message's "name" and "img" string
 * attributes, each defaulting to an empty string when missing. Text bodies pass through
 * EmojiConversionUtils so emoji codes appear as images in the content view.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import emoji.EmojiConversionUtils;

import java.util.Date;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.utils.DateUtil;
import net.taldatec.wet.liverdoctor_d.widget.CircleImageView;

public class MsgAd extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    List<EMMessage> list;

    /**
     * The list is kept by reference and cast per row to EMMessage, so it must hold only EMMessage
     * objects.
     */
    public MsgAd(Context context, List list) {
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
            view = inflater.inflate(R.layout.item_live_msg, null);
            holder.iv_head = (CircleImageView) view
                    .findViewById(R.id.iv_head);
            holder.tv_name = view
                    .findViewById(R.id.tv_name);
            holder.tv_time = view
                    .findViewById(R.id.tv_time);
            holder.tv_content = view
                    .findViewById(R.id.tv_content);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }
        EMMessage item = list.get(position);
        // Only text messages have their content bound. For other message types the content is
        // cleared.
        if (item.getType() == EMMessage.Type.TXT) {
            // 获取文字内容
            EMTextMessageBody txtBody = (EMTextMessageBody) item.getBody();
            // The raw text becomes a SpannableString in which emoji codes are replaced by images,
            // so setText receives styled text rather than plain characters.
            SpannableString span = EmojiConversionUtils.INSTANCE.getExpressionString(context, txtBody.getMessage());

            holder.tv_content.setText(span);
        } else {
            holder.tv_content.setText("");
        }
        // Both attributes default to "" so a message sent without sender metadata still binds,
        // with an empty name and whatever LoadImage.loadHead does for an empty URL.
        holder.tv_name.setText(item.getStringAttribute("name", ""));
        LoadImage.loadHead(context, item.getStringAttribute("img", ""), holder.iv_head);
        // getMsgTime is epoch milliseconds; it is wrapped in a Date and formatted by
        // DateUtil.getTimeFormatText.
        holder.tv_time.setText(DateUtil.getTimeFormatText(new Date(item.getMsgTime())));
        return view;
    }


    class ViewHolder {
        CircleImageView iv_head;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
    }
}
