/*
 * Shows a patient's question with its conversation records and lets the doctor reply. getDetail
 * loads the question (40206), fills the header and sets cid, and only then calls getRecord.
 * getRecord appends the records after the last one shown. send posts the reply (40074), fetches
 * records again and announces the reply on the chat group. The static ac, set in onCreate and
 * cleared in onDestroy, lets newMsg reach the open screen. loadingRecord and recordPending make
 * record fetches run one at a time.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.PhotoAdapter;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.response.QuestionDetailResponse;
import net.taldatec.wet.liverdoctor_d.response.QuestionRecordResponse;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.WrapGridView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A patient's question (extra "qid") and the doctor's answers to it. The question names the chat
 * group its conversation runs in; the records and the reply go through the chat requests that
 * ChatActivity uses (40073, 40074), and a reply is announced on the group as "0-gyh_msg-" + qid.
 * While open, {@link #ac} is this screen, so an incoming group message refreshes it (newMsg).
 */
public class QueDeatilActivity extends BaseActivity {
    /**
     * Cleared in onDestroy only if it still points at this instance. A newer instance that set
     * itself meanwhile therefore keeps its place.
     */
    public static QueDeatilActivity ac;

    private String qid;
    /** The question's chat group; empty until the question has loaded. */
    private String cid = "";
    private TextView tv_patient, tv_time, tv_content, tv_tag;
    private WrapGridView gv_photo;
    private EditText et_content;
    /**
     * Kept in the order received. The last element's times is sent as ENDTIMES so each fetch asks
     * only for what comes after it.
     */
    private final List<QuestionRecordResponse.QuestionRecordList> records = new ArrayList<QuestionRecordResponse.QuestionRecordList>();
    /** A record fetch is running; another asked for meanwhile runs after it. */
    private boolean loadingRecord, recordPending;
    private RecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        setContentView(R.layout.ac_que_detail);
        // Set before any request, so a group message that arrives during loading can already reach
        // this screen.
        ac = this;
        qid = getIntent().getStringExtra("qid");
        tv_patient = (TextView) findViewById(R.id.tv_patient);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        gv_photo = (WrapGridView) findViewById(R.id.gv_photo);
        et_content = (EditText) findViewById(R.id.et_content);
        adapter = new RecordAdapter();
        ((ListView) findViewById(R.id.lv_detail)).setAdapter(adapter);
        findViewById(R.id.btn_send).setOnClickListener(this);
        // Must come first: getRecord returns at once and send is blocked until this call sets cid.
        getDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ac == this) {
            ac = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            String content = et_content.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                T.showShort(this, "您的输入不能为空");
                return;
            }
            // Until the question has loaded there is no group to send to, so the reply is refused
            // with a toast.
            if (TextUtils.isEmpty(cid)) {
                T.showShort(this, "问题尚未加载");
                return;
            }
            send(content);
        }
    }

    /** A new message on the question's group: fetches the records after the last one shown. */
    public void newMsg() {
        getRecord();
    }

    /** The question (operation 40206, QID), then its conversation. */
    private void getDetail() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("OPERATE_TYPE", "40206");
            obj.put("QID", qid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(obj, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                QuestionDetailResponse res = new Gson().fromJson(t, QuestionDetailResponse.class);
                // On any failure cid stays empty. The records never load and sending stays
                // blocked.
                if (!"0".equals(res.code) || res.data == null || res.data.base == null) {
                    T.showShort(QueDeatilActivity.this, res.msg);
                    return;
                }
                QuestionDetailResponse.QuestionDetailBase base = res.data.base;
                // Joins name, sex and age with four spaces on one line.
                tv_patient.setText(base.username + "    " + base.sex + "    " + base.age);
                tv_time.setText(base.createtime);
                tv_content.setText(base.title);
                tv_tag.setText(base.tags);
                if (TextUtils.isEmpty(base.imagelist)) {
                    gv_photo.setVisibility(View.GONE);
                } else {
                    gv_photo.setVisibility(View.VISIBLE);
                    // imagelist is a comma-separated list. For example, "a.jpg,b.jpg" shows two
                    // photos; an empty value hides the grid.
                    gv_photo.setAdapter(new PhotoAdapter(QueDeatilActivity.this,
                            new ArrayList<String>(Arrays.asList(base.imagelist.split(",")))));
                }
                // cid must be set before getRecord, which does nothing while cid is empty.
                cid = base.chatid;
                getRecord();
            }
        });
    }

    /** The records after the last one shown (all of them at first), added below it. */
    private void getRecord() {
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        // Requests made during a running fetch collapse into a single follow-up. For example,
        // three messages arriving meanwhile cause one more fetch, which then starts from the
        // newest record.
        if (loadingRecord) {
            recordPending = true;
            return;
        }
        loadingRecord = true;
        JSONObject obj = new JSONObject();
        try {
            obj.put("OPERATE_TYPE", "40073");
            obj.put("CID", cid);
            // TIMES is the current time in milliseconds. ENDTIMES is the last shown record's
            // times, or "" on the first fetch, which asks for all of them.
            obj.put("TIMES", String.valueOf(System.currentTimeMillis()));
            obj.put("ENDTIMES", records.isEmpty() ? "" : records.get(records.size() - 1).times);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(obj, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                QuestionRecordResponse res = new Gson().fromJson(t, QuestionRecordResponse.class);
                if ("0".equals(res.code) && res.data != null && res.data.list != null) {
                    // New records are appended below the existing ones, never merged or sorted.
                    records.addAll(res.data.list);
                    adapter.notifyDataSetChanged();
                }
                // Both outcomes release the flag. Otherwise one failed fetch would block every
                // later refresh.
                recordDone();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                recordDone();
            }
        });
    }

    /** Ends the running record fetch and starts one asked for meanwhile. */
    private void recordDone() {
        loadingRecord = false;
        if (recordPending) {
            recordPending = false;
            // The pending fetch starts only after loadingRecord is false, so it is not queued
            // again.
            getRecord();
        }
    }

    private void send(String content) {
        // Disabled until the answer arrives, so a second tap cannot post the same reply twice.
        findViewById(R.id.btn_send).setEnabled(false);
        JSONObject obj = new JSONObject();
        try {
            obj.put("OPERATE_TYPE", "40074");
            obj.put("CID", cid);
            obj.put("CONTENT", content);
            // Replies from this screen carry text only: no images and no voice, with length "0".
            obj.put("IMAGES", "");
            obj.put("VOICE", "");
            obj.put("VOICE_LEN", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(obj, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // Re-enabled on every outcome, before the code is checked.
                findViewById(R.id.btn_send).setEnabled(true);
                NoDataResponse res = new Gson().fromJson(t, NoDataResponse.class);
                if (!"0".equals(res.code)) {
                    T.showShort(QueDeatilActivity.this, res.msg);
                    return;
                }
                et_content.setText("");
                // Fetches the reply just saved. If a fetch is already running, this one is queued
                // behind it.
                getRecord();
                // The announcement is addressed to the group cid as a group-chat message; for
                // example, qid "88" sends "0-gyh_msg-88".
                EMMessage message = EMMessage.createTxtSendMessage("0-gyh_msg-" + qid, cid);
                message.setChatType(EMMessage.ChatType.GroupChat);
                EMClient.getInstance().chatManager().sendMessage(message);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                findViewById(R.id.btn_send).setEnabled(true);
                // Shows the HTTP library's failure message as it stands.
                T.showShort(QueDeatilActivity.this, strMsg);
            }
        });
    }

    /** One row a record: who sent it, its text, its picture. */
    private class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every field below is set again for each position.
            if (convertView == null) {
                convertView = LayoutInflater.from(QueDeatilActivity.this).inflate(R.layout.item_que_record, parent, false);
            }
            QuestionRecordResponse.QuestionRecordList record = records.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(record.sname);
            TextView content = (TextView) convertView.findViewById(R.id.tv_content);
            content.setText(record.content);
            // Text and picture are each hidden when empty. A picture-only record then shows no
            // blank text line, and a recycled row drops the previous record's content.
            content.setVisibility(TextUtils.isEmpty(record.content) ? View.GONE : View.VISIBLE);
            ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
            image.setVisibility(TextUtils.isEmpty(record.image) ? View.GONE : View.VISIBLE);
            // The picture is loaded only when there is one; its visibility was already reset above
            // for recycled rows.
            if (!TextUtils.isEmpty(record.image)) {
                LoadImage.loadImg(QueDeatilActivity.this, record.image, image);
            }
            return convertView;
        }
    }
}
