/*
 * Hosts the doctor app's five main tabs in one container and switches between them by hiding the
 * current fragment and showing the chosen one. onCreate reads launch extras, builds the fragments
 * in initview, adds four of them with only the home tab visible, and then starts several
 * independent requests: version check, push-channel binding, sign-in prompt, unread count and
 * advert refresh. emLogin signs in to the IM client and, on success, registers msgListener and
 * emConnectionListener; onDestroy removes both and unregisters the push receiver. msgListener fans
 * new group messages out to the message fragments and to other screens reached through their
 * static ac fields, while this class exposes itself the same way through its own static ac. The
 * fragments array, btn_tab and currentTabIndex share one index space (0 home, 1 message, 2 circle,
 * 3 discover, 4 user center), and every tab switch keeps the three in step.
 */
package net.taldatec.wet.liverdoctor_d.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.NetUtils;
import com.umeng.analytics.MobclickAgent;
import com.caldenex.sdk.stats.MobileAgent;

import emoji.EmojiConversionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Live.LiveDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.MsgChat.FragmentMsg;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.ContactsAc;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.view.SignDialog;
import net.taldatec.wet.liverdoctor_d.Activity.Service.ChatActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.DoctorOneDayActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.QueDeatilActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.CardHolderMainActivity2;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.AdvertList;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.model.CardHolderFriendInfo;
import net.taldatec.wet.liverdoctor_d.model.Qdinfo;
import net.taldatec.wet.liverdoctor_d.model.UpDataInfo;
import net.taldatec.wet.liverdoctor_d.model.UpdateBean;
import net.taldatec.wet.liverdoctor_d.model.wenxian.DownLoader;
import net.taldatec.wet.liverdoctor_d.newdrelation.fragments.DiscoverFragment;
import net.taldatec.wet.liverdoctor_d.newdrelation.fragments.DocCircleFragment;
import net.taldatec.wet.liverdoctor_d.newdrelation.fragments.NewHomeFragment;
import net.taldatec.wet.liverdoctor_d.newdrelation.usercenter.UserCenterFragment;
import net.taldatec.wet.liverdoctor_d.newdrelation.usermsg.UserMsgFragment;
import net.taldatec.wet.liverdoctor_d.response.LoginResponse;
import net.taldatec.wet.liverdoctor_d.response.MessageResponse;
import net.taldatec.wet.liverdoctor_d.response.NetRequest;
import net.taldatec.wet.liverdoctor_d.response.UploadPicResponse;
import net.taldatec.wet.liverdoctor_d.response.UseBean;
import net.taldatec.wet.liverdoctor_d.tools.ACache;
import net.taldatec.wet.liverdoctor_d.tools.BitmapUtil;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.DLog;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.RSATools;
import net.taldatec.wet.liverdoctor_d.tools.SystemBarTintManager;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.utils.DialogUtil;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.taldatec.wet.liverdoctor_d.utils.TimeFormatUtils;
import net.taldatec.wet.liverdoctor_d.widget.NewYearDialog;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.taldatec.wet.liverdoctor_d.widget.QuestionDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.utils.TongJiUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面：通过点击下方五个按钮分别显示首页，消息，医圈，发现，我的五个fragment，切换时只显示相应的fragment，其余隐藏。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, UserCenterFragment.OnSelcetRedListener, UserMsgFragment.OnFragmentInteractionListener {
    /**
     * Used as the log tag and as the page name passed to the second analytics agent in onResume
     * and onPause.
     */
    private final static String TAG = "MainActivity";
    /**
     * Five tab buttons whose positions match the fragments array; the selected state marks the tab
     * that is showing.
     */
    private Button[] btn_tab; // 导航按钮
    /**
     * Set in onCreate and cleared in onDestroy, so other code can reach the running instance
     * through it and finds null outside that span.
     */
    public static MainActivity ac;
    /**
     * Tab picked by the latest click; onClick sets it before comparing it with currentTabIndex.
     */
    private int index; // 当前tab索引
    /**
     * Tab on screen now; it starts at 0 to match the home fragment shown in onCreate and
     * btn_tab[0] selected in initview.
     */
    private int currentTabIndex;// 当前显示的ifagment对应的索引
    public static UpDataInfo mDataInfo;
    /**
     * Holds the saved login: Nlogin reads user_name and pass_word from it and writes the raw login
     * response back as login_info.
     */
    private SharedPreferences sp;
    private SharedPreferences remindSP;
    /**
     * Order is home, message, circle, discover, user center, so a tab index is also an index into
     * this array.
     */
    private Fragment[] fragments; // 存放fragment
    private FragmentMsg messageInfoFragment;
    private DocCircleFragment docCircleFragment;
    private DiscoverFragment discoverFragment;
    private CardHolderMainActivity2 fragment3;
    private CardHolderFriendInfo pListInfo; // 卡包用户信息
    private NewHomeFragment newHomeFragment;
    private UserCenterFragment userCenterFragment; // 我的fragment

    /**
     * Time of the last back press that showed the exit toast; onKeyDown compares the next press
     * against it.
     */
    private long firstTime = 0, mExitTime;

    /**
     * Badge on the message tab, shown or hidden by updateUnreadLabel.
     */
    private TextView unreadLabel;// 未读消息数量显示
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private PushMsgReceiver pushMsgReceiver;

    private ACache mCache;

    /**
     * Value of the entertype extra; it is null when the extra is absent, which the check below
     * allows for.
     */
    private String type = "";
    /**
     * Read from the launch intent before initview runs, because initview copies it and typeId into
     * the home fragment's arguments.
     */
    private boolean isPush;
    String uid = "";// 用户id
    private int typeId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Assigned first so that code reacting to anything started below can already find this
        // instance.
        ac = this;

        initSystemBar(this);//初始化状态栏颜色
        EmojiConversionUtils.INSTANCE.init(this);//初始化表情

        // The save_user file backs sp; the login file is opened into remindSP.
        sp = getSharedPreferences("save_user", MODE_PRIVATE);
        remindSP = getSharedPreferences("login", MODE_PRIVATE);

        type = getIntent().getStringExtra("entertype");

        if (type != null && type.equals("1")) {
            startActivity(new Intent(this, DoctorOneDayActivity.class));
        }

        // Must be read before initview, which puts both values into the home fragment's bundle.
        isPush = getIntent().getBooleanExtra("jpush", false);
        typeId = getIntent().getIntExtra("type", 0);

        // Turns off the analytics library's automatic per-activity duration tracking; pages are
        // reported by the onResume and onPause calls instead.
        MobclickAgent.openActivityDurationTrack(false);
        // Registers with ActivityCollector so the double back press in onKeyDown can close every
        // registered activity; onDestroy removes it again.
        ActivityCollector.addActivity(this); // 用来退出所有Activity的方法
        mCache = ACache.get(this);

        // Must run before the fragment transaction below, since it creates the fragment objects
        // that transaction adds.
        initview();

        // 设置极光推送标签
       if (!DPApplication.isGuest) {
           try {
               // The doctor's trimmed pid becomes the only push tag, with a null alias; any
               // exception from missing login data is logged and the rest of onCreate continues.
               // mTagsCallback reports the outcome.
               String id = DPApplication.getLoginInfo().getData().getPid().trim();

               Set<String> tag = new LinkedHashSet<String>();
               tag.add(id);
               // 设置别名和标签
               JPushInterface.setAliasAndTags(getApplicationContext(), null, tag, mTagsCallback);
           } catch (Exception ex) {
               Log.e(TAG, "Jpush tag setup failed", ex);
           }

       }

        // 获取用户id
        if (!DPApplication.isGuest) {
            // A non-guest with login info takes the stored user id; without login info uid is
            // reset to an empty string, and a guest leaves it at its initial empty value.
            if (DPApplication.getLoginInfo() != null) {
                uid = DPApplication.getInstance().preferences.getUserId();
            } else {
                uid = "";
            }

        }

        // Adds four fragments at once and shows only home; the user center fragment is left out
        // and is added on its first selection through the isAdded check in onClick or ShowMine.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, newHomeFragment).
                add(R.id.fragment_container, messageInfoFragment).
                add(R.id.fragment_container, docCircleFragment).
                add(R.id.fragment_container, discoverFragment).
                hide(messageInfoFragment).hide(docCircleFragment).hide(discoverFragment).show(newHomeFragment).commit();

        // Defaults to -1 when the launch intent has no tag extra.
        int INDEX = getIntent().getIntExtra("tag", -1);

        // True only when INDEX is 1, since 1 already differs from -1; the screen then opens on the
        // user center tab.
        if (INDEX == 1 & INDEX != -1) {
            ShowMine(4);
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 500);
        DLog.i("main", "isPush==" + isPush + "====Curent" + currentTabIndex + "===INDEX" + INDEX + "当前时间戳" + System.currentTimeMillis() / 1000);

        // Formats today's date as yyyy-MM-dd text and compares it with fixed day strings; on a
        // matching day a NewYearDialog shows that day's image and page, and on other days nothing
        // is shown.
        Date d = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String year = df.format(d);

        if ("2017-01-27".equals(year)) {
            new NewYearDialog(this, R.drawable.year_1, "http://www.clinic.example:70/public/com/ganbos/cj/30.html").show();
        } else if ("2017-01-28".equals(year)) {
            new NewYearDialog(this, R.drawable.year_2, "http://www.clinic.example:70/public/com/ganbos/cj/1.html").show();
        } else if ("2017-01-29".equals(year)) {
            new NewYearDialog(this, R.drawable.year_3, "http://www.clinic.example:70/public/com/ganbos/cj/2.html").show();
        } else if ("2017-01-30".equals(year)) {
            new NewYearDialog(this, R.drawable.year_4, "http://www.clinic.example:70/public/com/ganbos/cj/3.html").show();
        } else if ("2017-01-31".equals(year)) {
            new NewYearDialog(this, R.drawable.year_5, "http://www.clinic.example:70/public/com/ganbos/cj/4.html").show();
        } else if ("2017-02-01".equals(year)) {
            new NewYearDialog(this, R.drawable.year_6, "http://www.clinic.example:70/public/com/ganbos/cj/5.html").show();
        } else if ("2017-02-11".equals(year)) {
            new NewYearDialog(this, R.drawable.year_7, "http://www.clinic.example:70/public/com/ganbos/cj/15.html").show();
        }

        // 查看推荐广告
        if ("1".equals(getIntent().getStringExtra("advert"))) {
            // Opens the advert page whose address getAdvert stored under advertUrl on an earlier
            // run; an empty string is passed when none has been stored.
            startActivity(new Intent(this, WebDetailAc.class).putExtra("url", spForAll.getString("advertUrl", "")));
        }
        // A push that StartActivity hands on while this screen runs.
        pushMsgReceiver = new PushMsgReceiver();
        // Broadcasts carrying this action reach PushMsgReceiver only while this activity is alive.
        registerReceiver(pushMsgReceiver, new IntentFilter("com.main.pushchange"));
        // These requests run independently and their responses can arrive in any order; each
        // callback works on its own data.
        updata();
        // Chat listeners are attached only inside the success callback of this login.
        emLogin();
        upPushID();


        // Shows the daily sign-in dialog when the server reports the doctor has not signed in yet.
        getQD_Data();

        // Fetches the message count, which then feeds into updateUnreadLabel's second request.
        getNum();
    }

    private void initview() {
        unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
        // Fresh fragment objects are built here on each onCreate rather than looked up from the
        // fragment manager.
        messageInfoFragment = new FragmentMsg();
        docCircleFragment = new DocCircleFragment();
        discoverFragment = new DiscoverFragment();
        newHomeFragment = new NewHomeFragment();
        // The home fragment gets the push flag and type from the launch intent as arguments.
        Bundle bundle = new Bundle();
        bundle.putBoolean("jpush", isPush);
        bundle.putInt("type", typeId);
        newHomeFragment.setArguments(bundle);
        userCenterFragment = new UserCenterFragment();
        // Lets the user center fragment call back into onSelectRed.
        userCenterFragment.setOnSRedListener(this);
        // The position in this array is the tab index used by onClick, ShowMine and btn_tab.
        fragments = new Fragment[]{newHomeFragment, messageInfoFragment,
                docCircleFragment, discoverFragment, userCenterFragment};


        btn_tab = new Button[5];
        btn_tab[0] = (Button) findViewById(R.id.btn_tab1);
        btn_tab[1] = (Button) findViewById(R.id.btn_tab2);
        btn_tab[2] = (Button) findViewById(R.id.btn_tab3);
        btn_tab[3] = (Button) findViewById(R.id.btn_tab4);
        btn_tab[4] = (Button) findViewById(R.id.btn_tab5);
        btn_tab[0].setOnClickListener(this);
        btn_tab[1].setOnClickListener(this);
        btn_tab[2].setOnClickListener(this);
        btn_tab[3].setOnClickListener(this);
        btn_tab[4].setOnClickListener(this);

        // Marks tab 0 to match currentTabIndex, which starts at 0.
        btn_tab[0].setSelected(true);

        //记录当前资料
        setTongji("登录地址", "SD_01_IP", TongJiUtils.getIpAddressString(), "S_D01_IP");
        setTongji("手机设备", "SD_01_MPD", TongJiUtils.getDeviceBrand(), "S_D01_MPD");
        setTongji("设备标识码", "SD_01_IMEI", TongJiUtils.getIMEI(this), "S_D01_IMEI");
        setTongji("设备标识码", "SD_01_MEID", TongJiUtils.getMEID(this), "S_D01_MEID");
        setTongji("设备标识码", "SD_01_ICCID", TongJiUtils.getICCID(this), "S_D01_ICCID");
        setTongji("设备型号", "SD_01_EM", TongJiUtils.getDeviceName(), "SD_01_EM");
        setTongji("设备操作系统", "SD_01_DOS", "android", "SD_01_DOS");
        setTongji("系统版本", "SD_01_SV", TongJiUtils.getSystemVersion(), "SD_01_SV");
        setTongji("关联账户", "SD_01_LA", spForAll.getString("account", ""), "SD_01_LA");
        setTongji("时间", "SD_01_T", "", "SD_01_T_Time");
    }


    /**
     * button点击事件
     * 将Button转换为Fragment，相应的替换布局
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Each branch maps a button to a tab index and reports click events; the fifth tab sets
        // its index without the two analytics onEvent calls.
        switch (view.getId()) {
            case R.id.btn_tab1:
                TongJiUtils.onEvent(this, "SD_02_HP", 1);
                setTongji("首页", "SD_02_HP", "",
                        "SD_02_HP_click_Number");
                setTongji("首页", "SD_02_HP", "",
                        "SD_02_HP_click_Time");
                index = 0;
                MobclickAgent.onEvent(MainActivity.this, "service");
                MobileAgent.onEvent2(MainActivity.this, "service");

                break;
            case R.id.btn_tab2:
                TongJiUtils.onEvent(this, "SD_02_N", 1);
                setTongji("消息", "SD_02_N", "",
                        "SD_02_N_click_Number");
                index = 1;
                // Only a logged-in doctor triggers DPApplication.DoctorType() when opening the
                // message tab.
                if (!DPApplication.isGuest) {
                    DPApplication.DoctorType();
                }

                MobclickAgent.onEvent(MainActivity.this, "message");
                MobileAgent.onEvent2(MainActivity.this, "message");
                break;
            case R.id.btn_tab3:

                TongJiUtils.onEvent(this, "SD_02_MC", 1);
                setTongji("医圈", "SD_02_MC", "",
                        "SD_02_MC_click_Number");

                index = 2;
                MobclickAgent.onEvent(MainActivity.this, "cardcase");
                MobileAgent.onEvent2(MainActivity.this, "cardcase");
                break;
            case R.id.btn_tab4:

                TongJiUtils.onEvent(this, "SD_02_F", 1);
                setTongji("发现", "SD_02_F", "",
                        "SD_02_F_click_Number");
                index = 3;
                MobclickAgent.onEvent(MainActivity.this, "mine");
                MobileAgent.onEvent2(MainActivity.this, "mine");
                break;
            case R.id.btn_tab5:
                TongJiUtils.onEvent(this, "SD_02_M", 1);
                setTongji("我的", "SD_02_M", "",
                        "SD_02_M_click_Number");
                index = 4;
                break;
        }

        // Switching hides the current fragment, adds the target if it is not yet in the container,
        // and shows it. For example, from home (0) a first tap on the fifth button gives index 4:
        // fragment 4 is added and shown, button 0 is deselected, button 4 selected, and
        // currentTabIndex becomes 4.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            // commitAllowingStateLoss lets the switch commit even after the activity state has
            // been saved, at the cost of that change being lost if the state is restored.
            trx.show(fragments[index]).commitAllowingStateLoss();
            btn_tab[currentTabIndex].setSelected(false);
            btn_tab[index].setSelected(true);
            currentTabIndex = index;
        } else if (currentTabIndex == 2) {
            // A second tap on the circle tab while it is already showing scrolls it back to the
            // top instead of switching.
            docCircleFragment.goToTop();
        }

    }


    /**
     * Performs the same switch as onClick with no analytics and no re-tap handling; index must be
     * 0 to 4 or the array access throws.
     */
    public void ShowMine(int index) {
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commitAllowingStateLoss();
            btn_tab[currentTabIndex].setSelected(false);
            btn_tab[index].setSelected(true);
            currentTabIndex = index;
        }
    }

    /**
     * 帐号被移除的dialog
     */
    private AlertDialog.Builder accountRemovedBuilder;
    /**
     * Set to true when the session ends because the account signed in elsewhere.
     */
    public boolean isConflict = false;
    private boolean isCurrentAccountRemoved = false;

    /**
     * onResume calls showConflictDialog while this is true, and showConflictDialog sets it back to
     * false.
     */
    public boolean logout = false;

    /**
     * 显示帐号在别处登录dialog
     */
    public void showConflictDialog() {
        // Logs out of the IM client first, then, unless the activity is already finishing, shows a
        // toast, finishes, opens LoginActivity and clears the stored preferences.
        EMClient.getInstance().logout(true);
        if (!MainActivity.this.isFinishing()) {
            T.showShort(this, getResources().getString(R.string.connect_conflict));
            finish();
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            DPApplication.getInstance().preferences.clear();
            isConflict = true;
            logout = false;
        }
    }

    /**
     * 帐号被移除
     */
    private void showAccountRemovedDialog() {
        // Logs out of the IM client, then shows a non-cancelable dialog whose OK button drops the
        // cached builder, finishes this activity and opens LoginActivity; any exception while
        // building or showing the dialog is caught and ignored.
        EMClient.getInstance().logout(true);
        String st5 = getResources().getString(R.string.Remove_the_notification);
        if (!MainActivity.this.isFinishing()) {
            try {
                // The builder is reused while set and reset to null when the dialog's OK button is
                // pressed.
                if (accountRemovedBuilder == null)
                    accountRemovedBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                accountRemovedBuilder.setTitle(st5);
                accountRemovedBuilder.setMessage(R.string.em_user_remove);
                accountRemovedBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        accountRemovedBuilder = null;
                        finish();
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    }
                });
                accountRemovedBuilder.setCancelable(false);
                accountRemovedBuilder.create().show();
                isCurrentAccountRemoved = true;
            } catch (Exception e) {
            }

        }

    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        DLog.i(TAG, "uri====" + uri);
    }


    /**
     * Reports whether showAccountRemovedDialog has shown its dialog.
     */
    public boolean getCurrentAccountRemoved() {
        return isCurrentAccountRemoved;
    }

    /**
     * Asks for up to 1000 message entries starting at 1; on code "0" the reported total is parsed
     * as an int and handed to updateUnreadLabel, which adds a second count to it.
     */
    public void getNum() {
        Log.v("getmsg:", "消息列表");
        JSONObject json_obj = new JSONObject();
        try {
            json_obj.put("OPERATE_TYPE", "40047");
            json_obj.put("BEGIN", "1");
            json_obj.put("SIZE", "1000");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(json_obj, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                super.onSuccess(o);
                MessageResponse clc = new Gson().fromJson(o.toString(), MessageResponse.class);
                if (clc.code != null && "0".equals(clc.code)) {
                    // data.total must be a decimal integer string for parseInt to succeed.
                    updateUnreadLabel(Integer.parseInt(clc.data.total));
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 刷新消息数量
     *
     * @param count 消息数量
     */

    public void updateUnreadLabel(final int count) {

        // Builds a signed request, adds the returned total to count, and updates the tab badge; a
        // JSON error while building the request is only printed.
        try {
            FinalHttp fh = new FinalHttp();
            AjaxParams ajaxParams = new AjaxParams();
            JSONObject json_obj = new JSONObject();

            // Names and values are paired by position, so both lists must stay in the same order;
            // UID and DOCTOR_ID both carry the stored user id.
            List<String> paramName = new ArrayList<String>();
            paramName.add("OPERATE_TYPE");
            paramName.add("TIMESTAMP");
            paramName.add("UID");
            paramName.add("TOKEN");
            paramName.add("DOCTOR_ID");
            List<String> values = new ArrayList<>();
            values.add("60032");
            // Timestamp in whole seconds.
            values.add(String.valueOf(System.currentTimeMillis() / 1000));
            values.add(DPApplication.getInstance().preferences.getUserId());
            values.add(DPApplication.getInstance().preferences.getToken());
            values.add(DPApplication.getInstance().preferences.getUserId());
            // Turns each pair into a NAME=value string, for example OPERATE_TYPE=60032, and signs
            // those five strings; SIGN is appended afterwards, so it is not part of its own input.
            int valueNum = values.size();
            String[] valuse = new String[valueNum];
            for (int i = 0; i < valueNum; i++) {
                valuse[i] = paramName.get(i) + "=" + values.get(i);
            }
            String sign = Utils.getSign(valuse);
            paramName.add("SIGN");
            values.add(sign);
            int num = paramName.size();

            for (int i = 0; i < num; i++) {
                json_obj.put(paramName.get(i), values.get(i));
            }
            Log.e("result", "OPERATE_TYPE=" + values.get(0));
            ajaxParams.puts(json_obj.toString());
            // Posts to its own full address instead of CommonUrl.NET_URL.
            fh.post("http://zfg.clinic.example/gyh_zfg/bas/zfg/front/getInfo",
                    ajaxParams, new AjaxCallBack<String>() {

                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);

                            BaseBean<UseBean> bs = JsonUtils.fromJson(s, new TypeToken<BaseBean<UseBean>>() {
                            });

                            if (bs != null && bs.isSuccess()) {

                                try {
                                    // Sums the two counts: 95 plus 10 gives 105, shown as 99+; 42
                                    // shows 42; 0 or less hides the badge.
                                    int total = count + bs.RESULTLIST.total;
                                    if (total > 0) {
                                        if (total > 99) {
                                            unreadLabel.setText(String.valueOf("99+"));
                                        } else {
                                            unreadLabel.setText(String.valueOf(total));
                                        }
                                        unreadLabel.setVisibility(View.VISIBLE);
                                    } else {
                                        // INVISIBLE keeps the badge's layout space while hiding
                                        // it.
                                        unreadLabel.setVisibility(View.INVISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (bs != null) {
                                // A parsed but unsuccessful reply shows the server's description
                                // text.
                                showToast(bs.DESCRIPTION);
                            }

                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            showToast(strMsg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        // Runs on each return to the screen, so the advert data is refreshed every time.
        super.onResume();

        Log.d("main", "onResume()isPush==" + isPush + "====Curent" + currentTabIndex + "===INDEX" + index);
        boolean pushIsOpen = DPApplication.isGuest;
        // These resume calls pair with the pause calls in onPause for page-duration reporting.
        MobclickAgent.onResume(this);
        MobileAgent.onResume2(this, TAG);
        getAdvert();
        // logout is reset to false inside showConflictDialog, so the dialog does not fire again on
        // the next resume.
        if (logout) {
            showConflictDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference and undoes what onCreate and emLogin registered: the push
        // receiver, both IM listeners and the ActivityCollector entry.
        super.onDestroy();
        ac = null;
        unregisterReceiver(pushMsgReceiver);
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        EMClient.getInstance().removeConnectionListener(emConnectionListener);
        ActivityCollector.removeActivity(this);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows a toast and records its time; another press within 2000 ms
        // closes every collected activity. For example, presses at 10000 ms and 11500 ms are 1500
        // ms apart, so the second one exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();

            } else {
                ActivityCollector.finishAll();

            }
            // Returning true consumes the back key, so the default finish of this activity does
            // not happen.
            return true;
        }

        //拦截MENU按钮点击事件，让他无任何操作
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Consuming the menu key means it does nothing on this screen.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Logs in again with the saved phone and password, passing the password through
     * RSATools.strRSA before sending it.
     */
    public void Nlogin() {
        String name = sp.getString("user_name", "").trim();
        String pass = RSATools.strRSA(sp.getString("pass_word", "").trim());

        FinalHttp fh = new FinalHttp();
        JSONObject json_obj = new JSONObject();
        try {
            json_obj.put("OPERATE_TYPE", "40004");
            json_obj.put("PHONE", name);
            json_obj.put("PWD", pass);
            json_obj.put("DEVICETYPE", "3");
            json_obj.put("VERSION", getResources().getString(R.string.versionName));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        fh.postGYH(json_obj, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // On success the token, user id, status, name and head image go into preferences,
                // and the raw reply is kept under login_info.
                LoginResponse clc = new Gson().fromJson(o.toString(), LoginResponse.class);
                DLog.i(TAG, "重新登陆");
                DPApplication.getInstance().preferences.setToken(clc.data.list.token);//token
                DPApplication.getInstance().preferences.setUserId(clc.data.list.userid);//用户id
                DPApplication.getInstance().preferences.setStatus(clc.data.list.status);//是否禁用
                DPApplication.getInstance().preferences.setUserName(clc.data.list.doctorname);//用户名
                DPApplication.getInstance().preferences.setUserHead(clc.data.list.xywy_image);//头像
                sp.edit().putString("login_info", o.toString()).apply();
                // Runs after the preferences are written because emLogin builds the chat user name
                // from the stored user id.
                emLogin();


                super.onSuccess(o);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                DLog.i(TAG, "错误日志" + strMsg);
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }


    /**
     * Signs in to the IM server as "doctor_" followed by the stored user id; on success it loads
     * groups and conversations and only then attaches the message and connection listeners. An
     * error is only logged.
     */
    public void emLogin() {
        EMClient.getInstance().login("doctor_" + DPApplication.getInstance().preferences.getUserId(), "YOUR_IM_PASSWORD", new EMCallBack() {
            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.d("EMClient", "登录聊天服务器成功");
                EMClient.getInstance().chatManager().addMessageListener(msgListener);

                EMClient.getInstance().addConnectionListener(emConnectionListener);
            }

            @Override
            public void onError(int code, String message) {
                Log.d("EMClient", "登录聊天服务器失败");
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * Of its callbacks, only onMessageReceived does anything.
     */
    EMMessageListener msgListener = new EMMessageListener() {


        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {

        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object change) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
        }

        @Override
        public void onMessageRead(List<EMMessage> message) {
        }

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            EMTextMessageBody textBody = messages.get(messages.size() - 1).getBody() instanceof EMTextMessageBody ? (EMTextMessageBody) messages.get(messages.size() - 1).getBody() : null;
            Log.d("EMMessageListener", "收到了环信消息:" + messages.size());
            // Makes the group refresh run at most once per batch: a batch of three group messages
            // triggers a single round of refreshes.
            boolean groupHandled = false;
            //遍历消息
            for (int i = 0; i < messages.size(); i++) {
                EMMessage message = messages.get(i);

                //各种类型消息判断处理
                if (message.getChatType() == EMMessage.ChatType.GroupChat && !groupHandled) { //群消息

                    // Refreshes the silk and service message lists in the message tab, then any
                    // open question, chat or contacts screen through their static references.
                    if (messageInfoFragment != null) {
                        if (messageInfoFragment.silkMsgFragment != null) {
                            messageInfoFragment.silkMsgFragment.getMsg();
                        }

                        if (messageInfoFragment.serviceMsgFragment != null) {
                            messageInfoFragment.serviceMsgFragment.getMsg();
                        }
                    }

                    if (QueDeatilActivity.ac != null) {
                        QueDeatilActivity.ac.newMsg();
                    }

                    if (ChatActivity.ac != null) {
                        ChatActivity.ac.newMsg();
                    }

                    if (ContactsAc.ac != null && ContactsAc.ac.messageInfoFragment != null) {
                        ContactsAc.ac.messageInfoFragment.getMsg();
                    }
                    groupHandled = true;
                }
                // Each chat room message is forwarded one by one to the open live detail screen's
                // interactive fragment.
                if (message.getChatType() == EMMessage.ChatType.ChatRoom) { //群消息 直播间

                    if (LiveDetailAc.ac != null) {
                        LiveDetailAc.ac.interactiveFragment.setMsg(message);
                    }
                }
            }
        }
    };

    /**
     * 长连接监听
     */
    EMConnectionListener emConnectionListener = new EMConnectionListener() {

        // Only onDisconnected acts on connection changes.
        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(final int error) {
            // The handling is posted to the UI thread because it shows toasts, finishes the
            // activity and starts another one.
            runOnUiThread(new Runnable() {
                public void run() {
                    Log.e("长连接", error + "");
                    // A removed account gets no handling here.
                    if (error == EMError.USER_REMOVED) {
                        // 帐号已被移除时不做处理
                    } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                        // 显示帐号在其他设备登陆
                        EMClient.getInstance().logout(true);

                        // Repeats showConflictDialog's steps after the logout above but leaves the
                        // logout flag unchanged.
                        if (!MainActivity.this.isFinishing()) {
                            T.showShort(MainActivity.this, getResources().getString(R.string.connect_conflict));
                            finish();
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            DPApplication.getInstance().preferences.clear();
                            isConflict = true;
                        }
                    } else {
                        // For any other error the connection branch only checks the network.
                        NetUtils.hasNetwork(MainActivity.this);
                    }
                }
            });
        }
    };

    @Override
    protected void onPause() {
        // Paired with the analytics calls in onResume.
        super.onPause();
        MobclickAgent.onPause(this);
        MobileAgent.onPause2(TAG);
    }

    /**
     * Requests adverts for the stored user with role "0" and uses only the first result.
     */
    private void getAdvert() {
        JSONObject json_obj = new JSONObject();
        try {
            json_obj.put("OPERATE_TYPE", "14104");
            json_obj.put("USERID", DPApplication.getInstance().preferences.getUserId());
            json_obj.put("ROLE", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.puts(json_obj.toString());

        FinalHttp fh = new FinalHttp();
        fh.post(CommonUrl.NET_URL, ajaxParams, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                BaseBean<AdvertList> baseBean = JsonUtils.fromJson(s, new TypeToken<BaseBean<AdvertList>>() {
                });
                if (baseBean != null && baseBean.isSuccess()) {
                    if (baseBean.RESULTLIST.RESULT != null && baseBean.RESULTLIST.RESULT.size() > 0) {
                        String path = baseBean.RESULTLIST.RESULT.get(0).IMGPATH;
                        String key = baseBean.RESULTLIST.RESULT.get(0).XJDATE;
                        String url = baseBean.RESULTLIST.RESULT.get(0).URLPATH;
                        // MSGTYPE "0" stores 4 under advertLong and any other value stores 6.
                        if (baseBean.RESULTLIST.RESULT.get(0).MSGTYPE.equals("0")) {
                            edForAll.putInt("advertLong", 4).commit();
                        } else {
                            edForAll.putInt("advertLong", 6).commit();
                        }
                        // The URL, the XJDATE value used as name, and that value parsed by
                        // TimeFormatUtils are saved for later launches; onCreate reads advertUrl
                        // when the advert extra is "1".
                        edForAll.putString("advertUrl", url).commit();
                        edForAll.putString("advertName", key).commit();
                        edForAll.putLong("advertDate", TimeFormatUtils.StringtoDate(key)).commit();

                        // DownLoader.index is reset to an empty string before each download
                        // starts.
                        DownLoader.index = "";
                        // A path containing .jpg or .png is saved as key + ".jpg", so a key K with
                        // a .png path produces K.jpg; any other path is saved as key + ".mp4".
                        if (path.contains(".jpg") || path.contains(".png")) {
                            DownLoader.getDownLoader(MainActivity.this).down(CommonUrl.BASE_DOWN_URL + path, key + ".jpg","",new Handler());
                        } else {
                            DownLoader.getDownLoader(MainActivity.this).down(CommonUrl.BASE_DOWN_URL + path, key + ".mp4","",new Handler());
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches version data and compares the installed version code with two server thresholds.
     */
    void updata() {
        JSONObject json_obj = new JSONObject();
        try {
            json_obj.put("OPERATE_TYPE", "033");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.puts(json_obj.toString());
        FinalHttp fh = new FinalHttp();
        fh.post(CommonUrl.NET_URL, ajaxParams, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                final BaseBean<UpdateBean> resultBean = JsonUtils.fromJson(s, new TypeToken<BaseBean<UpdateBean>>() {
                });

                if (resultBean != null && resultBean.isSuccess()) {
                    // Below the forced threshold the dialog offers only update or quit, and both
                    // buttons finish the activity. For example, installed 25 with forced 28 is
                    // forced; installed 30 with forced 28 and latest 32 gets the optional prompt.
                    if (getVersionCode() < Integer.parseInt(resultBean.RESULTLIST.LAST_FORCE_DOCTOR_VERSION)) {
                        DialogUtil.showHomeUpdateDialog(MainActivity.this, "有新版本需要更新，否则无法正常使用！", "立即更新", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                down(MainActivity.this, resultBean.RESULTLIST.URL_DOCTOR_ADDR);
                                T.showShort(MainActivity.this, "正在下载新版本，本应用关闭");
                                // The download keeps running in the system download service after
                                // this activity finishes.
                                finish();
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else {
                        // Reached only when the forced check passed; an optional prompt appears
                        // when the installed code is below the latest version.
                        if (getVersionCode() < Integer.parseInt(resultBean.RESULTLIST.LAST_DOCTOR_VERSION)) {

                            DialogUtil.showServiceDelDialog(MainActivity.this, 2,
                                    "发现新版本，现在要更新吗？", "确定", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            down(MainActivity.this, resultBean.RESULTLIST.URL_DOCTOR_ADDR);
                                            T.showShort(MainActivity.this, "正在下载新版本...");
                                        }
                                    });

                        }
                    }
                }

            }
        });
    }

    /**
     * Static so other activities can apply the same status bar; the translucent flag is set only
     * on API 19 and up, while the tint code runs on every version.
     */
    public static void initSystemBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity, true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.drawable.toolbar_bg_no_alpha);//通知栏所需颜色
    }

    /**
     * FLAG_TRANSLUCENT_STATUS exists from API 19, which is why the method is annotated for that
     * level.
     */
    @TargetApi(19)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // OR sets only the translucent bit and AND with its complement clears only that bit, so
        // other window flags are kept.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    //签到请求数据
    public void getQD_Data() {
        // Requests sign-in status; a reply with code "0" and qd_flag 0 opens SignDialog with the
        // sign-in count and new score, and its back listener does nothing.
        JSONObject json_obj = new JSONObject();
        try {
            json_obj.put("OPERATE_TYPE", "40041");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(json_obj, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {

                Qdinfo clc = new Gson().fromJson(o, Qdinfo.class);
                if (clc.getCode() != null && "0".equals(clc.getCode())) {
                    if (clc.data.qd_flag == 0) {

                        new SignDialog(MainActivity.this, clc.data.qdcount, clc.data.score_new, new SignDialog.OnBackListener() {
                            @Override
                            public void back(int flag) {
                            }
                        }).show();
                    }
                }
                super.onSuccess(o);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // The non-repeating toast keeps repeated failures from stacking messages.
                T.showNoRepeatShort(MainActivity.this, "网络连接超时");
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * A null or empty URL does nothing; otherwise the file is queued with the system
     * DownloadManager and saved to a fixed APK name in the public Downloads folder.
     */
    public static void down(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            //取得DownloadManager对象
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            //使用DownloadManager.Request创建一个下载请求
            DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
            // 设置下载路径和文件名
            down.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, "liverdoctor/liverdoctor.apk");
            down.setTitle("肝友汇医生端 app");
            down.setDescription("正在下载...");
            // The notification is visible while downloading and stays after completion.
            down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            //enqueue()方法添加到队列
            downloadManager.enqueue(down);//返回值downid可以用来查询下载进程
        }
    }

    /**
     * Returns -1 when the package lookup fails; updata then treats the install as older than any
     * positive threshold.
     */
    public int getVersionCode() {

        int versionCode = -1;
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;// 版本号
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Binds this device's push registration id to the logged-in user and token; a successful reply
     * is only logged.
     */
    void upPushID() {
        JSONObject json_obj = new JSONObject();
        try {
            json_obj.put("OPERATE_TYPE", "111");
            json_obj.put("DEVICE_TYPE", "3");
            json_obj.put("MESSAGE_TYPE", "0");
            json_obj.put("USER_ID", "0");
            json_obj.put("VERSION", "1");
            json_obj.put("ROLE", "0");
            // The push registration id ties server pushes to this device.
            json_obj.put("CHANNEL_ID", JPushInterface.getRegistrationID(this));
            json_obj.put("LOGIN_ID", DPApplication.getInstance().preferences.getUserId());
            json_obj.put("TOKEN", DPApplication.getInstance().preferences.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.puts(json_obj.toString());
        FinalHttp fh = new FinalHttp();
        fh.post(CommonUrl.NET_URL, ajaxParams, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                BaseBean baseBean = JsonUtils.fromJson(s, new TypeToken<BaseBean>() {
                });

                if (baseBean != null && baseBean.isSuccess()) {
                    Log.v("push:", "绑定成功");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles every request code; only an OK result with a non-empty picture list starts an
        // upload.
        super.onActivityResult(requestCode, resultCode, data);
        if (userCenterFragment != null) {
            if (Activity.RESULT_OK == resultCode) {
                ArrayList<String> uploadURLs = data.getStringArrayListExtra("key_back_pictures");
                if (uploadURLs != null && uploadURLs.size() > 0) {
                    userCenterFragment.mCropImgFilePath = uploadURLs.get(0);
                    // The first returned path is kept on the user center fragment, decoded,
                    // compressed by BitmapUtil.comp and uploaded.
                    saveBitmapFile(BitmapUtil.comp(BitmapFactory.decodeFile(userCenterFragment.mCropImgFilePath)));
                }
            }
        }
    }

    public void saveBitmapFile(Bitmap bitmap) {
        try {
            // The progress dialog is dismissed on both success and failure.
            final ProgressDialog dialog = new ProgressDialog(this, "正在上传图片...");
            dialog.showProgersssDialog();
            NetRequest.upImg(bitmap, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    dialog.dismiss();
                    try {

                        UploadPicResponse mResult = new Gson().fromJson(t, UploadPicResponse.class);
                        // RESULTCODE "0" means the upload succeeded; the returned ID and PATH go
                        // to upPhoto.
                        if (mResult.RESULTCODE.equals("0")) {
                            T.showShort(MainActivity.this, "上传图片成功");
                            upPhoto(mResult.RESULTLIST.ID, mResult.RESULTLIST.PATH);
                        } else {
                            T.showShort(MainActivity.this, "上传图片失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    T.showShort(MainActivity.this, "上传图片失败");
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the uploaded image id as IMAGEPATH together with the doctor id; when the request
     * succeeds it loads the returned path into the user center head view without reading the reply
     * body.
     */
    public void upPhoto(String img, final String path) {
        JSONObject json_obj = new JSONObject();
        try {
            json_obj.put("OPERATE_TYPE", "40215");
            // 医生登录id
            json_obj.put("DOCTORID", DPApplication.getInstance().preferences.getUserId());
            json_obj.put("IMAGEPATH", img);
            FinalHttp fh = new FinalHttp();
            fh.postGYH(json_obj, new AjaxCallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    LoadImage.loadHead(MainActivity.this, path, userCenterFragment.userImg);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelectRed() {
    }


    /**
     * 接收消息
     */
    public class PushMsgReceiver extends BroadcastReceiver {
        /**
         * The local isPush and type shadow the activity fields, so the fields stay as they were at
         * launch.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isPush = intent.getBooleanExtra("jpush", false);
            int type = intent.getIntExtra("type", 0);
            DLog.i("main", "isPush======" + isPush + "type======" + type);
            // Acts only on push broadcasts and only while the home fragment exists.
            if (isPush) {
                if (newHomeFragment != null) {  //判断是否存在该页面
                    DLog.i("main", "fragment2!=null" + "isPush======" + isPush + "type======" + type);
                    // Type 3 goes to CommonUtils.getBackNum; every other type is passed with the
                    // push flag to CommonUtils.gotoQuestions.
                    if (type == 3) {
                        CommonUtils.getBackNum(MainActivity.this);
                    } else {
                        CommonUtils.gotoQuestions(MainActivity.this, isPush, type);
                    }
                }

            }

        }

    }


    /**
     * Shows a question dialog; its back callback opens the question detail screen for qid.
     */
    public void showNewQue(final String qid) {
        QuestionDialog qd = new QuestionDialog(this, new QuestionDialog.OnBackListener() {
            @Override
            public void back() {
                Intent i = new Intent();
                i.setClass(MainActivity.this, QueDeatilActivity.class);
                i.putExtra("qid", qid);
                startActivity(i);
            }
        });
        qd.show();
    }

    //提交点击事件统计数据
    private void setTongji(String dataname, String typeName, String value, String key) {
        // Sends one analytics record per call with the data name, type name, value and event key;
        // both callbacks only call super, so the result is ignored.
        JSONObject json_obj = new JSONObject();
        try {
            json_obj.put("OPERATE_TYPE", "40227");
            json_obj.put("DATANAME", dataname);
            json_obj.put("TYPENAME", typeName);
            json_obj.put("DATAVALUE", value);
            json_obj.put("EVENTKEY", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(json_obj, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 极光推送别名 回调
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            // Only logs the result: 0 is success, 6002 is the timeout case from the log text,
            // where a missing network is also noted, and any other code is logged with its value;
            // nothing is retried.
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    DLog.i(TAG, "Jpush" + logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    DLog.i(TAG, "Jpush" + logs);
                    if (!NetworkUtil.isNetWorkConnected(getApplicationContext())) {
                        logs = "No network";
                        DLog.i(TAG, "Jpush" + logs);
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    DLog.i(TAG, "Jpush" + logs);
                    break;
            }

        }
    };

}
