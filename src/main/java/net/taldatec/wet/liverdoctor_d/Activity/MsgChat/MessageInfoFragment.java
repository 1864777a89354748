/*
 * Shows the signed-in user's conversation list and the title-bar actions around it. getMsg posts
 * request type "40047" and refills the static list that backs ChatAllHistoryAdapter, and it also
 * updates the unread badge in MainActivity. It runs on resume, whenever the fragment becomes
 * visible again, and on pull-to-refresh. A title-bar popup offers four actions, and each one shows
 * a login dialog instead while the user is a guest. The scan action starts CaptureActivity;
 * onActivityResult hands the scanned text to sendData, which posts it as type "40081" and opens
 * either a person detail page or a web page from the reply.
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import net.taldatec.wet.liverdoctor_d.Activity.SerchbarActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.ChatActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.PersonDetailActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.AddNewCardHolderActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.InviteNewFriendMainActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.ChatAllHistoryAdapter;
import net.taldatec.wet.liverdoctor_d.model.UpDataInfo;
import net.taldatec.wet.liverdoctor_d.newdrelation.activity.MyIdCardActivity;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.ActionItem;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.TitlePopup;
import net.taldatec.wet.liverdoctor_d.response.ErweimaResultResponse;
import net.taldatec.wet.liverdoctor_d.response.MessageResponse;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.tools.VersionUtil;
import net.taldatec.zxing.activity.CaptureActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment主界面_消息
 */
@TargetApi(11)
public class MessageInfoFragment extends Fragment implements View.OnClickListener, TitlePopup.OnItemOnClickListener, SwipeRefreshLayout.OnRefreshListener{


