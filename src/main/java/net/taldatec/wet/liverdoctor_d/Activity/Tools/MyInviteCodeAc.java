/*
 * Shows an invite code fetched from the server and lets the user copy it or open an invitation web
 * page. onCreate builds the layout, wires three clickable views to onClick, then calls getCode.
 * getCode posts a request and fills tv_code from the asynchronous callback. Until a response with
 * code "0" arrives, tv_code keeps its layout text.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.InviteCodeResponse;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInviteCodeAc extends BaseActivity {

    /**
     * Written only by getCode's success callback and read when the copy view is clicked.
     */
    private TextView tv_code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_invite_code);
        CommonUtils.initSystemBar(this);
        initView();
        // Runs after initView because its callback writes tv_code, which must already be looked
        // up.
        getCode();
    }

    void initView(){
        setTitle("我的邀请码");
        tv_code = (TextView) findViewById(R.id.tv_code);

        // All three views use this activity as their listener, so their clicks arrive in onClick
        // below.
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.tv_invite).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; ids not matched by the switch get no further handling here.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_copy:

                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(tv_code.getText().toString().toString());

                T.showShort(this,"复制成功，可以发给朋友们了。");
                break;
            case R.id.btn_add:

                finish();

                break;
            case R.id.tv_invite:

                // The invitation page address reaches the web activity under the "url" extra.
                startActivity(new Intent(this, WebDetailAc.class)
                        .putExtra("url",
                                "http://www.invite-host.example:70/public/com/app/appremark/friend/friend.html"));

                break;
        }
    }

    void getCode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException here is only logged, and the post still goes out.
            jsonObject.put("OPERATE_TYPE", "40145");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FinalHttp fh = new FinalHttp();
        fh.postGYH(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                InviteCodeResponse data;
                try {
                    data = new Gson().fromJson(s, InviteCodeResponse.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    return;
                }

                // Gson returns null for an empty body, so such responses are dropped silently.
                if (data == null || data.code == null)
                    return;

                // Any other code leaves the current text in place and shows no message.
                if ("0".equals(data.code)) {
                    tv_code.setText(data.data.code);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Failures only reach the base callback, and the code view stays unchanged.
                super.onFailure(t, errorNo, strMsg);
            }

        });
    }

}
