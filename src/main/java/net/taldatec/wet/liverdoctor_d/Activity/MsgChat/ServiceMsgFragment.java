/*
 * Shows the doctor's service-message conversations in a pull-to-refresh list. The adapter wraps
 * the static `list`, so each refresh replaces that list's contents in place. getMsg builds a
 * signed JSON request, posts it, and on success refills the list and asks MainActivity.ac to
 * update its count; it runs on resume, when the fragment is shown again, and on swipe refresh. A
 * title popup offers add friend, invite, my card and scan, and guests get a login dialog instead
 * of any of them. A scan returns through onActivityResult to sendData, which opens either a doctor
 * detail page or a web page.
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.caldenex.sdk.stats.MobileAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.MainActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Serchbar2Activity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.PersonDetailActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.AddNewCardHolderActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.InviteNewFriendMainActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.ChatAllHistoryAdapter2;
import net.taldatec.wet.liverdoctor_d.model.UpDataInfo;
import net.taldatec.wet.liverdoctor_d.newdrelation.activity.MyIdCardActivity;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.ActionItem;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.TitlePopup;
import net.taldatec.wet.liverdoctor_d.response.ErweimaResultResponse;
import net.taldatec.wet.liverdoctor_d.response.ServiceMsgResponse;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.tools.VersionUtil;
import net.taldatec.zxing.activity.CaptureActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务信息fragment
 */
