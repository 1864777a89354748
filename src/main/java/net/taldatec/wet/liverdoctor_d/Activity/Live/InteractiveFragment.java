/*
 * Shows the chat side of a live event, taking messages from three places: a server history request
 * when the view is created, the user's own text and likes, and messages handed in through setMsg.
 * Each message the user sends goes two ways. It is saved to the server through saveMsg, and it is
 * sent as a chat-room EMMessage whose room and record id come from the static LiveDetailAc.ac.
 * Every message is appended to the one list behind the adapter, and the list view is forced to its
 * end. A successful like floats a heart and starts a 60-step cooldown thread that feeds handler2.
 * A separate runnable keeps adding hearts every second while the fragment is shown.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import emoji.EmojiWidget2;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.taldatec.wet.liverdoctor_d.Activity.Live.adapter.MsgAd;
import net.taldatec.wet.liverdoctor_d.Activity.Live.response.MsgResponse;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.utils.KeyBoardUtils;
import net.taldatec.wet.liverdoctor_d.widget.periscope.PeriscopeLayout;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself both as the click listener for the emoji, send and like views and as the scroll
 * listener of the message list.
 */
public class InteractiveFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener {
    private View view;
    private ListView lv_msg;
    /**
     * Backing list shared with the adapter; every add in this class is followed by
     * notifyDataSetChanged so the list view sees it.
     */
    private List<EMMessage> list = new ArrayList<>();
    private MsgAd adapter;
    public EditText et_content;
    private EmojiWidget2 emojiWidget;
    /**
     * Message code passed to the emoji widget together with mUIHandler; mUIHandler routes messages
     * with this code back to refreshWidgetUI.
     */
    private static final int ON_EMOJI_CHANGE = 193;
    private PeriscopeLayout pl_zan;
    private ImageView iv_zan;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_interactive, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView, so setMsg and the send paths only
        // work after this method has run.
        lv_msg = (ListView) view.findViewById(R.id.lv_msg);
        lv_msg.setOnScrollListener(this);
        adapter = new MsgAd(getActivity(), list);
        lv_msg.setAdapter(adapter);
        et_content = (EditText) view.findViewById(R.id.et_content);
        et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's send action is handled; any other action returns false so
                // the EditText keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String msg = et_content.getText().toString().trim();
                    if (TextUtils.isEmpty(msg)) {
                        // Empty or whitespace-only input still consumes the action, so nothing is
                        // sent and the keyboard stays open.
                        return true;
                    }
                    // Same send sequence as the send button: hide the emoji panel, store on the
                    // server, send to the chat room, clear the input, show the message locally,
                    // then close the keyboard.
                    view.findViewById(R.id.ll_emoji).setVisibility(View.GONE);
                    saveMsg(msg);
                    EMMessage message = EMMessage.createTxtSendMessage(msg, LiveDetailAc.ac.roomID);
                    //设置消息为聊天室消息类型
                    message.setChatType(EMMessage.ChatType.ChatRoom);
                    // Sender name and avatar travel as message attributes, the same keys that
                    // getList fills from server history.
                    message.setAttribute("name", DPApplication.getInstance().preferences.getUserName());
                    message.setAttribute("img", DPApplication.getInstance().preferences.getUserHead());
                    //发送消息
                    EMClient.getInstance().chatManager().sendMessage(message);
                    et_content.setText("");
                    // The sent message is appended locally so it shows at once, independent of the
                    // server save.
                    list.add(message);
                    adapter.notifyDataSetChanged();
                    // Switching to always-scroll and selecting past the last row puts the new
                    // message in view even if the user had scrolled up.
                    lv_msg.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    lv_msg.setSelection(lv_msg.getCount());
                    KeyBoardUtils.closeKeyboard(v);
                    return true;
                }
                return false;
            }
        });
        view.findViewById(R.id.btn_bq).setOnClickListener(this);
        view.findViewById(R.id.tv_send).setOnClickListener(this);
        // The widget writes into et_content and reports changes through mUIHandler with
        // ON_EMOJI_CHANGE.
        emojiWidget = new EmojiWidget2(getActivity(), getActivity(), ON_EMOJI_CHANGE, mUIHandler, et_content);
        pl_zan = (PeriscopeLayout) view.findViewById(R.id.pl_zan);
        iv_zan = (ImageView) view.findViewById(R.id.iv_zan);
        iv_zan.setOnClickListener(this);
        // History is requested every time the activity is created, on top of whatever is already
        // in list.
        getList();
    }

    /**
     * Runs on the main thread, so the emoji widget's UI refresh is safe to do here.
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_EMOJI_CHANGE:
                    emojiWidget.refreshWidgetUI(msg);
                    break;
            }
        }
    };
    /**
     * Used only for the floating-heart runnable, which is why hiding can clear all of its
     * callbacks and messages with null.
     */
    private Handler handler = new Handler();
    /**
     * Reposts itself every second, so hearts keep floating until onHiddenChanged(true) or onDestroy
     * removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            pl_zan.addHeart();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The heart loop starts only when onHiddenChanged reports the fragment shown, with the
        // first heart one second later.
        if (!hidden) {
            handler.postDelayed(runnable, 1000);
        } else {
            handler.removeCallbacks(runnable);
            // Clears anything else still queued on this handler as well.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the one-second repost so it does not touch pl_zan after the fragment is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bq:
                // Toggles the emoji panel; the send paths always hide it again.
                if (view.findViewById(R.id.ll_emoji).getVisibility() == View.VISIBLE) {
                    view.findViewById(R.id.ll_emoji).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.ll_emoji).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_zan:
                zan();
                break;
            case R.id.tv_send:
                // Same as the keyboard send path; an empty trimmed text returns without touching
                // the panel or keyboard.
                String msg = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                view.findViewById(R.id.ll_emoji).setVisibility(View.GONE);
                saveMsg(msg);
                EMMessage message = EMMessage.createTxtSendMessage(msg, LiveDetailAc.ac.roomID);
                //设置消息为聊天室消息类型
                message.setChatType(EMMessage.ChatType.ChatRoom);
                message.setAttribute("name", DPApplication.getInstance().preferences.getUserName());
                message.setAttribute("img", DPApplication.getInstance().preferences.getUserHead());
                //发送消息
                EMClient.getInstance().chatManager().sendMessage(message);
                et_content.setText("");
                list.add(message);
                adapter.notifyDataSetChanged();
                lv_msg.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                lv_msg.setSelection(lv_msg.getCount());
                // v here is the send button, used only to reach the window token for closing the
                // keyboard.
                KeyBoardUtils.closeKeyboard(v);
                break;
        }
    }

    /**
     * Entry point for messages received from outside; it appends without any duplicate check and
     * must not be called before onActivityCreated has set adapter and lv_msg.
     */
    public void setMsg(EMMessage message) {
        list.add(message);
        adapter.notifyDataSetChanged();
        lv_msg.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        lv_msg.setSelection(lv_msg.getCount());
    }

    /**
     * Index just past the last visible row, updated on every scroll callback and read when
     * scrolling stops.
     */
    private int lastIndex;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Auto-scroll is turned back on only when scrolling stops at the bottom: with 20 rows,
        // first visible 15 and 5 visible, lastIndex is 20 >= 20 and the list sticks to new
        // messages. Anywhere else, NORMAL mode keeps new messages from pulling the view down.
        if (lastIndex >= adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            lv_msg.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            lv_msg.setSelection(lv_msg.getCount());
        } else {
            lv_msg.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastIndex = firstVisibleItem + visibleItemCount;
    }

    /**
     * Stores one comment on the server for record LiveDetailAc.ac.id; the result does not affect
     * the UI, and failures are only passed to the base callback.
     */
    void saveMsg(String msg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("OPERATE_TYPE", "saveCommet");
            // Content is URL-encoded with the one-argument encoder, which uses the platform
            // default charset.
            obj.put("CONTENT", URLEncoder.encode(msg));
            obj.put("MID", LiveDetailAc.ac.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postZFG(obj, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                NoDataResponse response = new Gson().fromJson(t, NoDataResponse.class);
                if (response.code != null) {
                    if ("0".equals(response.code)) {
                    }
                }
            }
        });
    }

    /**
     * Asks the server to record a like for the current record; the server's code decides whether
     * the heart, cooldown and chat notice happen.
     */
    void zan() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("OPERATE_TYPE", "saveDz");
            obj.put("MID", LiveDetailAc.ac.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postZFG(obj, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                NoDataResponse response = new Gson().fromJson(t, NoDataResponse.class);
                if (response.code != null) {
                    if ("0".equals(response.code)) {
                        // On success, the like floats a heart, starts the icon cooldown through
                        // code 110, then saves and sends a fixed like notice containing an emoji
                        // token, just like a typed message.
                        pl_zan.addHeart2();
                        handler2.sendEmptyMessage(110);

                        saveMsg("送出了一个[:emoji_33]");
                        EMMessage message = EMMessage.createTxtSendMessage("送出了一个[:emoji_33]", LiveDetailAc.ac.roomID);
                        //设置消息为聊天室消息类型
                        message.setChatType(EMMessage.ChatType.ChatRoom);
                        message.setAttribute("name", DPApplication.getInstance().preferences.getUserName());
                        message.setAttribute("img", DPApplication.getInstance().preferences.getUserHead());
                        //发送消息
                        EMClient.getInstance().chatManager().sendMessage(message);
                        list.add(message);
                        adapter.notifyDataSetChanged();
                        lv_msg.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        lv_msg.setSelection(lv_msg.getCount());
                    } else {
                        // Any non-zero code only shows a toast; no heart, cooldown or message
                        // follows.
                        net.taldatec.wet.liverdoctor_d.tools.T.showShort(getActivity(), "点赞太频繁，1分钟后再次点赞");
                    }
                }
            }
        });
    }

    /**
     * Loads chat history for record LiveDetailAc.ac.id with BEGIN 1 and SIZE 100, and turns each
     * entry into a local chat-room message.
     */
    void getList() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("OPERATE_TYPE", "findHdList");
            obj.put("VID", LiveDetailAc.ac.id);
            obj.put("BEGIN", "1");
            obj.put("SIZE", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postZFG(obj, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                MsgResponse response = new Gson().fromJson(t, MsgResponse.class);
                if (response.code != null) {
                    if ("0".equals(response.code)) {
                        try {
                            // The loop is wrapped in a catch-all, so a missing list or bad entry
                            // is printed instead of crashing the callback.
                            for (int i = 0; i < response.data.list.size(); i++) {
                                MsgResponse.EMMsg msg = response.data.list.get(i);
                                EMMessage message = EMMessage.createTxtSendMessage(msg.content, LiveDetailAc.ac.roomID);
                                //设置消息为聊天室消息类型
                                message.setChatType(EMMessage.ChatType.ChatRoom);
                                // The author and avatar from the server fill the same name and img
                                // attributes that sent messages carry, so the adapter can treat
                                // both alike.
                                message.setAttribute("name", msg.author);
                                message.setAttribute("img", msg.img);
                                // The server's add time replaces the creation time with the parsed
                                // timestamp from dataOne.
                                message.setMsgTime(dataOne(msg.addtime));
                                list.add(message);
                                lv_msg.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                lv_msg.setSelection(lv_msg.getCount());
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Number of one-second steps in the like cooldown; reset to 60 on every start.
     */
    private int time_len = 60;
    private Thread time_thread;
    /**
     * Two ranges of codes: 0 to 59 are cooldown ticks from the getStop thread, and 110 starts that
     * thread.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every tick shows the disabled icon; codes 110 and up skip this block.
            if (msg.what < 100) {
                iv_zan.setImageResource(R.drawable.ic_live_un_zan);
                // Only the last tick, 59, sent after 59 one-second sleeps, puts the active icon
                // back: 59 - 59 == 0.
                if (59 - msg.what == 0) {
                    iv_zan.setImageResource(R.drawable.ic_live_zan);
                }
                int what = msg.what;
            }
            switch (msg.what) {
                case 110:
                    getStop();
                    break;
            }
        }
    };

    private void getStop() {
        time_len = 60;
        // A background thread paces the ticks with sleep and hands each one to handler2, so the
        // icon changes happen on the main thread.
        time_thread = new Thread(new Runnable() {
            @Override
            public void run() {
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

    //字符串转换成时间戳
    public static long dataOne(String time) {
        // Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns milliseconds
        // since the epoch.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date;
        try {
            date = sdr.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date.getTime();
    }
}
