/*
 * Runs the login screen, where a user signs in by SMS code, by password, through QQ, or starts a
 * WeChat authorization. On success the returned token and profile are stored and MainActivity
 * opens. setLoginOnClickListener sends the login button to codeLogin or Nlogin according to
 * loginType, which both the mode toggle and the radio group set. getCode asks the server for an
 * SMS code and on success posts 110 to handler2, which starts the 60-tick countdown thread in
 * getStop. QQ sign-in runs from qqLogin through loginListener into otherLogin with the openid, and
 * a -9 reply moves the user to RegisterNextActivity. On first run a rule dialog and then a rights
 * dialog lead to the runtime permission request handled in onRequestPermissionsResult.
 */
package net.taldatec.wet.liverdoctor_d.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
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

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Service.QuePerActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.LoginResponse;
import net.taldatec.wet.liverdoctor_d.tools.DLog;
import net.taldatec.wet.liverdoctor_d.tools.JudgeNetIsConnectedReceiver;
import net.taldatec.wet.liverdoctor_d.tools.RSATools;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.utils.DrawableImageLoader;
import net.taldatec.wet.liverdoctor_d.view.SelectRightDialog;
import net.taldatec.wet.liverdoctor_d.view.SelectRuleDialog;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, which must supply spForAll and edForAll, since neither is declared in this
 * class.
 */
