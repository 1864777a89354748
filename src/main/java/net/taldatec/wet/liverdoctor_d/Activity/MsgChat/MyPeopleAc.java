/*
 * Lets the user pick a group member to forward a chat message to, then forwards it through a chain
 * of signed HTTP requests. On create, `getGroup` fills a group list, and `getAll` fills an
 * expandable contact list shown as that list's footer. Both reload with the search keyword.
 * Tapping a contact and confirming calls `getSilkInfo`, which obtains a chat id and hands it to
 * `getChatRecord`. That call yields a group id for `submitChat`, which posts the message from the
 * intent's "data" extra, sends a group text message through the Hyphenate client, returns
 * `RESULT_OK` and finishes. Every request builds parallel key and value lists, signs the
 * "KEY=value" pairs, appends SIGN and posts the result as one JSON body, sharing one progress
 * dialog.
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.AdapterMyPeople;
import net.taldatec.wet.liverdoctor_d.adapter.PinyinAdapter2;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.response.ChartResponse;
import net.taldatec.wet.liverdoctor_d.response.FriendResponse2;
import net.taldatec.wet.liverdoctor_d.response.GroupManagerResponse;
import net.taldatec.wet.liverdoctor_d.response.SilksResponse;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.taldatec.wet.liverdoctor_d.view.MyEListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPeopleAc extends BaseActivity
{
	/**
	 * Holds the running activity from `onCreate` until `onDestroy`, and is null otherwise.
	 */
	public  static MyPeopleAc instance;
	private ListView lv_group;
	private AdapterMyPeople adGroup;
	/**
	 * Group rows rebuilt by each `getGroup` response, with every entry whose id is "-1" left out.
	 */
	private List<GroupManagerResponse.GroupManager> list;

	private EditText et_search;

	private MyEListView eListView;
	/**
	 * Backing list for `PinyinAdapter2`, cleared and refilled by each `getAll` response.
	 */
	private List<SilksResponse.Silk> lContacts;
	private PinyinAdapter2 adapter;

	/**
	 * Passed unchanged into each new `AdapterMyPeople`; nothing in this class sets it.
	 */
	public boolean delete =false;

	public List<FriendResponse2.Friend> listF;

	private ProgressDialog progressDialog;
	/**
	 * Sent as KEYWORD by `getGroup` and `getAll`, and updated from the search box by both its
	 * listeners.
	 */
	private String keyword = "";
	/**
	 * Only ever compared with "user", and this class never changes it, so every search-triggered
	 * reload runs.
	 */
	private String flag = "user";
	/**
	 * Read by `getChatRecord` only when its flags are true; the call in `getSilkInfo` passes false
	 * for both, so these stay empty there.
	 */
	private String times = "";
	private String endTimes = "";

	/**
	 * The message being forwarded; `submitChat` reads its text, image, voice and video fields.
	 */
	private ChartResponse.ChartMsg data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		instance = this;
	setContentView(R.layout.activity_my_people);
		((TextView)findViewById(R.id.tv_title)).setText("转发");
	// `initView` must run first because `getGroup`, `getAll` and their callbacks use the lists,
	// views and progress dialog it creates.
	initView();
		getGroup();
		getAll();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so the static field does not keep a destroyed activity reachable.
		instance = null;
	}
		void initView()
	{
		data = (ChartResponse.ChartMsg)getIntent().getSerializableExtra("data");
		lv_group = (ListView) findViewById(R.id.lv_group);
		list = new ArrayList<GroupManagerResponse.GroupManager>();
		listF = new ArrayList<FriendResponse2.Friend>();

		et_search = (EditText) findViewById(R.id.et_search);

		// The contact list lives inside a footer of the group list, so both scroll as one list.
		View view = getLayoutInflater().inflate(R.layout.view_tel_book_foot2, null);
		eListView = (MyEListView) view.findViewById(R.id.elist);
		lv_group.addFooterView(view);
		eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				// `adapter` is assigned only by a non-empty `getAll` response, so a child row can
				// only be clicked after one arrives.
				final SilksResponse.Silk silk = adapter.getChild(groupPosition, childPosition);
				Utils.showAskDialog(MyPeopleAc.this, "确定要转发此消息吗？", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Starts the forward chain. The silk's `group_id` travels as the ROLE
						// argument, which `getSilkInfo` sends as GROUPID.
						getSilkInfo(silk.uid, silk.group_id);
					}
				});
				// Returning true marks the click as handled.
				return true;
			}
		});

		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the search key is handled here; other actions return false and keep their
				// default behaviour.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					((InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					// The box text becomes the new keyword, and both lists reload filtered by it.
					keyword = et_search.getText().toString();
					StringBuffer sb = new StringBuffer();
					if (!TextUtils.isEmpty(keyword))
					{
						sb.append(keyword);
					}

					if("user".equals(flag)){
						getGroup();
						getAll();
					}
					return true;
				}
				return false;
			}
		});
		/**
		 * 监听输入框内容
		 */
		et_search.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The keyword tracks every edit, but a reload happens only when the box becomes
				// empty. Clearing the search restores the unfiltered lists, while typing waits for
				// the search key.
				keyword = s.toString();
				if (TextUtils.isEmpty(keyword))
				{
					if("user".equals(flag)){
						getGroup();
						getAll();
					}
				}
			}
		});
		lContacts = new ArrayList<SilksResponse.Silk>();
		progressDialog = new ProgressDialog(MyPeopleAc.this);
		progressDialog = new ProgressDialog(MyPeopleAc.this, AlertDialog.THEME_HOLO_LIGHT);
		// One dialog is shared by every request in this activity, and touching outside it does not
		// close it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("加载中，请稍候...");
	}
	/**
	 * 群组列表
	 */
	void getGroup()
	{
		try
		{
			// The dialog is shown only if it is not already showing and `CommonUrl.isFresh` is
			// false. Because `getGroup` and `getAll` run back to back, the second call finds it
			// open, and whichever response arrives first closes it.
			if (progressDialog != null && !progressDialog.isShowing()&& !CommonUrl.isFresh)
			{
				progressDialog.show();
			}
			FinalHttp client = new FinalHttp();
			AjaxParams entity = new AjaxParams();
			BaseBean<GroupManagerResponse> responese1= new BaseBean<>();
			JSONObject params = new JSONObject();
			List<String> listp  = new ArrayList<String>();
			// Key and value at the same index form one pair. For example, index 0 gives
			// "OPERATE_TYPE=1041", index 4 "BEGIN=1" and index 5 "SIZE=100". TIMESTAMP is in whole
			// seconds.
			listp.add("OPERATE_TYPE");	listp.add("TIMESTAMP");listp.add("UID");
			listp.add("TOKEN");listp.add("BEGIN");listp.add("SIZE");listp.add("TYPE"); listp.add("KEYWORD");
			List<String> listv = new ArrayList<String>();
			listv.add("1041");listv.add(String.valueOf(System.currentTimeMillis()/1000));listv.add(DPApplication.getInstance().preferences.getUserId());
			listv.add(DPApplication.getInstance().preferences.getToken());listv.add("1");listv.add("100");listv.add("0");listv.add(keyword);
			String []sign = new String[listp.size()];
			for (int m = 0;m< listp.size();m++){
				sign[m] = listp.get(m)+"="+listv.get(m);
			}
			// SIGN is computed over the pairs before SIGN itself is appended, so it is not part of
			// its own input.
			String SIGN =  Utils.getSign(sign);
			listp.add("SIGN");listv.add(SIGN);
			// `JSONObject.put` can throw `JSONException`, which the catch below only prints.
			for (int m = 0;m< listp.size();m++) params.put(listp.get(m),listv.get(m));
			// The whole JSON text is posted as the request body rather than as separate form
			// fields.
			entity.puts(params.toString());
			client.post("http://service.example/gyh_zfg/bas/zfg/front/getInfo", entity,new AjaxCallBack<String>()
			{
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					if (progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					// The response is parsed into a `BaseBean` whose `RESULTLIST.RESULT` holds the
					// groups.
					final BaseBean<GroupManagerResponse> responese1 = JsonUtils.fromJson(content,new TypeToken<BaseBean<GroupManagerResponse>>(){});
					if (content != null && responese1.isSuccess()) {
						// The rebuild is deferred to a later message on the current thread's
						// looper.
						new Handler().post(new Runnable()
						{
							@Override
							public void run()
							{
								// The list is cleared before refilling, so a new search replaces
								// the old rows instead of adding to them.
								list.clear();
								for (int i = 0; i < responese1.RESULTLIST.RESULT.size(); i++)
								{
									if(!"-1".equals(responese1.RESULTLIST.RESULT.get(i).id)){
										MyPeopleAc.this.list.add(responese1.RESULTLIST.RESULT.get(i));
									}
								}

								// A fresh adapter is made on each response and receives the
								// current keyword.
								adGroup = new AdapterMyPeople(MyPeopleAc.this, list, delete,keyword);
								lv_group.setAdapter(adGroup);
							}

						});
					}else{
						// A parsed response that reports failure shows the server's DESCRIPTION
						// text.
						showToast(responese1.DESCRIPTION);
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					// A transport failure shows the library's error message, with the dialog
					// already closed.
					showToast(strMsg);
				}
			});
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	void getAll()
	{
		try
		{
			if (progressDialog != null && !progressDialog.isShowing()&& !CommonUrl.isFresh)
			{
				progressDialog.show();
			}
			FinalHttp client = new FinalHttp();
			AjaxParams entity = new AjaxParams();
			BaseBean<SilksResponse> responese1= new BaseBean<>();
			JSONObject params = new JSONObject();
			List<String> listp  = new ArrayList<String>();
			// Operation 1046 takes six signed keys, with GROUPID always sent as an empty string.
			listp.add("OPERATE_TYPE");	listp.add("TIMESTAMP");listp.add("UID");listp.add("TOKEN");listp.add("GROUPID");listp.add("KEYWORD");
			List<String> listv = new ArrayList<String>();
			listv.add("1046");listv.add(String.valueOf(System.currentTimeMillis()/1000));listv.add(DPApplication.getInstance().preferences.getUserId());
			listv.add(DPApplication.getInstance().preferences.getToken());listv.add("");listv.add(keyword);

			String []sign = new String[listp.size()];
			for (int m = 0;m< listp.size();m++){
				sign[m] = listp.get(m)+"="+listv.get(m);
			}
			String SIGN =  Utils.getSign(sign);
			listp.add("SIGN");listv.add(SIGN);
			for (int m = 0;m< listp.size();m++) params.put(listp.get(m),listv.get(m));
			entity.puts(params.toString());
			client.post("http://service.example", entity,new AjaxCallBack<String>()
			{
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					if (progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					// `getAll` resets `CommonUrl.isFresh` on both success and failure, so later
					// requests show the dialog again; `getGroup` never touches the flag.
					if(CommonUrl.isFresh){
						CommonUrl.isFresh = false;
					}

					final BaseBean<SilksResponse> responese1 = JsonUtils.fromJson(content,new TypeToken<BaseBean<SilksResponse>>(){});
					if (content != null && responese1.isSuccess()) {
						new Handler().post(new Runnable()
						{
							@Override
							public void run()
							{
								lContacts.clear();
								// An empty or null result clears the view by setting a null
								// adapter, while the `adapter` field keeps the previous one.
								if(responese1.RESULTLIST.RESULT != null && responese1.RESULTLIST.RESULT.size() > 0){
									lContacts.addAll(responese1.RESULTLIST.RESULT);
									adapter = new PinyinAdapter2(MyPeopleAc.this, lContacts);
									eListView.setAdapter(adapter);

									// Every pinyin group is expanded, so all contacts are visible
									// without tapping headers.
									int groupCount = adapter.getGroupCount();
									for (int i = 0; i < groupCount; i++)
									{
										eListView.expandGroup(i);//expandGroup 展开分组
									}
								}else{
									eListView.setAdapter((ExpandableListAdapter) null);
								}
							}

						});
					}else{
						showToast(responese1.DESCRIPTION);
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					if(CommonUrl.isFresh){
						CommonUrl.isFresh = false;
					}
					showToast(strMsg);
				}
			});
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 *
	 * @param userid 用户id
	 * @param ROLE 分组id，为空时不传
	 */
	public void getSilkInfo(final String userid,String ROLE){
		try
		{
			if (progressDialog != null && !progressDialog.isShowing()&& !CommonUrl.isFresh)
			{
				progressDialog.show();
			}
			FinalHttp client = new FinalHttp();
			AjaxParams entity = new AjaxParams();
			BaseBean<SilksResponse.Silk> responese1= new BaseBean<>();
			JSONObject params = new JSONObject();
			List<String> listp  = new ArrayList<String>();
			listp.add("OPERATE_TYPE");	listp.add("TIMESTAMP");listp.add("UID");listp.add("TOKEN");listp.add("USERID");listp.add("ROLE");
			if(ROLE !=null && !ROLE.equals("")){
				listp.add("GROUPID");
			}
			List<String> listv = new ArrayList<String>();
			listv.add("1092");listv.add(String.valueOf(System.currentTimeMillis()/1000));listv.add(DPApplication.getInstance().preferences.getUserId());
			listv.add(DPApplication.getInstance().preferences.getToken());listv.add(userid);listv.add("1");
			if(ROLE !=null && !ROLE.equals("")){
				listv.add(ROLE);
			}
			String []sign = new String[listp.size()];
			for (int m = 0;m< listp.size();m++){
				sign[m] = listp.get(m)+"="+listv.get(m);
			}
			String SIGN =  Utils.getSign(sign);
			listp.add("SIGN");listv.add(SIGN);
			for (int m = 0;m< listp.size();m++) params.put(listp.get(m),listv.get(m));
			entity.puts(params.toString());
			client.post("http://service.example", entity,new AjaxCallBack<String>()
			{
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					if (progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					// Here `RESULTLIST` is a single `Silk`, whose `chatid` identifies the
					// conversation.
					final BaseBean<SilksResponse.Silk> responese1 = JsonUtils.fromJson(content,new TypeToken<BaseBean<SilksResponse.Silk>>(){});
					if (content != null && responese1.isSuccess()) {
						new Handler().post(new Runnable()
						{
							@Override
							public void run()
							{
								// The dialog has already been closed above, and `getChatRecord`
								// shows none of its own, so no progress is visible during that
								// request.
								getChatRecord(responese1.RESULTLIST.chatid,false,false);
							}
						});
					}else{
						showToast(responese1.DESCRIPTION);
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					showToast(strMsg);
				}
			});
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 历史记录
	 * @param cid 会话id
	 * @param end_times  是否传入结束时间，true传endTimes，false传空
	 * @param b 是否使用已有时间，true传times，false传当前时间加一天
	 */
	public void getChatRecord(final String cid, boolean end_times, boolean b){
		try
		{
			FinalHttp client = new FinalHttp();
			AjaxParams params = new AjaxParams();
			JSONObject entity = new JSONObject();
			List<String> listp = new ArrayList<String>();
			List<String> listv = new ArrayList<String>();
			listp.add("OPERATE_TYPE");listv.add("1108");
			listp.add("TIMESTAMP");listv.add(String.valueOf(System.currentTimeMillis()/1000));
			listp.add("TOKEN");listv.add(DPApplication.getInstance().preferences.getToken());
			listp.add("UID");listv.add(DPApplication.getInstance().preferences.getUserId());
			listp.add("CID");listv.add(cid);listp.add("TYPE");listv.add("1");listp.add("SOURCE");listv.add("DOCTOR_APP");
			// When `b` is false, TIMES is the current time in milliseconds plus 1000*60*60*24 =
			// 86,400,000. That product fits in an int and is added to the long clock value.
			// TIMESTAMP above is in seconds.
			listp.add("TIMES");if(b){
				listv.add(times);
			}else{
				listv.add(String.valueOf(System.currentTimeMillis()+1000*60*60*24));
			}

			// ENDTIMES is always present, holding either `endTimes` or an empty string.
			if(end_times){
				listp.add("ENDTIMES");listv.add(endTimes);
			}else{
				listp.add("ENDTIMES");listv.add("");
			}
			String []sign = new String[listp.size()];
			for (int m = 0;m< listp.size();m++){
				sign[m] = listp.get(m)+"="+listv.get(m);
			}
			String SIGN =  Utils.getSign(sign);
			listp.add("SIGN");listv.add(SIGN);
			for (int m = 0;m< listp.size();m++) entity.put(listp.get(m),listv.get(m));
			params.puts(entity.toString());
			client.post("http://service.example", params,new AjaxCallBack<String>()
			{
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					if (progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					final BaseBean<ChartResponse> responese1 = JsonUtils.fromJson(content,new TypeToken<BaseBean<ChartResponse>>(){});
					if (content != null && responese1.isSuccess()) {

						new Handler().post(new Runnable()
						{
							@Override
							public void run()
							{
								// If `HX_MAP` is null the chain stops here with no message, and
								// the activity stays open.
								if(responese1.RESULTLIST.HX_MAP != null){
									submitChat(cid,responese1.RESULTLIST.HX_MAP.groupid);//提交消息，成功后发送环信群消息
								}

							}
						});
					}else{
						showToast(responese1.DESCRIPTION);
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					showToast(strMsg);
				}
			});
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 提交转发消息
	 *
	 * @param cid    会话id
	 * @param groupID 环信群组id
	 */
	void submitChat(final String cid,final String groupID)
	{
		try
		{
			if (progressDialog != null && !progressDialog.isShowing()&& !CommonUrl.isFresh)
			{
				progressDialog.show();
			}
			FinalHttp client = new FinalHttp();
			AjaxParams entity = new AjaxParams();
			BaseBean<ChartResponse> responese1= new BaseBean<>();
			JSONObject params = new JSONObject();
			List<String> listp  = new ArrayList<String>();
			List<String> listv  = new ArrayList<String>();
			listp.add("OPERATE_TYPE");listv.add("1107");listp.add("TIMESTAMP"); listv.add(String.valueOf(System.currentTimeMillis()/1000));listp.add("TOKEN");
			listv.add(DPApplication.getInstance().preferences.getToken());listp.add("UID");listv.add(DPApplication.getInstance().preferences.getUserId());
			listp.add("CID");listv.add(cid);listp.add("TYPE");listv.add("1");
			// `data` comes from the intent extra read in `initView`, and its fields are
			// dereferenced here without a check.
			listp.add("CONTENT");listv.add(data.msg);
			listp.add("IMAGE");listv.add(data.priurl);
			String voice  = data.voice;
			if(!TextUtils.isEmpty(voice)){
				listp.add("VOICE");listv.add(voice);listp.add("VOICE_LEN");listv.add(data.voice_len);
			}
			String video = data.video;
			if(!TextUtils.isEmpty(video)){
				listp.add("VIDEO");listv.add(video);listp.add("VIDEO_THUMB");listv.add(data.video_thumb);
			}
			String []sign = new String[listp.size()];
			for (int m = 0;m< listp.size();m++){
				sign[m] = listp.get(m)+"="+listv.get(m);
			}
			// SIGN covers only the keys present. A text-only message signs eight pairs, while one
			// with voice signs ten.
			String SIGN =  Utils.getSign2(sign);
			listp.add("SIGN");listv.add(SIGN);
			for (int m = 0;m< listp.size();m++) params.put(listp.get(m),listv.get(m));
			entity.puts(params.toString());
			client.post("http://service.example", entity,new AjaxCallBack<String>()
			{
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					if (progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					// Success is judged only from the parsed status; the body's `ChartResponse`
					// content is not used further.
					final BaseBean<ChartResponse> responese1 = JsonUtils.fromJson(content,new TypeToken<BaseBean<ChartResponse>>(){});
					if (content != null && responese1.isSuccess()) {
						new Handler().post(new Runnable()
						{
							@Override
							public void run()
							{
								// 构造消息体
								EMMessage message = EMMessage.createTxtSendMessage("1-gyh_msg-" + cid, groupID);
								// Without the group chat type, the recipient id would be treated
								// as a single user.
								message.setChatType(EMMessage.ChatType.GroupChat);
								EMClient.getInstance().chatManager().sendMessage(message);
								// The result is set right after `sendMessage` returns. No send
								// callback is attached, so `RESULT_OK` reflects the server post,
								// not delivery of the group message.
								MyPeopleAc.this.setResult(RESULT_OK);
								finish();
							}
						});
					}else{
						showToast(responese1.DESCRIPTION);
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					showToast(strMsg);
				}
			});
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
