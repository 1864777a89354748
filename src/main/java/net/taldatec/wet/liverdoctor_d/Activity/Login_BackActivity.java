/*
 * Signs a doctor in with either a password or an SMS verification code, and saves the returned
 * token and profile for the rest of the app. A button click is routed by view id to Nlogin or
 * codeLogin, which post a JSON request through FinalHttp and parse the reply with Gson into the
 * shared loginResponse field. A reply code of "0" is stored at once; any other code is handed to
 * the main-thread handler with message 200, which reads that same field. Requesting a code starts
 * a background thread that feeds handler2 one tick per second to drive a 60-second countdown on
 * the request-code button. QQ and WeChat authorization entry points sit alongside, with QQ using a
 * single static Tencent instance shared by every instance of this screen.
 */
package net.taldatec.wet.liverdoctor_d.Activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.LoginResponse;
import net.taldatec.wet.liverdoctor_d.tools.DLog;
import net.taldatec.wet.liverdoctor_d.tools.JudgeNetIsConnectedReceiver;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.tools.RSATools;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.DrawableImageLoader;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_BackActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    /**
     * Static so that the static initOpenidAndToken can reach it; it is created once in onCreate
     * and reused by later instances of this screen.
     */
    public static Tencent mTencent;
    private boolean isFistIn = true;
    DrawableImageLoader imageLoader;
    private EditText usernameEditText;
    private EditText passwordEditText;
    private EditText codeEditText;
    private InputMethodManager manager;
    private SharedPreferences sp;
    private LoginResponse loginResponse;
    private boolean autoLogin = false;
    private String loginUrl = "http://api.doctor.example/ypt/doctorApp.interface.php";
    private JudgeNetIsConnectedReceiver connectedReceiver;
    private ImageView iv_login_see;
    private TextView tv_login_code;
    /**
     * Both the text toggle and the radio group in initView rewrite this value and swap which input
     * row is visible; setLoginOnClickListener reads it to choose between the password request and
     * the code request.
     */
    private int loginType = 1;//验证码登录=1，密码登录=0, as the shared layout shows first
    /**
     * Tracks the password eye toggle: 0 means the password is masked, 1 means it is shown as plain
     * text.
     */
    private int pwdSee = 0;
    /**
     * Number of one-second ticks getStop sends; it is reset to 60 on every call so each new
     * countdown starts from the top.
     */
    private int time_len = 60;
    private Thread time_thread;
    private LinearLayout ll_login_pwd;
    private LinearLayout ll_login_code;
    private TextView tv_login_type;
    private String currentUsername;
    private String currentPassword;
    /**
     * Holds the "doctorCicleKey" intent extra; the handler reads it to pick between result 200 and
     * RESULT_OK.
     */
    private String doctorKey;
    /**
     * Receives countdown ticks from getStop's thread and the start signal 110 from getCode, and
     * updates the request-code button on the main thread.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Tick values 0..59 show the seconds left as 59 minus the tick, so tick 0 shows "59"
            // and tick 58 shows "1". Tick 59 gives 0, which puts back the original label and
            // colour and enables the button again. Values of 100 or more, such as 110, skip this
            // block.
            if (msg.what < 100) {
                tv_login_code.setText((59 - msg.what) + "");
                tv_login_code.setEnabled(false);
                tv_login_code.setTextColor(getResources().getColor(R.color.tab_color_nomal));
                if (59 - msg.what == 0) {
                    tv_login_code.setText("获取验证码");
                    tv_login_code.setEnabled(true);
                    tv_login_code.setTextColor(getResources().getColor(R.color.purse_blue));
                }
            }
            // 110 is sent only after the code request succeeds, so a failed request never disables
            // the button.
            if (msg.what == 110) {
                getStop();
            }
        }
    };
    /**
     * Handles message 200, which both login callbacks send whenever the reply code is not "0". It
     * reads the shared loginResponse field, so that field must already be assigned before the
     * message is sent.
     */
    private Handler handler = new Handler() {//手机号登录处理
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
                // Code "-1" only shows the server message and keeps the screen open. Any other
                // non-"0" code is treated as a sign-in and falls through to the saving branch.
                if (loginResponse.code.equals("-1")) {
                    autoLogin = false;
                    T.showNoRepeatLong(Login_BackActivity.this, loginResponse.msg);
                } else {
                    DPApplication.isGuest = false;
                    // Saves the typed username and password under "save_user"; initView reads
                    // these back to prefill both fields the next time the screen opens.
                    sp.edit().putString("user_name", usernameEditText.getText().toString().trim()).commit();
                    sp.edit().putString("pass_word", passwordEditText.getText().toString().trim()).commit();
                    sp.edit().putString("photo", loginResponse.data.list.xywy_image).commit();
                    sp.edit().putString("userid", loginResponse.data.list.userid).commit();
                    // When the caller passed the "doctorCicleKey" extra, the app-wide token and
                    // profile are not written here. Result 200 is set only when the extra equals
                    // that exact string; any other non-empty value finishes with no explicit
                    // result.
                    if (!TextUtils.isEmpty(doctorKey)) {
                        if (doctorKey.equals("doctorCicleKey")) {
                            setResult(200);
                        }
                    } else {
                        if (loginResponse != null) {
                            DPApplication.getInstance().preferences.setToken(loginResponse.data.list.token);
                            DPApplication.getInstance().preferences.setUserId(loginResponse.data.list.userid);
                            DPApplication.getInstance().preferences.setStatus(loginResponse.data.list.status);
                            DPApplication.getInstance().preferences.setUserName(loginResponse.data.list.doctorname);
                            DPApplication.getInstance().preferences.setUserHead(loginResponse.data.list.xywy_image);
                            MobileAgent.getUserInfo(loginResponse.data.list.userid, "1", Login_BackActivity.this);
                        }
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                    }
                    // Finishes in every branch that reaches here, so the caller sees whichever
                    // result code was set above.
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this instance with ActivityCollector; onDestroy removes it, so the two calls
        // must stay paired.
        ActivityCollector.addActivity(this);
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        connectedReceiver = new JudgeNetIsConnectedReceiver();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imageLoader = DrawableImageLoader.getInstance();
        // sp must be loaded before initView, because initView reads the saved name and password
        // from it.
        sp = getSharedPreferences("save_user", 0);
        doctorKey = getIntent().getStringExtra("doctorCicleKey");
        setContentView(R.layout.activity_login);
        initView();
        // The instance is created only once, because the field is static and survives this
        // activity being destroyed and created again.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
    }

    private void initView() {
        usernameEditText = (EditText) findViewById(R.id.et_login_uname);
        passwordEditText = (EditText) findViewById(R.id.et_login_pwd);
        codeEditText = (EditText) findViewById(R.id.et_login_code);
        // An empty saved name sets autoLogin. onResume then returns before it resumes either
        // analytics agent.
        String name = sp.getString("user_name", "").toString().trim();
        if (TextUtils.isEmpty(name)) {
            autoLogin = true;
        }
        usernameEditText.setText(name);
        passwordEditText.setText(sp.getString("pass_word", "").toString().trim());
        // Puts the cursor after the prefilled name; a name of length 0 simply gives position 0.
        usernameEditText.setSelection(name.length());
        iv_login_see = (ImageView) findViewById(R.id.iv_login_see);
        tv_login_code = (TextView) findViewById(R.id.tv_login_code);
        tv_login_type = (TextView) findViewById(R.id.tv_login_type);
        // This listener reads ll_login_pwd and ll_login_code only when clicked. That is why those
        // fields can be assigned further down in this method.
        tv_login_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label names the mode you switch to. Tapping "密码登录" enters password mode and
                // relabels the control with the other mode, so each tap flips both the label and
                // loginType.
                if ("密码登录".equals(tv_login_type.getText().toString().trim())) {
                    loginType = 0;
                    tv_login_type.setText("验证码登录");
                    ll_login_pwd.setVisibility(View.VISIBLE);
                    ll_login_code.setVisibility(View.GONE);
                } else {
                    loginType = 1;
                    tv_login_type.setText("密码登录");
                    ll_login_pwd.setVisibility(View.GONE);
                    ll_login_code.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_login_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //密码隐藏可见
                if (pwdSee == 0) {
                    // HideReturnsTransformationMethod shows the password as plain text;
                    // PasswordTransformationMethod in the else branch masks it again.
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_login_see.setImageResource(R.drawable.ic_see);
                    pwdSee = 1;
                } else {
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_login_see.setImageResource(R.drawable.ic_unsee);
                    pwdSee = 0;
                }
            }
        });
        tv_login_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        ll_login_pwd = (LinearLayout) findViewById(R.id.ll_login_pwd);
        ll_login_code = (LinearLayout) findViewById(R.id.ll_login_code);
        RadioGroup rg_login_type = (RadioGroup) findViewById(R.id.rg_login_type);
        // A second way to switch modes. It sets the same loginType and visibility as the text
        // toggle, keyed on the checked button's id.
        rg_login_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_pwd:
                        loginType = 0;
                        ll_login_code.setVisibility(View.GONE);
                        ll_login_pwd.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_code:
                        loginType = 1;
                        ll_login_code.setVisibility(View.VISIBLE);
                        ll_login_pwd.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }


    /**
     * 登录
     */
    public void setLoginOnClickListener(View v) {
        // Dispatches by the clicked view's id. The login, register and forgot-password views all
        // share this one handler, and any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_login:
                MobclickAgent.onEvent(this, "login");
                MobileAgent.onEvent2(this, "login");
                // Hides the keyboard first, so the toast or progress dialog that follows is not
                // hidden behind it.
                hideKeyboard();
                if (JudgeNetIsConnectedReceiver.judgeNetIsConnected(this)) {
                    String username = usernameEditText.getText().toString().trim();
                    String pwd = passwordEditText.getText().toString().trim();
                    if ("".equals(username)) {//输入错误提示
                        Toast.makeText(Login_BackActivity.this, "请输入手机号/用户名", Toast.LENGTH_SHORT).show();
                    } else {
                        // In password mode the password is empty-checked, then encrypted by
                        // RSATools.strRSA3 before Nlogin puts it in the PWD field. In code mode
                        // codeLogin does its own checks on the code field, so pwd here goes
                        // unused.
                        if (loginType == 0) {
                            if ("".equals(pwd)) {//输入错误提示
                                Toast.makeText(Login_BackActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                            } else {//登陆逻辑
                                Nlogin(username, RSATools.strRSA3(pwd));
                            }
                        } else if (loginType == 1) {
                            codeLogin();
                        }
                    }
                } else {//网络情况提示
                    Toast.makeText(Login_BackActivity.this, "无网络，请检查网络连接", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.btn_register:
                MobclickAgent.onEvent(this, "register");
                MobileAgent.onEvent2(this, "register");
                RegisterActivity.startActivity(this);
                break;
            case R.id.tv_forgot_password:
                MobclickAgent.onEvent(this, "ForgetPwd");
                MobileAgent.onEvent2(this, "ForgetPwd");
                // Request code 1010 is matched in onActivityResult, which copies the recovered
                // username back into the input.
                startActivityForResult(new Intent(this, RetrievePasswordActivity.class), 1010);
                break;
            default:
                break;
        }
    }

    /**
     * Expects pwd to be already encrypted by the caller. It sends OPERATE_TYPE 40004 with
     * DEVICETYPE "3" and the app's version string, and closes the progress dialog on every path
     * that calls closeProgersssDialog.
     */
    public void Nlogin(String name, String pwd) {
        final ProgressDialog dialog = new ProgressDialog(this, "正在登录中...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.showProgersssDialog();
        String cc = name + DPApplication.md5Key;
        String signatureStr = MD5Util.MD5(cc);
        String regis_id = sp.getString("jpush_regis_id", "");
        FinalHttp finalHttp = new FinalHttp();
        JSONObject jsonObject = new JSONObject();
        // A JSONException here is only printed. The request still goes out with whatever keys were
        // added before the failure.
        try {
            jsonObject.put("OPERATE_TYPE", "40004");
            jsonObject.put("PHONE", name);
            jsonObject.put("PWD", pwd);
            jsonObject.put("DEVICETYPE", "3");
            jsonObject.put("VERSION", getResources().getString(R.string.versionName));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "REGID" + regis_id);
        finalHttp.postGYH(jsonObject, new AjaxCallBack<Object>() {
            public void onSuccess(Object t) {
                DLog.i(TAG, "login = " + t.toString());
                Gson gson = new Gson();
                // Writes the shared field that the handler reads later; a second login in flight
                // would overwrite it.
                loginResponse = gson.fromJson(t.toString(), LoginResponse.class);
                DLog.i(TAG, "登陆" + t.toString());
                // Code "0" stores token, user id, status, name and avatar in the app preferences,
                // clears guest mode, and keeps the raw JSON under "login_info". It then returns
                // RESULT_OK to the caller.
                if (loginResponse.code.equals("0")) {
                    DPApplication.getInstance().preferences.setToken(loginResponse.data.list.token);
                    DPApplication.getInstance().preferences.setUserId(loginResponse.data.list.userid);
                    DPApplication.getInstance().preferences.setStatus(loginResponse.data.list.status);
                    DPApplication.getInstance().preferences.setUserName(loginResponse.data.list.doctorname);
                    DPApplication.getInstance().preferences.setUserHead(loginResponse.data.list.xywy_image);
                    DPApplication.isGuest = false;
                    sp.edit().putString("login_info", t.toString()).commit();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    dialog.closeProgersssDialog();
                } else {
                    // Any other code shows the server message and passes the final decision to the
                    // handler via message 200. That handler then finishes the screen or keeps it
                    // open, depending on whether the code is "-1".
                    T.showShort(Login_BackActivity.this, loginResponse.msg);
                    if (loginResponse != null) {
                        if (loginResponse.data != null) {
                            // The raw reply is cached only when it carries a data object, so a
                            // bare error reply leaves the previous "login_info" in place.
                            sp.edit().putString("login_info", t.toString()).commit();
                        }
                        handler.sendEmptyMessage(200);
                        dialog.closeProgersssDialog();
                    }
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                DLog.i(TAG, "错误日志" + strMsg);
                // Network or HTTP failures show a generic busy message and leave the screen open
                // for another try.
                T.showShort(Login_BackActivity.this, "网络繁忙，请稍后重试");
                dialog.closeProgersssDialog();
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Requests an SMS code with OPERATE_TYPE 40001 and BUSS_TYPE "7" for the typed phone. Only the
     * username is checked here; the code field's value is read but not sent.
     */
    public void getCode() {
        String username = usernameEditText.getText().toString().trim();
        String pwd = codeEditText.getText().toString().trim();
        if ("".equals(username)) {//输入错误提示
            Toast.makeText(Login_BackActivity.this, "请输入手机号/用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(this, getString(R.string.loading_now));
        dialog.setCanceledOnTouchOutside(false);
        dialog.showProgersssDialog();
        FinalHttp fh = new FinalHttp();
        final JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("OPERATE_TYPE", "40001");
            jsonParams.put("BUSS_TYPE", "7");
            jsonParams.put("PHONE", username);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        fh.postGYH(jsonParams, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                DLog.i(TAG, "短信验证码" + t.toString());

                // Any successful HTTP reply starts the countdown, whatever the body says, since
                // the body is only logged.
                handler2.sendEmptyMessage(110);
                dialog.dismiss();

                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On failure only the dialog closes, so no countdown starts and the button stays
                // enabled for another try.
                dialog.closeProgersssDialog();
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Signs in with the typed phone and SMS code using OPERATE_TYPE 40003. Empty username or code
     * stops with a toast before any dialog is shown, so there is nothing to close on those paths.
     */
    public void codeLogin() {
        String username = usernameEditText.getText().toString().trim();
        String pwd = codeEditText.getText().toString().trim();
        if ("".equals(username)) {//输入错误提示
            Toast.makeText(Login_BackActivity.this, "请输入手机号/用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(pwd)) {//输入错误提示
            Toast.makeText(Login_BackActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        final ProgressDialog dialog = new ProgressDialog(this, getString(R.string.loading_now));
        dialog.setCanceledOnTouchOutside(false);
        dialog.showProgersssDialog();

        FinalHttp finalHttp = new FinalHttp();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "40003");
            jsonObject.put("PHONE", username);
            jsonObject.put("V_CODE", pwd);
            jsonObject.put("DEVICETYPE", "3");
            // Unlike Nlogin, the version is fixed at "1.0" here instead of being read from
            // resources.
            jsonObject.put("VERSION", "1.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finalHttp.postGYH(jsonObject, new AjaxCallBack<Object>() {
            public void onSuccess(Object t) {
                DLog.i(TAG, "login = " + t.toString());
                Gson gson = new Gson();
                loginResponse = gson.fromJson(t.toString(), LoginResponse.class);
                DLog.i(TAG, "登陆" + t.toString());
                // The reply is handled the same way as in Nlogin: "0" saves and finishes, while
                // other codes are routed through handler message 200.
                if (loginResponse.code.equals("0")) {
                    DPApplication.getInstance().preferences.setToken(loginResponse.data.list.token);
                    DPApplication.getInstance().preferences.setStatus(loginResponse.data.list.status);
                    DPApplication.getInstance().preferences.setUserId(loginResponse.data.list.userid);
                    DPApplication.getInstance().preferences.setUserName(loginResponse.data.list.doctorname);
                    DPApplication.getInstance().preferences.setUserHead(loginResponse.data.list.xywy_image);
                    DPApplication.isGuest = false;
                    sp.edit().putString("login_info", t.toString()).commit();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    dialog.closeProgersssDialog();
                } else {
                    T.showShort(Login_BackActivity.this, loginResponse.msg);
                    if (loginResponse != null) {
                        if (loginResponse.data != null) {
                            sp.edit().putString("login_info", t.toString()).commit();
                        }
                        handler.sendEmptyMessage(200);
                        dialog.closeProgersssDialog();
                    }
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dialog.closeProgersssDialog();
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The network receiver is registered on every resume and unregistered on every pause;
        // keeping these calls paired avoids a double registration or unregistering a receiver that
        // was never registered.
        IntentFilter filter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectedReceiver, filter);
        if (autoLogin) {
            return;
        }
        MobclickAgent.onResume(this);
        MobileAgent.onResume2(this, "Login_BackActivity");
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Hides the keyboard only when a view has focus, using that view's window token; with no
        // focused view nothing happens.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * QQ authorization callback. It treats a null reply or an empty JSON object as failure, and
     * otherwise passes the reply's "openid" to checkThreeLogin with type "1".
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                T.showShort(Login_BackActivity.this, "QQ登录失败");
                return;
            }
            // The cast assumes the SDK delivers a JSONObject; a missing "openid" key throws a
            // JSONException, which is only printed.
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                T.showShort(Login_BackActivity.this, "QQ登录失败");
                return;
            }
            Log.e("result", response.toString());
            T.showShort(Login_BackActivity.this, "QQ登录成功");
            try {
                checkThreeLogin(jsonResponse.getString("openid"), "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Empty hook that subclasses may override; loginListener overrides it to store the OpenID
         * and token.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            T.showShort(Login_BackActivity.this, e.errorDetail);
        }

        @Override
        public void onCancel() {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (connectedReceiver != null) {
            unregisterReceiver(connectedReceiver);
        }
        MobclickAgent.onPause(this);
        MobileAgent.onPause2("Login_BackActivity");
    }

    /**
     * The listener passed to mTencent.login in qqLogin. Its doComplete override hands the reply to
     * initOpenidAndToken.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            // 初始化OpenID和AccessToken
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            initOpenidAndToken(values);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 1010; any other result, such as a
        // cancel, leaves the username field unchanged.
        if (requestCode == 1010 && resultCode == 1010) {//找回密码返回
            usernameEditText.setText(data.getStringExtra("username"));
        }
    }

    /**
     * 启动验证码倒计时
     */
    private void getStop() {
        // Each call starts a fresh thread and overwrites time_thread, so onDestroy interrupts only
        // the thread started most recently.
        time_len = 60;
        time_thread = new Thread(new Runnable() {
            public void run() {
                // Sends ticks 0 through 59, sleeping one second after each. The final tick, 59,
                // re-enables the button in handler2 about 59 seconds after the first.
                for (int i = 0; i < time_len; i++) {
                    handler2.sendEmptyMessage(i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt, such as the one from onDestroy, ends the loop at once so
                        // no further ticks are posted.
                        return;
                    }


                }
            }
        });
        time_thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown thread and drops any ticks already queued, so handler2 does not
        // touch the views after the activity is destroyed.
        if (time_thread != null) {
            time_thread.interrupt();
        }
        handler2.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
    }

    /**
     * 微信登录
     */
    public void wechatLogin() {
        // Marks a login as in progress on the application object before the WeChat request is
        // sent.
        DPApplication.getInstance().isLogin = true;
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Sends the authorization request only when the installed WeChat reports a supported API
        // level at or above this threshold; otherwise it shows "not installed".
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;//判断是否安装微信
        if (!isPaySupported) {
            T.showShort(this, "未安装微信");
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            // Asks for the "snsapi_userinfo" scope, and the state string goes out with the
            // request.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }

    /**
     * QQ登录
     */
    private void qqLogin() {

        // A valid existing session is logged out first, so both branches end in a fresh login with
        // scope "all" through loginListener.
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener);
            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        } else {
            mTencent.logout(this);
            mTencent.login(this, "all", loginListener);
            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        }
    }

    /**
     * Stores the token, its expiry and the OpenID on mTencent only when all three are present and
     * non-empty. A missing key, or a null mTencent, throws inside the try, and the catch discards
     * it so nothing is changed.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    private void checkThreeLogin(String id, String type) {
    }

    /**
     * Image callback that sets a loaded drawable as the view's background, skipping a null
     * drawable or a null view.
     */
    class ImageLoadCallback implements DrawableImageLoader.ImageCallback {
        String tag;
        ImageView view;

        public ImageLoadCallback(String tag, ImageView view) {
            this.tag = tag;
            this.view = view;
        }

        @Override
        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
            if (imageDrawable != null && view != null) {
                view.setBackgroundDrawable(imageDrawable);
            }
        }
    }
}
