/*
 * Runs the second registration step for a doctor account and sends each step to the server through
 * FinalHttp.postGYH as a JSON request keyed by OPERATE_TYPE. Without an openID in the intent, the
 * phone, code and password from the previous step are shown locked, and submit moves on to
 * AuthenticationAc with did and the typed name. With an openID the user fills phone, code and
 * password, and register sends them with THREEID. If the code request reports the phone as already
 * registered, getMsg switches the screen into bind mode (bangding, bussType "11", xywy_uid) and
 * requests a new code, after which submit calls bangding and then otherLogin. handler2 drives the
 * countdown on the code button, started by message 110 once a code request succeeds.
 */
package net.taldatec.wet.liverdoctor_d.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.BangdingResponse;
import net.taldatec.wet.liverdoctor_d.response.LoginResponse;
import net.taldatec.wet.liverdoctor_d.tools.DLog;
import net.taldatec.wet.liverdoctor_d.tools.RSATools;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.utils.DialogUtil;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:注册流程下一页
 */
public class RegisterNextActivity extends BaseActivity implements TextWatcher {
    /**
     * Sent as BUSS_TYPE by getCode; getMsg changes it to "11" before requesting a code again, so
     * every later code request on this screen uses that value.
     */
    private String bussType = "1";
    private TextView tv_login_code, tv_submit;
    private EditText edit_phone, edit_code, edit_pwd, edit_invite_code, edit_name;
    private SharedPreferences sp;
    /**
     * Filled from the intent extras in onCreate; the submit handler overwrites phone, pwd, yzm and
     * inviteCode with the trimmed field contents before any request uses them.
     */
    private String phone, pwd, yzm, inviteCode, openID, did;
    private Thread time_thread;   //倒计时线程
    /**
     * Number of ticks getStop posts; handler2 counts down from 59, so the two must stay in step.
     */
    private int time_len = 60;  //倒计时秒数
    private ProgressDialog nDialog;
    private static final String TAG = "RegisterNextActivity";
    /**
     * Runs on the main thread, so the countdown worker changes the button only through messages:
     * values below 100 are tick indexes, and 110 starts a countdown.
     */
    private Handler handler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what < 100) {
                // Shows the seconds left: tick 0 shows 59, tick 30 shows 29 and tick 59 shows 0.
                tv_login_code.setText(59 - msg.what + "");
                tv_login_code.setEnabled(false);
                tv_login_code.setTextColor(getResources().getColor(R.color.tab_color_nomal));
                // With time_len 60, tick 59 is the last one getStop sends, so the button gets its
                // normal text, colour and click back exactly when the countdown ends.
                if (59 - msg.what == 0) {
                    tv_login_code.setText("获取验证码");
                    tv_login_code.setEnabled(true);
                    tv_login_code.setTextColor(getResources().getColor(R.color.purse_blue));
                }
            }
            // Posted by getCode after the server accepts a code request.
            if (msg.what == 110) {
                getStop();
            }
        }
    };

    /**
     * 开始发送验证码倒计时
     */
    private void getStop() {
        // Resetting here means each new countdown runs the full 60 ticks.
        time_len = 60;
        time_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts tick i, then sleeps one second, so the label changes about once per
                // second; an interrupt only cuts that tick's sleep short and the loop goes on.
                for (int i = 0; i < time_len; i++) {
                    handler2.sendEmptyMessage(i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        time_thread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.registernext);
        nDialog = new ProgressDialog(this, "正在登录中...");
        ((TextView) findViewById(R.id.tv_title)).setText("医师认证");
        sp = getSharedPreferences("save_user", Context.MODE_PRIVATE);
        // Extras are those ShowActivity puts, and a missing one is null; whether openID is empty
        // decides which form initview builds.
        phone = this.getIntent().getStringExtra("username");
        pwd = this.getIntent().getStringExtra("pwd");
        yzm = this.getIntent().getStringExtra("yzm");
        inviteCode = this.getIntent().getStringExtra("inviteCode");
        openID = this.getIntent().getStringExtra("openID");
        did = this.getIntent().getStringExtra("did");
        initview();
    }

    private void initview() {
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_name.addTextChangedListener(this);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_phone.addTextChangedListener(this);
        edit_code = (EditText) findViewById(R.id.edit_code);
        edit_code.addTextChangedListener(this);
        edit_invite_code = (EditText) findViewById(R.id.edit_invite_code);
        edit_invite_code.addTextChangedListener(this);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);
        edit_pwd.addTextChangedListener(this);
        tv_login_code = (TextView) findViewById(R.id.tv_login_code);
        tv_login_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are reread from the fields on every submit, so any edits made after the
                // screen opened are what get sent.
                pwd = edit_pwd.getText().toString().trim();
                phone = edit_phone.getText().toString().trim();
                yzm = edit_code.getText().toString().trim();
                inviteCode = edit_invite_code.getText().toString().trim();
                String name = edit_name.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    T.showNoRepeatShort(RegisterNextActivity.this, "请输入您的手机号码");
                    return;
                }
                if (TextUtils.isEmpty(yzm)) {
                    T.showNoRepeatShort(RegisterNextActivity.this, "请输入您的验证码");
                    return;
                }
                // In bind mode only phone and code are checked, since getMsg hid the name and
                // password rows.
                if (bangding){
                    bangding(yzm);
                }else {
                    if (TextUtils.isEmpty(name)) {
                        T.showNoRepeatShort(RegisterNextActivity.this, "请输入您的真实姓名");
                        return;
                    }

                    // Counts chars, so a two-character name passes and a nine-character one is
                    // refused.
                    if (name.length() < 2 || name.length() > 8) {
                        T.showNoRepeatShort(RegisterNextActivity.this, "姓名限制2-8个字符");
                        return;
                    }
                    // The single | evaluates both checks, and the name is refused if either fails.
                    if (!T.checkNameChese(name) | !T.checkIsBQZF(name)) {
                        T.showNoRepeatShort(RegisterNextActivity.this, "姓名请输入中文字符");
                        return;
                    }
                    if (TextUtils.isEmpty(pwd)) {
                        T.showNoRepeatShort(RegisterNextActivity.this, "请输入您的密码");
                        return;
                    }
                    // Accepts 6 to 18 digits, letters or underscores that are neither all digits
                    // nor all letters and underscores: "abc123" passes, "123456" and "abc_de" are
                    // refused, and "abc-12" fails the first pattern.
                    if (pwd.length() <= 18 && pwd.length() >= 6 && pwd.matches("[0-9A-Za-z_]*")) {
                        if (pwd.matches("[0-9]+") || pwd.matches("[A-Za-z_]*")) {
                            T.showShort(RegisterNextActivity.this, "请输入6~16位字母、数字密码");
                            return;
                        }
                    } else {
                        T.showShort(RegisterNextActivity.this, "请输入6~16位字母、数字密码");
                        return;
                    }
                    // With an openID the account is created here; without one, the values came
                    // from the previous step and the flow goes on to AuthenticationAc with did.
                    if (!TextUtils.isEmpty(openID)){
                        register(phone, pwd, yzm, inviteCode, name);
                    }else {
                        AuthenticationAc.startActivity(RegisterNextActivity.this,did,name);
                        finish();
                    }
                }
            }
        });
        // No openID: fields are filled from the intent and locked, and the code button and invite
        // field are hidden, leaving only the name to type. The watchers are already attached, so
        // these setText calls also run onTextChanged.
        if (TextUtils.isEmpty(openID)) {
            edit_phone.setEnabled(false);
            edit_code.setEnabled(false);
            edit_pwd.setEnabled(false);
            tv_login_code.setVisibility(View.GONE);
            edit_invite_code.setVisibility(View.GONE);
            edit_phone.setText(phone);
            edit_code.setText(yzm);
            edit_pwd.setText(pwd);
            edit_invite_code.setText(inviteCode);
        } else {
            edit_phone.setEnabled(true);
            edit_code.setEnabled(true);
            tv_login_code.setVisibility(View.VISIBLE);
            findViewById(R.id.v_pwd).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_pwd).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取验证码
     */
    public void getCode() {
        // The phone field is the only input read; an empty value stops before any dialog or
        // request.
        final String username = edit_phone.getText().toString().trim();
        edit_code.getText().toString().trim();
        if ("".equals(username)) {
            Toast.makeText(this, "请输入手机号/用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(this, getString(R.string.loading_now));
        dialog.setCanceledOnTouchOutside(false);
        dialog.showProgersssDialog();
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "40001");
            object.put("BUSS_TYPE", bussType);
            object.put("PHONE", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp finalHttp = new FinalHttp();
        // Code "0" posts message 110 to start the countdown; the message "该帐号已经注册" instead offers
        // binding through getMsg; any other reply shows the server message. The dismiss sits after
        // the try block, so a reply that fails to parse also closes the dialog.
        finalHttp.postGYH(object, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.getString("code");
                    String msg = json.getString("msg");
                    if ("0".equals(code)) {
                        DLog.i(TAG, "短信验证码" + response.toString());
                        handler2.sendEmptyMessage(110);
                        T.showShort(RegisterNextActivity.this, msg);
                    } else if ("该帐号已经注册".equals(msg)){
                        DialogUtil.showDialog(RegisterNextActivity.this, "该手机已注册，是否绑定账号", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getMsg(username);

                            }
                        });
                    }else {
                        T.showShort(RegisterNextActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                super.onSuccess(response);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dialog.dismiss();
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Looks up the account for a mobile number. Code "0" with an empty threeid means no
     * third-party link yet: it keeps xywy_uid for bangding, hides the invite, name and password
     * rows, sets bind mode and bussType "11", then calls getCode again so a binding code is sent.
     * A non-empty threeid is reported as already bound.
     */
    public void getMsg(String mobile) {
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "40218");
            object.put("MOBILE", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.postGYH(object, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                BangdingResponse response = new Gson().fromJson(o.toString(), BangdingResponse.class);
                if (response.code != null) {
                    if ("0".equals(response.code)){
                        xywy_uid = response.data.xywy_uid;
                        if (TextUtils.isEmpty(response.data.threeid)){
                            bangding = true;
                            findViewById(R.id.ll_invite).setVisibility(View.GONE);
                            findViewById(R.id.v_invite).setVisibility(View.GONE);
                            findViewById(R.id.ll_name).setVisibility(View.GONE);
                            findViewById(R.id.v_name).setVisibility(View.GONE);
                            findViewById(R.id.v_pwd).setVisibility(View.GONE);
                            findViewById(R.id.ll_pwd).setVisibility(View.GONE);
                            tv_submit.setText("绑定该账号");
                            bussType = "11";
                            getCode();
                        }else {
                            T.showShort(RegisterNextActivity.this,"该账号已绑定");
                        }

                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }
    /**
     * Doctor id from getMsg; it stays empty until a bind lookup succeeds, and bangding sends it as
     * DOCTORID.
     */
    private String xywy_uid = "";
    /**
     * Sends the bind request with xywy_uid, openID, the code and the phone read at submit; code
     * "0" logs in with the same openID through otherLogin, anything else shows the server message.
     */
    public void bangding(String yzm) {
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "40217");
            object.put("DOCTORID", xywy_uid);
            object.put("THREEID", openID);
            object.put("VCODE", yzm);
            object.put("MOBILE", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.postGYH(object, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                try {
                    JSONObject object = new JSONObject(o.toString());
                    String code = object.getString("code");
                    String msg = object.getString("msg");
                    if ("0".equals(code)) {
                        // If the reply has no data object, getJSONObject throws and the catch
                        // below skips the login.
                        object.getJSONObject("data");
                        otherLogin(openID);
                    } else {
                        T.showShort(RegisterNextActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }
    /**
     * 注册
     *
     * @param phone
     * @param pwd
     */
    public void register(final String phone, final String pwd, String vcode, String sponsor, final String name) {
        // Sends MOBILE, VCODE, the password after RSATools.strRSA3, SPONSOR from the invite field
        // and, when present, THREEID. Success closes this screen and opens AuthenticationAc with
        // the returned doctorid and the name; a refusal leaves the screen open with the server
        // message.
        final ProgressDialog dialog = new ProgressDialog(this, "正在注册，请稍候...");
        dialog.showProgersssDialog();
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "40213");
            object.put("MOBILE", phone);
            object.put("VCODE", vcode);
            object.put("PASSWD", RSATools.strRSA3(pwd));
            object.put("SPONSOR", sponsor);
            object.put("TYPE", "1");
            if (!TextUtils.isEmpty(openID)) {
                object.put("THREEID", openID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FinalHttp finalHttp = new FinalHttp();
        finalHttp.postGYH(object, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.getString("code");
                    String msg = json.getString("msg");
                    if ("0".equals(code)) {
                        // The doctorid from the response identifies the new account for the
                        // authentication step; a refusal carries none.
                        String doctorid = json.getJSONObject("data").getString("doctorid");
                        T.showShort(RegisterNextActivity.this, "注册成功");
                        AuthenticationAc.startActivity(RegisterNextActivity.this, doctorid,name);
                        finish();
                        dialog.closeProgersssDialog();
                    } else {
                        T.showShort(RegisterNextActivity.this, msg);
                        dialog.closeProgersssDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.closeProgersssDialog();
                T.showShort(RegisterNextActivity.this, "网络繁忙，请稍后重试");
            }
        });
    }

    /**
     * 第三方账号登录
     */
    public void otherLogin(final String openID) {
        // Logs in with the third-party id. Code "0" with a userid saves token, userid, status,
        // doctor name and head image in DPApplication preferences, clears isGuest and opens
        // MainActivity. Code "-9" reopens this screen with only openID, other codes show the
        // server message, and a reply without code shows a generic error.
        final ProgressDialog dialog = new ProgressDialog(RegisterNextActivity.this, "正在登录中...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.showProgersssDialog();
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "40004");
            object.put("THREEID", openID);
            object.put("DEVICETYPE", "3");
            // The app version string from resources goes with each login.
            object.put("VERSION", getResources().getString(R.string.versionName));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FinalHttp finalHttp = new FinalHttp();

        finalHttp.postGYH(object, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                DLog.i(TAG, "login = " + o.toString());
                LoginResponse response = new Gson().fromJson(o.toString(), LoginResponse.class);
                if (response.code != null) {
                    if ("0".equals(response.code)) {
                        // A success with no data or no userid leaves the screen open; the dialog
                        // is still closed below.
                        if (response.data != null && !TextUtils.isEmpty(response.data.list.userid)) {
                            DPApplication.getInstance().preferences.setToken(response.data.list.token);
                            DPApplication.getInstance().preferences.setUserId(response.data.list.userid);
                            DPApplication.getInstance().preferences.setStatus(response.data.list.status);
                            DPApplication.getInstance().preferences.setUserName(response.data.list.doctorname);
                            DPApplication.getInstance().preferences.setUserHead(response.data.list.xywy_image);
                            DPApplication.isGuest = false;
                            startActivity(new Intent(RegisterNextActivity.this, MainActivity.class));
                            dialog.closeProgersssDialog();
                            finish();
                        }
                    } else if ("-9".equals(response.code)) {
                        // Every other extra is empty, and openID is set, so the new screen starts
                        // with the editable third-party registration form and no did.
                        RegisterNextActivity.ShowActivity(RegisterNextActivity.this, "", "", "", "", openID, "");
                    } else {
                        T.showShort(RegisterNextActivity.this, response.msg);
                    }
                    dialog.closeProgersssDialog();
                } else {
                    dialog.closeProgersssDialog();
                    Toast.makeText(RegisterNextActivity.this, "登录出错，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                DLog.i(TAG, "错误日志" + strMsg);
                T.showShort(RegisterNextActivity.this, "网络繁忙，请稍后重试");
                dialog.closeProgersssDialog();
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    public void onClick_back(View v) {
        // Same confirmation as the back key; the screen closes only when the dialog's button is
        // pressed.
        DialogUtil.showDialog(this, "是否放弃认证，未认证医生部分功能无法使用", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Instead of leaving at once, the user must confirm giving up authentication.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.showDialog(this, "是否放弃认证，未认证医生部分功能无法使用", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            return true;

        }
        // The menu key is consumed so it has no effect here.
        return keyCode == KeyEvent.KEYCODE_MENU || super.onKeyDown(keyCode, event);
    }

    /**
     * 注册页面跳转
     *
     * @param context
     * @param username
     * @param pwd
     * @param yzm
     * @param inviteCode
     */
    public static void ShowActivity(Context context, String username, String pwd
            , String yzm, String inviteCode, String openID, String did) {
        // Builds the intent onCreate reads: an empty openID gives the locked, pre-filled flow
        // toward AuthenticationAc, a non-empty one the third-party registration form.
        Intent intent = new Intent(context, RegisterNextActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("pwd", pwd);
        intent.putExtra("yzm", yzm);
        intent.putExtra("inviteCode", inviteCode);
        intent.putExtra("openID", openID);
        intent.putExtra("did", did);
        context.startActivity(intent);
    }
    /**
     * Set only by getMsg; once true, submit sends the bind request and onTextChanged checks fewer
     * fields.
     */
    private boolean bangding = false;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enables submit only when every field needed in the current mode has non-blank text:
        // name, phone, code and password normally, just phone and code in bind mode. It reruns on
        // each edit of any watched field, whichever changed.
        if (!bangding){
            if (!TextUtils.isEmpty(edit_name.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_phone.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_code.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_pwd.getText().toString().trim())) {
                tv_submit.setEnabled(true);
                tv_submit.setBackgroundResource(R.drawable.blue_btn_selector);
            } else {
                tv_submit.setEnabled(false);
                tv_submit.setBackgroundResource(R.drawable.bg_gray_c_5);
            }
        }else {
            if (!TextUtils.isEmpty(edit_phone.getText().toString().trim())
                    && !TextUtils.isEmpty(edit_code.getText().toString().trim())) {
                tv_submit.setEnabled(true);
                tv_submit.setBackgroundResource(R.drawable.blue_btn_selector);
            } else {
                tv_submit.setEnabled(false);
                tv_submit.setBackgroundResource(R.drawable.bg_gray_c_5);
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