@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ServiceMsgFragment extends Fragment implements OnClickListener, TitlePopup.OnItemOnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Page name reported to both analytics agents on page start and page end.
     */
    private static final String TAG = "MessageInfoFragment";
    private ServiceMsgResponse messageResponse = new ServiceMsgResponse();
    /**
     * Static and shared: the adapter is built over this exact object, so refreshes must clear and
     * addAll rather than assign a new list, or the adapter would keep showing the old one.
     */
    public static List<ServiceMsgResponse.ServiceMsgList> list = new ArrayList<>();
    private ListView listView;
    public RelativeLayout errorItem;
    public TextView errorText;
    private ChatAllHistoryAdapter2 adapter;
    private InputMethodManager inputMethodManager;
    private LinearLayout serch_layout;
    private EditText query;
    private ImageButton clearSearch;
    /**
     * Set in onCreate, so it always refers to the most recently created instance of this fragment.
     */
    public static ServiceMsgFragment instance;
    private LinearLayout no_data;
    private TextView tv_nodata_title;
    private ImageView img_nodata;
    private boolean hidden;
    public int show;
    private LinearLayout meg_main;
    private SwipeRefreshLayout srl;
    private String uid;
    /**
     * These titles are both the menu labels and the case labels in onItemClick, so a label change
     * must be made here, where both uses read it.
     */
    private static final String INVITE_FRIEND = "邀请好友";
    private static final String ADD_FRIEND = "添加好友";
    private static final String MY_CARD = "我的名片";
    private static final String ERWEIMA = "扫一扫";
    private TitlePopup menuPopup;
    HashMap<String, String> map;
    /**
     * Filled by iniUpdata_new from the update response and kept static, so it outlives this
     * fragment.
     */
    public static UpDataInfo mDataInfo;
    private float y;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_conversation_history2, container, false);

        // The popup is built when the view is created, so menuPopup exists before the tv_add2
        // click handler can show it.
        iniPopMenu(getActivity());
        return view;
    }

    private void iniPopMenu(Context mContext) {
        menuPopup = new TitlePopup(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setItemOnClickListener(this);

        menuPopup.cleanAction();
        // onItemClick dispatches on each item's title, not its position, so reordering these calls
        // changes only the menu's appearance.
        menuPopup.addAction(new ActionItem(getActivity(), R.drawable.icon_msg_add, ADD_FRIEND));
        menuPopup.addAction(new ActionItem(getActivity(), R.drawable.icon_msg_invite, INVITE_FRIEND));
        menuPopup.addAction(new ActionItem(getActivity(), R.drawable.icon_msg_card, MY_CARD));
        menuPopup.addAction(new ActionItem(getActivity(), R.drawable.icon_msg_scan, ERWEIMA));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the saved state carries the conflict flag, all wiring below is skipped and the
        // list, adapter and refresh layout fields stay unset.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        errorItem = (RelativeLayout) getView().findViewById(R.id.rl_error_item);
        errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);

        // Looked up through the activity rather than getView(), so these ids must exist somewhere
        // in the hosting activity's view tree.
        no_data = (LinearLayout) getActivity().findViewById(R.id.lin_nodata);
        tv_nodata_title = (TextView) getActivity().findViewById(R.id.tv_nodata_title);
        tv_nodata_title.setText("暂无消息");
        img_nodata = (ImageView) getActivity().findViewById(R.id.img_nodate);
        img_nodata.setBackgroundResource(R.drawable.no_message);
        // uid is only set for a logged-in non-guest; getMsg reads the user id from preferences on
        // its own instead of using this field.
        if (!DPApplication.isGuest && DPApplication.getLoginInfo() != null)
            uid = DPApplication.getInstance().preferences.getUserId();

        srl = (SwipeRefreshLayout) getActivity().findViewById(R.id.srl2);
        srl.setColorSchemeResources(R.color.color_scheme_2_1,
                R.color.color_scheme_2_2, R.color.color_scheme_2_3,
                R.color.color_scheme_2_4);
        srl.setOnRefreshListener(this);

        //获取集合列表
        listView = (ListView) getView().findViewById(R.id.list);

        // Built over the static list, so getMsg's clear/addAll plus notifyDataSetChanged is what
        // updates the rows.
        adapter = new ChatAllHistoryAdapter2(getActivity(), 1, list);
        //设置适配
        listView.setAdapter(adapter);
        String st1 = getResources().getString(R.string.Cant_chat_with_yourself);

        // 设置 item  点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                    // Position indexes the static list directly, which matches the rows because
                    // the adapter shows that same list. The chat id and service name go to ChartAc
                    // with type "1".
                    ServiceMsgResponse.ServiceMsgList rlxm = list.get(position);
                    //跳转到  ChartAc
                    startActivity(new Intent(getActivity(), ChartAc.class)
                            .putExtra("cid", rlxm.chatid).putExtra("type", "1").putExtra("name", rlxm.serve_name));

            }
        });

        // 点击 聊天列表  隐藏 键盘
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                // Returning false leaves the touch unconsumed, so the ListView still scrolls and
                // delivers item clicks.
                return false;
            }
        });

        meg_main = (LinearLayout) getActivity().findViewById(R.id.meg_main);

        serch_layout = (LinearLayout) getActivity().findViewById(R.id.serch_layout2);
        serch_layout.setOnClickListener(this);
        getView().findViewById(R.id.tv_add2).setOnClickListener(this);

        String strSearch = getResources().getString(R.string.search);

    }


    /**
     * 删除会话
     *
     * @param position
     */
    private void deleteMsg(int position) {
        // Removes the entry through the adapter, then redraws the rows.
        adapter.remove(adapter.getItem(position));
        adapter.notifyDataSetChanged();
    }

    /**
     * 检查版本更新
     */
    private void iniUpdata_new() {
        // Fetches update info with a GET. On success the JSON is parsed into the static mDataInfo,
        // and only when both apkurl and description are non-empty is it handed to the VersionUtil
        // instance to check for an update. A failure is only logged.
        FinalHttp fh = new FinalHttp();
        String url = CommonUrl.UpdataUrl;
        fh.get(url, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.e("UpData", "失败" + strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("UpData", t.toString());
                mDataInfo = new Gson().fromJson(t.toString(), UpDataInfo.class);
                if (mDataInfo != null && !TextUtils.isEmpty(mDataInfo.apkurl) && !TextUtils.isEmpty(mDataInfo.description)) {
                    VersionUtil incetecn = VersionUtil.getIncetecn();
                    incetecn.initData(getActivity(), mDataInfo);
                    incetecn.checkUpdate();
                }
            }
        });
    }

    void hideSoftKeyboard() {
        // Hides the keyboard only when the window's soft input mode is not already the hidden
        // state and some view has focus, since the focused view supplies the window token.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown and hidden transactions call this instead of onResume, so the reload and the page
        // analytics are repeated here.
        this.hidden = hidden;
        if (!hidden) {
            //reloads the messages when the fragment is shown again
            getMsg();
            MobileAgent.onPageStart2(TAG);
        } else {
            MobileAgent.onPageEnd2(TAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reports page start to both agents and reloads the messages; onPause reports
        // the matching page end.
        MobclickAgent.onPageStart(TAG);
        MobileAgent.onPageStart2(TAG);
        //get new message from network
        getMsg();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.serch_layout2:
                MobclickAgent.onEvent(getActivity(), "xxsearch");
                MobileAgent.onEvent2(getActivity(), "xxsearch");
                Intent intent = new Intent(getActivity(), Serchbar2Activity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fade_right_in, R.anim.fade_left_out);
                break;
            case R.id.tv_add2:
                // The popup is anchored to the tapped add button.
                menuPopup.show(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code alone, whatever the request code. An OK result is expected
        // to carry extras with a "result" string, which is the scanned text passed on to sendData.
        switch (resultCode) {
            case Activity.RESULT_OK:
                Bundle bundle = data.getExtras();
                String send_sn = bundle.getString("result");
                sendData(send_sn);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the scanned text as QRCODEURL with a fixed operate type through postGYH. For example,
     * a response with code "0" and a non-empty doctorid opens PersonDetailActivity with that id as
     * "uuid". A response with an empty doctorid opens WebDetailAc with the returned qrcodeurl. A
     * failure is passed to the superclass callback and nothing else happens.
     */
    public void sendData(String sn) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("OPERATE_TYPE", "40081");
            obj.put("QRCODEURL", sn);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        FinalHttp fh = new FinalHttp();
        fh.postGYH(obj, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                ErweimaResultResponse response = new Gson().fromJson(t.toString(), ErweimaResultResponse.class);
                // Requires code "0" and an attached activity, since the response can arrive after
                // the fragment has left its activity.
                if (response.code != null && "0".equals(response.code) && getActivity() != null) {
                    if (!TextUtils.isEmpty(response.data.list.doctorid)) {
                        Intent intent = new Intent(getActivity(), PersonDetailActivity.class);
                        intent.putExtra("uuid", response.data.list.doctorid);//进入医生详情页面
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), WebDetailAc.class);
                        intent.putExtra("url", response.data.list.qrcodeurl);
                        startActivity(intent);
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
     * 获取消息
     */
    public void getMsg() {
        // Builds parallel key and value lists and joins each pair as "KEY=value" in insertion
        // order for Utils.getSign. SIGN is appended afterwards, so the signature covers only the
        // five earlier pairs, not itself.
        try {

            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            JSONObject obj = new JSONObject();
            List<String> key = new ArrayList<>();
            List<String> param = new ArrayList<String>();
            key.add("OPERATE_TYPE");
            param.add("60031");
            key.add("TIMESTAMP");
            // The timestamp is in whole seconds, for example 123456789 ms becomes "123456".
            param.add((System.currentTimeMillis() / 1000) + "");
            key.add("DOCTOR_ID");
            param.add(DPApplication.getInstance().preferences.getUserId());
            key.add("PAGESIZE");
            // Requests page 1 with a page size of 1000, so a single call fetches up to 1000
            // conversations and no further pages are ever requested.
            param.add("1000");
            key.add("PAGECURRENT");
            param.add("1");
            String[] sign_params = new String[key.size()];
            for (int i = 0; i < sign_params.length; i++) {
                sign_params[i] = key.get(i) + "=" + param.get(i);
            }
            String sign = Utils.getSign(sign_params);
            key.add("SIGN");
            param.add(sign);

            // key and param are index-aligned, so entry i of each forms one JSON field.
            for (int i = 0; i < key.size(); i++) {
                obj.put(key.get(i), param.get(i));
            }
            Log.e("result", "==============" + obj.toString());

            // The whole JSON object is sent as a single body string rather than as separate form
            // fields.
            params.puts(obj.toString());
            fh.post("http://service.example/gyh_zfg/bas/zfg/front/getInfo", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    Log.e("result", "--------------" + t.toString());
                    // The spinner is stopped on success and on failure, so a pull-to-refresh never
                    // stays spinning after a response.
                    srl.setRefreshing(false);
                    messageResponse = new Gson().fromJson(t, ServiceMsgResponse.class);
                    // Old rows are replaced only when the parsed response has a result list. A
                    // missing list keeps the old rows, while an empty list clears them.
                    if (messageResponse != null && messageResponse.RESULTLIST != null && messageResponse.RESULTLIST.list != null) {
                        list.clear();
                        list.addAll(messageResponse.RESULTLIST.list);
                        adapter.notifyDataSetChanged();
                    }
                    srl.setRefreshing(false);
                    // MainActivity's count refresh runs after every parsed response, even when no
                    // list came back.
                    if (MainActivity.ac != null && messageResponse != null) {
                        MainActivity.ac.getNum();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    srl.setRefreshing(false);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a custom dialog with the given text, closed by its OK area. The layout is set on the
     * dialog's window after show(), so it replaces the dialog's default content view.
     */
    public void Dialog(Context context, String content) {
        AlertDialog ad;
        ad = new AlertDialog.Builder(context).create();
        Window window;
        LinearLayout layout;
        LayoutInflater inflater = LayoutInflater.from(context);
        layout = (LinearLayout) inflater.inflate(R.layout.myclic_dialog, null);
        ad.show();
        window = ad.getWindow();
        window.setContentView(layout);
        TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
        tv_content.setText(content);
        RelativeLayout rl_ok = (RelativeLayout) layout.findViewById(R.id.rl_ok);
        rl_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobileAgent.onPageEnd2(TAG);
    }


    @Override
    public void onItemClick(ActionItem item, int position) {
        // Each branch checks guest mode before launching anything. For add friend, invite and
        // scan, the analytics event is logged before that check, so guest taps are counted too; my
        // card logs no event.
        switch ((String) item.mTitle) {
            case ADD_FRIEND:
                MobclickAgent.onEvent(getActivity(), "addfriends");
                MobileAgent.onEvent2(getActivity(), "addfriends");
                if (DPApplication.isGuest) {
                    new T(getActivity()).LoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), AddNewCardHolderActivity.class));
                break;
            case INVITE_FRIEND:
                MobclickAgent.onEvent(getActivity(), "Invite");
                MobileAgent.onEvent2(getActivity(), "Invite");
                if (DPApplication.isGuest) {
                    new T(getActivity()).LoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), InviteNewFriendMainActivity.class));
                break;
            case MY_CARD:
                if (DPApplication.isGuest) {
                    new T(getActivity()).LoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), MyIdCardActivity.class));
                break;
            case ERWEIMA:
                MobclickAgent.onEvent(getActivity(), "RichScan");
                MobileAgent.onEvent2(getActivity(), "RichScan");
                if (DPApplication.isGuest) {
                    new T(getActivity()).LoginDialog();
                    return;
                }
                Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                // Started for a result with request code 0; onActivityResult hands the scanned
                // text to sendData.
                startActivityForResult(openCameraIntent, 0);
                break;
            default:
                break;
        }
    }


    @Override
    public void onRefresh() {
        // A swipe gesture reruns the same request as resume; getMsg's callbacks stop the spinner.
        getMsg();
    }


}
