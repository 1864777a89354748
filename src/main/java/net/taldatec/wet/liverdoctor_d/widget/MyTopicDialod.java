/*
 * Lets the user pick up to three topic tags from a server-supplied list and returns them as
 * comma-joined strings. The constructor binds a TagFlowLayout to an adapter over the shared list
 * field. getTopic then fetches the tags and appends them to that same list, so the adapter shows
 * entries only after the reply arrives. Each selection change rebuilds tag and tagName from the
 * selected positions. The OK button validates tag before reporting both through OnBackListener and
 * closing.
 */
package net.taldatec.wet.liverdoctor_d.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.TopicResponse;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.widget.flowlayout.FlowLayout;
import net.taldatec.wet.liverdoctor_d.widget.flowlayout.TagAdapter;
import net.taldatec.wet.liverdoctor_d.widget.flowlayout.TagFlowLayout;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTopicDialod extends BaseDialog {


    private TagFlowLayout tfl_topic;
    /**
     * Shared by the adapter and the selection handler. Selected positions index into it, so its
     * order must match what is displayed.
     */
    private List<TopicResponse.TopicList> list = new ArrayList<>();
    private String tag = "";
    private String tagName = "";
    private TagAdapter<TopicResponse.TopicList> adapter;
    OnBackListener listener;

    public MyTopicDialod(final Context context, OnBackListener listener) {
        super(context, R.layout.dl_my_topic);
        tfl_topic = (TagFlowLayout) findViewById(R.id.tfl_topic);
        adapter = new TagAdapter<TopicResponse.TopicList>(list) {
            @Override
            public View getView(FlowLayout parent, int position, TopicResponse.TopicList topicObject) {
                TextView text = (TextView) LayoutInflater.from(context).inflate(R.layout.item_topic, tfl_topic, false);
                text.setText(topicObject.name);
                return text;
            }
        };
        tfl_topic.setAdapter(adapter);
        tfl_topic.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Both strings are rebuilt from scratch on every change, so deselecting everything
                // leaves them empty. Each entry is prefixed with a comma and the first character
                // is then dropped: positions 0 and 2 with values a and c give ",a,c" and then
                // "a,c".
                tag = "";
                tagName = "";
                if (selectPosSet.size() > 0) {
                    List<Integer> list1 = new ArrayList<>();
                    list1.addAll(selectPosSet);
                    for (int i = 0; i < selectPosSet.size(); i++) {
                        tag += "," + list.get(list1.get(i)).value;
                        tagName += "," + list.get(list1.get(i)).name;
                    }
                    tag = tag.substring(1);
                    tagName = tagName.substring(1);
                }
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTopicDialod.this.dismiss();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(tag)) {
                    T.showShort(context, "请选择标签");
                    return;
                }
                // Counts the comma-separated values. Selecting four tags gives "a,b,c,d", which
                // splits into four parts and is refused; one to three tags pass.
                if (tag.split(",").length > 3) {
                    T.showShort(context, "最多选择三个标签");
                    return;
                }
                listener.back(tag, tagName);
                MyTopicDialod.this.dismiss();
            }
        });
        getTopic();
    }


    void getTopic() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "40087");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.postGYH(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                TopicResponse response = new Gson().fromJson(s, TopicResponse.class);
                if (response.code == null) {
                } else {
                    if ("0".equals(response.code)) {
                        // Only a code of "0" adds data. The tags are appended rather than
                        // replacing the list, and the adapter is then told to redraw from it.
                        list.addAll(response.data.list.alltag);
                        adapter.notifyDataChanged();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }


    public interface OnBackListener {
        void back(String tag, String tagName);
    }
}
