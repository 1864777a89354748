/*
 * Runs the chat screen for one consultation group, identified by the "cid" extra. onResume calls
 * circleMsg, which loads the group and its members. That sets uid, which getSilkInfo, getData and
 * the title toggle depend on. getChatRecord pages the message history into the adapter's list and
 * stores groupID, which the Hyphenate group ping after each send needs. Text, image, voice, video
 * and private-plan messages are sent through submitChat. The upload methods first store the
 * server's image id or media paths in shared fields; submitChat reads and clears them, then
 * reloads the newer records. Every request is a JSON body posted to the backend, most carrying a
 * SIGN computed over the other fields.
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import emoji.EmojiWidget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.BitmapUtil2;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.PatientPersonInfoActiviy;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.VideoUtil;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.ChartAdapter;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.newdrelation.activity.PlanActivity;
import net.taldatec.wet.liverdoctor_d.response.ChartResponse;
import net.taldatec.wet.liverdoctor_d.response.CircleMsgResponse;
import net.taldatec.wet.liverdoctor_d.response.MyPrivateResponse;
import net.taldatec.wet.liverdoctor_d.response.PlanResponse;
import net.taldatec.wet.liverdoctor_d.response.SilksResponse;
import net.taldatec.wet.liverdoctor_d.response.UploadPicResponse2;
import net.taldatec.wet.liverdoctor_d.response.UploadVideoResponse;
import net.taldatec.wet.liverdoctor_d.response.UploadVoiceResponse;
import net.taldatec.wet.liverdoctor_d.response.WordsListResponse;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.KeyboardUtil;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.taldatec.wet.liverdoctor_d.view.SelectVideoDialog;
import net.taldatec.wet.liverdoctor_d.view.XListView;
import net.taldatec.wet.liverdoctor_d.widget.CircleImageView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own text watcher for the input box, its own pull-to-refresh listener for the
 * message list, and the click handler for most buttons in the layout.
 */