public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";
    private EditText usernameEditText;
    private EditText passwordEditText;
    private EditText codeEditText;//验证码

    private boolean isFistIn = true;
    private String currentUsername;
    private String currentPassword;
    private InputMethodManager manager;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so it only listens
     * for connectivity changes while the screen is in the foreground.
     */
    private JudgeNetIsConnectedReceiver connectedReceiver;
    private ProgressDialog dialog;
    /**
     * Taken from the doctorCicleKey intent extra; when it equals "doctorCicleKey", the message-200
     * handler returns result 200 to the caller instead of opening MainActivity.
     */
    private String doctorKey;
    /**
     * Holds the parsed reply of the latest login call; the message-200 handler reads it, so a
     * reply must be parsed before that message arrives.
     */
    private LoginResponse loginResponse;
    private DrawableImageLoader imageLoader;
    private SharedPreferences sp;
    private LinearLayout ll_login_code;
    private LinearLayout ll_login_pwd;
    private int loginType = 1;//验证码登录=1，密码登录=0
    private TextView tv_login_code;
    private ImageView iv_login_see;
    private int pwdSee = 0;//默认不显示密码
    private TextView tv_login_type;
    /**
     * Countdown thread started by getStop, kept so onDestroy can interrupt it.
     */
    private Thread time_thread;
    /**
     * Number of one-second ticks; getStop resets it to 60, so the code button counts down from 59
     * to 0.
     */
    private int time_len = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        // Registers this screen in ActivityCollector; onDestroy removes it, so the two calls stay
        // paired.
        ActivityCollector.addActivity(this);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        connectedReceiver = new JudgeNetIsConnectedReceiver();
        // Keeps the soft keyboard closed when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imageLoader = DrawableImageLoader.getInstance();
        // The save_user file holds the last user name, the password field text and the raw login
        // reply; initView fills the input fields from it.
        sp = getSharedPreferences("save_user", MODE_PRIVATE);
        doctorKey = getIntent().getStringExtra("doctorCicleKey");
        setContentView(R.layout.activity_login);

        // Must come after setContentView, because initView looks up its views in that layout.
        initView();
        // When the screen is launched with advert set to "1", the ad page opens on top at once,
        // using advertUrl from spForAll, or an empty string if none is saved.
        if ("1".equals(getIntent().getStringExtra("advert"))) {
            startActivity(new Intent(LoginActivity.this, WebDetailAc.class).putExtra("url", spForAll.getString("advertUrl", "")));
        }
        // mTencent is static, so the QQ instance is created by the first onCreate and reused by
        // later instances of this screen and by the static initOpenidAndToken.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
    }

    private void initView() {

        usernameEditText = (EditText) findViewById(R.id.et_login_uname);
        passwordEditText = (EditText) findViewById(R.id.et_login_pwd);
        codeEditText = (EditText) findViewById(R.id.et_login_code);
        // Fills both fields from the last successful login and moves the cursor to the end of the
        // user name.
        String str1 = sp.getString("user_name", "").toString().trim();
        usernameEditText.setText(str1);
        passwordEditText.setText(sp.getString("pass_word", "").toString().trim());
        usernameEditText.setSelection(str1.length());
        iv_login_see = (ImageView) findViewById(R.id.iv_login_see);//看密码的眼睛
        tv_login_code = (TextView) findViewById(R.id.tv_login_code);//获取验证码
        tv_login_type = (TextView) findViewById(R.id.tv_login_type);
        // The label always names the other mode. Tapping 密码登录 switches to password mode (loginType
        // 0) and relabels the control 验证码登录, and tapping again reverses this. ll_login_pwd and
        // ll_login_code are assigned further down in initView, before any click can arrive.
        tv_login_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // pwdSee flips on each tap: 0 to 1 reveals the text and shows the open eye, 1 to 0
                // masks it again and shows the closed eye.
                if (pwdSee == 0) {
                    //显示密码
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
        // Asks for an SMS code; the countdown that disables this view starts only after the server
        // replies with code "0".
        tv_login_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });

        ll_login_pwd = (LinearLayout) findViewById(R.id.ll_login_pwd);
        ll_login_code = (LinearLayout) findViewById(R.id.ll_login_code);
        RadioGroup rg_login_type = (RadioGroup) findViewById(R.id.rg_login_type);
        // Writes the same loginType field as the text toggle: rb_code selects SMS mode (1) and
        // rb_pwd selects password mode (0).
        rg_login_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_code:
                        loginType = 1;
                        ll_login_code.setVisibility(View.VISIBLE);
                        ll_login_pwd.setVisibility(View.GONE);
                        break;
                    case R.id.rb_pwd:
                        loginType = 0;
                        ll_login_code.setVisibility(View.GONE);
                        ll_login_pwd.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // The rule dialog appears until the user picks option 1 or 2, both of which store
        // showRuleRight as true. Option 0 only opens the agreement page, so the flag stays false
        // and the dialog is offered again the next time this screen is created.
        if (!spForAll.getBoolean("showRuleRight", false)) {
            SelectRuleDialog selectRuleDialog = new SelectRuleDialog(this);
            selectRuleDialog.setOnRuleDoneListener(new SelectRuleDialog.OnRuleDoneListener() {
                @Override
                public void onSelectDone(int typeAlipay) {
                    if (typeAlipay == 0) {
                        startActivity(new Intent(LoginActivity.this, WebDetailAc.class)
                                .putExtra("title", "健康助手软件许可及服务协议")
                                .putExtra("url", "http://www.protocol-host.example/protocol.jsp"));
                    } else if (typeAlipay == 1) {
                        edForAll.putBoolean("showRuleRight", true).commit();
                    } else if (typeAlipay == 2) {
                        edForAll.putBoolean("showRuleRight", true).commit();
                        // Option 2 also shows the rights dialog; confirming it starts the
                        // permission request below.
                        SelectRightDialog selectRightDialog = new SelectRightDialog(LoginActivity.this);
                        selectRightDialog.setOnRightDoneListener(new SelectRightDialog.OnRightDoneListener() {
                            @Override
                            public void onSelectDone() {
                                // mPermissionList is a reused field, so it is cleared first, and
                                // only permissions not yet granted are collected. For example, if
                                // CAMERA is already granted and the other four are not, four
                                // permissions are requested.
                                mPermissionList.clear();
                                for (int i = 0; i < permissions.length; i++) {
                                    if (ContextCompat.checkSelfPermission(LoginActivity.this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                                        mPermissionList.add(permissions[i]);
                                    }
                                }
                                // Nothing is requested when all five permissions are already
                                // granted. Otherwise the list is copied into an array, and the
                                // result returns to onRequestPermissionsResult under request code
                                // 2.
                                if (!mPermissionList.isEmpty()) {
                                    String[] per = new String[mPermissionList.size()];
                                    for (int i = 0; i < mPermissionList.size(); i++) {
                                        per[i] = mPermissionList.get(i);
                                    }
                                    ActivityCompat.requestPermissions(LoginActivity.this, per, MY_PERMISSIONS_REQUEST_CALL_CAMERA);
                                }
                            }
                        });
                        selectRightDialog.show();
                    }
                }
            });
            selectRuleDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only on request code 2 and checks each entry in turn. A denial shows a toast only
        // when the system reports that a rationale should be shown. A granted READ_PHONE_STATE
        // reads the device id and stores it under deviceID in the storeDeviceID preferences.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_CAMERA) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        Toast.makeText(this, "权限未申请", Toast.LENGTH_SHORT).show();
                    }
                } else if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                    //如果允许
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceid = tm.getDeviceId();
                    //存储DeviceID
                    SharedPreferences preferences = getSharedPreferences(
                            "storeDeviceID", Context.MODE_PRIVATE);
                    preferences.edit().putString("deviceID", deviceid).apply();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 点击事件
     *
     * @param view view
     */
    public void setLoginOnClickListener(View view) {
        // Dispatches by view id; any id not listed falls through to default and does nothing.
        switch (view.getId()) {
            case R.id.btn_login:
                MobclickAgent.onEvent(this, "login");
                MobileAgent.onEvent2(this, "login");
                // The keyboard is hidden and connectivity is checked before any field validation,
                // so with no network only the network toast appears.
                hideKeyboard();
                if (!JudgeNetIsConnectedReceiver.judgeNetIsConnected(this)) {
                    Toast.makeText(LoginActivity.this, "无网络，请检查网络连接", Toast.LENGTH_LONG).show();
                    return;
                }
                String username = usernameEditText.getText().toString().trim();
                String password = passwordEditText.getText().toString().trim();
                // Both modes need a non-empty user name; codeLogin checks it again by itself.
                if ("".equals(username)) {
                    Toast.makeText(LoginActivity.this, "请输入手机号/用户名", Toast.LENGTH_SHORT).show();
                    return;
                }
                // In password mode the trimmed password is encrypted with RSATools.strRSA3 and
                // only the encrypted value is sent. SMS mode reads its own fields in codeLogin.
                if (loginType == 0) {
                    if ("".equals(password)) {
                        Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    password = RSATools.strRSA3(password);
                    Nlogin(username, password);

                } else if (loginType == 1) {
                    codeLogin();
                }
                break;
            case R.id.tv_forgot_password://忘记密码
                MobclickAgent.onEvent(this, "ForgetPwd");
                MobileAgent.onEvent2(this, "ForgetPwd");
                Intent intent = new Intent(this, RetrievePasswordActivity.class);
                // Request code 1010 is matched in onActivityResult to copy the recovered user name
                // back into the field.
                startActivityForResult(intent, 1010);
                break;
            case R.id.btn_register://注册
                MobclickAgent.onEvent(this, "register");
                MobileAgent.onEvent2(this, "register");
                RegisterActivity.startActivity(this);
                break;
            case R.id.btn_wx:
                wechatLogin();
                break;
            case R.id.btn_qq:
                qqLogin();
                break;
            case R.id.tv_shuoming:
                Intent intent1 = new Intent(LoginActivity.this, QuePerActivity.class);
                intent1.putExtra("isfrom", "服务协议");
                startActivity(intent1);
                break;

            default:
                break;

        }
    }

    /**
     * 登录
     */
    public void Nlogin(final String username, final String password) {
        // The dialog is kept in the field so onDestroy can dismiss it if the screen closes during
        // the request.
        dialog = new ProgressDialog(LoginActivity.this, "正在登录中...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.showProgersssDialog();
        // A JSONException from put is only printed, so the request is still sent with whatever
        // fields were already added.
        JSONObject json = new JSONObject();
        try {
            json.put("OPERATE_TYPE", "40004");
            json.put("PHONE", username);
            json.put("PWD", password);
            json.put("DEVICETYPE", "3");
            // VERSION comes from the versionName string resource.
            json.put("VERSION", getResources().getString(R.string.versionName));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(json, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                DLog.i(TAG, "login = " + o.toString());
                // Gson maps the raw reply onto LoginResponse; the branches below test code first,
                // then data and data.list.userid.
                loginResponse = new Gson().fromJson(o.toString(), LoginResponse.class);
                if (loginResponse.code != null) {
                    if ("0".equals(loginResponse.code)) {
                        // Success needs code "0" and a non-empty userid. The token, user id,
                        // status, name and avatar then go to the application preferences, and
                        // guest mode is cleared. save_user records the raw reply and the current
                        // text of both fields, which is the typed password, not the encrypted
                        // argument.
                        if (loginResponse.data != null && !TextUtils.isEmpty(loginResponse.data.list.userid)) {
                            DPApplication.getInstance().preferences.setToken(loginResponse.data.list.token);
                            DPApplication.getInstance().preferences.setUserId(loginResponse.data.list.userid);
                            DPApplication.getInstance().preferences.setStatus(loginResponse.data.list.status);
                            DPApplication.getInstance().preferences.setUserName(loginResponse.data.list.doctorname);
                            DPApplication.getInstance().preferences.setUserHead(loginResponse.data.list.xywy_image);
                            DPApplication.isGuest = false;
                            sp.edit().putString("login_info", o.toString()).commit();
                            sp.edit().putString("user_name", usernameEditText.getText().toString().trim()).commit();
                            sp.edit().putString("pass_word", passwordEditText.getText().toString().trim()).commit();
                            //登录成功，跳转到主页面
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            // The dialog closes after MainActivity is started and before finish,
                            // so it is gone before this screen is destroyed.
                            dialog.closeProgersssDialog();
                            finish();
                        } else {
                            dialog.closeProgersssDialog();
                            Toast.makeText(LoginActivity.this, "登录出错，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any code other than "0" shows the server's msg text, and the dialog is
                        // closed.
                        T.showShort(LoginActivity.this, loginResponse.msg);
                        if (loginResponse != null) {
                            dialog.closeProgersssDialog();
                        }
                    }
                } else {
                    // A reply without a code gets the generic error toast.
                    dialog.closeProgersssDialog();
                    Toast.makeText(LoginActivity.this, "登录出错，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On network failure the error is logged, a busy toast is shown and the dialog is
                // closed; the base callback runs last.
                DLog.i(TAG, "错误日志" + strMsg);
                T.showShort(LoginActivity.this, "网络繁忙，请稍后重试");
                dialog.closeProgersssDialog();
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Sends the same login request as Nlogin, but identifies the user by the QQ openid in THREEID
     * instead of PHONE and PWD.
     */
    public void otherLogin(final String openId) {
        dialog = new ProgressDialog(LoginActivity.this, "正在登录中...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.showProgersssDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("OPERATE_TYPE", "40004");
            json.put("THREEID", openId);
            json.put("DEVICETYPE", "3");
            json.put("VERSION", getResources().getString(R.string.versionName));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(json, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                DLog.i(TAG, "login = " + o.toString());
                loginResponse = new Gson().fromJson(o.toString(), LoginResponse.class);
                if (loginResponse.code != null) {
                    if ("0".equals(loginResponse.code)) {
                        if (loginResponse.data != null && !TextUtils.isEmpty(loginResponse.data.list.userid)) {
                            DPApplication.getInstance().preferences.setToken(loginResponse.data.list.token);
                            DPApplication.getInstance().preferences.setUserId(loginResponse.data.list.userid);
                            DPApplication.getInstance().preferences.setStatus(loginResponse.data.list.status);
                            DPApplication.getInstance().preferences.setUserName(loginResponse.data.list.doctorname);
                            DPApplication.getInstance().preferences.setUserHead(loginResponse.data.list.xywy_image);
                            DPApplication.isGuest = false;
                            sp.edit().putString("login_info", o.toString()).commit();
                            // Saves the field text even though this login sent no password, so the
                            // next prefill shows whatever was typed before.
                            sp.edit().putString("user_name", usernameEditText.getText().toString().trim()).commit();
                            sp.edit().putString("pass_word", passwordEditText.getText().toString().trim()).commit();
                            //登录成功，跳转到主页面
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            dialog.closeProgersssDialog();
                            finish();
                        }
                    } else if ("-9".equals(loginResponse.code)) {
                        RegisterNextActivity.ShowActivity(LoginActivity.this, "", "", "", "", openId, "");
                    } else {
                        T.showShort(LoginActivity.this, loginResponse.msg);
                        if (loginResponse != null) {
                        }
                    }
                    // Runs for every reply that carries a code. This includes "-9" and a code "0"
                    // with an empty userid, which closes the dialog without any toast.
                    dialog.closeProgersssDialog();
                } else {
                    dialog.closeProgersssDialog();
                    Toast.makeText(LoginActivity.this, "登录出错，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                DLog.i(TAG, "错误日志" + strMsg);
                T.showShort(LoginActivity.this, "网络繁忙，请稍后重试");
                dialog.closeProgersssDialog();
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Asks for an SMS verification code for the entered user name; only the user name is required
     * at this step.
     */
    public void getCode() {
        final String username = usernameEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        if ("".equals(username)) {
            Toast.makeText(LoginActivity.this, "请输入手机号/用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        // A local dialog that hides the dialog field, so onDestroy does not dismiss it.
        final ProgressDialog dialog = new ProgressDialog(LoginActivity.this, getString(R.string.loading_now));
        dialog.setCanceledOnTouchOutside(false);
        dialog.showProgersssDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("OPERATE_TYPE", "40001");
            json.put("BUSS_TYPE", "7");
            json.put("PHONE", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(json, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                DLog.i(TAG, "短信验证码" + o.toString());
                MsgBean msgBean = new Gson().fromJson(o.toString(), MsgBean.class);
                // Any code other than "0" shows the server message and leaves the button enabled.
                // "0" posts 110 to handler2, which starts the countdown.
                if (!msgBean.getCode().equals("0")) {
                    Toast.makeText(LoginActivity.this, msgBean.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    handler2.sendEmptyMessage(110);
                }

                // The dialog is dismissed on both outcomes.
                dialog.dismiss();
                super.onSuccess(o);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On network failure only the dialog closes; no message is shown.
                dialog.dismiss();
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Signs in with the user name and SMS code; both must be non-empty before the request is sent.
     */
    public void codeLogin() {
        final String username = usernameEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        if ("".equals(username)) {
            Toast.makeText(LoginActivity.this, "请输入手机号/用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(code)) {
            Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(LoginActivity.this, getString(R.string.loading_now));
        dialog.setCanceledOnTouchOutside(false);
        dialog.showProgersssDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("OPERATE_TYPE", "40003");
            json.put("PHONE", username);
            json.put("V_CODE", code);
            json.put("DEVICETYPE", "3");
            // VERSION here is the fixed "1.0", while the password and QQ logins send the
            // versionName resource.
            json.put("VERSION", "1.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(json, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                DLog.i(TAG, "login = " + o.toString());
                loginResponse = new Gson().fromJson(o.toString(), LoginResponse.class);
                if (loginResponse.code != null) {
                    if ("0".equals(loginResponse.code)) {
                        // Uses the same success handling as Nlogin, so a code login also
                        // overwrites the saved password with whatever the password field currently
                        // holds.
                        if (loginResponse.data != null && !TextUtils.isEmpty(loginResponse.data.list.userid)) {
                            DPApplication.getInstance().preferences.setToken(loginResponse.data.list.token);
                            DPApplication.getInstance().preferences.setUserId(loginResponse.data.list.userid);
                            DPApplication.getInstance().preferences.setStatus(loginResponse.data.list.status);
                            DPApplication.getInstance().preferences.setUserName(loginResponse.data.list.doctorname);
                            DPApplication.getInstance().preferences.setUserHead(loginResponse.data.list.xywy_image);
                            DPApplication.isGuest = false;
                            sp.edit().putString("login_info", o.toString()).commit();
                            sp.edit().putString("user_name", usernameEditText.getText().toString().trim()).commit();
                            sp.edit().putString("pass_word", passwordEditText.getText().toString().trim()).commit();
                            //登录成功，跳转到主页面
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            dialog.closeProgersssDialog();
                            finish();
                        } else {
                            dialog.closeProgersssDialog();
                            Toast.makeText(LoginActivity.this, "登录出错，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        T.showShort(LoginActivity.this, loginResponse.msg);
                        if (loginResponse != null) {
                            dialog.closeProgersssDialog();
                        }
                    }
                } else {
                    dialog.closeProgersssDialog();
                    Toast.makeText(LoginActivity.this, "登录出错，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Failure closes the dialog without showing any message.
                dialog.closeProgersssDialog();
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Updates the code button on the main thread from messages posted by getStop's background
     * thread.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Tick messages carry 0 to 59. what=0 shows 59, what=58 shows 1, and what=59 shows 0,
            // which restores the 获取验证码 label, re-enables the view and switches back to the active
            // colour.
            if (msg.what < 100) {
                tv_login_code.setText("" + (59 - msg.what));
                tv_login_code.setEnabled(false);
                tv_login_code.setTextColor(getResources().getColor(R.color.tab_color_nomal));
                if (59 - msg.what == 0) {
                    tv_login_code.setText("获取验证码");
                    tv_login_code.setEnabled(true);
                    tv_login_code.setTextColor(getResources().getColor(R.color.purse_blue));
                }
            }
            // 110 is at least 100, so it skips the tick branch and only starts the countdown.
            if (msg.what == 110) {
                getStop();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and removed in onPause, so registration and unregistration
        // stay paired.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectedReceiver, intentFilter);
        MobclickAgent.onResume(this);
        MobileAgent.onResume2(this, "LoginActivity");
    }


    private void hideKeyboard() {
        // Hiding is skipped only when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN;
        // otherwise the keyboard is hidden for the focused view, if there is one.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (connectedReceiver != null) {
            unregisterReceiver(connectedReceiver);
        }
        MobclickAgent.onPause(this);
        MobileAgent.onPause2("LoginActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 1010. data is then read directly, so
        // the recovery screen has to return an Intent carrying a username extra along with that
        // result.
        if (requestCode == 1010 && resultCode == 1010) {
            usernameEditText.setText(data.getStringExtra("username"));
        }
    }

    /**
     * Starts a background thread that posts ticks 0 to 59 to handler2, one per second, so the
     * countdown lasts about 60 seconds. An interrupt during a sleep ends the loop early.
     */
    private void getStop() {
        time_len = 60;
        time_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < time_len; i++) {
                    handler2.sendEmptyMessage(i);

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
     * On message 200, finishes a login from loginResponse if the code is not "-1" and data is
     * present. It saves the account and field text to edForAll and save_user, along with the
     * avatar and userid.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
                if (!loginResponse.code.equals("-1") && loginResponse.data != null) {
                    DPApplication.isGuest = false;
                    edForAll.putString("account", usernameEditText.getText().toString().trim()).commit();
                    edForAll.putString("pwd", passwordEditText.getText().toString().trim()).commit();
                    sp.edit().putString("user_name", usernameEditText.getText().toString().trim()).commit();
                    sp.edit().putString("pass_word", passwordEditText.getText().toString().trim()).commit();
                    sp.edit().putString("photo", loginResponse.data.list.xywy_image).apply();
                    sp.edit().putString("userid", loginResponse.data.list.userid).apply();
                    // A doctorKey equal to "doctorCicleKey" returns result 200 to the caller. An
                    // empty doctorKey stores the session in the application preferences, reports
                    // the user id to MobileAgent and opens MainActivity. The screen finishes
                    // whenever the code check passes; otherwise the server message is shown.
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
                            MobileAgent.getUserInfo(loginResponse.data.list.userid, "1", LoginActivity.this);
                        }
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    }
                    finish();
                } else {
                    T.showNoRepeatLong(LoginActivity.this, loginResponse.msg);
                }
            }
        }

    };

    @Override
    protected void onDestroy() {
        // Closes a login dialog that is still open and interrupts the countdown thread, whose
        // sleep then throws and returns. It also drops pending handler2 messages so no tick
        // reaches the destroyed views.
        super.onDestroy();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        if (time_thread != null) {
            time_thread.interrupt();
        }
        handler2.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
    }

    public void wechatLogin() {
        // Sets the application-wide isLogin flag before the WeChat request is sent.
        DPApplication.isLogin = true;
        IWXAPI WXapi = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WECHAT_APP_ID");
        WXapi.registerApp("YOUR_WECHAT_APP_ID");
        // Compares the installed WeChat API level with a fixed minimum; below it, a 未安装微信 toast is
        // shown instead of sending a request.
        boolean isPaySupported = WXapi.getWXAppSupportAPI() >= 0x22000001;

        if (!isPaySupported) {
            T.showShort(LoginActivity.this, "未安装微信");
        } else {

            // Requests the snsapi_userinfo scope; this class does not handle the reply.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            WXapi.sendReq(req);
        }
    }

    /**
     * Static so that the static initOpenidAndToken can reach it; it is created once in onCreate.
     */
    public static Tencent mTencent;//qq
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 2;
    /**
     * The five runtime permissions checked after the rights dialog is confirmed.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Working list of missing permissions, refilled on each check.
     */
    List<String> mPermissionList = new ArrayList<>();

    private void qqLogin() {
        /* QQ登录：参数依次为上下文、权限范围（"all"）和回调监听；会话有效时先注销再登录 */
        if (!mTencent.isSessionValid()) {
            // Results from either branch arrive in loginListener; both branches log the
            // elapsed-realtime timestamp after starting the login.
            mTencent.login(LoginActivity.this, "all", loginListener);
            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        } else {
            mTencent.logout(LoginActivity.this);
            mTencent.login(LoginActivity.this, "all", loginListener);
            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        }
    }

    /**
     * Overrides doComplete so that the token and openid are stored on mTencent before
     * BaseUiListener.onComplete calls otherLogin.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            initOpenidAndToken(values);
        }
    };

    /**
     * Reads access_token, expires_in and openid, and sets them on mTencent only when all three are
     * non-empty. A missing key makes getString throw; the catch ignores it and leaves mTencent
     * unchanged.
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

    private void checkThreeLogin(String openId, final String type) {
    }

    /**
     * Image callback that sets a loaded drawable as the view's background, and does nothing when
     * the drawable or the view is null.
     */
    class ImageLoadCallback implements DrawableImageLoader.ImageCallback {
        ImageView view;
        String tag;

        public ImageLoadCallback(String tag, ImageView view) {
            this.tag = tag;
            this.view = view;
        }

        @Override
        public void imageLoaded(Drawable drawable, String imageUrl) {
            if (drawable != null && view != null) {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * Shared QQ callback: onComplete checks the reply, hands it to subclasses through doComplete,
     * then signs in to the server with the openid.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // A null reply or an empty JSON object counts as a failed QQ login, and no further
            // step runs.
            if (null == response) {
                T.showShort(LoginActivity.this, "QQ登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                T.showShort(LoginActivity.this, "QQ登录失败");
                return;
            }
            Log.e("result", "QQ login response received");
            T.showShort(LoginActivity.this, "QQ登录成功");
            // doComplete runs first, so the token is stored on mTencent before the server login
            // starts.
            doComplete(jsonResponse);
            // A reply without openid throws JSONException here; the exception is printed and no
            // server login follows.
            try {
                checkThreeLogin(jsonResponse.getString("openid"), "1");
                otherLogin(jsonResponse.getString("openid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Empty hook for subclasses; loginListener overrides it.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            // Shows the SDK's error detail; a cancellation does nothing.
            T.showShort(LoginActivity.this, e.errorDetail);
        }

        @Override
        public void onCancel() {

        }
    }
}
