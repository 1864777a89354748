package net.taldatec.wet.liverdoctor_d.Activity;

import android.content.Intent;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.MsgChat.ChartAc;
import net.taldatec.wet.liverdoctor_d.Activity.MsgChat.ServiceMsgFragment;
import net.taldatec.wet.liverdoctor_d.adapter.ChatAllHistoryAdapter2;
import net.taldatec.wet.liverdoctor_d.response.ServiceMsgResponse;

/**
 * SerchbarActivity over the inbox's service-group tab (ServiceMsgFragment's list): a group shows
 * when its service's name, the patient's name or the last message holds the words, and opens as
 * in the inbox (ChartAc with "cid", "type" "1" and the service's name).
 */
public class Serchbar2Activity extends SerchbarActivity {

    private final List<ServiceMsgResponse.ServiceMsgList> found = new ArrayList<ServiceMsgResponse.ServiceMsgList>();

    @Override
    protected ArrayAdapter<?> createAdapter() {
        return new ChatAllHistoryAdapter2(this, 1, found);
    }

    @Override
    protected void search(String words) {
        found.clear();
        for (ServiceMsgResponse.ServiceMsgList group : ServiceMsgFragment.list) {
            if (holds(group.serve_name, words) || holds(group.username, words) || holds(group.content, words)) {
                found.add(group);
            }
        }
    }

    @Override
    protected void open(int position) {
        ServiceMsgResponse.ServiceMsgList group = found.get(position);
        startActivity(new Intent(this, ChartAc.class)
                .putExtra("cid", group.chatid).putExtra("type", "1").putExtra("name", group.serve_name));
    }
}
