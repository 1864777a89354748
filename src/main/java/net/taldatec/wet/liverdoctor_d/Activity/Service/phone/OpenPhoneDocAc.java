/*
 * Lets the signed-in user confirm their saved password and then switch a service flag on the
 * server, returning the new flag to the caller. The typed password is compared with "pass_word" in
 * the "save_user" preferences; on a match, onoff posts operation 20001 with STATUS set to the
 * inverse of the incoming "status" extra. The reply picks which OpenDialog type to show. shows()
 * keeps that dialog up for three seconds, and after a successful switch it returns the flipped
 * status with RESULT_OK and finishes. onDestroy clears the shared handler and dialog.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.RetrievePasswordActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.dialog.OpenDialog;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenPhoneDocAc extends BaseActivity implements View.OnClickListener {

    private EditText et_pwd;
    private TextView tv_phone;
    private SharedPreferences sp;
    /**
     * Filled from the "status" extra in initView; onoff and the delayed runnable both compare it
     * with "0", so it must be set before either runs.
     */
    private String status = "";
    OpenDialog dialog;
    /**
     * A single main-thread handler carries every delayed dismiss, so onDestroy can cancel all of
     * them with one call.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_open_phone_doc);
        // These preferences supply both the account name shown on screen and the password that
        // btn_next checks against.
        sp = getSharedPreferences("save_user", MODE_PRIVATE);
        initView();
    }

    void initView() {
        status = getIntent().getStringExtra("status");
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        tv_phone.setText("登录账号：" + sp.getString("user_name", "").toString().trim());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Both sides are trimmed before the compare, so "abc " matches a stored "abc"; an
                // empty stored value matches only an empty or whitespace-only entry.
                if (!et_pwd.getText().toString().trim().equals(sp.getString("pass_word", "").toString().trim())) {
                    shows(1);
                } else {
                    onoff();
                }

                break;
            case R.id.tv_forget_pwd:
                startActivityForResult(new Intent(this, RetrievePasswordActivity.class), 1010);
                break;
        }
    }

    void onoff() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("OPERATE_TYPE", "20001");
            jo.put("TYPE", "0");
            // STATUS is the inverse of the incoming flag: "0" sends "1", and any other value sends
            // "0".
            if (status.equals("0")) {
                jo.put("STATUS", "1");
            } else {
                jo.put("STATUS", "0");
            }
            // A JSONException here is only logged, so the request still goes out with whatever
            // keys were added before the failure.
            jo.put("DID", DPApplication.getInstance().preferences.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams params = new AjaxParams();
        params.puts(jo.toString());
        new FinalHttp().post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                BaseBean bb = JsonUtils.fromJson(t, new TypeToken<BaseBean>() {
                });
                // An unparsable reply gives a null bean and falls through to the generic failure
                // text; a non-success bean shows the server's DESCRIPTION.
                if (bb != null && bb.isSuccess()) {
                    // Uses the same test as the request, so type 5 follows a switch from "0" and
                    // type 0 follows a switch the other way.
                    if(status.equals("0")){
                        shows(5);
                    }else {
                        shows(0);
                    }
                } else {
                    T.showShort(OpenPhoneDocAc.this, bb != null ? bb.DESCRIPTION : "操作失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showShort(OpenPhoneDocAc.this, "网络连接失败，请稍后重试");
            }
        });
    }

    /**
     * Each call creates a new dialog and a new delayed runnable. After 3000 ms types 5 and 0,
     * which only follow a successful switch, also end the screen. Any other type, such as 1 for a
     * password mismatch, just closes the dialog and leaves the user here to retry.
     */
    void shows(final int type) {
        dialog = new OpenDialog(this, type);
        dialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Drops any still-queued posts of this same Runnable instance; runnables created
                // by earlier calls to shows are separate objects and are not affected.
                handler.removeCallbacks(this);
                dialog.dismiss();
                if (type == 5||type == 0) {
                    Intent intent = new Intent();
                    // The result extra matches the STATUS that was sent; for example, an incoming
                    // "0" returns "1".
                    if (status.equals("0")) {
                        intent.putExtra("status", "1");
                    } else {
                        intent.putExtra("status", "0");
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending dismiss first, so finish and dismiss cannot run after the activity
        // is gone. It then closes a dialog that is still visible so its window is not leaked.
        handler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
