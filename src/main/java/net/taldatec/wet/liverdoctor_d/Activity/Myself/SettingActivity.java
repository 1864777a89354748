/*
 * Settings screen for the doctor app: it shows the installed version and routes each row tap
 * through onClickListener, either to another screen or to a local action. The update check posts a
 * request, compares the returned version numbers with the installed versionCode and can queue an
 * APK download through the system DownloadManager. Cache clearing deletes an external folder and
 * the app cache directory. Logout resets in-memory counters, closes the activities registered with
 * ActivityCollector, clears stored preferences, opens LoginActivity and logs out of the chat
 * client.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.umeng.analytics.MobclickAgent;
import com.caldenex.sdk.stats.MobileAgent;

import java.io.File;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.LoginActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.QuePerActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.FreeBackAc;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.model.UpdateBean;
import net.taldatec.wet.liverdoctor_d.response.UpdateResponse;
import net.taldatec.wet.liverdoctor_d.tools.AppUtil;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.utils.DialogUtil;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {
    /**
     * Opened on the "save_user" preferences file in onCreate; the logout branch declares a local
     * variable of the same name that hides this field.
     */
    private SharedPreferences sp;
    private TextView tvVersion;
    /**
     * Loading dialog built in onCreate; onDestroy closes it if it is still showing.
     */
    private ProgressDialog pro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        // Registers this screen so that ActivityCollector.finishAll() in logout can close it
        // together with the other screens.
        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_setting);

        pro = new ProgressDialog(this, "正在加载，请稍后...");
        sp = getSharedPreferences("save_user", Context.MODE_PRIVATE);
        tvVersion = (TextView) findViewById(R.id.tv_app_version);
        tvVersion.setText("当前版本" + AppUtil.getAppVersionName(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here under the name "SettingActivity" and ends in onPause under the
        // same name, so the two strings must match.
        MobileAgent.onResume2(this, "SettingActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobileAgent.onPause2("SettingActivity");
    }

    @SuppressLint("SdCardPath")
    public void onClickListener(View v) {
        // Chooses the action from the id of the tapped view; ids not listed fall through to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.btn_setting_back:             //返回
                finish();
                break;
            case R.id.rl_account_and_security:      //账号与安全
                startActivity(new Intent(SettingActivity.this, IDAndSafeActivity.class));
                break;
            case R.id.rl_message_set:               //消息设置
                startActivity(new Intent(SettingActivity.this, MsgManagerActivity.class));
                break;
            case R.id.rl_help_and_feedback:         //帮助与反馈
                startActivity(new Intent(SettingActivity.this, FreeBackAc.class));
                break;
            case R.id.rl_check_update:              //检查更新
                updata();
                break;
            case R.id.rl_about:                     //关于
                Intent intent = new Intent(this, QuePerActivity.class);
                intent.putExtra("isfrom", "关于");
                startActivity(intent);
                break;
            case R.id.rl_clear_cache:               //清理缓存
                clearCache();
                break;
            case R.id.btn_log_out:                  //退出登录
                MobclickAgent.onEvent(this, "exit");
                MobileAgent.onEvent2(this, "exit");
                // Sets "islogout" to true in the "saveChannel" file before logout runs, so the
                // flag is written even if logout then throws.
                SharedPreferences sp = getSharedPreferences("saveChannel", MODE_PRIVATE);
                sp.edit().putBoolean("islogout", true).apply();
                try {
                    logout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取版本号
     */
    public int getVersionCode() {
        // Stays -1 when the package lookup fails. Since -1 is lower than any real version, the
        // update check then treats the app as outdated.
        int versionCode = -1;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 下载新版本
     */
    public static void down(Context context, String fileUrl) {
        // A null or empty URL queues nothing, so a missing download address in the server reply is
        // ignored.
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }
        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(fileUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Always saves to the same path, Downloads/liverdoctor/liverdoctor.apk, in public external
        // storage.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "liverdoctor/liverdoctor.apk");
        request.setTitle("肝友汇医生端 app");
        request.setDescription("正在下载...");
        // 设置通知栏是否可见
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager.enqueue(request);
    }

    UpdateResponse mDataInfo;

    void updata() {

        // Request body with operate type "033". The FinalHttp client posts it to
        // CommonUrl.NET_URL.
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "033");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams params = new AjaxParams();
        params.puts(object.toString());
        FinalHttp fh = new FinalHttp();
        fh.post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                // A failed request only reaches the base handler, so the user sees no message.
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                final BaseBean<UpdateBean> result = JsonUtils.fromJson(t, new TypeToken<BaseBean<UpdateBean>>() {

                });
                // Continues only if the reply parses and reports success; otherwise nothing is
                // shown.
                if (result != null && result.isSuccess()) {
                    // The forced check runs first. Example: installed 12, forced "15": 12 < 15
                    // shows the mandatory dialog. A non-numeric version string makes parseInt
                    // throw NumberFormatException, and nothing here catches it.
                    if (getVersionCode() < Integer.parseInt(result.RESULTLIST.LAST_FORCE_DOCTOR_VERSION)) {
                        DialogUtil.showHomeUpdateDialog(SettingActivity.this, "有新版本需要更新，否则无法正常使用！", "立即更新",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //下载新版本，关闭当前页面
                                        down(SettingActivity.this, result.RESULTLIST.URL_DOCTOR_ADDR);
                                        T.showShort(SettingActivity.this, "正在下载新版本，本应用关闭");
                                        // Both buttons of the mandatory dialog close this screen;
                                        // only the update button also starts the download.
                                        finish();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                    } else if (getVersionCode() < Integer.parseInt(result.RESULTLIST.LAST_DOCTOR_VERSION)) {
                        DialogUtil.showServiceDelDialog(SettingActivity.this, 2, "发现新版本，现在要更新吗？", "确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        down(SettingActivity.this, result.RESULTLIST.URL_DOCTOR_ADDR);
                                        T.showShort(SettingActivity.this, "正在下载新版本...");
                                    }
                                });
                    }
                }
            }
        });

    }

    /**
     * 清理缓存
     */
    private void clearCache() {
        StringBuffer path = new StringBuffer();
        // The external folder is deleted only when an SD card is present. Its result is ignored,
        // so the toast reports only whether the cache directory was deleted.
        if (AppUtil.isExistSDCard()) {
            StringBuffer sb = path.append(Environment
                    .getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append(CommonUrl.DIRE);
            AppUtil.delFolder(DPApplication.applicationContext, sb.toString());
        }
        if (AppUtil.delFolder(DPApplication.applicationContext, DPApplication.applicationContext.getCacheDir().getAbsolutePath().toString()))
            Toast.makeText(this, "缓存清理成功", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, "缓存清理失败，请稍候再试", Toast.LENGTH_SHORT).show();
    }

    /**
     * 注销
     */
    public void logout() {
        // Counters are reset to "0" only when they already hold text; a null or empty value is
        // left as it is.
        if (!TextUtils.isEmpty(DPApplication.msgnum)) {
            DPApplication.msgnum = "0";
        }
        if (!TextUtils.isEmpty(DPApplication.addFriendNum)) {
            DPApplication.addFriendNum = "0";
        }
        // Closes every registered activity, then clears stored preferences. LoginActivity is
        // started afterwards, so it is not closed by finishAll.
        ActivityCollector.finishAll();
        DPApplication.getInstance().preferences.clear();
        finish();
        startActivity(new Intent(SettingActivity.this, LoginActivity.class));
        // The chat client logs out last, after the login screen has been requested.
        EMClient.getInstance().logout(true);
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that is still showing before the activity is destroyed, so its window is
        // not left attached.
        if (pro != null && pro.isShowing()) {
            pro.closeProgersssDialog();
        }
        super.onDestroy();
    }
}
