/*
 * Shows a chat's settings screen with two check boxes that are read from and written to a server,
 * plus a link to a complaint screen. On creation the chat id from the intent is stored, the views
 * are bound, and getStatus posts request 40153 to set each box from the reply. A click has already
 * toggled its box, so set sends the new state under request 40152. If the reply code isn't "0" or
 * the request fails, restore flips the box back and shows a toast.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.google.gson.Gson;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.FreeBack2Ac;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.ChatSetResponse;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSetAc extends BaseActivity {

    private CheckBox cb_trouble, cb_msg_top;
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chat_set);
        CommonUtils.initSystemBar(this);
        // Must run before getStatus, because both requests send this id as CHATID; getStringExtra
        // gives null when the extra is absent.
        id = getIntent().getStringExtra("id");
        initView();
        getStatus();
    }

    void initView() {
        setTitle("设置");
        cb_trouble = (CheckBox) findViewById(R.id.cb_trouble);
        cb_msg_top = (CheckBox) findViewById(R.id.cb_msg_top);
        cb_trouble.setOnClickListener(this);
        cb_msg_top.setOnClickListener(this);
        findViewById(R.id.tv_complaint).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cb_trouble:
                set(1);
                break;
            case R.id.cb_msg_top:
                set(2);
                break;
            case R.id.tv_complaint:
                startActivity(new Intent(this, FreeBack2Ac.class));
                break;
        }
    }

    void getStatus() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("OPERATE_TYPE", "40153");
            obj.put("CHATID", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(obj, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                ChatSetResponse response = new Gson().fromJson(s, ChatSetResponse.class);
                // Only code "0" counts as success; any other reply leaves both boxes in their
                // layout defaults.
                if (response.code != null && "0".equals(response.code)) {
                    // Any issend value other than "0", null included, checks the box; istop below
                    // follows the same rule.
                    if ("0".equals(response.data.issend)) {
                        cb_trouble.setChecked(false);
                    } else {
                        cb_trouble.setChecked(true);
                    }
                    if ("0".equals(response.data.istop)) {
                        cb_msg_top.setChecked(false);
                    } else {
                        cb_msg_top.setChecked(true);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed load changes nothing, so the boxes keep their layout defaults.
                super.onFailure(t, errorNo, strMsg);

            }
        });
    }

    void set(int type) {
        // Type 1 picks cb_trouble and any other type picks cb_msg_top, matching the TYPE value
        // sent.
        final CheckBox box = type == 1 ? cb_trouble : cb_msg_top;
        // The state is captured now because the callback runs later. For example, checking an
        // unchecked box gives sent true and STATUS "1"; if that fails, restore unchecks it.
        final boolean sent = box.isChecked();
        JSONObject obj = new JSONObject();
        try {
            obj.put("OPERATE_TYPE", "40152");
            obj.put("CHATID", id);
            obj.put("TYPE", "" + type);
            if (type == 1) {
                obj.put("STATUS", cb_trouble.isChecked() ? "1" : "0");
            } else {
                obj.put("STATUS", cb_msg_top.isChecked() ? "1" : "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(obj, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                NoDataResponse response = new Gson().fromJson(s, NoDataResponse.class);
                if (response.code != null && "0".equals(response.code)) {
                } else {
                    // The empty success branch lets the clicked state stand; only a non-"0" code
                    // undoes it.
                    restore(box, sent);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                restore(box, sent);
            }
        });
    }

    private void restore(CheckBox box, boolean sent) {
        // sent is the state after the click, so negating it returns the box to what it showed
        // before.
        box.setChecked(!sent);
        Toast.makeText(ChatSetAc.this, "设置失败", Toast.LENGTH_SHORT).show();
    }
}
