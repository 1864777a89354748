/*
 * Makes two requests. getCode posts a JSON request for an SMS code and, on code "0", starts a
 * 60-second countdown that disables the code button. submit checks the fields locally, then posts
 * the phone, the code, the RSA-encrypted password and an MD5 sign to FIND_PWD. On code 0 it
 * updates the locally saved password when it belongs to the same account, returns the phone and
 * finishes. The timer is shared by startCountDown and onDestroy.
 */
package net.taldatec.wet.liverdoctor_d.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.tools.RSATools;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码: a new password for the account of a phone number, proved by an SMS code. The callers
 * start it for request 1010; on success it answers 1010 with the phone as "username", which the
 * login screens put into their account field.
 */
public class RetrievePasswordActivity extends BaseActivity {

    private EditText et_phone;
    private EditText et_code;
    private EditText et_pwd;
    private TextView tv_get_code;
    /**
     * The running countdown, if any, kept so it can be cancelled on restart or when the screen
     * closes.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        // The activity is the click listener for both views; onClick dispatches by id.
        tv_get_code.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /** Asks for an SMS code as the login screens do (GYH 40001); the account must exist. */
    void getCode() {
        String phone = et_phone.getText().toString().trim();
        // Only emptiness is checked here; the phone number's format is left to the server.
        if ("".equals(phone)) {
            T.showShort(this, "请输入手机号");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // Putting non-null string keys and string values into a JSONObject cannot fail, so the
            // catch below is not taken.
            json.put("OPERATE_TYPE", "40001");
            json.put("BUSS_TYPE", "7");
            json.put("PHONE", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(json, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jo = new JSONObject(t);
                    // Code is compared as a string here. The server's msg is shown whether or not
                    // the request succeeded.
                    if ("0".equals(jo.getString("code"))) {
                        startCountDown();
                    }
                    T.showShort(RetrievePasswordActivity.this, jo.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showShort(RetrievePasswordActivity.this, "网络繁忙，请稍后重试");
            }
        });
    }

    private void startCountDown() {
        // The button stays disabled until onFinish, so no second code can be requested during the
        // 60 seconds.
        tv_get_code.setEnabled(false);
        // A previous countdown is cancelled so that two timers don't write the same label.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long left) {
                // Ticks roughly once a second; integer division truncates, so 59800 ms left shows
                // "59秒".
                tv_get_code.setText((left / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                tv_get_code.setText("获取验证码");
                tv_get_code.setEnabled(true);
            }
        }.start();
    }

    /** Sends the new password to the password server (CommonUrl.FIND_PWD), as ChangePwdActivity does. */
    void submit() {
        final String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        final String pwd = et_pwd.getText().toString().trim();
        if ("".equals(phone)) {
            T.showShort(this, "请输入手机号");
            return;
        }
        if ("".equals(code)) {
            T.showShort(this, "请输入验证码");
            return;
        }
        if ("".equals(pwd)) {
            T.showShort(this, "密码不能为空");
            return;
        }
        // The password must be 6 to 16 characters of digits, letters or underscore. "abc12" fails
        // on length, and "pass_word1" passes.
        if (pwd.length() > 16 || pwd.length() < 6 || !pwd.matches("[0-9A-Za-z_]*")) {
            T.showShort(this, "密码长度应在6到16位之间");
            return;
        }
        AjaxParams params = new AjaxParams();
        params.put("phone", phone);
        params.put("code", code);
        // Only the password is encrypted.
        params.put("newpwd", RSATools.strRSA(pwd));
        // The sign is MD5 of the phone followed by the app key; the code and password are not part
        // of it.
        params.put("sign", MD5Util.MD5(phone + DPApplication.md5Key));
        new FinalHttp().post(CommonUrl.FIND_PWD, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject jo = new JSONObject(s);
                    // getInt also accepts a numeric string, so "0" and 0 both count as success.
                    if (jo.getInt("code") == 0) {
                        // The service screens check their password against the one kept at login.
                        SharedPreferences sp = getSharedPreferences("save_user", Context.MODE_PRIVATE);
                        // The saved password is overwritten only when the reset phone equals the
                        // saved user name; another account's saved password is left alone.
                        if (phone.equals(sp.getString("user_name", ""))) {
                            sp.edit().putString("pass_word", pwd).commit();
                        }
                        T.showShort(RetrievePasswordActivity.this, "密码已重置，请用新密码登录");
                        // 1010 is sent as the result code itself, not RESULT_OK, matching the
                        // request code the callers check.
                        setResult(1010, new Intent().putExtra("username", phone));
                        finish();
                    } else {
                        T.showShort(RetrievePasswordActivity.this, jo.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showShort(RetrievePasswordActivity.this, "网络繁忙，请稍后重试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the screen goes so that later ticks don't update its label.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
