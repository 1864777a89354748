/*
 * Fetches the first page of the doctor's circle messages of one kind and lists them with the
 * adapters the detail screens use for comments. onCreate settles the kind and calls load once.
 * load shows a progress dialog and posts the signed request. On both success and failure, the
 * callback closes the dialog before it either fills the list or shows the no-data view.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.DitaileNoNameCommlistAdapter;
import net.taldatec.wet.liverdoctor_d.adapter.DitaileRealCommlistAdapter;
import net.taldatec.wet.liverdoctor_d.model.doctor.MoreMessage;
import net.taldatec.wet.liverdoctor_d.response.NotRealNameDetailsResponse;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The doctor's circle messages of one kind ("type": "0" real-name, "1" anonymous): the comments
 * and replies others left on the doctor's posts, newest page first. A circle request like the
 * others of DoctorAPI (a=dcMessage, m=message_list, with userid and type, signed over
 * userid + type); the answer has the shape of a page of comments (MoreMessage), shown as the
 * detail screens show comments.
 */
public class MyUnReadMessagesActivity extends BaseActivity {

    /**
     * Always "0" or "1" after onCreate. It picks the title, the request and the adapter.
     */
    private String type;
    private ListView lv;
    private View lin_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unread_messages);
        CommonUtils.initSystemBar(this);
        // Any value other than "1", including a missing extra, is treated as real-name ("0").
        type = "1".equals(getIntent().getStringExtra("type")) ? "1" : "0";
        ((TextView) findViewById(R.id.tv_title)).setText("1".equals(type) ? "匿名消息" : "实名消息");
        lv = (ListView) findViewById(R.id.lv);
        lin_nodata = findViewById(R.id.lin_nodata);
        ((TextView) findViewById(R.id.tv_nodata_title)).setText("暂无消息");
        load();
    }

    private void load() {
        String userid = DPApplication.getInstance().preferences.getUserId();
        // bind is both sent and signed. For example, userid "12" with type "1" gives bind "121"
        // and sign MD5("121" + md5Key).
        String bind = userid + type;
        AjaxParams params = new AjaxParams();
        params.put("a", "dcMessage");
        params.put("m", "message_list");
        params.put("userid", userid);
        params.put("type", type);
        // Only page 1 is ever requested; this screen has no paging.
        params.put("page", "1");
        params.put("bind", bind);
        params.put("sign", MD5Util.MD5(bind + DPApplication.md5Key));
        final ProgressDialog pro = new ProgressDialog(this, "正在加载中...");
        pro.showProgersssDialog();
        new FinalHttp().post(CommonUrl.doctor_circo_url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // The dialog closes before parsing, so a bad answer cannot leave it on screen.
                pro.closeProgersssDialog();
                MoreMessage messages = null;
                try {
                    messages = new Gson().fromJson(t.toString(), MoreMessage.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // A parse failure and a non-"0" code both end on the no-data view. The server's
                // msg is toasted only when it is non-empty.
                if (messages == null || !"0".equals(messages.code)) {
                    lin_nodata.setVisibility(View.VISIBLE);
                    if (messages != null && !TextUtils.isEmpty(messages.msg)) {
                        T.showShort(MyUnReadMessagesActivity.this, messages.msg);
                    }
                    return;
                }
                NotRealNameDetailsResponse.NotRealName holder = new NotRealNameDetailsResponse.NotRealName();
                // A missing list becomes an empty one, so the emptiness check below shows the
                // no-data view.
                holder.commlist = messages.list == null ? new java.util.ArrayList<>() : messages.list;
                // Anonymous messages use the anonymous comment adapter; everything else uses the
                // real-name one.
                lv.setAdapter("1".equals(type)
                        ? new DitaileNoNameCommlistAdapter(MyUnReadMessagesActivity.this, holder)
                        : new DitaileRealCommlistAdapter(MyUnReadMessagesActivity.this, holder));
                lin_nodata.setVisibility(holder.commlist.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                pro.closeProgersssDialog();
                lin_nodata.setVisibility(View.VISIBLE);
                T.showShort(MyUnReadMessagesActivity.this, getString(R.string.network_timeout));
            }
        });
    }
}
