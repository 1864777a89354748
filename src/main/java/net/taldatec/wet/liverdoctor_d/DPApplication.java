package net.taldatec.wet.liverdoctor_d;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

import net.taldatec.wet.liverdoctor_d.model.ClinicStatInfo;
import net.taldatec.wet.liverdoctor_d.model.LoginInfo;
import net.taldatec.wet.liverdoctor_d.newdrelation.db.NewsReadDataSource;

/**
 * The application: the process-wide instance, the logged-in doctor's stored data and the app's
 * global flags.
 */
public class DPApplication extends Application {

    private static DPApplication instance;

    /** The application's context, set when the application starts. */
    public static Context applicationContext;

    /** The key appended to the values of a request before its MD5 signature is taken. */
    public static String md5Key;

    /** True while nobody is logged in. */
    public static boolean isGuest = true;
    public static boolean isLogin;
    public static boolean isSelectMore;
    public static boolean isrefresh;
    public static String addFriendNum;
    public static String msgnum;
    public static String photoTag;
    /** The doctor's profile, read by the certification screen. */
    public static net.taldatec.wet.liverdoctor_d.tools.ResolveJson.PersonInfo perInfo;

    /** The logged-in doctor's stored data. */
    public UserPreferences preferences;

    private NewsReadDataSource newsReadDataSource;

    public static DPApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applicationContext = getApplicationContext();
        md5Key = getString(R.string.md5_key);
        preferences = new UserPreferences(getSharedPreferences("doctor_user", MODE_PRIVATE));
        isGuest = TextUtils.isEmpty(preferences.getUserId());
        newsReadDataSource = new NewsReadDataSource(this);
        // the doctor circle's rows and post pages show their pictures through the image loader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /** The news articles read on this device (the news feed's read marks). */
    public static NewsReadDataSource getNewsReadDataSource() {
        return getInstance().newsReadDataSource;
    }

    /** Removes the notification shown under the given id. */
    public void remoNotification(int id) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    /** Debug log of the app. */
    public static void Trace(String msg) {
        Log.d("DPApplication", String.valueOf(msg));
    }

    /** The doctor's login data, kept in SharedPreferences. */
    public static class UserPreferences {
        private final SharedPreferences sp;

        UserPreferences(SharedPreferences sp) {
            this.sp = sp;
        }

        private String get(String key) {
            return sp.getString(key, "");
        }

        private void set(String key, String value) {
            sp.edit().putString(key, value).commit();
        }

        public String getToken() { return get("token"); }
        public void setToken(String token) { set("token", token); }
        public String getUserId() { return get("userid"); }
        public void setUserId(String userId) { set("userid", userId); }
        public String getStatus() { return get("status"); }
        public void setStatus(String status) { set("status", status); }
        public String getUserName() { return get("username"); }
        public void setUserName(String name) { set("username", name); }
        public String getUserHead() { return get("userhead"); }
        public void setUserHead(String head) { set("userhead", head); }

        /** Forgets the stored login. */
        public void clear() {
            sp.edit().clear().commit();
        }
    }

    /** Words for the clinic's answering switch (Xiaozhan.dati): "1" open, "0" not open. */
    public static Map<String, String> dati_map() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("0", "未开通");
        map.put("1", "已开通");
        return map;
    }

    /** The family-doctor prices chosen on the price screen, with the rows they stand in. */
    public static FamDocInfo famdocinfo = new FamDocInfo();

    public static class FamDocInfo {
        private String week = "", month = "";
        private int week_position, moth_position;

        public String getWeek() { return week; }
        public void setWeek(String week) { this.week = week; }
        public String getMonth() { return month; }
        public void setMonth(String month) { this.month = month; }
        public int getWeek_position() { return week_position; }
        public void setWeek_position(int position) { week_position = position; }
        public int getMoth_position() { return moth_position; }
        public void setMoth_position(int position) { moth_position = position; }
    }

    /** The clinic's state as last fetched by the clinic screen. */
    public static ClinicStatInfo cinfo;

    private static String loginInfoText;
    private static LoginInfo loginInfo;

    /**
     * The logged-in doctor's record: the login answer that the login screens keep under
     * "login_info" in the preferences "save_user"; null when none is stored. It is parsed once per
     * stored answer, so what callers change in it stays until a login stores a new answer.
     */
    public static LoginInfo getLoginInfo() {
        String text = getInstance().getSharedPreferences("save_user", MODE_PRIVATE).getString("login_info", "");
        if (TextUtils.isEmpty(text)) {
            loginInfoText = null;
            loginInfo = null;
        } else if (!text.equals(loginInfoText)) {
            try {
                loginInfo = new Gson().fromJson(text, LoginInfo.class);
            } catch (JsonParseException e) {
                loginInfo = null;
            }
            loginInfoText = text;
        }
        return loginInfo;
    }

    /** The logged-in doctor's id from the login record; empty without one. */
    public static String getPID() {
        LoginInfo info = getLoginInfo();
        if (info == null || info.getData() == null || info.getData().getPid() == null) {
            return "";
        }
        return info.getData().getPid();
    }

    /** Whether the doctor has passed certification: the stored status is "1". */
    public static boolean isDoctorApprove() {
        return "1".equals(getInstance().preferences.getStatus());
    }

    /** Takes the doctor's certification status from the stored login record into preferences. */
    public static void DoctorType() {
        LoginInfo info = getLoginInfo();
        if (info != null && info.getData() != null && info.getData().status != null) {
            getInstance().preferences.setStatus(info.getData().status);
        }
    }
}
