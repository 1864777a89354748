package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;

/**
 * One conversation per row of the message inbox (R.layout.row_chat_history): avatar, name, last
 * message, its time and the unread count (hidden at none). The rows are the caller's list itself,
 * as with any ArrayAdapter, so remove(getItem(i)) takes the conversation out of that list.
 * ChatAllHistoryAdapter shows patient/friend chats, ChatAllHistoryAdapter2 service groups.
 */
abstract class BaseChatHistoryAdapter<T> extends ArrayAdapter<T> {
    private final LayoutInflater inflater;

    BaseChatHistoryAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
    }

    abstract String avatar(T item);

    abstract String name(T item);

    abstract String message(T item);

    abstract String time(T item);

    abstract int unread(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T item = getItem(position);
        LoadImage.loadHead(getContext(), avatar(item), holder.avatar);
        holder.name.setText(name(item));
        holder.message.setText(message(item));
        holder.time.setText(time(item));
        int unread = unread(item);
        if (unread > 0) {
            holder.unread.setText(String.valueOf(unread));
            holder.unread.setVisibility(View.VISIBLE);
        } else {
            holder.unread.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * A count sent as text, e.g. "3"; empty or not a number counts as none.
     */
    static int count(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static class ViewHolder {
        ImageView avatar;
        TextView name, message, time, unread;
    }
}