public class ChartAc extends BaseActivity implements TextWatcher,
        XListView.IXListViewListener, View.OnClickListener {
    /**
     * Key under which a nested Bundle holding the URL is put on the WebViewActivity intent when a
     * link in a message is tapped.
     */
    static final public String KEY_BUNDLE = "bundle";
    static final public String KEY_URL = "url";
    private List<WordsListResponse.WordsListItem> wordsList;

    /**
     * Holds only the fetched messages whose image field is non-empty, in arrival order. This class
     * only appends to it and never reads it back.
     */
    public ArrayList<ChartResponse.ChartMsg> listPic;

    /**
     * Set by getSilkInfo from the patient lookup's role. It is forwarded to GroupSetActivity when
     * the title menu is opened.
     */
    private boolean isKF = false;

    public TextView rightTv;
    public TextView rightTv2;
    private EditText etInput;
    private ImageView ivAdd;
    private TextView btnSend;
    private LinearLayout llayoutPics;
    private View viewEmpty;
    private XListView xListView;
    private InputMethodManager imm;
    private ChartAdapter adapterChat;
    private TextView tvYuyin, tv_body;
    private CheckBox cbChart;
    private PopupWindow popupWindow;
    /**
     * The adapter's backing list, kept oldest first. Older pages are inserted at index 0 and newer
     * pages are appended, so times and endTimes can be read from its two ends.
     */
    public   List<ChartResponse.ChartMsg> list;
    public TextView titleTV;
    private String chatName;
    /**
     * Holds the times value of the oldest loaded message. It is sent as TIMES when pull-to-refresh
     * asks for the page before it.
     */
    public String times = "";
    private TextView tv_name, tv_sex, tv_age, tv_weight;

    public String ivSilkHead = "";
    /**
     * The message "what" value handed to EmojiWidget together with mUIHandler. The handler uses it
     * to pick out the widget's UI refresh messages.
     */
    private static final int ON_EMOJI_CHANGE = 0xc1;
    private EmojiWidget emojiWidget;
    ViewPager emojiViewpage;
    LinearLayout emojiCursor;
    private FrameLayout flayout_view_title;
    /**
     * The patient's user id. circleMsg first sets it from the group's userid. For a two-member
     * group it is then overwritten with the cyid of the member whose role is 0. An empty value
     * keeps the title tap from toggling the patient panel.
     */
    public String uid = "";
    public String pid = "";
    /**
     * Holds the times value of the newest loaded message. It is sent as ENDTIMES when
     * getChatRecord(true, ...) fetches what arrived after it.
     */
    public String endTimes = "";
    public String cid = "";
    public String chatId;
    LinearLayout ll_emoji;
    private CircleImageView iv_head;
    private LinearLayout linearLayout, ll_member;

    /**
     * mFileName is the local path of the current voice recording, made fresh in startVoice.
     * mFileName2 is the voice path the server returns. mFileName3 and mFileName4 are the uploaded
     * video and its thumbnail id. submitChat includes the last three only when they are non-empty,
     * and clears them after each send attempt.
     */
    private String mFileName = "";
    private String mFileName2 = "";
    private String mFileName3 = "";
    private String mFileName4 = "";
    /**
     * Set to true when any chat-record request finishes, whether it succeeds or fails. Nothing in
     * this class sets it back to false.
     */
    public static boolean get;
    /**
     * Static handle to the live activity, assigned in onCreate and cleared in onDestroy. Other
     * code can reach the open chat through it only while it is non-null.
     */
    public static ChartAc ac;

    private MediaRecorder mRecorder = null;

    /**
     * A once-a-second ticker for a voice recording in progress. It adds one to time, shows the
     * count in the popup's tvTime, and reposts itself until the touch handler removes it.
     */
    private class RefreshTime implements Runnable {
        @Override
        public void run() {
            time++;
            tvTime.setText(time + "");
            handler.postDelayed(this, 1000);
        }
    }

    /**
     * Counts the seconds a voice recording has run. submitChat sends it as VOICE_LEN, and it is
     * reset to 0 after a too-short or cancelled recording and after every send attempt.
     */
    private int time = 0;
    private Handler handler = new Handler();
    private Runnable runnable = new RefreshTime();

    private ProgressDialog progressDialog;
    ImageView tv_chat_emoji;

    public String type = "1";
    public String content = "";
    public String imgID = "";
    public String gyhId = "";
    public String groupID = "";

    private TextView tvToast, tvTime;

    /**
     * Decides whether releasing the voice button uploads the recording. The touch handler sets it
     * to true while the finger stays within 100 pixels vertically of the press point. It sets it
     * to false when the finger moves farther or the gesture is cancelled.
     */
    private boolean submit;
    private SelectVideoDialog selectVideoDialog;

    /**
     * Passes EmojiWidget's refresh messages back to the widget on this handler's looper. Any other
     * message is ignored.
     */
    private Handler mUIHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == ON_EMOJI_CHANGE) {
                emojiWidget.refreshWidgetUI(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chart);
        ButterKnife.bind(this);
        // ac is published before the views exist and before the first history load is sent, so
        // code reaching the activity through it during this window sees uninitialised fields.
        ac = this;
        initView();
        // The first load asks for the newest page (no ENDTIMES, TIMES a day ahead) and scrolls to
        // the bottom. The group info itself is loaded by onResume, which follows onCreate.
        getChatRecord(false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the title, member rows and patient panel are
        // reloaded after the group settings or another opened screen closes.
        circleMsg();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ac = null;
    }

    void initView() {
        // A missing "cid" extra becomes an empty string, so every request built below carries an
        // empty CID rather than the text "null".
        cid = getIntent().getStringExtra("cid");
        if (cid == null) {
            cid = "";
        }
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        etInput = (EditText) findViewById(R.id.et_chat);
        ivAdd = (ImageView) findViewById(R.id.iv_chat_add);
        btnSend = (TextView) findViewById(R.id.btn_chat_send);
        llayoutPics = (LinearLayout) findViewById(R.id.llayout_chat_pics);

        ivAdd.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        findViewById(R.id.tv_chat_take).setOnClickListener(this);
        findViewById(R.id.tv_chat_photos).setOnClickListener(this);
        findViewById(R.id.tv_chat_video).setOnClickListener(this);
        findViewById(R.id.tv_chat_words).setOnClickListener(this);
        findViewById(R.id.tv_chat_private).setOnClickListener(this);

        emojiViewpage = (ViewPager) findViewById(R.id.emoji_viewpage);
        emojiCursor = (LinearLayout) findViewById(R.id.emoji_cursor);
        ll_emoji = (LinearLayout) findViewById(R.id.ll_emoji);
        tv_chat_emoji = (ImageView) findViewById(R.id.tv_chat_emoji);
        tv_chat_emoji.setOnClickListener(this);
        etInput.addTextChangedListener(this);
        xListView = (XListView) findViewById(R.id.xlv_chat);
        findViewById(R.id.iv_zxfa).setOnClickListener(this);
        // Inflates a header row that is added above the messages and opens the patient's detail
        // screen for the current uid. The uid is read at click time, so the tap uses whatever
        // circleMsg has set by then.
        View head = getLayoutInflater().inflate(R.layout.layout_user_info_new,
                null);
        ll_member = (LinearLayout) findViewById(R.id.ll_member);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_body = (TextView) findViewById(R.id.tv_body);
        linearLayout = (LinearLayout) findViewById(R.id.llayout_user_info);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(
                        new Intent(ChartAc.this, PatientPersonInfoActiviy.class)
                                .putExtra("flag", true).putExtra("uid", uid), 1);
            }
        });
        findViewById(R.id.tv_view_title).setOnClickListener(this);
        flayout_view_title = (FrameLayout) findViewById(R.id.flayout_view_title);

        head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(
                        new Intent(ChartAc.this, PatientPersonInfoActiviy.class)
                                .putExtra("flag", true).putExtra("uid", uid), 1);
            }
        });
        xListView.addHeaderView(head);

        // listPic and list start empty and are only added to. The adapter keeps a reference to
        // list, so every later addAll must be followed by notifyDataSetChanged.
        list = new ArrayList<ChartResponse.ChartMsg>();
        listPic = new ArrayList<ChartResponse.ChartMsg>();
        adapterChat = new ChartAdapter(ChartAc.this, list);
        xListView.setAdapter(adapterChat);
        xListView.setXListViewListener(this);
        // Pulling down loads older history through onRefresh. Load-more is turned off, so
        // onLoadMore below is never driven by the list.
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);

        tvYuyin = (TextView) findViewById(R.id.tv_yuyin);

        // Implements press-and-hold voice recording. Pressing opens the popup, starts the recorder
        // and starts the seconds ticker. Sliding vertically by more than 100 pixels arms cancel.
        // Releasing stops the recorder and either uploads the file or drops it.
        tvYuyin.setOnTouchListener(new View.OnTouchListener() {


            // Despite the name, this stores the Y coordinate of the initial press. Later MOVE
            // events are compared against it.
            private float x = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x = event.getY();
                    showRecordWindow();
                    startVoice();
                    // The first tick is delayed by one second, so time counts whole seconds
                    // already elapsed. For example, a release after 2.5 s leaves time at 2.
                    handler.postDelayed(runnable, 1000);
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Only vertical distance counts, in either direction. Moving 150 pixels up or
                    // down from the press point shows "release to cancel" and disarms sending;
                    // returning within 100 pixels re-arms it.
                    if (Math.abs(x - event.getY()) > 100) {
                        tvToast.setText("松开手指，取消发送");
                        submit = false;
                    } else {
                        tvToast.setText("手指上滑，取消发送");
                        submit = true;
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture, for example when the parent takes the touch, never
                    // uploads. The popup, recorder and ticker are still torn down below.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        submit = false;
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // The recorder is stopped and the ticker removed before the length check, so
                    // time no longer changes while it is compared.
                    stopVoice();
                    handler.removeCallbacks(runnable);

                    if (submit) {
                        // A recording must last at least three ticks. Releasing at 2.9 s gives
                        // time 2 and shows "recording too short"; releasing at 3.2 s gives time 3
                        // and uploads. The too-short file is left on storage.
                        if (time < 3) {
                            showToast("录音时间太短");
                            time = 0;
                        } else {
                            upVoice(mFileName);
                        }
                    } else {
                        time = 0;
                    }
                }
                return true;
            }
        });

        cbChart = (CheckBox) findViewById(R.id.cb_chart_type);
        // The check box switches between voice mode, which shows the hold-to-talk button and hides
        // the text field, and text mode, which does the reverse.
        cbChart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    tvYuyin.setVisibility(View.VISIBLE);
                    ((EditText) findViewById(R.id.et_chat))
                            .setVisibility(View.GONE);
                } else {
                    tvYuyin.setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.et_chat))
                            .setVisibility(View.VISIBLE);
                }
            }
        });

        // Links tapped inside a message open in WebViewActivity. The URL travels inside a Bundle
        // stored under KEY_BUNDLE, not as a direct extra.
        adapterChat.setUrlClickListener(new ChartAdapter.UrlClickListener() {
            @Override
            public void urlclick(String url) {
                Intent intent = new Intent(ChartAc.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(KEY_URL, url);
                intent.putExtra(KEY_BUNDLE, bundle);
                startActivity(intent);
            }
        });

        // The emoji panel writes into the same EditText as the keyboard, and posts its redraw
        // requests through mUIHandler with ON_EMOJI_CHANGE.
        emojiWidget = new EmojiWidget(this, ON_EMOJI_CHANGE, mUIHandler,
                (EditText) findViewById(R.id.et_chat), emojiViewpage,
                emojiCursor);

        // After each layout pass, measures how much of the window the visible frame leaves
        // uncovered at the bottom. A positive amount is treated as the keyboard being up, and the
        // emoji panel is hidden so the two never show together.
        etInput.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(
                                r);
                        // The gap is the root view height minus the bottom of the visible frame.
                        // For example, a root of 1920 px with a visible bottom of 1200 px gives
                        // 720, which hides ll_emoji; a full-height frame gives 0 and changes
                        // nothing.
                        int heightDiff = getWindow().getDecorView()
                                .getRootView().getHeight()
                                - r.bottom;
                        Log.d("Keyboard Size", "Size: " + heightDiff);

                        if (heightDiff > 0) {
                            ll_emoji.setVisibility(View.GONE);
                        }
                    }
                });

        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e("mRecorder", "prepare() failed");
        }
        mRecorder.release();
        mRecorder = null;

        viewEmpty = findViewById(R.id.flayout);
        viewEmpty.setOnClickListener(this);

        // Keeps the dismiss overlay viewEmpty in step with the keyboard. It shows while the
        // keyboard is open, and stays after the keyboard closes only if the attachment panel or
        // the emoji panel is still visible.
        KeyboardUtil keyboardUtil = new KeyboardUtil(this);
        keyboardUtil
                .setOnKeyboardChangeListener(new KeyboardUtil.KeyboardChangeListener() {

                    @Override
                    public void onKeyboardShow(int keyboardHeight) {
                        viewEmpty.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onKeyboardHide() {
                        if ((llayoutPics.getVisibility() == View.GONE)
                                && ll_emoji.getVisibility() == View.GONE) {
                            viewEmpty.setVisibility(View.GONE);
                        } else {
                            viewEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                });
        wordsList = new ArrayList<WordsListResponse.WordsListItem>();

        progressDialog = new ProgressDialog(this);

        // This second dialog replaces the one created just above. Every request method shares it,
        // showing it before posting and dismissing it in the callbacks.
        progressDialog = new ProgressDialog(this,
                ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("加载中，请稍候...");
        // The top-left back button and the hardware back key in onKeyDown follow the same rule.
        // The first press closes an open emoji or attachment panel along with the keyboard; the
        // press after that closes the screen.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ll_emoji.getVisibility() == View.VISIBLE || llayoutPics.getVisibility() == View.VISIBLE) {
                    llayoutPics.setVisibility(View.GONE);
                    imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                    ll_emoji.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * The title menu frame gets its click listener only here, so the group settings entry in
     * onClick can be reached only after circleMsg has shown this icon.
     */
    public void setRightIcon(int resId) {
        rightTv = (TextView) findViewById(R.id.tv_view_title_menu);
        rightTv.setText("");
        rightTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        findViewById(R.id.flayout_view_title).setOnClickListener(this);
    }

    /**
     * Shows the second title icon and makes its frame clickable. onClick uses that frame to toggle
     * the member list.
     */
    public void setRightIcon2(int resId) {
        rightTv2 = (TextView) findViewById(R.id.tv_view_title_menu2);
        rightTv2.setText("");
        rightTv2.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        findViewById(R.id.flayout_view_title2).setOnClickListener(this);
    }

    /**
     * Puts the drawable on the right of the title text. getSilkInfo uses this to show the
     * drop-down arrow that signals the title toggles the patient panel.
     */
    public void setTitles(String name, int resId) {
        titleTV = (TextView) findViewById(R.id.tv_view_title);
        titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        titleTV.setText(name);
    }

    /**
     * Fetches the group's details and members, then configures the title bar for the member count.
     * With more than two members it fills the member list; with exactly two it looks up the
     * patient; with fewer it only sets the title. The request is signed like the others and goes
     * to the shared endpoint.
     */
    void circleMsg() {
        String operateType = "1104";

        try {
            // CommonUrl.isFresh suppresses the loading dialog. onRefresh sets it, so a
            // pull-to-refresh does not pop a dialog over the list's own refresh header.
            if (!progressDialog.isShowing() && !CommonUrl.isFresh) {
                progressDialog.show();
            }
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            BaseBean<CircleMsgResponse> baseResult = new BaseBean<CircleMsgResponse>();
            JSONObject json = new JSONObject();
            // names and values are parallel lists and must grow together. The entry at index i of
            // one pairs with index i of the other when the args strings and the JSON body are
            // built.
            final List<String> names = new ArrayList<String>();
            names.add("TIMESTAMP");
            names.add("OPERATE_TYPE");
            names.add("UID");
            names.add("CID");
            names.add("TOKEN");
            names.add("OPERATE_SOURCE");

            List<String> values = new ArrayList<String>();
            values.add(System.currentTimeMillis() / 1000 + "");
            values.add(operateType);
            values.add(DPApplication.getInstance().preferences.getUserId());
            values.add(cid);
            values.add(DPApplication.getInstance().preferences.getToken());
            values.add("H5");
            int size = names.size();
            String[] args = new String[size];
            // Builds "NAME=value" strings from every pair added so far, in insertion order. SIGN
            // is appended only after this, so it is never part of its own input.
            for (int i = 0; i < size; i++) {
                args[i] = names.get(i) + "=" + values.get(i);
            }
            String sign = Utils.getSign(args);
            names.add("SIGN");
            values.add(sign);

            int s = names.size();
            for (int i = 0; i < s; i++) {
                json.put(names.get(i), values.get(i));
            }
            // The whole signed map goes out as a single JSON string set through AjaxParams.puts,
            // not as separate form fields.
            params.puts(json.toString());
            fh.post("https://api.example/gyh_zfg/bas/zfg/front/getInfo", params,
                    new AjaxCallBack<String>() {

                        @Override
                        public void onSuccess(String r) {
                            super.onSuccess(r);

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            final BaseBean<CircleMsgResponse> results = JsonUtils
                                    .fromJson(
                                            r,
                                            new TypeToken<BaseBean<CircleMsgResponse>>() {
                                            });

                            if (r != null && results.isSuccess()) {
                                // The UI update is deferred to a later message on the looper of
                                // the thread running this callback, rather than done inside the
                                // callback itself.
                                new Handler().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // chatId, gyhId and uid are read later when
                                        // GroupSetActivity is opened from the title menu. uid is
                                        // also used by the title toggle and by getData.
                                        chatId = results.RESULTLIST.id;
                                        chatName = results.RESULTLIST.chat_name;
                                        uid = results.RESULTLIST.userid;
                                        gyhId = results.RESULTLIST.gyhid;
                                        ((TextView) findViewById(R.id.tv_view_title))
                                                .setText(chatName);

                                        // Groups larger than two show both title icons and hide
                                        // the single-patient panel. They build one row per member
                                        // into ll_member, which is cleared first so repeated
                                        // onResume calls do not add duplicate rows.
                                        if (results.RESULTLIST.CYLIST.size() > 2) {
                                            ll_member.removeAllViews();
                                            setRightIcon(R.drawable.msg_opear);
                                            setRightIcon2(R.drawable.btn_doc_menu);
                                            linearLayout.setVisibility(View.GONE);

                                            for (int i = 0; i < results.RESULTLIST.CYLIST
                                                    .size(); i++) {

                                                View view = LayoutInflater
                                                        .from(ChartAc.this)
                                                        .inflate(
                                                                R.layout.adapter_chat_docs,
                                                                null);
                                                CircleImageView iv = (CircleImageView) view
                                                        .findViewById(R.id.iv_head);
                                                TextView tv_name = (TextView) view
                                                        .findViewById(R.id.tv_name);
                                                LoadImage.loadHeadNew(
                                                        ChartAc.this,
                                                        results.RESULTLIST.CYLIST
                                                                .get(i).path, iv);
                                                // role is compared here through its string form and
                                                // below as a number. Roles 1, 2 and 3 add the suffix
                                                // nutritionist, exercise coach or physician to the
                                                // name; any other role shows the bare name.
                                                if ("1".equals(results.RESULTLIST.CYLIST
                                                        .get(i).role + "")) {
                                                    tv_name.setText(results.RESULTLIST.CYLIST
                                                            .get(i).realname
                                                            + "　-营养师");
                                                } else if ("2".equals(results.RESULTLIST.CYLIST
                                                        .get(i).role + "")) {
                                                    tv_name.setText(results.RESULTLIST.CYLIST
                                                            .get(i).realname
                                                            + "　-运动师");
                                                } else if ("3".equals(results.RESULTLIST.CYLIST
                                                        .get(i).role + "")) {
                                                    tv_name.setText(results.RESULTLIST.CYLIST
                                                            .get(i).realname
                                                            + "　-医师");
                                                } else {
                                                    tv_name.setText(results.RESULTLIST.CYLIST
                                                            .get(i).realname);
                                                }
                                                final int index = i;
                                                view.setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        // Tapping a role-0 member opens the patient detail
                                                        // screen for that member's cyid. Any other role
                                                        // opens DocInfoAc with an empty cid and id.
                                                        if (results.RESULTLIST.CYLIST
                                                                .get(index).role == 0) {
                                                            startActivityForResult(
                                                                    new Intent(
                                                                            ChartAc.this,
                                                                            PatientPersonInfoActiviy.class)
                                                                            .putExtra(
                                                                                    "flag",
                                                                                    true)
                                                                            .putExtra(
                                                                                    "uid",
                                                                                    results.RESULTLIST.CYLIST
                                                                                            .get(index).cyid),
                                                                    1);
                                                        } else {
                                                            startActivity(new Intent(
                                                                    ChartAc.this,
                                                                    DocInfoAc.class)
                                                                    .putExtra(
                                                                            "uid",
                                                                            results.RESULTLIST.CYLIST
                                                                                    .get(index).cyid)
                                                                    .putExtra(
                                                                            "cid",
                                                                            "")
                                                                    .putExtra(
                                                                            "id",
                                                                            ""));
                                                        }
                                                    }
                                                });
                                                // The signed-in user's own row is built but not
                                                // added to the list, so only the other members
                                                // appear. The comparison calls equals on cyid, so a
                                                // member without a cyid would throw here.
                                                if (!results.RESULTLIST.CYLIST.get(i).cyid
                                                        .equals(DPApplication
                                                                .getInstance().preferences
                                                                .getUserId())) {
                                                    ll_member.addView(view);
                                                }
                                            }
                                        } else if (results.RESULTLIST.CYLIST.size() == 2) {
                                            // In a two-member group the settings icon is shown
                                            // unless the second member's role is 4. The loop then
                                            // takes the first role-0 member as the patient and
                                            // stops after one match.
                                            if (results.RESULTLIST.CYLIST.get(1).role != 4) {
                                                setRightIcon(R.drawable.msg_opear);
                                            }
                                            for (int i = 0; i < results.RESULTLIST.CYLIST
                                                    .size(); i++) {
                                                if (results.RESULTLIST.CYLIST
                                                        .get(i).role == 0) {
                                                    uid = results.RESULTLIST.CYLIST
                                                            .get(i).cyid;
                                                    getSilkInfo();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                });
                            } else {
                                showToast(results.DESCRIPTION);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            showToast(strMsg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the patient's profile for the current uid and fills the header panel with photo, name,
     * sex, age, weight and constitution. It also decides whether the title is a clickable
     * drop-down or plain text. It runs only from circleMsg's two-member branch, after uid has been
     * set there.
     */
    private void getSilkInfo() {
        String operateType = "1092";

        try {
            if (!progressDialog.isShowing() && !CommonUrl.isFresh) {
                progressDialog.show();
            }

            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            BaseBean<SilksResponse.Silk> baseResult = new BaseBean<SilksResponse.Silk>();
            JSONObject json = new JSONObject();
            List<String> names = new ArrayList<String>();
            names.add("OPERATE_TYPE");
            names.add("TIMESTAMP");
            names.add("UID");
            names.add("TOKEN");
            names.add("USERID");
            names.add("ROLE");
            names.add("OPERATE_SOURCE");

            List<String> values = new ArrayList<String>();
            values.add(operateType);
            values.add(System.currentTimeMillis() / 1000 + "");
            values.add(DPApplication.getInstance().preferences.getUserId());
            values.add(DPApplication.getInstance().preferences.getToken());
            // USERID carries the patient being looked up, while UID and TOKEN identify the
            // signed-in user. The order of the pairs here is the order that goes into the
            // signature.
            values.add(uid);
            values.add("1");
            values.add("H5");

            int size = names.size();
            String[] args = new String[size];

            for (int i = 0; i < size; i++) {
                args[i] = names.get(i) + "=" + values.get(i);
            }

            String sign = Utils.getSign(args);
            names.add("SIGN");
            values.add(sign);

            int s = names.size();
            for (int i = 0; i < s; i++) {
                json.put(names.get(i), values.get(i));
            }

            params.puts(json.toString());
            fh.post("https://api.example/gyh_zfg/bas/zfg/front/getInfo", params,
                    new AjaxCallBack<String>() {

                        @Override
                        public void onSuccess(String r) {
                            super.onSuccess(r);

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            final BaseBean<SilksResponse.Silk> results = JsonUtils.fromJson(r,
                                    new TypeToken<BaseBean<SilksResponse.Silk>>() {
                                    });

                            if (r != null && results.isSuccess()) {
                                new Handler().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // When the looked-up role is not the string "4", the title
                                        // gets the drop-down arrow and isKF is false. When it is
                                        // "4", the title is plain text and disabled, so the
                                        // patient panel cannot be toggled from it.
                                        if (!"4".equals(results.RESULTLIST.role)) {
                                            isKF = false;
                                            setTitles(chatName, R.drawable.gray_down);
                                        } else {
                                            isKF = true;
                                            ((TextView) findViewById(R.id.tv_view_title)).setText(chatName);
                                            findViewById(R.id.tv_view_title).setEnabled(false);
                                        }
                                        ivSilkHead = results.RESULTLIST.headimg;
                                        LoadImage.loadHeadNew(ChartAc.this,
                                                results.RESULTLIST.headimg, iv_head);
                                        tv_name.setText(results.RESULTLIST.realname);
                                        // A sex of 1 shows male ("男"); any other value, including
                                        // 0, shows female ("女").
                                        tv_sex.setText(1 == results.RESULTLIST.sex ? "男"
                                                : "女");
                                        tv_age.setText(results.RESULTLIST.age + "岁");
                                        tv_weight
                                                .setText(Html
                                                        .fromHtml("<font color=\"#909090\">体重：</font><font color=\"#616161\">"
                                                                + results.RESULTLIST.weight
                                                                + "kg</font>"));
                                        tv_body.setText(Html
                                                .fromHtml("<font color=\"#909090\">体质：</font><font color=\"#616161\">"
                                                        + results.RESULTLIST.bmi
                                                        + "</font>"));
                                    }
                                });

                            } else {
                                showToast(results.DESCRIPTION);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            showToast(strMsg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads one page of chat history. With isFrash true, it asks for records after endTimes and
     * appends them; this is used after a send. Otherwise it prepends: next=false takes the newest
     * page and scrolls to the bottom, and next=true takes the page before times and keeps the view
     * near the older block.
     */
    public void getChatRecord(final boolean isFrash, final boolean next) {
        String operateType = "1108";
        try {
            if (!progressDialog.isShowing() && !CommonUrl.isFresh) {
                progressDialog.show();
            }
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            JSONObject json = new JSONObject();

            List<String> names = new ArrayList<String>();
            names.add("OPERATE_TYPE");
            names.add("TIMESTAMP");
            names.add("TOKEN");
            names.add("UID");
            names.add("CID");
            names.add("TYPE");
            names.add("SOURCE");
            names.add("TIMES");

            List<String> values = new ArrayList<String>();
            values.add(operateType);
            values.add(System.currentTimeMillis() / 1000 + "");
            values.add(DPApplication.getInstance().preferences.getToken());
            values.add(DPApplication.getInstance().preferences.getUserId());
            values.add(cid);
            values.add(type);
            values.add("DOCTOR_APP");
            // For a pull-to-refresh, TIMES is the oldest loaded record's times. Otherwise it is
            // the current time in milliseconds plus one day, while TIMESTAMP above is in seconds.
            if (next) {
                values.add(times);
            } else {
                // 24 * 60 * 60 * 1000 is 86,400,000, which fits in an int before it is added to
                // the long millisecond clock. For example, 1,000,000,000,000 becomes
                // 1,000,086,400,000.
                values.add(System.currentTimeMillis() + 24 * 60 * 60 * 1000 + "");
            }
            // ENDTIMES is sent on every call; it is empty unless newer records are requested. Both
            // branches add it at the same place, so the signature's field order never changes.
            if (isFrash) {
                names.add("ENDTIMES");
                values.add(endTimes);
            } else {
                names.add("ENDTIMES");
                values.add("");
            }
            names.add("OPERATE_SOURCE");
            values.add("H5");
            int size = names.size();
            String[] args = new String[size];
            for (int i = 0; i < size; i++) {
                args[i] = names.get(i) + "=" + values.get(i);
            }
            String sign = Utils.getSign(args);
            names.add("SIGN");
            values.add(sign);
            int s = names.size();
            for (int i = 0; i < s; i++) {
                json.put(names.get(i), values.get(i));
            }

            params.puts(json.toString());
            fh.post("https://api.example/gyh_zfg/bas/zfg/front/getInfo",
                    params, new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String r) {
                            super.onSuccess(r);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            final BaseBean<ChartResponse> results = JsonUtils
                                    .fromJson(
                                            r,
                                            new TypeToken<BaseBean<ChartResponse>>() {
                                            });
                            if (r != null && results.isSuccess()) {
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // groupID is taken from whichever page last carried an
                                        // HX_MAP. submitChat sends the Hyphenate group
                                        // notification to it, so a send before any page arrives
                                        // targets an empty id.
                                        if (results.RESULTLIST.HX_MAP != null) {
                                            groupID = results.RESULTLIST.HX_MAP.groupid;
                                        }
                                        // The non-refresh path covers both the first load and
                                        // pull-to-refresh. The page is placed at the front because
                                        // it holds records no newer than what is already shown.
                                        if (!isFrash) {
                                            try {
                                                xListView.stopRefresh();
                                                // Inserting at index 0 keeps list oldest first,
                                                // provided the server returns each page in ascending
                                                // time order, which the times and endTimes reads at
                                                // the two ends rely on.
                                                list.addAll(0,
                                                        results.RESULTLIST.RESULT);
                                                adapterChat.notifyDataSetChanged();

                                                int s = results.RESULTLIST.RESULT.size();
                                                for (int i = 0; i < s; i++) {
                                                    ChartResponse.ChartMsg msg = results.RESULTLIST.RESULT.get(i);
                                                    if (!Utils.isEmpty(msg.image)) {
                                                        listPic.add(msg);
                                                    }
                                                }

                                                // After the first load this records the newest
                                                // message's times. A later pull-to-refresh re-reads
                                                // the same tail, so endTimes keeps tracking the
                                                // newest record.
                                                if (list.size() > 0) {
                                                    endTimes = list
                                                            .get(list.size() - 1).times;
                                                }
                                                // After loading older records, selects position
                                                // RESULT.size() - 1, near the seam between the new
                                                // block and what was already there. The initial load
                                                // instead jumps to the adapter's last item.
                                                if (next) {
                                                    xListView
                                                            .post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    xListView
                                                                            .setSelection(results.RESULTLIST.RESULT
                                                                                    .size() - 1);
                                                                }
                                                            });
                                                } else {
                                                    // Selection is posted to the list rather than done
                                                    // immediately, so it runs after the adapter change
                                                    // has been laid out and the new count is in effect.
                                                    xListView
                                                            .post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    xListView
                                                                            .setSelection(adapterChat
                                                                                    .getCount() - 1);
                                                                }
                                                            });
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            try {
                                                // Newer records go at the end. The try also covers
                                                // an empty page: the get(size - 1) below then
                                                // throws, endTimes stays unchanged, and the scroll
                                                // to the bottom is skipped.
                                                list.addAll(results.RESULTLIST.RESULT);
                                                adapterChat.notifyDataSetChanged();

                                                int s = results.RESULTLIST.RESULT.size();
                                                for (int i = 0; i < s; i++) {
                                                    ChartResponse.ChartMsg msg = results.RESULTLIST.RESULT.get(i);
                                                    if (!Utils.isEmpty(msg.image)) {
                                                        listPic.add(msg);
                                                    }
                                                }
                                                // endTimes comes from this page's last record, so
                                                // the next incremental fetch starts after it. With
                                                // an empty page the get(size - 1) throws, and this
                                                // and the scroll below are skipped.
                                                endTimes = results.RESULTLIST.RESULT
                                                        .get(results.RESULTLIST.RESULT
                                                                .size() - 1).times;
                                                xListView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        xListView
                                                                .setSelection(adapterChat
                                                                        .getCount() - 1);
                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // times always follows the head of list after either path.
                                        // Each pull-to-refresh therefore asks for records older
                                        // than the oldest one now shown.
                                        if (list.size() > 0) {
                                            times = list.get(0).times;
                                        }
                                    }
                                });

                            } else {
                                xListView.stopRefresh();
                                showToast(results.DESCRIPTION);
                            }
                            // This is set whether or not the server reported success, but before
                            // the deferred list update has run.
                            get = true;
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            xListView.stopRefresh();
                            showToast(strMsg);
                            get = true;
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one chat message built from shared state. content holds the typed text, imgID an
     * uploaded image, mFileName2 plus time a voice clip, and mFileName3 plus mFileName4 a video.
     * On success it clears that state, pings the Hyphenate group so other clients learn of the new
     * message, and fetches records newer than endTimes.
     */
    void submitChat() {
        String operateType = "1107";
        try {
            if (!progressDialog.isShowing() && !CommonUrl.isFresh) {
                progressDialog.show();
            }
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            BaseBean<ChartResponse> baseResult = new BaseBean<ChartResponse>();
            JSONObject json = new JSONObject();
            List<String> names = new ArrayList<String>();
            names.add("OPERATE_TYPE");
            names.add("TIMESTAMP");
            names.add("TOKEN");
            names.add("UID");
            names.add("CID");
            names.add("TYPE");
            names.add("CONTENT");
            names.add("IMAGE");
            List<String> values = new ArrayList<String>();
            values.add(operateType);
            values.add(System.currentTimeMillis() / 1000 + "");
            values.add(DPApplication.getInstance().preferences.getToken());
            values.add(DPApplication.getInstance().preferences.getUserId());
            values.add(cid);
            values.add(type);
            values.add(content);
            values.add(imgID);
            // VOICE and VOICE_LEN are included only after upVoice has stored a server path.
            // VOICE_LEN is the recording's whole-second count from the ticker.
            if (!TextUtils.isEmpty(mFileName2)) {
                names.add("VOICE");
                values.add(mFileName2);
                names.add("VOICE_LEN");
                values.add(time + "");
            }
            // VIDEO and VIDEO_THUMB are included only after upVideo has stored the returned video
            // path. The thumbnail id goes with it, even if the server left it empty.
            if (!TextUtils.isEmpty(mFileName3)) {
                names.add("VIDEO");
                values.add(mFileName3);
                names.add("VIDEO_THUMB");
                values.add(mFileName4);
            }
            names.add("OPERATE_SOURCE");
            values.add("H5");
            int size = names.size();
            String[] args = new String[size];
            for (int i = 0; i < size; i++) {
                args[i] = names.get(i) + "=" + values.get(i);
            }
            // This request is signed with getSign2 rather than getSign. The private-plan overload
            // of submitChat below uses the same method.
            String sign = Utils.getSign2(args);
            names.add("SIGN");
            values.add(sign);
            int s = names.size();
            for (int i = 0; i < s; i++) {
                json.put(names.get(i), values.get(i));
            }
            params.puts(json.toString());
            fh.post("https://api.example/gyh_zfg/bas/zfg/front/getInfo",
                    params, new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String r) {
                            super.onSuccess(r);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            final BaseBean<ChartResponse> results = JsonUtils
                                    .fromJson(
                                            r,
                                            new TypeToken<BaseBean<ChartResponse>>() {
                                            });
                            if (r != null && results.isSuccess()) {
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Clears the input box and every attachment field before
                                        // the reload, so the next send starts with no leftover
                                        // image, voice or video.
                                        etInput.setText("");
                                        if (llayoutPics.getVisibility() == View.VISIBLE) {
                                            llayoutPics.setVisibility(View.GONE);
                                        }
                                        content = "";
                                        imgID = "";
                                        mFileName2 = "";
                                        mFileName3 = "";
                                        mFileName4 = "";
                                        time = 0;
                                        // The ping's body is type, the marker "-gyh_msg-" and cid,
                                        // sent as a group chat to groupID. The message content
                                        // itself went to the backend above; this only notifies the
                                        // group.
                                        EMMessage msg = EMMessage
                                                .createTxtSendMessage(
                                                        type + "-gyh_msg-" + cid,
                                                        groupID);
                                        msg.setChatType(EMMessage.ChatType.GroupChat);
                                        EMClient.getInstance().chatManager()
                                                .sendMessage(msg);
                                        // Fetches only records after endTimes and appends them, so
                                        // the sent message appears at the bottom without reloading
                                        // the whole history.
                                        getChatRecord(true, false);
                                    }

                                });
                            } else {
                                showToast(results.DESCRIPTION);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // On a network failure the attachment fields and the recording time
                            // are cleared, but content is kept, and the input box is not touched.
                            imgID = "";
                            mFileName2 = "";
                            mFileName3 = "";
                            mFileName4 = "";
                            time = 0;
                            showToast(strMsg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The video picker dialog is created once with its window animation and reused on later taps.
     */
    private void showVideoDialog() {
        if (selectVideoDialog == null) {
            selectVideoDialog = new SelectVideoDialog(this);
            selectVideoDialog.getWindow().setWindowAnimations(R.style.mystyle);
        }
        selectVideoDialog.show();
    }

    /**
     * Most branches also keep viewEmpty consistent: it is visible exactly when the attachment
     * panel or the emoji panel is open, so tapping outside can close them.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the emoji panel, then starts picking an existing image; the camera branch
            // below passes true instead. The result comes back through onActivityResult under
            // request code 11 or 22 and goes to uploadPic.
            case R.id.tv_chat_photos:
                ll_emoji.setVisibility(View.GONE);
                if ((llayoutPics.getVisibility() == View.GONE)
                        && ll_emoji.getVisibility() == View.GONE) {
                    viewEmpty.setVisibility(View.GONE);
                } else {
                    viewEmpty.setVisibility(View.VISIBLE);
                }
                // The second argument chooses the camera (true) or gallery (false). The third is
                // passed as false in both branches.
                BitmapUtil2.intentMediaStore(this, false, false);
                break;
            case R.id.tv_chat_take:
                ll_emoji.setVisibility(View.GONE);
                if ((llayoutPics.getVisibility() == View.GONE)
                        && ll_emoji.getVisibility() == View.GONE) {
                    viewEmpty.setVisibility(View.GONE);
                } else {
                    viewEmpty.setVisibility(View.VISIBLE);
                }
                BitmapUtil2.intentMediaStore(this, true, false);
                break;
            case R.id.tv_chat_video:
                showVideoDialog();
                break;
            case R.id.tv_chat_words:
                startActivityForResult(new Intent(this, WordsAc.class), 100);
                break;
            // Both panels are hidden before the overlay check, so viewEmpty always ends up hidden.
            // The current text is copied into content, because submitChat reads the field, not the
            // view.
            case R.id.btn_chat_send:// 发送
                llayoutPics.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                ll_emoji.setVisibility(View.GONE);
                if ((llayoutPics.getVisibility() == View.GONE)
                        && ll_emoji.getVisibility() == View.GONE) {
                    viewEmpty.setVisibility(View.GONE);
                } else {
                    viewEmpty.setVisibility(View.VISIBLE);
                }
                content = etInput.getText().toString();
                submitChat();
                break;
            // A tap on the dimmed overlay closes the attachment panel, the emoji panel and the
            // keyboard, and hides the overlay itself.
            case R.id.flayout:// 屏蔽区域
                llayoutPics.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                ll_emoji.setVisibility(View.GONE);
                viewEmpty.setVisibility(View.GONE);
                break;
            // Opens group settings with the ids circleMsg stored. The name comes from this
            // screen's own launching intent and may be null.
            case R.id.flayout_view_title:
                startActivity(new Intent(this, GroupSetActivity.class)
                        .putExtra("uid", uid).putExtra("gyhId", gyhId)
                        .putExtra("name", getIntent().getStringExtra("name"))
                        .putExtra("chatId", chatId).putExtra("isKF", isKF));
                break;
            // Toggles the member row list built by circleMsg for groups of more than two.
            case R.id.flayout_view_title2:
                if (ll_member.getVisibility() == View.GONE) {
                    ll_member.setVisibility(View.VISIBLE);
                } else {
                    ll_member.setVisibility(View.GONE);
                }
                break;
            // The keyboard is closed first, and the emoji panel is shown 100 ms later. Showing it
            // while the keyboard still covers the window would let the global layout listener hide
            // it again.
            case R.id.tv_chat_emoji:// 表情
                imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_emoji.setVisibility(View.VISIBLE);
                        llayoutPics.setVisibility(View.GONE);
                        if ((llayoutPics.getVisibility() == View.GONE)
                                && ll_emoji.getVisibility() == View.GONE) {
                            viewEmpty.setVisibility(View.GONE);
                        } else {
                            viewEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                }, 100);
                break;
            // The patient panel can be toggled only once uid is known. In the role "4" case
            // getSilkInfo disables the title view instead.
            case R.id.tv_view_title:
                if (!TextUtils.isEmpty(uid)) {
                    if (linearLayout.getVisibility() == View.GONE) {
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                }
                break;
            // Toggles the attachment panel and closes the keyboard and emoji panel. For example, a
            // first tap from the idle state shows the panel and the overlay; a second tap hides
            // both.
            case R.id.iv_chat_add:// 添加
                llayoutPics.setVisibility((llayoutPics.getVisibility() == View.GONE) ? View.VISIBLE
                        : View.GONE);
                imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                ll_emoji.setVisibility(View.GONE);
                if ((llayoutPics.getVisibility() == View.GONE)
                        && ll_emoji.getVisibility() == View.GONE) {
                    viewEmpty.setVisibility(View.GONE);
                } else {
                    viewEmpty.setVisibility(View.VISIBLE);
                }
                break;
            // The chosen private plan comes back as request 102 and is sent through the submitChat
            // overload that takes a MyPrivate.
            case R.id.tv_chat_private:// 私有方案
                startActivityForResult(
                        new Intent(ChartAc.this, MyPrivateAc.class), 102);
                break;
            case R.id.iv_zxfa:// 执行方案
                getData();
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the current patient's execution plans in a single page of up to 1000 entries.
     * Exactly one plan opens its web detail page, several open the plan list, and none shows a
     * toast. Unlike most requests, this one shows the loading dialog even during a
     * pull-to-refresh.
     */
    private void getData() {
        String operateType = "60030";

        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            BaseBean<SilksResponse> baseResult = new BaseBean<SilksResponse>();
            JSONObject json = new JSONObject();
            List<String> names = new ArrayList<String>();

            names.add("OPERATE_TYPE");
            names.add("TIMESTAMP");
            names.add("UID");
            names.add("PAGECURRENT");
            names.add("PAGESIZE");

            List<String> values = new ArrayList<String>();
            values.add(operateType);
            values.add(System.currentTimeMillis() / 1000 + "");
            // UID here is the patient's id, not the signed-in user's, and no TOKEN is added. uid
            // must have been set by circleMsg first.
            values.add(uid);
            values.add("1");
            values.add("1000");
            int size = names.size();
            String[] args = new String[size];

            for (int i = 0; i < size; i++) {
                args[i] = names.get(i) + "=" + values.get(i);
            }

            String sign = Utils.getSign(args);
            names.add("SIGN");
            values.add(sign);

            int s = names.size();
            for (int i = 0; i < s; i++) {
                json.put(names.get(i), values.get(i));
            }

            Log.e("result", json.toString());
            params.puts(json.toString());

            fh.post("https://api.example/gyh_zfg/bas/zfg/front/getInfo", params,
                    new AjaxCallBack<String>() {

                        @Override
                        public void onSuccess(String r) {
                            super.onSuccess(r);

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            BaseBean<PlanResponse> results = JsonUtils.fromJson(
                                    r, new TypeToken<BaseBean<PlanResponse>>() {
                                    });

                            if (r != null && results.isSuccess()) {
                                try {
                                    ArrayList<PlanResponse.PlanResponseList> al = new ArrayList<PlanResponse.PlanResponseList>();
                                    al.addAll(results.RESULTLIST.list);
                                    // The page carries the plan's id and uid as query parameters,
                                    // with openid and accountId empty. A null list throws inside
                                    // addAll and is caught, leaving the screen unchanged.
                                    if (al.size() == 1) {
                                        PlanResponse.PlanResponseList planList = al
                                                .get(0);
                                        String url = "http://h5.example/gyh_weixin/gyh/h5zxw/serve_1.htm?"
                                                + "openid="
                                                + ""
                                                + "&accountId="
                                                + ""
                                                + "&SOURCE="
                                                + "ZXWAPP"
                                                + "&ISSERVE="
                                                + "1"
                                                + "&id="
                                                + planList.id
                                                + "&uid=" + planList.uid;
                                        startActivity(new Intent(ChartAc.this,
                                                net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc.class).putExtra(
                                                "url", url).putExtra("title",
                                                "方案详情"));

                                    } else if (al.size() > 1) {
                                        // More than one plan opens the list screen for this
                                        // patient, which makes its own choice.
                                        startActivity(new Intent(ChartAc.this,
                                                PlanActivity.class).putExtra(
                                                "uid", uid));
                                    } else {
                                        // Zero plans shows "this user has no execution plan yet".
                                        showToast("该用户还没有执行方案");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                showToast(results.DESCRIPTION);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            showToast(strMsg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches returns from the pickers and helper screens. Only RESULT_OK is handled, so a
     * cancelled pick, or a result whose data is missing, changes nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request codes 11 and 22 are the image capture or gallery results started from
            // onClick. A non-empty path starts the base64 upload, and its success sends the
            // message.
            if (requestCode == 11
                    || requestCode == 22) {// 拍照或者本地选择
                String imagePath = BitmapUtil2.onActivityResult(this,
                        requestCode, resultCode, data, false);
                if (!Utils.isEmpty(imagePath)) {
                    uploadPic(imagePath);
                }
            } else if (requestCode == 111
                    || requestCode == 222) {
                // Codes 111 and 222 are resolved to a local video path by VideoUtil, and a
                // non-empty path is uploaded as mp4.
                String videoUrl = VideoUtil.onActivityResult(this, requestCode,
                        resultCode, data);
                if (!Utils.isEmpty(videoUrl)) {
                    upVideo(videoUrl);
                }
            } else if (requestCode == 100) {
                // The phrase picker's choice replaces the input box text rather than being
                // appended to it.
                etInput.setText(data.getStringExtra("str"));
            } else if (requestCode == 101) {
                // Result 101 only fetches records newer than endTimes.
                getChatRecord(true, false);
            } else if (requestCode == 102) {// 私有方案
                // The dialog is shown here because the private-plan submitChat overload does not
                // show it itself; its callbacks dismiss it.
                progressDialog.show();
                submitChat((MyPrivateResponse.MyPrivate) data.getSerializableExtra("data"));
            }
        }
    }

    /**
     * Uploads a picture as a scaled, base64-encoded JPEG inside the JSON body. On success the
     * returned ID goes into imgID, and submitChat then sends it as IMAGE. If the server reports
     * failure, the same file is retried through the multipart upload in uploadPic2.
     */
    private void uploadPic(final String imagePath) {
        String operateType = "00";

        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            BaseBean<UploadPicResponse2> baseResult = new BaseBean<UploadPicResponse2>();
            JSONObject json = new JSONObject();
            List<String> names = new ArrayList<String>();

            names.add("OPERATE_TYPE");
            names.add("TIMESTAMP");
            names.add("UID");
            names.add("TOKEN");
            names.add("IMAGE");
            names.add("NAME");
            names.add("OPERATE_SOURCE");

            List<String> values = new ArrayList<String>();
            values.add(operateType);
            values.add(System.currentTimeMillis() / 1000 + "");
            values.add(DPApplication.getInstance().preferences.getUserId());
            values.add(DPApplication.getInstance().preferences.getToken());
            // The file is scaled by Utils.scal, turned into bytes and base64-encoded on the
            // calling thread before the request is posted, so a large picture delays the click or
            // result handler.
            values.add(CommonUrl.FileToBase64Str(BitmapUtil2
                    .getBytes(Utils.scal(imagePath))));
            values.add("jpg");
            values.add("H5");
            int size = names.size();
            String[] args = new String[size];

            for (int i = 0; i < size; i++) {
                args[i] = names.get(i) + "=" + values.get(i);
            }

            int s = names.size();
            for (int i = 0; i < s; i++) {
                json.put(names.get(i), values.get(i));
            }

            params.puts(json.toString());
            fh.post("https://api.example/gyh_zfg/bas/zfg/front/getInfo", params,
                    new AjaxCallBack<String>() {

                        @Override
                        public void onSuccess(String r) {
                            super.onSuccess(r);

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            BaseBean<UploadPicResponse2> results = JsonUtils
                                    .fromJson(r,
                                            new TypeToken<BaseBean<UploadPicResponse2>>() {
                                            });

                            // imgID must be set before submitChat runs, because submitChat reads
                            // it as the IMAGE value.
                            if (r != null && results.isSuccess()) {
                                imgID = results.RESULTLIST.ID;
                                submitChat();
                            } else {
                                // The retry starts before the toast, so the user sees the first
                                // upload's error while the multipart upload is already in flight.
                                uploadPic2(imagePath);
                                showToast(results.DESCRIPTION);
                            }

                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            showToast(strMsg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the picture as a multipart form with uid, token, the suffix "photo.jpg" and the file
     * part, and sends the message with the returned ID. It is reached only when uploadPic's JSON
     * upload is rejected.
     */
    private void uploadPic2(final String imagePath) {
        String url = "https://api.example/gyh_zfg/bas/zfg/front/uploadImg";

        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            BaseBean<UploadPicResponse2> baseResult = new BaseBean<UploadPicResponse2>();
            JSONObject json = new JSONObject();
            List<String> names = new ArrayList<String>();
            names.add("uid");
            names.add("token");
            names.add("postfix");
            names.add("OPERATE_SOURCE");

            List<String> values = new ArrayList<String>();
            values.add(DPApplication.getInstance().preferences.getUserId());
            values.add(DPApplication.getInstance().preferences.getToken());
            values.add("photo.jpg");
            values.add("H5");
            int size = names.size();
            String[] args = new String[size];

            for (int i = 0; i < size; i++) {
                args[i] = names.get(i) + "=" + values.get(i);
            }

            int s = names.size();
            for (int i = 0; i < s; i++) {
                json.put(names.get(i), values.get(i));
            }

            // These form fields, not the JSON built above, are what the request carries.
            params.put("uid", DPApplication.getInstance().preferences.getUserId());
            params.put("token", DPApplication.getInstance().preferences.getToken());
            params.put("postfix", "photo.jpg");
            // If the file cannot be opened, the exception is only printed and the form is posted
            // without a file part.
            try {
                params.put("file", new File(imagePath));
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }

            // Success stores the ID and sends the message, as in uploadPic. A failure here is only
            // shown as a toast, with no further retry.
            fh.post(url, params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String r) {
                    super.onSuccess(r);

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    BaseBean<UploadPicResponse2> results = JsonUtils.fromJson(
                            r, new TypeToken<BaseBean<UploadPicResponse2>>() {
                            });

                    if (r != null && results.isSuccess()) {
                        imgID = results.RESULTLIST.ID;
                        submitChat();
                    } else {
                        showToast(results.DESCRIPTION);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showToast(strMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the just-finished recording as an "amr" multipart file. The returned PATH goes into
     * mFileName2, so submitChat adds VOICE and VOICE_LEN. The file part is read from mFileName,
     * the current recording, not from the path argument.
     */
    private void upVoice(final String path) {
        String url = "https://api.example/gyh_zfg/bas/zfg/front/uploadFile";

        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            BaseBean<UploadVideoResponse> baseResult = new BaseBean<UploadVideoResponse>();
            JSONObject json = new JSONObject();
            List<String> names = new ArrayList<String>();
            names.add("uid");
            names.add("token");
            names.add("postfix");
            names.add("OPERATE_SOURCE");

            List<String> values = new ArrayList<String>();
            values.add(DPApplication.getInstance().preferences.getUserId());
            values.add(DPApplication.getInstance().preferences.getToken());
            values.add("amr");
            values.add("H5");
            int size = names.size();
            String[] args = new String[size];

            for (int i = 0; i < size; i++) {
                args[i] = names.get(i) + "=" + values.get(i);
            }

            int s = names.size();
            for (int i = 0; i < s; i++) {
                json.put(names.get(i), values.get(i));
            }

            // The form repeats uid, token and postfix. The JSON assembled above is not attached to
            // this request.
            params.put("uid", DPApplication.getInstance().preferences.getUserId());
            params.put("token", DPApplication.getInstance().preferences.getToken());
            params.put("postfix", "amr");
            try {
                params.put("file", new File(mFileName));
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }

            fh.post(url, params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String r) {
                    super.onSuccess(r);

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    BaseBean<UploadVoiceResponse> results = JsonUtils.fromJson(
                            r, new TypeToken<BaseBean<UploadVoiceResponse>>() {
                            });

                    if (r != null && results.isSuccess()) {
                        // Setting mFileName2 is what makes submitChat include the voice fields.
                        // time still holds the recording length in seconds.
                        mFileName2 = results.RESULTLIST.PATH;
                        submitChat();
                    } else {
                        showToast(results.DESCRIPTION);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showToast(strMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a chosen video as an mp4 multipart file tagged type "video". It stores the returned
     * video path and thumbnail id in mFileName3 and mFileName4, then sends the message through
     * submitChat.
     */
    private void upVideo(final String path2) {
        String url = "https://api.example/gyh_zfg/bas/zfg/front/uploadFile";

        try {
            // Unlike the other requests, this shows and dismisses the dialog without checking its
            // state. The outer catch takes any exception and dismisses it as well.
            progressDialog.show();

            FinalHttp fh = new FinalHttp();
            AjaxParams params2 = new AjaxParams();
            params2.put("uid", DPApplication.getInstance().preferences.getUserId());
            params2.put("token", DPApplication.getInstance().preferences.getToken());
            params2.put("postfix", "mp4");
            params2.put("type", "video");

            try {
                params2.put("file", new File(path2));
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }

            fh.post(url, params2, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String r) {
                    super.onSuccess(r);
                    progressDialog.dismiss();
                    BaseBean<UploadVideoResponse> results = JsonUtils.fromJson(
                            r, new TypeToken<BaseBean<UploadVideoResponse>>() {
                            });

                    if (r != null && results.isSuccess()) {
                        // Both fields are set before submitChat. It checks only mFileName3 to
                        // decide whether to add the video fields, and sends mFileName4 alongside.
                        mFileName3 = results.RESULTLIST.video;
                        mFileName4 = results.RESULTLIST.video_Thumb_id;

                        submitChat();
                    } else {
                        showToast(results.DESCRIPTION);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    progressDialog.dismiss();
                    showToast(strMsg);
                }
            });
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * Swaps the send button and the attachment button with the text. Empty text shows the
     * attachment button, while any character, even a space, shows the send button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        btnSend.setVisibility(Utils.isEmpty(s.toString()) ? View.GONE
                : View.VISIBLE);
        ivAdd.setVisibility(Utils.isEmpty(s.toString()) ? View.VISIBLE
                : View.GONE);
    }

    /**
     * Pull-to-refresh loads the page before times and prepends it. isFresh is set first so the
     * request skips the loading dialog.
     */
    @Override
    public void onRefresh() {
        CommonUrl.isFresh = true;
        getChatRecord(false, true);
    }

    /**
     * Left empty, since load-more is disabled on the list in initView.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Starts a new AMR-NB microphone recording into a fresh, randomly named file under the
     * external storage "liverdoctor/voice" directory. The path is kept in mFileName for upVoice.
     */
    private void startVoice() {
        mFileName = Environment.getExternalStorageDirectory().getPath()
                + "/liverdoctor/voice/" + UUID.randomUUID().toString() + ".amr";
        String state = Environment.getExternalStorageState();

        // An unmounted card or a directory that cannot be created is only logged. The recorder is
        // still set up, and prepare below then fails.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Log.i("mRecorder", "SD Card is not mounted,It is  " + state + ".");
        }

        File directory = new File(mFileName).getParentFile();
        if (!directory.exists() && !directory.mkdirs()) {
            Log.i("mRecorder", "Path to file could not be created");
        }
        // MediaRecorder needs its setters in this order: source, then output format, then file and
        // encoder, then prepare before start. Reordering them makes the calls fail with
        // IllegalStateException.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        // If prepare fails, the recorder is released and set to null, so the later stopVoice
        // returns at once and nothing is recorded.
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e("mRecorder", "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            return;
        }

        mRecorder.start();
    }

    /**
     * Stops and frees the recorder if startVoice created one. mRecorder is set back to null so a
     * repeated call does nothing.
     */
    private void stopVoice() {
        if (mRecorder == null) {
            return;
        }
        // stop throws a RuntimeException when no usable audio was captured, for example on an
        // immediate release. It is logged, and the recorder is still released below.
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            Log.e("mRecorder", "stop() failed");
        }
        mRecorder.release();
        mRecorder = null;
    }

    /**
     * Each press inflates a new full-screen recording popup. tvTime and tvToast are repointed at
     * its views, so the ticker and the touch handler update the popup now showing.
     */
    private void showRecordWindow() {
        View view = LayoutInflater.from(ChartAc.this).inflate(
                R.layout.layout_yuyin, null);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvTime.setText("0");
        tvToast = (TextView) view.findViewById(R.id.tv_tishis);
        // FILL_PARENT in both directions makes the popup cover the whole chart_view it is shown
        // on, centred.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation((View) findViewById(R.id.chart_view),
                Gravity.CENTER, 0, 0);
    }

    /**
     * Handles the hardware back key with the same two-step rule as the on-screen back button. The
     * key down is consumed in both cases, and other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (ll_emoji.getVisibility() == View.VISIBLE ||
                    llayoutPics.getVisibility() == View.VISIBLE) {
                llayoutPics.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                ll_emoji.setVisibility(View.GONE);
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends a private plan picked in MyPrivateAc. TYPE is fixed to "1", CONTENT and IMAGE come
     * from the plan's msg and priurl, and voice and video fields are added only when the plan has
     * them. Success clears the same shared fields as the other submitChat, pings the group and
     * appends newer records.
     */
    void submitChat(final MyPrivateResponse.MyPrivate myPrivate) {
        String operateType = "1107";
        try {
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            BaseBean<ChartResponse> baseResult = new BaseBean<ChartResponse>();
            JSONObject json = new JSONObject();
            List<String> names = new ArrayList<String>();
            names.add("OPERATE_TYPE");
            names.add("TIMESTAMP");
            names.add("TOKEN");
            names.add("UID");
            names.add("CID");
            names.add("TYPE");
            names.add("CONTENT");
            names.add("IMAGE");
            List<String> values = new ArrayList<String>();
            values.add(operateType);
            values.add(System.currentTimeMillis() / 1000 + "");
            values.add(DPApplication.getInstance().preferences.getToken());
            values.add(DPApplication.getInstance().preferences.getUserId());
            values.add(cid);
            // The server request uses the fixed TYPE "1", but the group ping below is built from
            // the type field.
            values.add("1");
            values.add(myPrivate.msg);
            values.add(myPrivate.priurl);
            // The plan's voice length is sent as stored, unlike the other path, which sends the
            // recorded seconds.
            String voice = myPrivate.voice;
            if (!TextUtils.isEmpty(voice)) {
                names.add("VOICE");
                values.add(voice);
                names.add("VOICE_LEN");
                values.add(myPrivate.voice_len);
            }
            String video = myPrivate.video;
            if (!TextUtils.isEmpty(video)) {
                names.add("VIDEO");
                values.add(video);
                names.add("VIDEO_THUMB");
                values.add(myPrivate.video_thumb_2);
            }
            names.add("OPERATE_SOURCE");
            values.add("H5");
            int size = names.size();
            String[] args = new String[size];
            for (int i = 0; i < size; i++) {
                args[i] = names.get(i) + "=" + values.get(i);
            }
            // Signed with getSign2 over the pairs in insertion order, as in the other submitChat,
            // with SIGN appended after.
            String sign = Utils.getSign2(args);
            names.add("SIGN");
            values.add(sign);
            int s = names.size();
            for (int i = 0; i < s; i++) {
                json.put(names.get(i), values.get(i));
            }
            params.puts(json.toString());
            fh.post("https://api.example/gyh_zfg/bas/zfg/front/getInfo", params,
                    new AjaxCallBack<String>() {

                        @Override
                        public void onSuccess(String r) {
                            super.onSuccess(r);

                            // dismiss is called without checking isShowing, since onActivityResult
                            // showed the dialog just before this request was posted.
                            progressDialog.dismiss();
                            final BaseBean<ChartResponse> results = JsonUtils.fromJson(
                                    r, new TypeToken<BaseBean<ChartResponse>>() {
                                    });

                            if (r != null && results.isSuccess()) {
                                new Handler().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        etInput.setText("");

                                        if (llayoutPics.getVisibility() == View.VISIBLE) {
                                            llayoutPics.setVisibility(View.GONE);
                                        }

                                        content = "";
                                        imgID = "";
                                        mFileName2 = "";
                                        mFileName3 = "";
                                        mFileName4 = "";
                                        time = 0;
                                        // Builds the same group notification text as the other
                                        // send path, so receivers treat both kinds of message
                                        // alike.
                                        EMMessage msg = EMMessage.createTxtSendMessage(type
                                                + "-gyh_msg-" + cid, groupID);
                                        msg.setChatType(EMMessage.ChatType.GroupChat);
                                        EMClient.getInstance().chatManager()
                                                .sendMessage(msg);
                                        getChatRecord(true, false);
                                    }
                                });
                            } else {
                                showToast(results.DESCRIPTION);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            progressDialog.dismiss();
                            showToast(strMsg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error while building the body stops the send before posting. The dialog
            // opened in onActivityResult is closed here instead.
            progressDialog.dismiss();
        }
    }

}