	/**
	 * The four titles serve twice: as the popup item labels added in iniPopMenu and as the case
	 * labels that onItemClick switches on.
	 */
	private static final String MY_CARD = "我的名片";
	private static final String ADD_FRIEND = "添加好友";
	private static final String INVITE_FRIEND = "邀请好友";
	private static final String ERWEIMA = "扫一扫";
	private static final String TAG = "MessageInfoFragment";
	private ListView listView;
	private ChatAllHistoryAdapter adapter;
	private InputMethodManager inputMethodManager;
	public RelativeLayout errorItem;
	public TextView errorText;
	private LinearLayout no_data;
	private TextView tv_nodata_title;
	private ImageView img_nodata;
	/**
	 * Holds the last value passed to onHiddenChanged; the fragment is switched with show/hide
	 * rather than being recreated.
	 */
	private boolean hidden;
	private ImageButton clearSearch;
	private EditText query;
	/**
	 * Set to the newest instance in onCreate, so other classes can reach the fragment that is
	 * currently live.
	 */
	public static MessageInfoFragment instance;
	private LinearLayout meg_main;
	private LinearLayout serch_layout;
	private SwipeRefreshLayout srl;
	public int show;
	private MessageResponse messageResponse = new MessageResponse();
	/**
	 * Static and shared. The adapter is built over this exact instance, and getMsg refills it in
	 * place, so any code holding a reference sees the new rows.
	 */
	public static List<MessageResponse.MessageList> list = new ArrayList<MessageResponse.MessageList>();
	/**
	 * Filled only by the update check in iniUpdata_new; it stays null until that request succeeds.
	 */
	public static UpDataInfo mDataInfo;
	private String uid;
	private TitlePopup menuPopup;
	HashMap<String, String> map;
	private float y;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_conversation_history,
				container, false);
		iniPopMenu(getActivity());
		return view;
	}

	/**
	 * Calls cleanAction before adding the four items, so the popup holds exactly these four
	 * actions even when it is rebuilt. They are added in the order add, invite, card, scan.
	 */
	private void iniPopMenu(Context context) {
		// 实例化标题栏弹窗
		menuPopup = new TitlePopup(context, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setItemOnClickListener(this);
		menuPopup.cleanAction();
		// 给标题栏弹窗添加子类
		menuPopup.addAction(new ActionItem(getActivity(), R.drawable.icon_msg_add,
				ADD_FRIEND));
		menuPopup.addAction(new ActionItem(getActivity(), R.drawable.icon_msg_invite,
				INVITE_FRIEND));
		menuPopup.addAction(new ActionItem(getActivity(), R.drawable.icon_msg_card,
				MY_CARD));
		menuPopup.addAction(new ActionItem(getActivity(), R.drawable.icon_msg_scan,
				ERWEIMA));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the saved state carries isConflict=true, the method returns here and none of the
		// view fields, listeners or the adapter are assigned.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		errorItem = (RelativeLayout) getView().findViewById(R.id.rl_error_item);
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
		// The no-data block, the SwipeRefreshLayout and the search bar are looked up in the
		// activity's hierarchy rather than in this fragment's view.
		no_data = (LinearLayout) getActivity().findViewById(R.id.lin_nodata);
		tv_nodata_title = (TextView) getActivity().findViewById(R.id.tv_nodata_title);
		tv_nodata_title.setText("暂无消息");
		img_nodata = (ImageView) getActivity().findViewById(R.id.img_nodate);
		img_nodata.setBackgroundResource(R.drawable.no_message);

		// uid is filled only for a logged-in non-guest; in every other case it stays null.
		if (!DPApplication.isGuest && DPApplication.getLoginInfo() != null) {
			uid = DPApplication.getInstance().preferences.getUserId();
		}
        srl=(SwipeRefreshLayout)getActivity().findViewById(R.id.srl);
		srl. setColorSchemeResources(R.color.color_scheme_2_1, R.color.color_scheme_2_2,
				R.color.color_scheme_2_3, R.color.color_scheme_2_4);
		srl.setOnRefreshListener(this);
		listView = (ListView) getView().findViewById(R.id.list);
		// The adapter wraps the static list itself, so getMsg can call notifyDataSetChanged on it
		// without building a new adapter.
		adapter=new ChatAllHistoryAdapter(getActivity(), 1, list);
		listView.setAdapter(adapter);
		String st4 = getResources().getString(R.string.Cant_chat_with_yourself);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			// The click position indexes the list directly; for example, a tap on the third row
			// opens a chat with chatid and fid from list.get(2).
			MessageResponse.MessageList msg=	list.get(i);
				startActivity(new Intent(getActivity(), ChatActivity.class).
						putExtra("cid", msg.chatid).putExtra("uid", msg.fid));
			}
		});
		
		// 触摸列表时收起软键盘
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				// Returning false leaves the touch unconsumed, so the list still scrolls and still
				// delivers item clicks after the keyboard is hidden.
				return false;
			}
		});
		meg_main = (LinearLayout) getActivity().findViewById(R.id.meg_main);
		serch_layout = (LinearLayout) getActivity().findViewById(R.id.serch_layout);
		serch_layout.setOnClickListener(this);
		getView().findViewById(R.id.tv_add).setOnClickListener(this);
		String strCancel =getResources().getString(R.string.search);
	}

	/**
	 * Removes the row at the given position through the adapter, then redraws the list.
	 */
	private void deleteMsg(int position) {
		adapter.remove(adapter.getItem(position));
		adapter.notifyDataSetChanged();

	}

	/**
	 * Fetches the update descriptor with a GET request and stores it in mDataInfo. It returns
	 * early when apkurl or description is empty. Otherwise it passes the descriptor to the
	 * VersionUtil singleton, which runs the update check against this activity.
	 */
	private void iniUpdata_new() {
		FinalHttp fh = new FinalHttp();
		fh.get(CommonUrl.UpdataUrl, new AjaxCallBack<Object>() {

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
				if (TextUtils.isEmpty(mDataInfo.apkurl) ||
						TextUtils.isEmpty(mDataInfo.description))
					return;
				if (mDataInfo != null) {
					VersionUtil manager = VersionUtil.getIncetecn();
					manager.initData(getActivity(), mDataInfo);
					manager.checkUpdate();

				}
			}

		});

	}

	void hideSoftKeyboard() {
		// Hides the keyboard only when the window is not already set to keep it hidden and some
		// view holds focus, because the window token comes from that focused view.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		// Becoming visible reloads the conversations and starts page tracking; becoming hidden
		// ends it. This mirrors what onResume and onPause do.
		if (!hidden) {
			getMsg();
			MobileAgent.onPageStart2(TAG);
		}else{
			MobileAgent.onPageEnd2(TAG);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start is reported to both analytics SDKs, and onPause ends the page in both.
		MobclickAgent.onPageStart(TAG);
		MobileAgent.onPageStart2(TAG);
		getMsg();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.serch_layout:
				MobclickAgent.onEvent(getActivity(), "xxsearch");
				MobileAgent.onEvent2(getActivity(), "xxsearch");
				startActivity(new Intent(getActivity(),SerchbarActivity.class));
				getActivity().overridePendingTransition(R.anim.fade_right_in, R.anim.fade_left_out);
				break;
			case R.id.tv_add:
				menuPopup.show(v);
				break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode alone. Only the scan launch uses startActivityForResult (request
		// code 0), and its OK result is expected to carry the decoded text under the "result"
		// extra.
		switch (resultCode) {
			case Activity.RESULT_OK:
				String result = data.getExtras().getString("result");//得到新Activity 关闭后返回的数据
				sendData(result);
				break;
			case Activity.RESULT_CANCELED:

				break;
		}
	}

	/**
	 * Wraps the scanned text in a request of type "40081" and posts it. A reply code of "0" with a
	 * non-empty doctorid opens PersonDetailActivity with that id as "uuid". Any other "0" reply
	 * opens WebDetailAc on the returned qrcodeurl.
	 */
	public void sendData(String data) {
		JSONObject jsonObject = new JSONObject();

		try {


			jsonObject.put("OPERATE_TYPE", "40081");
			jsonObject.put("QRCODEURL",data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FinalHttp httpDiagnose = new FinalHttp();
		httpDiagnose.postGYH(jsonObject,new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				ErweimaResultResponse response = new Gson().fromJson(t.toString(), ErweimaResultResponse.class);
				// A missing code or any code other than "0" ends the handling with no navigation
				// and no message to the user.
				if (response.code==null||!"0".equals(response.code))
					return;
				// The reply can arrive after the fragment has been detached, and then there is no
				// activity to start anything from.
				if (getActivity() == null)
					return;
				if (response.data.list.doctorid!=null&&!TextUtils.isEmpty(response.data.list.doctorid)){
					Intent intent = new Intent(getActivity(), PersonDetailActivity.class);
					intent.putExtra("uuid", response.data.list.doctorid);
					startActivity(intent);
				}else{
					startActivity(new Intent(getActivity(),WebDetailAc.class).putExtra("url",response.data.list.qrcodeurl));
				}

			}

			@Override
			public void onFailure(Throwable t,int errorNo,String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

		});

	}


	/**
	 * Requests the first 1000 conversations in one call (BEGIN 1, SIZE 1000), so the list is not
	 * paged.
	 */
	public void getMsg() {
		Log.v("getmsg:", "消息列表");
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("OPERATE_TYPE","40047");
			jsonObject.put("BEGIN", "1");
			jsonObject.put("SIZE", "1000");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FinalHttp httpDiagnose = new FinalHttp();
		httpDiagnose.postGYH(jsonObject,new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				messageResponse = new Gson().fromJson(t.toString(), MessageResponse.class);
				// The spinner is stopped before the code check, so a reply with a non-"0" code
				// still ends the refresh animation while leaving the old rows in place.
				srl.setRefreshing(false);
				if (messageResponse.code==null||!"0".equals(messageResponse.code))
					return;
				// The list is cleared and refilled in place, not replaced, because the adapter was
				// built around this same static list instance. The list changes only when the reply
				// code is "0".
				list.clear();
				list.addAll(messageResponse.data.list);
				adapter.notifyDataSetChanged();
				srl.setRefreshing(false);
				if (MainActivity.ac != null && messageResponse != null) {
					// data.total is parsed as a decimal integer for MainActivity's unread badge;
					// for example, "7" gives a badge count of 7. The badge is updated only when
					// MainActivity.ac is set.
					MainActivity.ac.updateUnreadLabel(Integer.parseInt(messageResponse.data.total));
				}

			}

			@Override
			public void onFailure(Throwable t,int errorNo,String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failed request only stops the spinner, so the previous rows stay visible.
				srl.setRefreshing(false);
			}

		});
	}

	/**
	 * Shows str_url in a dialog built from the myclic_dialog layout. Setting the content view on
	 * the window after show() replaces the builder's default content, and the rl_ok area dismisses
	 * the dialog.
	 */
	public void Dialog(Context context, String str_url) {
		final LinearLayout dialog_view = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.myclic_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(dialog_view);
		TextView tv_content = (TextView) dialog_view.findViewById(R.id.tv_content);
		tv_content.setText(str_url);
		RelativeLayout rl_ok = (RelativeLayout) dialog_view.findViewById(R.id.rl_ok);
		rl_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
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

		// Matches the item's title against the title constants, so a label added to the popup with
		// different text matches no case. The card action is the only one that logs no analytics
		// event.
		switch ((String) item.mTitle) {
			case ADD_FRIEND:
				MobclickAgent.onEvent(getActivity(), "addfriends");
				MobileAgent.onEvent2(getActivity(), "addfriends");
				if (DPApplication.isGuest){
					new T(getActivity()).LoginDialog();
				}else{
					startActivity(new Intent(getActivity(),AddNewCardHolderActivity.class));
				}
				break;
			case INVITE_FRIEND:
				MobclickAgent.onEvent(getActivity(), "Invite");
				MobileAgent.onEvent2(getActivity(), "Invite");
				if (DPApplication.isGuest){
					new T(getActivity()).LoginDialog();
				}else{
					startActivity(new Intent(getActivity(),InviteNewFriendMainActivity.class));
				}
				break;
			case MY_CARD:
				if (DPApplication.isGuest){
					new T(getActivity()).LoginDialog();
				}else{
					startActivity(new Intent(getActivity(),MyIdCardActivity.class));
				}
				break;
			case ERWEIMA:
				MobclickAgent.onEvent(getActivity(), "RichScan");
				MobileAgent.onEvent2(getActivity(), "RichScan");
				if (DPApplication.isGuest){
					new T(getActivity()).LoginDialog();
				}else{
					// Request code 0; the scanner's result comes back to onActivityResult in this
					// fragment.
					startActivityForResult(new Intent(getActivity(),
							CaptureActivity.class), 0);
				}
				break;

		}
	}

	@Override
	public void onRefresh() {
	// Pull-to-refresh simply reruns getMsg, and both of its callbacks turn the spinner off again.
	getMsg();
	}
}
