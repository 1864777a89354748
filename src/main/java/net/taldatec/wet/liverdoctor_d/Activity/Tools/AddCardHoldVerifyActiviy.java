/*
 * Works out from the intent which doctor to ask, then on the send button checks the network and
 * posts the trimmed note with that id. The answer's code decides between closing the screen and
 * staying with an error toast. fid is set once in onCreate and read by send, so the request always
 * goes to the doctor the screen was opened for.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友验证: asks a doctor to become a friend, with a note of who is asking. The doctor is "fid", or
 * the chat name "toAddUsername" ("did_" + id) when no fid is given. The request goes to the GYH
 * server as {FID, MSG} (40044); the note is what the other doctor's new-friend list
 * (CardNewFriendActivity, 40045) shows as its msg.
 */
public class AddCardHoldVerifyActiviy extends BaseActivity {

    private EditText et_msg;
    private String fid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card_verify);
        CommonUtils.initSystemBar(this);
        ((TextView) findViewById(R.id.tv_title)).setText("好友验证");
        fid = getIntent().getStringExtra("fid");
        String name = getIntent().getStringExtra("toAddUsername");
        // An explicit fid wins; otherwise the chat name is used with its "did_" prefix cut, e.g.
        // "did_1024" gives "1024", and a name without the prefix is taken whole. With neither
        // extra, fid stays null.
        if (TextUtils.isEmpty(fid) && name != null) {
            fid = name.startsWith("did_") ? name.substring(4) : name;
        }
        et_msg = (EditText) findViewById(R.id.et_msg);
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            if (!NetworkUtil.isNetWorkConnected(this)) {
                T.showShort(this, getString(R.string.no_network));
                return;
            }
            // An empty note is allowed: the trimmed text, possibly "", is sent as MSG.
            send(et_msg.getText().toString().trim());
        }
    }

    private void send(String msg) {
        JSONObject jb = new JSONObject();
        try {
            jb.put("OPERATE_TYPE", "40044");
            // org.json's put drops a key whose value is null, so with no fid the request carries
            // no FID.
            jb.put("FID", fid);
            jb.put("MSG", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final ProgressDialog pro = new ProgressDialog(this, "正在发送...");
        pro.showProgersssDialog();
        new FinalHttp().postGYH(jb, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The progress dialog is closed first in both callbacks, so it goes away whatever
                // the answer.
                pro.closeProgersssDialog();
                NoDataResponse response = null;
                // A body Gson can't parse leaves response null, which falls to the "发送失败" toast
                // below; only code "0" counts as sent and closes the screen.
                try {
                    response = new Gson().fromJson(t, NoDataResponse.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                if (response != null && "0".equals(response.code)) {
                    T.showShort(AddCardHoldVerifyActiviy.this, "好友申请已发送");
                    finish();
                } else {
                    T.showShort(AddCardHoldVerifyActiviy.this,
                            response == null || TextUtils.isEmpty(response.msg) ? "发送失败" : response.msg);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                pro.closeProgersssDialog();
                T.showShort(AddCardHoldVerifyActiviy.this, getString(R.string.network_timeout));
            }
        });
    }
}
