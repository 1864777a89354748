package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.response.ServiceMsgResponse;

/**
 * Health-service group chats (ServiceMsgFragment): the group's picture (headimg) and service name
 * (serve_name, also the chat screen's title), the last message, its time and the unread count
 * (wdcount). A last message without text is a voice or video one.
 */
public class ChatAllHistoryAdapter2 extends BaseChatHistoryAdapter<ServiceMsgResponse.ServiceMsgList> {

    public ChatAllHistoryAdapter2(Context context, int resource, List<ServiceMsgResponse.ServiceMsgList> objects) {
        super(context, resource, objects);
    }

    @Override
    String avatar(ServiceMsgResponse.ServiceMsgList item) {
        return item.headimg;
    }

    @Override
    String name(ServiceMsgResponse.ServiceMsgList item) {
        return item.serve_name;
    }

    @Override
    String message(ServiceMsgResponse.ServiceMsgList item) {
        String text = item.content;
        if (TextUtils.isEmpty(text)) {
            if (!TextUtils.isEmpty(item.voice)) {
                text = "[语音]";
            } else if (!TextUtils.isEmpty(item.video)) {
                text = "[视频]";
            } else {
                text = item.msg;
            }
        }
        return text;
    }

    @Override
    String time(ServiceMsgResponse.ServiceMsgList item) {
        return TextUtils.isEmpty(item.sendtime) ? item.addtime : item.sendtime;
    }

    @Override
    int unread(ServiceMsgResponse.ServiceMsgList item) {
        return item.wdcount;
    }
}
