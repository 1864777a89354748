/*
 * Drives phone-number registration and third-party sign-in for the app. A phone number is checked
 * locally, a verification code is requested with sendCode, and a successful reply starts a 60-step
 * background countdown whose ticks reach the UI through handler; register then posts the number,
 * code, transformed password and invite code and hands the returned doctorid to
 * RegisterNextActivity. The QQ button authenticates through the shared static mTencent, and
 * BaseUiListener forwards the returned openid to otherLogin, which either stores the session and
 * opens MainActivity or routes an unregistered account to RegisterNextActivity. The WeChat button
 * only sends an authorization request. A network-change receiver is registered in onResume and
 * unregistered in onPause, and onDestroy stops the countdown thread and drops queued handler
 * messages.
 */
package net.taldatec.wet.liverdoctor_d.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.caldenex.sdk.stats.MobileAgent;

import java.util.regex.Pattern;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.LoginInfo;
import net.taldatec.wet.liverdoctor_d.response.LoginResponse;
import net.taldatec.wet.liverdoctor_d.tools.DLog;
import net.taldatec.wet.liverdoctor_d.tools.JudgeNetIsConnectedReceiver;
import net.taldatec.wet.liverdoctor_d.tools.RSATools;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 注册界面
 */
public class RegisterActivity extends Activity implements OnClickListener {
    /**
     * Static, so the instance created in onCreate is shared by every RegisterActivity and by the
     * static initOpenidAndToken; it stays set after the activity is destroyed.
     */
    public static Tencent mTencent;
    private static final String TAG = "RegisterActivity";
    //输入手机号码
    private EditText edit_phone;
    //输入验证码
    private EditText edit_yzm;
    //输入邀请码
    private EditText et_invite_code;
    //发送验证码按钮
    private TextView tv_getyzm;
    //密码框
    private EditText edit_password;
    //提交注册
    private TextView tv_submit;
    //登录说明
    private TextView tv_shuoming;
    /**
     * Registered in onResume and unregistered in onPause, so each registration has a matching
     * unregister while the screen is in the foreground.
     */
    private JudgeNetIsConnectedReceiver connectedReceiver;
    /**
     * Kept in a field so onDestroy can dismiss it if it is showing; register and otherLogin use
     * their own local dialogs.
     */
    private ProgressDialog nDialog;
    //键盘管理器
    private InputMethodManager manager;
    //验证码倒计时60秒
    private Thread time_thread;
    /**
     * Number of one-second ticks the countdown thread posts; getStop resets it to 60 before each
     * new countdown.
     */
    private int time_len = 60;
    private LoginInfo logininfo;
    //注册成功后需要登录的用户名、密码
    private String successUserName, successPwd, type;
    /**
     * Runs on the main thread, so the countdown thread changes tv_getyzm only through it. Codes
     * below 100 are tick indexes and 110 starts a new countdown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what < 100) {
                // Displays 59 minus the tick index: tick 0 shows 59, tick 30 shows 29.
                tv_getyzm.setText("重新获取(" + (59 - msg.what) + ")");
                // The last tick, 59, brings the count to 0, so the label, enabled state and colour
                // changed in sendCode are restored and a new code can be requested.
                if ((59 - msg.what) == 0) {
                    tv_getyzm.setText("获取验证码");
                    tv_getyzm.setEnabled(true);
                    tv_getyzm.setTextColor(getResources().getColor(R.color.purse_blue));
                }
            }
            // Sent by sendCode only after the server returns code 0, so the countdown never starts
            // on a failed send.
            if (msg.what == 110) {
                // 开启计时器
                getStop();
            }
        }

    };
    /**
     * Overrides the doComplete hook so the token, expiry and openid from the QQ reply are copied
     * into mTencent before BaseUiListener goes on to otherLogin.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:"
                    + SystemClock.elapsedRealtime());
            initOpenidAndToken(values);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        ActivityCollector.addActivity(this);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        connectedReceiver = new JudgeNetIsConnectedReceiver();
        //启动时隐藏键盘
        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Set to "2" when opened through startActivity; null when a caller does not supply the
        // extra.
        type = getIntent().getStringExtra("type");
        setContentView(R.layout.register);
        initview();
        // Created only once across instances because mTencent is static.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                    this);
        }
    }

    public void initview() {
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_yzm = (EditText) findViewById(R.id.edit_yzm);
        et_invite_code = (EditText) findViewById(R.id.et_invite_code);
        edit_password = (EditText) findViewById(R.id.edit_newmima);
        nDialog = new ProgressDialog(this, "正在登录中...");
        tv_getyzm = (TextView) findViewById(R.id.tv_getyzm);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_getyzm.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        findViewById(R.id.btn_wx).setOnClickListener(this);
        findViewById(R.id.btn_qq).setOnClickListener(this);
    }

    /**
     * 获取验证码
     *
     * @param phone
     */
    public void sendCode(final String phone) {
        // Request body: operation 40001 with business type 1 and the phone number; a JSONException
        // here leaves the body partly filled and the request is still sent.
        JSONObject jo = new JSONObject();
        try {
            jo.put("OPERATE_TYPE", "40001");
            jo.put("BUSS_TYPE", "1");
            jo.put("PHONE", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(jo, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jo = new JSONObject(t);
                    // Reads code as an int; a missing or non-numeric code or msg throws
                    // JSONException, which is only logged.
                    int code = jo.getInt("code");
                    String msg = jo.getString("msg");
                    // On code 0 the button is disabled and greyed until the countdown's final tick
                    // re-enables it in handler.
                    if (code == 0) {
                        handler.sendEmptyMessage(110);
                        T.showNoRepeatShort(RegisterActivity.this,
                                "短信验证码已发送至手机： " + phone + "，请在三分钟内完成验证。");
                        tv_getyzm.setEnabled(false);
                        tv_getyzm.setTextColor(getResources().getColor(R.color.tab_color_nomal));
                    } else if (code == -1) {
                        T.showShort(RegisterActivity.this,
                                msg);
                        tv_getyzm.setEnabled(true);
                    } else {
                        T.showShort(RegisterActivity.this,
                                msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Transport failures do not touch the button or the countdown.
                T.showNoRepeatShort(RegisterActivity.this, "请求出错");
            }
        });
    }

    /**
     * 注册
     *
     * @param phone
     * @param pwd
     * @param yzm
     * @param inviteCode
     */
    public void register(final String phone, final String pwd, final String yzm, final String inviteCode) {
        // A local dialog per call, closed on every reply path: success, error code, unparseable
        // body and transport failure.
        final ProgressDialog dialog = new ProgressDialog(RegisterActivity.this,
                "正在注册，请稍候...");
        dialog.showProgersssDialog();
        JSONObject jo = new JSONObject();
        try {
            jo.put("OPERATE_TYPE", "40213");
            jo.put("MOBILE", phone);
            jo.put("VCODE", yzm);
            // Only the value sent to the server goes through RSATools.strRSA3; the plain pwd is
            // what RegisterNextActivity receives on success.
            jo.put("PASSWD", RSATools.strRSA3(pwd));
            jo.put("SPONSOR", inviteCode);
            jo.put("TYPE", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(jo, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject j = new JSONObject(t);
                    // Code is read as a string here, unlike sendCode, so "0" is compared as text.
                    String code = j.getString("code");
                    String msg = j.getString("msg");
                    if ("0".equals(code)) {
                        // A success reply without data.doctorid throws JSONException and lands in
                        // the catch, which closes the dialog and shows the busy message instead of
                        // moving on.
                        String doctoeid = j.getJSONObject("data").getString("doctorid");
                        T.showShort(RegisterActivity.this, "注册成功");
                        // 获取doctorid，进入引导页面
                        RegisterNextActivity.ShowActivity(RegisterActivity.this,
                                phone, pwd, yzm, inviteCode, "", doctoeid);
                        // The next screen receives phone, password, code and invite code with an
                        // empty third-party id, whereas otherLogin fills that slot and leaves the
                        // rest empty.
                        finish();
                        dialog.closeProgersssDialog();
                    } else {
                        T.showShort(RegisterActivity.this, msg);
                        dialog.closeProgersssDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.closeProgersssDialog();
                    T.showShort(RegisterActivity.this,
                            "网络繁忙，请稍后重试");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.closeProgersssDialog();
                T.showShort(RegisterActivity.this,
                        "网络繁忙，请稍后重试");
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Read untrimmed for every button, though only the code and submit branches use it.
        String phone = edit_phone.getText().toString();
        switch (v.getId()) {
            case R.id.tv_getyzm:
                hideKeyboard();
                // Checks run in order: non-empty, then 11 digits via isMobileNO, then
                // connectivity; the first failing check ends the branch with its own message and
                // nothing is sent.
                if (phone != null && !phone.equals("")) {

                    if (isMobileNO(phone)) {
                        if (JudgeNetIsConnectedReceiver.judgeNetIsConnected(this)) {
                            sendCode(phone);
                            hideKeyboard();
                        } else {
                            T.showShort(this, "无网络，请检查网络连接");
                        }
                    } else {
                        T.showNoRepeatShort(this, "手机号码有误，请重新输入！");
                    }

                } else {
                    T.showNoRepeatShort(this, "请输入手机号");
                }
                break;


            case R.id.tv_submit:
                // Both analytics events fire on every submit tap, before any validation, so
                // rejected attempts are counted too.
                MobclickAgent.onEvent(this, "register1");
                MobileAgent.onEvent2(this, "register1");
                hideKeyboard();
                String nphone = edit_phone.getText().toString().trim();
                String npwd = edit_password.getText().toString().trim();
                String yzm = edit_yzm.getText().toString().trim();
                String inviteCode = et_invite_code.getText().toString().trim();
                if (phone != null && !phone.equals("")) {
                    if (isMobileNO(phone)) {
                        // An empty password or code stops here; the invite code may be empty and
                        // is sent as-is.
                        if ("".equals(npwd) || "".equals(yzm)) {
                            T.showShort(this,
                                    "密码或验证码不能为空");
                            return;
                        } else {
                            // Allows 6 to 18 characters drawn from digits, letters and underscore.
                            // Example: "ab12" fails on length, "ab12!x" fails on the "!".
                            if (npwd.length() > 18
                                    || npwd.length() < 6
                                    || !npwd.matches("[0-9A-Za-z_]*")) {
                                T.showShort(this,
                                        "请输入6~16位字母、数字密码");
                            } else {
                                // Further rejects passwords made only of digits or only of letters
                                // and underscores, so "abc123" passes while "123456" and "abc_de"
                                // do not.
                                if (npwd.matches("[0-9]+")
                                        || npwd.matches("[A-Za-z_]*")) {
                                    T.showShort(this,
                                            "请输入6~18位字母、数字密码");
                                    return;
                                } else {
                                    register(nphone, npwd, yzm, inviteCode);
                                }

                            }
                        }
                    } else {
                        T.showNoRepeatShort(this,
                                "手机号码有误，请重新输入！");
                    }
                } else {
                    T.showNoRepeatShort(this, "请输入手机号");
                }


                break;
            case R.id.btn_wx:
                wechatLogin();
                break;
            case R.id.btn_qq:
                qqLogin();
                break;

        }

    }

    /**
     * 获取验证码显示计时
     */
    private void getStop() {
        // Reset because the thread reads time_len in its loop condition.
        time_len = 60;
        // Interrupting an earlier thread makes its next sleep throw, and the catch returns, so
        // only one countdown posts ticks at a time.
        if (time_thread != null) {
            time_thread.interrupt();
        }
        time_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts ticks 0 through 59, one second apart, so the label takes about a minute to
                // return to its normal text.
                for (int i = 0; i < time_len; i++) {
                    handler.sendEmptyMessage(i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        });
        time_thread.start();
    }

    /**
     * 输入字符是否是数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        // Null and empty input return false; otherwise every character must be an ASCII digit.
        if (str != null && !str.equals("")) {
            Pattern pattern = Pattern.compile("[0-9]*");
            return pattern.matcher(str).matches();
        } else {
            return false;
        }
    }

    /**
     * 判断手机号码格式是否正确
     *
     * @param str
     * @return
     */
    public static boolean isMobileNO(String str) {
        // Accepts exactly 11 digits with no other format checks: "12345678901" passes, a 10-digit
        // string or one with a leading "+" fails.
        if (!isNumeric(str))
            return false;
        if (str.length() != 11) {
            return false;
        }
        return true;
    }

    /**
     * Both the back view and the login view just close this screen; other ids are ignored.
     */
    public void onRegisterClickListener(View v) {
        switch (v.getId()) {
            case R.id.btn_register_back:
            case R.id.tv_login://登录界面
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Skips when the window's soft input mode equals STATE_HIDDEN exactly; onCreate sets
        // ALWAYS_HIDDEN, a different value, so the check passes. Nothing happens when no view has
        // focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        // Paired with unregisterReceiver in onPause, which keeps the receiver active only while
        // the screen is in the foreground.
        registerReceiver(connectedReceiver, filter);
        MobclickAgent.onResume(this);
        MobileAgent.onResume2(this, "RegisterActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (connectedReceiver != null) {
            unregisterReceiver(connectedReceiver);
        }
        MobclickAgent.onPause(this);
        MobileAgent.onPause2("RegisterActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nDialog != null && nDialog.isShowing()) {
            nDialog.dismiss();
        }
        // Interrupting makes the sleeping countdown thread return, and removeCallbacksAndMessages
        // drops ticks already queued, so no late tick reaches tv_getyzm after the activity is
        // gone.
        if (time_thread != null) {
            time_thread.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
    }

    /**
     * Opens registration with type "2", read back into the type field in onCreate.
     */
    public static void startActivity(Activity context) {
        Intent loginAct = new Intent(context, RegisterActivity.class);
        loginAct.putExtra("type", "2");
        context.startActivity(loginAct);
    }

    /**
     * 微信登陆
     */
    public void wechatLogin() {
        // Set on the application before the request, whether or not the installed WeChat turns out
        // to be supported.
        DPApplication.getInstance().isLogin = true;
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Compares the supported API level reported by the SDK against a fixed threshold; below it
        // no request is sent.
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            T.showShort(RegisterActivity.this, "未安装微信");
        } else {
            // Asks for the snsapi_userinfo scope; this method sends the request and returns
            // without waiting for a reply.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }

    }

    /**
     * 调用QQlogin
     */
    private void qqLogin() {
        // An existing valid session is logged out first, so both branches start a fresh login with
        // scope "all" and the same loginListener.
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener);
            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:"
                    + SystemClock.elapsedRealtime());
        } else {
            mTencent.logout(this);
            mTencent.login(this, "all", loginListener);
            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:"
                    + SystemClock.elapsedRealtime());
        }
    }

    /**
     * tencent类对象
     *
     * @param values
     */
    public static void initOpenidAndToken(JSONObject values) {
        // All three values are read before anything is set, so a missing key throws before
        // mTencent changes; every exception is swallowed.
        try {
            String token = values.getString("access_token");
            String expires = values.getString("expires_in");
            String openId = values.getString("openid");
            // Token and openid are stored only when none of the three is empty.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reply handling for QQ logins; subclasses override doComplete to act on the reply before the
     * server login runs.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // Null and empty-object replies are both treated as failure and stop before any
            // network call.
            if (response == null) {
                T.showShort(RegisterActivity.this, "QQ登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse != null
                    && jsonResponse.length() == 0) {
                T.showShort(RegisterActivity.this, "QQ登录失败");
                return;
            }
            T.showShort(RegisterActivity.this, "QQ登录成功");
            // Runs the hook first so mTencent already holds the token when the server login
            // starts.
            doComplete(jsonResponse);
            try {
                // A reply without openid throws JSONException here, so otherLogin is never called.
                checkThreeLogin(jsonResponse.getString("openid"), "1");
                // 第三方登录接口调用
                otherLogin(jsonResponse.getString("openid"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            T.showShort(RegisterActivity.this, e.errorDetail);

        }

        /**
         * A cancelled QQ login does nothing, leaving the screen as it was.
         */
        @Override
        public void onCancel() {

        }
    }

    private void checkThreeLogin(final String threeid, String usertype) {
    }

    /**
     * 第三方登陆Api
     *
     * @param threeid
     */
    public void otherLogin(final String threeid) {
        // Not dismissable by touching outside, so the user waits for the reply; every reply path
        // closes it.
        final ProgressDialog dialog = new ProgressDialog(
                RegisterActivity.this, "正在登录中...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.showProgersssDialog();
        JSONObject jo = new JSONObject();
        try {
            // Operation 40004 with the third-party id, device type 3 and the version name from
            // resources.
            jo.put("OPERATE_TYPE", "40004");
            jo.put("THREEID", threeid);
            jo.put("DEVICETYPE", "3");
            jo.put("VERSION",
                    getResources().getString(R.string.versionName));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(jo, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                DLog.i(TAG, "错误日志" + strMsg);
                T.showShort(RegisterActivity.this, "网络繁忙，请稍后重试");
                dialog.closeProgersssDialog();
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                DLog.i(TAG, "login = " + t.toString());
                // Parses the raw reply with Gson; a null code means the body carried none and is
                // handled by the final else.
                LoginResponse loginResponse = new Gson().fromJson(t.toString(), LoginResponse.class);
                if (loginResponse.code != null) {
                    // Code 0 with a non-empty userid saves token, user id, status, name and head
                    // image, clears the guest flag, opens MainActivity and finishes; code 0
                    // without a user id only closes the dialog.
                    if ("0".equals(loginResponse.code)) {//获取到了用户信息则直接进入首页
                        if (loginResponse.data!=null&&!TextUtils.isEmpty(loginResponse.data.list.userid)) {
                            //token等进行保存
                            DPApplication.getInstance().preferences.setToken(loginResponse.data.list.token);
                            DPApplication.getInstance().preferences.setUserId(loginResponse.data.list.userid);
                            DPApplication.getInstance().preferences.setStatus(loginResponse.data.list.status);
                            DPApplication.getInstance().preferences.setUserName(loginResponse.data.list.doctorname);
                            DPApplication.getInstance().preferences.setUserHead(loginResponse.data.list.xywy_image);
                            DPApplication.isGuest=false;
                            RegisterActivity.this.startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                            dialog.closeProgersssDialog();
                            RegisterActivity.this.finish();
                        }
                    } else if ("-9".equals(loginResponse.code)) {
                        //未注册，走注册流程到RegisterNext中
                        RegisterNextActivity.ShowActivity(RegisterActivity.this, "", "", "", "", threeid, "");
                        // Code -9 means the id has no account yet: the next screen gets only the
                        // third-party id, with every other field empty.
                        RegisterActivity.this.finish();
                    } else {
                        // Any other code leaves the user on this screen with the server's msg.
                        T.showShort(RegisterActivity.this, loginResponse.msg);
                    }
                    dialog.closeProgersssDialog();
                } else {
                    dialog.closeProgersssDialog();
                    Toast.makeText(RegisterActivity.this, "登录出错，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
