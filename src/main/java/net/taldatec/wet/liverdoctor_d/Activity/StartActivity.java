/*
 * Runs the launch screen. onCreate reads the launch extras and views, then calls init, which waits
 * one second on a worker thread and posts a message code to mHandler on the main thread. Code 1
 * opens GuideActivity. Code 2 shows a stored image or video advert with a countdown while the
 * advertDate timestamp lies ahead, and otherwise calls goLogin. Code 200 opens LoginActivity. The
 * permission methods end in init or getDeviceID, and Nlogin ends in MainActivity or code 200.
 */
package net.taldatec.wet.liverdoctor_d.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.caldenex.sdk.stats.MobileAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.wenxian.DownLoader;
import net.taldatec.wet.liverdoctor_d.response.LoginResponse;
import net.taldatec.wet.liverdoctor_d.tools.DLog;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity {
    // 是否第一次启动
    public static final String isFistEnter = "isFistEnter";
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only evaluates results
     * carrying this code and hands any other code to the superclass.
     */
    private static final int MY_PERMISSIONS_REQUEST = 889;
    /**
     * Milliseconds that init's worker thread sleeps before choosing a destination, so the splash
     * layout stays up at least that long.
     */
    private final int SLEEPTIE = 1000;
    /**
     * Message codes for mHandler; the handler's case 2 has the same value as GOLOGIN, while 200
     * has no constant.
     */
    private final int GOGUIDE = 1;
    private final int GOLOGIN = 2;
    protected static final String TAG = "StartActivity";
    private Activity context;
    /**
     * Value stored under the isFistEnter key in the login preferences, read once in onCreate; init
     * compares it with the isFistEnter string itself.
     */
    private String fist;
    private SharedPreferences sp;
    private LoginResponse loginResponse;
    private ProgressDialog dialog;
    private boolean autoLogin = false;
    /**
     * Launch extras read in onCreate (entertype, jpush and type, the last defaulting to 0);
     * goLogin and Nlogin pass them on to MainActivity.
     */
    private String type;
    private SharedPreferences sharedPreferences;
    private boolean isPush;
    private int typeId = 0;
    /**
     * Holds shouldShow, true by default; the permission dialog's Cancel sets it to false, after
     * which initPermissions calls init instead of showing the dialog.
     */
    private SharedPreferences isShowDialog;
    /**
     * Countdown seconds read from spForAll; the handler also uses it to pick the medium (exactly 4
     * shows the image, any other value the video), and advertTime decrements it to 0.
     */
    private int advertLong = 0;
    private ImageView iv_advert;
    private VideoView vv_advert;
    private TextView tv_time;
    /**
     * Becomes true once the advert image or video is tapped; it adds advert=1 to the next intent
     * and stops the countdown from calling goLogin again.
     */
    private boolean onclik;
    /**
     * Created as the activity is built on the main thread, so messages that init posts from its
     * worker thread run their view and navigation work there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //进入引导画面
                case GOGUIDE:
                    // Finishing after the start keeps the splash out of the back stack.
                    Intent intent = new Intent(context, GuideActivity.class);
                    startActivity(intent);
                    context.finish();
                    break;
                //显示广告或进入登录
                case 2:
                    // advertDate is compared as a millisecond timestamp, so the advert shows only
                    // before it; the 0 default goes straight to goLogin. Example: advertDate an
                    // hour ahead with advertLong 4 shows the .jpg for about four seconds.
                    if (System.currentTimeMillis() < spForAll.getLong("advertDate", 0)) {
                        if (advertLong == 4) {
                            iv_advert.setVisibility(View.VISIBLE);
                            // The image and the video share the stored advertName under
                            // DownLoader.mPath and differ only in their extension.
                            Glide.with(StartActivity.this).load(DownLoader.mPath + spForAll.getString("advertName", "") + ".jpg").into(iv_advert);
                        } else {
                            vv_advert.setVisibility(View.VISIBLE);
                            vv_advert.setVideoURI(Uri.parse(DownLoader.mPath + spForAll.getString("advertName", "") + ".mp4"));
                            vv_advert.start();
                        }
                        // ll_go skips the advert; its click calls goLogin without setting onclik,
                        // so no advert flag is passed on.
                        findViewById(R.id.ll_go).setVisibility(View.VISIBLE);
                        advertTime();
                    } else {
                        goLogin();
                    }
                    break;
                //进入登录
                case 200:
                    // Reached only through message 200, which Nlogin posts for every rejected,
                    // empty or failed login.
                    intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    context.finish();
                    break;
                default:
                    break;
            }


        }
    };
    /**
     * save_user preferences; Nlogin writes the raw successful login response under login_info.
     */
    private SharedPreferences sp1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // storeDeviceID receives the value written by getDeviceID.
        sharedPreferences = getSharedPreferences("storeDeviceID", 0);
        isShowDialog = getSharedPreferences("isShowDialog", 0);
        // 全屏显示
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // When jpush is true, goLogin and Nlogin broadcast typeId and open MainActivity with
        // NEW_TASK and CLEAR_TOP.
        type = getIntent().getStringExtra("entertype");
        isPush = getIntent().getBooleanExtra("jpush", false);
        typeId = getIntent().getIntExtra("type", 0);
        context = this;
        ActivityCollector.addActivity(context);
        setContentView(R.layout.activity_start);
        sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        // An empty string comes back when the key was never written, which init treats as a first
        // launch.
        fist = sp.getString(isFistEnter, "");
        sp1 = getSharedPreferences("save_user", MODE_PRIVATE);
        // spForAll comes from the base class. With the 0 default, the video branch is chosen and
        // the countdown calls goLogin on its first tick.
        advertLong = spForAll.getInt("advertLong", 0);
        iv_advert = (ImageView) findViewById(R.id.iv_advert);
        vv_advert = (VideoView) findViewById(R.id.vv_advert);
        tv_time = (TextView) findViewById(R.id.tv_time);
        findViewById(R.id.ll_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLogin();
            }
        });
        // Tapping the advert marks onclik before leaving, so the next screen receives advert=1.
        findViewById(R.id.iv_advert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclik = true;
                goLogin();
            }
        });
        findViewById(R.id.vv_advert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclik = true;
                goLogin();
            }
        });
        // Routing starts here; the one-second delay runs on init's own thread, not in onCreate.
        init();
    }

    /**
     * Collects each listed permission that is not granted; those whose rationale flag is false are
     * also named in permissionsNotfound. If any name is collected, the dialog (or, once declined,
     * a direct init) replaces the system request. requestPermissions runs only when every missing
     * permission has a rationale flag. With nothing missing, only the device ID is stored.
     */
    private void initPermissions() {
        List<String> permissions = new ArrayList<>();
        List<String> permissionsNotfound = new ArrayList<>();
        if (!addPermission(permissions, Manifest.permission.CAMERA)) {
            permissionsNotfound.add("camera");
        }
        if (!addPermission(permissions, Manifest.permission.READ_CONTACTS)) {
            permissionsNotfound.add("read contacts");
        }
        if (!addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionsNotfound.add("fine location");
        }
        if (!addPermission(permissions, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissionsNotfound.add("coarse location");
        }
        if (!addPermission(permissions, Manifest.permission.RECORD_AUDIO)) {
            permissionsNotfound.add("microphone");
        }
        if (!addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
            permissionsNotfound.add("phone");
        }
        if (!addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsNotfound.add("write storage");
        }
        // READ_EXTERNAL_STORAGE is only considered from JELLY_BEAN on, matching how
        // onRequestPermissionsResult seeds its map.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!addPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsNotfound.add("read storage");
            }
        }
        if (permissions.size() > 0) {
            if (permissionsNotfound.size() > 0) {
                if (isShowDialog.getBoolean("shouldShow", true)) {
                    String message = "为了更好的使用和体验肝友汇，您需要同意以下权限: ";

                    // Each name goes on its own indented line; missing camera and phone give the
                    // prefix followed by two lines.
                    for (int i = 0; i < permissionsNotfound.size(); i++)
                        message = message + "\n\t\t\t" + permissionsNotfound.get(i);
                    showMessageOKCancel(message,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the system application list with code 555;
                                    // onActivityResult calls init on return, whatever the code or
                                    // result.
                                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), 555);
                                }
                            });
                } else
                    init();
                // Returning here keeps the system request below from running while the dialog is
                // shown or after init has started.
                return;
            }
            ActivityCompat.requestPermissions(StartActivity.this, permissions.toArray(new String[permissions.size()]), MY_PERMISSIONS_REQUEST);
            return;
        }
        getDeviceID();
    }

    /**
     * Adds the permission when it is not granted and returns false only if it is missing and
     * shouldShowRequestPermissionRationale is false; a granted permission returns true and is not
     * added.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) { // Check for Rationale Option
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) return false;
        }
        return true;
    }

    /**
     * Cancel stores shouldShow=false before calling init, so later calls to initPermissions skip
     * the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isShowDialog.edit().putBoolean("shouldShow", false).apply();
                        init();
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, including the settings screen opened with code 555, restarts
        // routing through init.
        init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                // Each permission is first seeded as granted, so only entries present in the
                // result arrays can fail. The arrays are then laid over the seeds index by index.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                }
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Only the seven permissions named in this condition decide the branch; the
                // READ_EXTERNAL_STORAGE entry is recorded but not tested.
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    DLog.d("FinalHttp", "all permissions granted");
                    // process the normal flow
                    getDeviceID();
                    init();
                } else if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    getDeviceID();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * TelephonyManager.getDeviceId needs READ_PHONE_STATE; callers run this when that permission
     * is granted or when no listed permission is missing.
     */
    private void getDeviceID() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String szAndroidId = tm.getDeviceId();
        sharedPreferences.edit().putString("deviceID", szAndroidId).apply();
    }

    /**
     * Each call starts a new thread and posts exactly one routing message unless the sleep is
     * interrupted.
     */
    private void init() {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(SLEEPTIE);
                    if (isFistEnter.equals(fist)) {
                        // Version codes are compared as strings. versonCode defaults to "0", and a
                        // failed lookup leaves new_version empty, so either mismatch sends
                        // GOGUIDE. Example: stored "12" and current "13" show the guide.
                        String old_version = sp.getString("versonCode", "0");
                        String new_version = "";
                        try {
                            new_version = T.getVersonCode(getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!old_version.equals(new_version)) {
                            //第一次启动或版本号更新
                            mHandler.sendEmptyMessage(GOGUIDE);
                        } else {
                            mHandler.sendEmptyMessage(GOLOGIN);
                        }
                    } else {
                        //第一次启动
                        mHandler.sendEmptyMessage(GOGUIDE);
                    }
                } catch (InterruptedException e) {
                    // An interrupted sleep posts no message, so no destination is chosen by this
                    // thread.
                    e.printStackTrace();
                    DPApplication.Trace(" 登录错误" + e);
                }
            }
        }.start();
    }

    /**
     * Counts advertLong down once per second on a main-thread Handler, showing the remaining
     * seconds in tv_time. Example: advertLong 4 shows 4s, 3s, 2s and 1s, and the fifth run, about
     * four seconds later, calls goLogin unless the advert was tapped or the activity is already
     * finishing.
     */
    private void advertTime() {
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clears any pending copy of this Runnable before rescheduling, so one tick at
                // most stays queued.
                handler.removeCallbacks(this);
                if (advertLong > 0) {
                    tv_time.setText(advertLong + "s");
                    advertLong--;
                    handler.postDelayed(this, 1000);
                } else if (!onclik && !isFinishing()) {
                    goLogin();
                }
            }
        });
    }

    /**
     * A stored user ID sends the user to MainActivity, which runs the rest of the login logic,
     * with the launch extras and advert flag. Without one, the login screen opens with the entry
     * type and advert flag. autoLogin is set
     * here and is required by Nlogin()'s success branch.
     */
    private void goLogin() {
        autoLogin = true;
        String user_id = DPApplication.getInstance().preferences.getUserId();

        // TextUtils.isEmpty treats both null and an empty ID as no stored user.
        if (!TextUtils.isEmpty(user_id)) {
            //这里由于逻辑都在main中，所以跳到main页继续走逻辑
            Intent intent = new Intent(StartActivity.this, MainActivity.class);
            // The launch extras go on as in Nlogin's success: a push also reaches a running
            // MainActivity through its PushMsgReceiver.
            if (isPush) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.sendBroadcast(new Intent("com.main.pushchange").putExtra("type", typeId).putExtra("jpush", true));
            }
            intent.putExtra("type", typeId);
            intent.putExtra("entertype", type);
            intent.putExtra("jpush", isPush);
            if (onclik)
                intent.putExtra("advert", "1");
            startActivity(intent);
            finish();
        } else {
            // The login screen gets no push extras, only entertype and the advert flag.
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("entertype", type);
            if (onclik)
                intent.putExtra("advert", "1");
            startActivity(intent);
            context.finish();
        }
    }

    /**
     * 功能 : 自动登录
     */
    public void Nlogin(String name, String passStr) {
        // The dialog cannot be dismissed by touching outside it; an exception while showing it is
        // only printed.
        try {
            dialog = new ProgressDialog(this, "正在登录中...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.showProgersssDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A request that times out ends in onFailure, which shows the timeout toast and posts 200.
        FinalHttp finalHttp = new FinalHttp();
        //设置超时时间
        finalHttp.configTimeout(5000);
        // Body fields are the operation code, phone, password, device type and the versionName
        // string resource; a JSONException is only printed.
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "40004");
            object.put("PHONE", name);
            object.put("PWD", passStr);
            object.put("DEVICETYPE", "3");
            object.put("VERSION", getResources().getString(R.string.versionName));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finalHttp.postGYH(object, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // The response is parsed from its string form; a null result or empty code is
                // handled first, so the check below never reads a null code.
                loginResponse = new Gson().fromJson(o.toString(), LoginResponse.class);
                if (loginResponse == null || TextUtils.isEmpty(loginResponse.code)) {
                    dialog.closeProgersssDialog();
                    mHandler.sendEmptyMessage(200);
                    return;
                }
                // Success needs autoLogin, code "0", data and a non-empty user ID; any other
                // response closes the dialog and posts 200 for the login screen.
                if (autoLogin && loginResponse.code.equals("0")
                        && loginResponse.data != null && !TextUtils.isEmpty(loginResponse.data.list.userid)) {
                    // These values go into the app preferences, where goLogin reads the user ID on
                    // later launches.
                    DPApplication.getInstance().preferences.setToken(loginResponse.data.list.token);
                    DPApplication.getInstance().preferences.setStatus(loginResponse.data.list.status);
                    DPApplication.getInstance().preferences.setUserId(loginResponse.data.list.userid);
                    DPApplication.getInstance().preferences.setUserName(loginResponse.data.list.doctorname);
                    DPApplication.getInstance().preferences.setUserHead(loginResponse.data.list.xywy_image);
                    sp1.edit().putString("login_info", o.toString()).apply();
                    DPApplication.isGuest = false;
                    if (loginResponse != null) {
                        MobileAgent.getUserInfo(loginResponse.data.list.userid, "1", StartActivity.this);
                    }
                    Intent intent = new Intent(context, MainActivity.class);
                    DLog.i("StartActivity", "isPush==" + isPush + "typeId==" + typeId);
                    // A push launch clears the task top and broadcasts the type, as goLogin does
                    // for a stored user.
                    if (isPush) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Intent pushIntent = new Intent();
                        //发送广播到MainActivity
                        pushIntent.setAction("com.main.pushchange");
                        pushIntent.putExtra("type", typeId);
                        pushIntent.putExtra("jpush", true);
                        context.sendBroadcast(pushIntent);

                    }
                    intent.putExtra("type", typeId);
                    intent.putExtra("entertype", type);
                    intent.putExtra("jpush", isPush);
                    if (onclik)
                        intent.putExtra("advert", "1");
                    startActivity(intent);
                    // The dialog is closed before finish, so it is not left attached to a
                    // finishing activity.
                    dialog.closeProgersssDialog();
                    finish();
                } else {
                    dialog.closeProgersssDialog();
                    mHandler.sendEmptyMessage(200);
                }
            }


            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                // Every failure shows the same timeout toast and opens the login screen, whatever
                // the error number.
                T.showShort(context, "连接网络超时");
                mHandler.sendEmptyMessage(200);
                dialog.closeProgersssDialog();
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses both analytics agents and JPush in step with the activity; onResume reports the
        // matching resume.
        MobclickAgent.onPause(this);
        MobileAgent.onPause2("StartActivity");
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobileAgent.onResume2(this, "StartActivity");
        JPushInterface.onResume(this);
    }

    /**
     * 屏蔽back事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only Back, is consumed by returning true, so no key press reaches the
        // default handling while the splash is up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;//不做任何响应，按back键，应用程序不会退出
        }
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog still showing from Nlogin so its window is not leaked after
        // destruction.
        if (dialog != null && dialog.isShowing())
            dialog.closeProgersssDialog();
    }
}
