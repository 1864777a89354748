package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.response.MessageResponse;

/**
 * Chats with patients and doctor friends (MessageInfoFragment): the other party's photo and name,
 * the last message (msg), its time (lasttime) and the unread count (sl).
 */
public class ChatAllHistoryAdapter extends BaseChatHistoryAdapter<MessageResponse.MessageList> {

    public ChatAllHistoryAdapter(Context context, int resource, List<MessageResponse.MessageList> objects) {
        super(context, resource, objects);
    }

    @Override
    String avatar(MessageResponse.MessageList item) {
        return item.photo;
    }

    @Override
    String name(MessageResponse.MessageList item) {
        return item.friendname;
    }

    @Override
    String message(MessageResponse.MessageList item) {
        return item.msg;
    }

    @Override
    String time(MessageResponse.MessageList item) {
        return item.lasttime;
    }

    @Override
    int unread(MessageResponse.MessageList item) {
        return count(item.sl);
    }
}
