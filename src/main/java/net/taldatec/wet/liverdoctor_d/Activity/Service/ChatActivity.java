/*
 * Shows one chat conversation, picked by the "cid" intent extra, and loads its message history
 * from the server. The user can send text, voice and image messages. getRecord fills queDetails,
 * and QueDetailAdapter renders it as right-hand bubbles for the logged-in user and left-hand
 * bubbles for everyone else. The fields time, endTime and lastMsg decide whether a fetch is
 * appended at the bottom or, on pull-to-refresh, prepended at the top. Voice and image uploads
 * store a server id in voiceID or imgID, which sendMsg posts, clears, and follows with a refetch
 * and a group chat text message through EMClient.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.caldenex.sdk.stats.MobileAgent;

import emoji.EmojiConversionUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.taldatec.wet.liverdoctor_d.Activity.MsgChat.SeePic2Activity;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.PatientPersonInfoActiviy;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.model.drug.DrugList;
import net.taldatec.wet.liverdoctor_d.response.FriendNameResponse;
import net.taldatec.wet.liverdoctor_d.response.ImageResponse;
import net.taldatec.wet.liverdoctor_d.response.NetRequest;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.response.QuestionDetailResponse;
import net.taldatec.wet.liverdoctor_d.response.QuestionRecordResponse;
import net.taldatec.wet.liverdoctor_d.response.QuestionRecordResponse.QuestionRecordList;
import net.taldatec.wet.liverdoctor_d.response.VoiceResponse;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.KeyboardUtil;
import net.taldatec.wet.liverdoctor_d.tools.KeyboardUtil.KeyboardChangeListener;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.BitmapUtils;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.utils.DrawableImageLoader;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.taldatec.wet.liverdoctor_d.utils.MiPictureHelper;
import net.taldatec.wet.liverdoctor_d.view.MyPopupWindow;
import net.taldatec.wet.liverdoctor_d.widget.CircleImageView;
import net.taldatec.wet.liverdoctor_d.widget.PasteEditText;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天记录界面
 */
public class ChatActivity extends Activity implements
		SwipeRefreshLayout.OnRefreshListener {

	protected static final String TAG = "QueDeatilActivity";
	/**
	 * Recording overlay; showRecordWindow creates a new one on each press, and the touch listener
	 * dismisses it on release. It is null until the first press.
	 */
	private PopupWindow popupWindow;
	private ListView detailView;
	private TextView tv_ask;
	// 拍照请求码
	private static final int FLAG_CHOOSE_CAMERA = 23;
	// 相册请求码
	private static final int FLAG_CHOOSE_PHOTO = 24;
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
	/**
	 * Static handle to the live instance. It is set in onCreate and cleared in onDestroy, and the
	 * adapter's image click handlers read listPic through it.
	 */
	public static ChatActivity ac;
	/**
	 * Records that carry an image, added in the order each getRecord response lists them. The
	 * image viewer receives this whole list plus an index into it.
	 */
	public ArrayList<QuestionRecordList> listPic;

	/**
	 * Puts the window back to full opacity when a popup it is attached to closes, undoing a
	 * dimming done through backgroundAlpha.
	 */
	class poponDismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * setContentView must run before initView, because initView looks up views in that layout. The
	 * history and partner requests start only when a cid arrived, since getStringExtra returns
	 * null when the extra is missing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
		CommonUtils.initSystemBar(this);
		manager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		cid = getIntent().getStringExtra("cid");
		setContentView(R.layout.ac_chat);
		ac = this;
		mImageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk and decoded as RGB_565, which takes two bytes
		// per pixel instead of four. The same placeholder is used for an empty URI, for loading
		// and for failure.
		options = new DisplayImageOptions.Builder() // 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnLoading(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		initView();
		if (cid != null) {
			getRecord();
			getInfo();
		}
	}

	private ProgressDialog skipDialog;
	private ProgressDialog jubaoDialog;
	private ProgressDialog yaopinDialog;
	private PasteEditText mEditTextContent;
	private InputMethodManager manager;
	private LinearLayout btnContainer;
	private QueDetailAdapter queDetailAdapter;
	/**
	 * Messages in display order. Pull-to-refresh prepends older records and every other fetch
	 * appends. The adapter reads this list directly, so each change is followed by
	 * notifyDataSetChanged on the main thread.
	 */
	private ArrayList<QuestionRecordResponse.QuestionRecordList> queDetails = new ArrayList<QuestionRecordResponse.QuestionRecordList>();// 数据容器
	private List<DrugList.DrugListData> drugList = new ArrayList<DrugList.DrugListData>();
	private CheckBox cb_chart_type;
	private TextView tv_time, tv_tishis;
	/**
	 * Seconds counted by runnable during a recording. The value survives the release so that
	 * sendMsg can post it as VOICE_LEN. It returns to 0 after each send or on a cancelled or
	 * too-short recording.
	 */
	private int voiceLen = 0;
	private Handler handler = new Handler();
	private MyPopupWindow mPopupWindow;
	private View viewEmpty;
	private DisplayImageOptions options;
	private SwipeRefreshLayout srl;
	/**
	 * Reposts itself every 1000 ms, so once posted it keeps ticking until removeCallbacks runs on
	 * release. It writes into tv_time, which showRecordWindow binds before the first tick.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			voiceLen++;
			tv_time.setText(voiceLen + "");
			handler.postDelayed(this, 1000);
		}
	};
	private String mFileName = null;
	private MediaRecorder mRecorder = null;
	private boolean submit;
	private ImageLoader mImageLoader;
	/**
	 * When true, the next getRecord result is appended at the bottom. onRefresh sets it to false
	 * so the result is prepended instead, and getRecord sets it back to true once any response
	 * with a code arrives.
	 */
	private boolean lastMsg = true;
	/**
	 * One file per activity instance, named from the time the activity was created. The camera
	 * writes here, and saveBitmapFile overwrites it with the re-encoded JPEG for both camera and
	 * gallery images, so each new picture replaces the last.
	 */
	private File origUri = new File(Environment.getExternalStorageDirectory().getPath() + "/liverdoctor/images/",
			"osc_" + System.currentTimeMillis() + ".jpg");
	/**
	 * When empty, the group message sent after a successful post carries cid; otherwise it carries
	 * this value.
	 */
	private String qid = "";
	private String cid = "";
	private String uid = "";
	/**
	 * Server ids of an uploaded image and of an uploaded voice clip, attached by the next sendMsg
	 * and cleared after its response.
	 */
	private String imgID = "";
	private String voiceID = "";
	private String content = "";
	private QuestionDetailResponse questionDetailResponse = new QuestionDetailResponse();
	private QuestionRecordResponse questionRecordResponse = new QuestionRecordResponse();// 返回的json对象缓存
	/**
	 * Sent as TIMES and ENDTIMES by getRecord. Pull-to-refresh sets time to the first record's
	 * times and empties endTime. Sends and newMsg set time to now and derive endTime from the last
	 * record.
	 */
	public String time = String.valueOf(System.currentTimeMillis());
	public String endTime = "";
	private ArrayList<String> imgList = new ArrayList<String>();
	/**
	 * Partner id, filled by getInfo only when the partner's isdoctor flag is "0". A left-hand
	 * avatar opens the patient profile only while this is non-empty.
	 */
	private String fid = "";

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		EmojiConversionUtils.INSTANCE.init(this);
		tv_ask = ((TextView) findViewById(R.id.tv_ask));
		mEditTextContent = (PasteEditText) findViewById(R.id.et_enter_detail);
		btnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
		detailView = (ListView) findViewById(R.id.lv_detail);
		srl = (SwipeRefreshLayout) findViewById(R.id.srl_out);
		srl.setColorSchemeResources(R.color.color_scheme_2_1,
				R.color.color_scheme_2_2, R.color.color_scheme_2_3,
				R.color.color_scheme_2_4);
		srl.setOnRefreshListener(this);
		// listPic is created here, before any getRecord request can start, so response handlers
		// can always add to it.
		listPic = new ArrayList<QuestionRecordList>();
		queDetailAdapter = new QueDetailAdapter(this);
		detailView.setAdapter(queDetailAdapter);
		// Tapping a message row only closes the keyboard; copying text is handled by the
		// long-click on each row.
		detailView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				hideKeyboard();
			}
		});
		// Opens the chat settings screen and passes this conversation's cid as the "id" extra.
		findViewById(R.id.tv_set).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChatActivity.this,ChatSetAc.class).putExtra("id", cid));
			}
		});
		mEditTextContent.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		// Tapping the text field closes the attachment panel, so the panel and the keyboard are
		// not left open together.
		mEditTextContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnContainer.setVisibility(View.GONE);
			}
		});

		mEditTextContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				TextUtils.isEmpty(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Hold-to-talk. DOWN opens the overlay, starts recording and posts the first counter tick
		// one second later. UP or CANCEL dismisses the overlay and stops both the recorder and the
		// counter. An upload happens only when submit is set and at least three ticks were
		// counted. Returning true keeps the whole gesture on this view.
		tv_ask.setOnTouchListener(new OnTouchListener() {

			private float touchY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchY = event.getY();
					showRecordWindow();
					startVoice();
					handler.postDelayed(runnable, 1000);
				}
				// Example: a press at y=500 that moves to y=380 travels 120, which is more than
				// 100, so a release now cancels. At y=450 the travel is 50, so a release sends.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// More than 100 px of vertical travel marks the recording as cancelled, and
					// smaller travel marks it to be sent. submit is set here, on MOVE, and a cancel
					// clears it.
					if (Math.abs(touchY - event.getY()) > 100) {
						tv_tishis.setText("松开手指，取消发送");
						submit = false;
					} else {
						tv_tishis.setText("手指上滑，取消发送");
						submit = true;
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						submit = false;
					}
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					stopVoice();
					handler.removeCallbacks(runnable);
					if (submit) {
						// voiceLen counts whole ticks. A press released after 2.5 s has voiceLen 2
						// and is rejected as too short; after 3.2 s it has 3 and is uploaded.
						if (voiceLen < 3) {
							Toast.makeText(ChatActivity.this, "录音时间太短", Toast.LENGTH_SHORT).show();
							voiceLen = 0;
						} else {
							// The recording's length is left in voiceLen here, because sendMsg
							// posts it once the upload returns an id.
							upVoice(mFileName);
						}
					} else {
						voiceLen = 0;
					}
				}
				return true;
			}
		});
		// Checked shows the hold-to-talk button in place of the text field, and unchecked swaps
		// them back.
		cb_chart_type = (CheckBox) findViewById(R.id.cb_chart_type);
		cb_chart_type
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// 语音
							tv_ask.setVisibility(View.VISIBLE);
							mEditTextContent.setVisibility(View.GONE);
						} else {
							// 文字
							tv_ask.setVisibility(View.GONE);
							mEditTextContent.setVisibility(View.VISIBLE);
						}
					}
				});
		// Overlay that is visible while the keyboard or the attachment panel is open. Tapping it
		// closes both and hides the overlay.
		viewEmpty = findViewById(R.id.flayout);
		viewEmpty.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnContainer.setVisibility(View.GONE);
				hideKeyboard();
				viewEmpty.setVisibility(View.GONE);
			}
		});
		// When the keyboard closes, the overlay stays only if the attachment panel is still
		// visible; opening the keyboard always shows it.
		KeyboardUtil keyboardUtil = new KeyboardUtil(this);
		keyboardUtil
				.setOnKeyboardChangeListener(new KeyboardChangeListener() {

					@Override
					public void onKeyboardShow(int keyboardHeight) {
						viewEmpty.setVisibility(View.VISIBLE);
					}

					@Override
					public void onKeyboardHide() {
						if (btnContainer.getVisibility() == View.GONE) {

							viewEmpty.setVisibility(View.GONE);
						} else {
							viewEmpty.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * 监听点击
	 * 
	 * @param view
	 */
	public void onDetailClickListener(View view) {
		// Handles the back and send buttons by view id; any other view is ignored.
		switch (view.getId()) {
		case R.id.btn_detail_back: // 返回按钮
			finish();
			break;

		case R.id.btn_send: // 发送
			btnContainer.setVisibility(View.GONE);
			hideKeyboard();
			// btnContainer was hidden two lines earlier, so this always takes the first branch and
			// hides the overlay.
			if (btnContainer.getVisibility() == View.GONE) {
				viewEmpty.setVisibility(View.GONE);
			} else {
				viewEmpty.setVisibility(View.VISIBLE);
			}
			content = mEditTextContent.getText().toString().trim();
			// The text is trimmed first, so input made only of spaces is rejected the same way as
			// empty input.
			if ("".equals(content)) {
				T.showShort(this, "您的输入不能为空");
				return;
			}
			sendMsg();
			break;
		}
	}

	/**
	 * Posts one message. It carries CONTENT plus any uploaded image or voice id and the voice
	 * length, so a voice or image send goes out with empty content. The send button stays
	 * unclickable until a response with a code arrives or the request fails.
	 */
	private void sendMsg() {
		findViewById(R.id.btn_send).setClickable(false);
		JSONObject obj = new JSONObject();
		try {
			obj.put("OPERATE_TYPE", "40074");
			obj.put("CID", cid);
			obj.put("CONTENT", content);
			obj.put("IMAGES", imgID);
			obj.put("VOICE", voiceID);
			obj.put("VOICE_LEN", voiceLen + "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		new FinalHttp().postGYH(obj, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				NoDataResponse res = new Gson().fromJson(t, NoDataResponse.class);
				if (res.code != null) {
					if ("0".equals(res.code)) {
						findViewById(R.id.btn_send).setClickable(true);
						mEditTextContent.setText("");
						imgID = "";
						voiceID = "";
						voiceLen = 0;
						// With time set to now and endTime set to the last record's times, the
						// refetch asks for records after the last one shown. They are appended
						// while lastMsg is true.
						time = String.valueOf(System.currentTimeMillis());
						if (queDetails.size() > 0) {
							endTime = queDetails.get(queDetails.size() - 1).times;
						}
						getRecord();
						// After each successful post, a group text message is sent to cid. Its
						// body is "1-gyh_msg-" plus cid when qid is empty, or "0-gyh_msg-" plus
						// qid otherwise.
						EMMessage message;
						if (TextUtils.isEmpty(qid)) {
							message = EMMessage.createTxtSendMessage("1-gyh_msg-" + cid, cid);
						} else {
							message = EMMessage.createTxtSendMessage("0-gyh_msg-" + qid, cid);
						}
						message.setChatType(EMMessage.ChatType.GroupChat);
						EMClient.getInstance().chatManager().sendMessage(message);
					} else {
						findViewById(R.id.btn_send).setClickable(true);
						T.showShort(ChatActivity.this, res.msg);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				findViewById(R.id.btn_send).setClickable(true);
				mEditTextContent.setText("");
				imgID = "";
				voiceID = "";
				voiceLen = 0;
			}
		});
	}

	/**
	 * Toggles the attachment panel after closing the keyboard, then sets the overlay to match the
	 * panel's new visibility.
	 */
	public void more(View view) {

		hideKeyboard();
		btnContainer
				.setVisibility(btnContainer.getVisibility() == View.GONE ? View.VISIBLE
						: View.GONE);
		if (btnContainer.getVisibility() == View.GONE) {
			viewEmpty.setVisibility(View.GONE);
		} else {
			viewEmpty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 底部布局按钮点击
	 * 
	 * @param view
	 */
	public void onSelectClick(View view) {
		// The overlay first follows the panel's visibility. The camera is told to write straight
		// into origUri, while the gallery returns a content Uri that onActivityResult resolves to
		// a path.
		if (btnContainer.getVisibility() == View.GONE) {
			viewEmpty.setVisibility(View.GONE);
		} else {
			viewEmpty.setVisibility(View.VISIBLE);
		}
		switch (view.getId()) {

		case R.id.iv_take_photo: {
			// 拍照，指定图片存储路径
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(origUri));
			startActivityForResult(intent, FLAG_CHOOSE_CAMERA);
			break;
		}
		case R.id.iv_choose_photo: {
			// 相册选择图片
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, FLAG_CHOOSE_PHOTO);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// Does nothing when the window's whole softInputMode value equals SOFT_INPUT_STATE_HIDDEN.
		// Otherwise it hides the keyboard from the focused view's window, and skips that when no
		// view has focus.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (this.getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 *            屏幕透明度0.0-1.0 1表示完全不透明
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Applies to the whole activity window. For example, 0.5 dims it to half opacity and 1
		// makes it fully opaque again.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Renders queDetails as chat rows. A row whose sendid equals the logged-in user's id uses the
	 * right-hand views. Every other row uses the left-hand views, which add a clickable avatar and
	 * up to three images.
	 */
	public class QueDetailAdapter extends BaseAdapter {
		private static final String TAG = "QueDetailAdapter";
		/**
		 * A single counter for the whole adapter, shared by every row's playback runnable. It is
		 * reset to 0 whenever any playback completes.
		 */
		private int voiceTime = 0;
		private Context context;
		FinalBitmap fb;
		DrawableImageLoader imageLoader;

		public QueDetailAdapter(Context context) {
			this.context = context;
			imageLoader = DrawableImageLoader.getInstance();
			fb = FinalBitmap.create(context, true);// 缓存
			fb.configLoadfailImage(R.drawable.que_head_icon);// 设置图片默认的
			fb.configLoadingImage(R.drawable.que_head_icon);// 设置图片默认的
		}

		@Override
		public int getCount() {
			// Returns the number of records in queDetails; -1 is returned only when that list is
			// null.
			return queDetails == null ? -1 : queDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return queDetails == null ? null : queDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		public String initTime(long time, String temp) {
			SimpleDateFormat sdf = new SimpleDateFormat(temp);

			String str = sdf.format(new Date(time));

			return str;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row view is inflated only when no recycled one is offered. Its holder,
			// including its own URLDrawable, is kept in the view's tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.que_detail_item, parent, false);
				holder.typeLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_user_type);
				holder.tvUContent = (TextView) convertView
						.findViewById(R.id.tv_detail_ucontent);
				holder.left = (LinearLayout) convertView
						.findViewById(R.id.ll_left_detail);
				holder.right = (LinearLayout) convertView
						.findViewById(R.id.ll_right_detail);
				holder.photo = (CircleImageView) convertView
						.findViewById(R.id.iv_detail_icon);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_detail_time);
				holder.tvDTime = (TextView) convertView
						.findViewById(R.id.tv_detail_dtime);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_detail_dcontent);
				holder.ivDphoto = (CircleImageView) convertView
						.findViewById(R.id.iv_detail_dicon);
				holder.leftImg = (LinearLayout) convertView
						.findViewById(R.id.ll_user_img);
				holder.ivLeftShow = (ImageView) convertView
						.findViewById(R.id.iv_detail_zimg);
				holder.ivLeftShow1 = (ImageView) convertView
						.findViewById(R.id.iv_detail_zimg1);
				holder.ivLeftShow2 = (ImageView) convertView
						.findViewById(R.id.iv_detail_zimg2);
				holder.leftVoice = (LinearLayout) convertView
						.findViewById(R.id.ll_user_voice);
				holder.leftLen = (TextView) convertView
						.findViewById(R.id.tv_user_voice_len);
				holder.rightVoice = (LinearLayout) convertView
						.findViewById(R.id.ll_doc_voice);
				holder.rightLen = (TextView) convertView
						.findViewById(R.id.tv_doc_voice_len);

				holder.ivRightShow = (ImageView) convertView
						.findViewById(R.id.iv_detail_dimg);
				holder.urlDrawable = new URLDrawable();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Declared final because the click, playback and long-click listeners below capture
			// this record.
			final QuestionRecordResponse.QuestionRecordList detail = queDetails
					.get(position);// 取出相应的field

			if (detail.sendid.equals(DPApplication.getInstance().preferences.getUserId())) {
				holder.tvDTime.setText(initTime(detail.create_time,
						"yyyy-MM-dd HH:mm:ss"));
				holder.left.setVisibility(View.GONE);
				holder.right.setVisibility(View.VISIBLE);
				LoadImage.loadHead(ChatActivity.this, detail.sheadimg,
						holder.ivDphoto);
				// Each record shows one kind of content: text if present, else the image, else the
				// voice clip. A record with none of them shows an empty bubble.
				if (TextUtils.isEmpty(detail.content)) {
					holder.tvContent.setText("");
					if (TextUtils.isEmpty(detail.image)) {
						holder.ivRightShow.setVisibility(View.GONE);
						if (TextUtils.isEmpty(detail.voice)) {
							holder.rightVoice.setVisibility(View.GONE);
							holder.rightLen.setText("");
						} else {
							holder.ivRightShow.setVisibility(View.GONE);
							holder.rightVoice.setVisibility(View.VISIBLE);
							// A new MediaPlayer is created and prepared from
							// CommonUrl.BASE_DOWN_URL plus the voice path every time the row is
							// bound. A click disables the bubble, starts playback and starts the
							// per-second label counter. Completion stops the counter, restores the
							// voice_len label and enables the bubble again.
							final ViewHolder holder1 = holder;
							Handler handler = new Handler();
							Runnable runnable = new Runnable() {
								@Override
								public void run() {
									voiceTime++;
									holder1.rightLen.setText(voiceTime + "''");
									handler.postDelayed(this, 1000);
								}
							};
							final MediaPlayer mediaPlayer = new MediaPlayer();
							mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									handler.removeCallbacks(runnable);
									voiceTime = 0;
									holder1.rightLen
											.setText(detail.voice_len + "''");
									holder1.rightVoice.setEnabled(true);
								}
							});
							holder1.rightLen.setText(detail.voice_len + "''");
							try {
								mediaPlayer.setDataSource(CommonUrl.BASE_DOWN_URL
										+ detail.voice);
								mediaPlayer.prepareAsync();
							} catch (Exception e) {
								e.printStackTrace();
							}
							holder1.rightVoice
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											holder1.rightVoice.setEnabled(false);
											handler.postDelayed(runnable, 1000);
											mediaPlayer.start();
										}
									});
						}
					} else {
						holder.rightVoice.setVisibility(View.GONE);
						holder.rightLen.setText("");
						holder.ivRightShow.setVisibility(View.VISIBLE);
						LoadImage.loadHead(ChatActivity.this, detail.image,
								holder.ivRightShow);
						holder.ivRightShow.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// Opens the image viewer at this record's position in
										// listPic, passed as a string. indexOf returns -1 when the
										// record is not in that list.
										imageBrower(ac.listPic, String.valueOf(ac.listPic.indexOf(detail)));
									}
								});
					}
				} else {
					holder.rightVoice.setVisibility(View.GONE);
					holder.rightLen.setText("");
					holder.ivRightShow.setVisibility(View.GONE);
					// Text containing this marker is parsed as HTML, and its img sources are
					// fetched through URLImageParser. Any other text goes through
					// EmojiConversionUtils instead.
					if (detail.content.contains("wechat-emoji")) {
						URLImageParser p = new URLImageParser(holder.tvContent,
								holder.urlDrawable);
						holder.tvContent.setText(Html.fromHtml(detail.content,
								p, null));
					} else {
						holder.tvContent.setText(EmojiConversionUtils.INSTANCE.getExpressionString(
										context, detail.content));
					}
				}
			} else {
				holder.tvTime.setText(initTime(detail.create_time,
						"yyyy-MM-dd HH:mm:ss"));
				holder.left.setVisibility(View.VISIBLE);
				holder.right.setVisibility(View.GONE);
				LoadImage.loadImg(ChatActivity.this, detail.sheadimg,
						holder.photo);
				// Opens the patient profile only after getInfo has stored a non-empty fid.
				holder.photo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!"".equals(fid)) {
							startActivity(new Intent(context,
									PatientPersonInfoActiviy.class)
									.putExtra("uid", fid).putExtra("flag", true));
						}
					}
				});
				if (TextUtils.isEmpty(detail.content)) {
					holder.tvUContent.setText("");
					if (TextUtils.isEmpty(detail.image)) {
						holder.leftImg.setVisibility(View.GONE);
						holder.ivLeftShow.setVisibility(View.GONE);
						holder.ivLeftShow1.setVisibility(View.GONE);
						holder.ivLeftShow2.setVisibility(View.GONE);
						if (TextUtils.isEmpty(detail.voice)) {
							holder.leftVoice.setVisibility(View.GONE);
						} else {
							holder.leftImg.setVisibility(View.GONE);
							holder.ivLeftShow.setVisibility(View.GONE);
							holder.ivLeftShow1.setVisibility(View.GONE);
							holder.ivLeftShow2.setVisibility(View.GONE);
							holder.leftVoice.setVisibility(View.VISIBLE);
							final ViewHolder holder1 = holder;
							Handler handler = new Handler();
							Runnable runnable = new Runnable() {
								@Override
								public void run() {
									voiceTime++;
									holder1.leftLen
											.setText(voiceTime + "''");
									handler.postDelayed(this, 1000);
								}
							};
							final MediaPlayer mediaPlayer = new MediaPlayer();
							mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									handler.removeCallbacks(runnable);
									voiceTime = 0;
									holder1.leftLen
											.setText(detail.voice_len + "''");
									holder1.leftVoice.setEnabled(true);
								}
							});
							holder1.leftLen.setText(detail.voice_len + "''");
							try {
								mediaPlayer.setDataSource(CommonUrl.BASE_DOWN_URL
										+ detail.voice);
								mediaPlayer.prepareAsync();
							} catch (Exception e) {
								e.printStackTrace();
							}
							holder1.leftVoice
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											holder1.leftVoice.setEnabled(false);
											handler.postDelayed(runnable, 1000);
											mediaPlayer.start();
										}
									});
						}
					} else {
						holder.leftVoice.setVisibility(View.GONE);
						holder.leftImg.setVisibility(View.VISIBLE);
						// Only the first three comma-separated paths get a view. For example,
						// "a,b,c,d" shows a, b and c and ignores d.
						if (detail.image.contains(",")) {
							// 多张图用","相连
							String[] images = detail.image.split(",");
							for (int i = 0; i < images.length; i++) {
								ImageView imageview = null;
								if (i == 0) {
									imageview = holder.ivLeftShow;
								} else if (i == 1) {
									imageview = holder.ivLeftShow1;
								} else if (i == 2) {
									imageview = holder.ivLeftShow2;
								}
								if (imageview != null) {
									imageview.setVisibility(View.VISIBLE);
									LoadImage.loadImg(ChatActivity.this, images[i],
											imageview);
									imageview
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													imageBrower(ac.listPic, String.valueOf(ac.listPic.indexOf(detail)));
												}
											});
								}
							}
						} else {
							// Hides the extra image views a recycled row may still show from an
							// earlier record, then shows only the first one.
							holder.ivLeftShow.setVisibility(View.GONE);
							holder.ivLeftShow1.setVisibility(View.GONE);
							holder.ivLeftShow2.setVisibility(View.GONE);
							holder.ivLeftShow.setVisibility(View.VISIBLE);
							LoadImage.loadImg(ChatActivity.this, detail.image,
									holder.ivLeftShow);
						}

						// Sets the click handler of the first image view in both the single and
						// multi-image cases, replacing any handler set in the loop above.
						holder.ivLeftShow
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										imageBrower(ac.listPic, String.valueOf(ac.listPic.indexOf(detail)));
									}
								});
					}
				} else {
					holder.leftImg.setVisibility(View.GONE);
					holder.ivLeftShow.setVisibility(View.GONE);
					holder.ivLeftShow1.setVisibility(View.GONE);
					holder.ivLeftShow2.setVisibility(View.GONE);
					holder.leftVoice.setVisibility(View.GONE);
					if (detail.content.contains("wechat-emoji")) {
						URLImageParser p = new URLImageParser(holder.tvUContent, holder.urlDrawable);
						holder.tvUContent.setText(Html.fromHtml(detail.content, p, null));
					} else {
						Log.e("result", "@@@@@@@@@@@@@@@@");
						holder.tvUContent.setText(EmojiConversionUtils.INSTANCE.getExpressionString(context, detail.content));
					}
				}
			}
			// A long press copies this record's content field to the clipboard, whatever kind of
			// message the row shows.
			convertView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					ClipboardManager clip = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理服务
					clip.setPrimaryClip(ClipData.newPlainText("Label",
							detail.content));
					Toast.makeText(context, "复制消息文本成功", Toast.LENGTH_SHORT).show();
					return true;
				}
			});
			return convertView;
		}

		/**
		 * Holds a row's views so that findViewById runs only when the row is inflated, not on
		 * every rebind.
		 */
		class ViewHolder {
			private LinearLayout typeLayout;
			private LinearLayout left;
			private LinearLayout right;
			private TextView tvTime;
			private CircleImageView photo;
			private TextView tvUContent;
			private TextView tvDTime;
			private TextView tvContent;
			private CircleImageView ivDphoto;
			private LinearLayout leftImg;
			private ImageView ivLeftShow;
			private ImageView ivLeftShow1;
			private ImageView ivLeftShow2;
			private ImageView ivRightShow;
			private LinearLayout rightImg;
			private LinearLayout leftVoice;
			private TextView leftLen;
			private LinearLayout rightVoice;
			private TextView rightLen;
			URLDrawable urlDrawable;
		}

		/**
		 * Drawable that Html.fromHtml receives at once and that is filled in later. It draws
		 * nothing until bitmap is set, then draws it at the top-left corner.
		 */
		public class URLDrawable extends BitmapDrawable {
			protected Bitmap bitmap;

			@Override
			public void draw(Canvas canvas) {
				if (bitmap != null) {
					canvas.drawBitmap(bitmap, 0, 0, getPaint());
				}
			}
		}

		/**
		 * Image getter for HTML message text. It writes every loaded image into the one
		 * URLDrawable it was given.
		 */
		public class URLImageParser implements ImageGetter {

			URLDrawable urlDrawable;
			TextView mTextView;

			public URLImageParser(TextView textView, URLDrawable drawable) {
				this.mTextView = textView;
				this.urlDrawable = drawable;
			}

			@Override
			public Drawable getDrawable(String source) {
				// Loading is asynchronous, so the still-empty drawable is returned right away. On
				// completion the bitmap is scaled to exactly 50×50; a 100×80 image, for example,
				// gets factors 0.5 and 0.625. Setting the TextView's text again makes it lay out
				// with the new bounds.
				ImageLoader.getInstance().loadImage(source,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap bitmap) {
								int width = bitmap.getWidth();
								int height = bitmap.getHeight();
								float scaleWidth = 50;
								float scaleHeight = 50;
								Matrix matrix = new Matrix();
								matrix.postScale(scaleWidth / width,
										scaleHeight / height);
								Bitmap zoomedBitmap = Bitmap.createBitmap(
										bitmap, 0, 0, width, height, matrix, true);
								urlDrawable.bitmap = zoomedBitmap;
								urlDrawable.setBounds(0, 0,
										zoomedBitmap.getWidth(),
										zoomedBitmap.getHeight());

								mTextView.invalidate();
								mTextView.setText(mTextView.getText());
							}
						});
				return urlDrawable;
			}
		}
	}

	/**
	 * Clearing ac stops the static field from pointing at a destroyed activity. Each progress
	 * dialog that exists is closed before the activity leaves the collector.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ac = null;
		if (skipDialog != null) {
			skipDialog.closeProgersssDialog();
		}
		if (jubaoDialog != null) {
			jubaoDialog.closeProgersssDialog();
		}
		if (yaopinDialog != null) {
			yaopinDialog.closeProgersssDialog();
		}
		ActivityCollector.removeActivity(this);
	}

	/**
	 * Reports this screen to both analytics agents under the page name "QueDeatilActivity";
	 * onPause below closes the same page.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume2(this, "QueDeatilActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause2("QueDeatilActivity");
	}

	/**
	 * Pull-to-refresh asks for records before the first one shown. Setting time to that record's
	 * times, clearing endTime and setting lastMsg to false makes getRecord prepend the result and
	 * scroll to the top.
	 */
	@Override
	public void onRefresh() {
		if (queDetails.size() > 0) {
			time = queDetails.get(0).times;
		}
		endTime = "";
		lastMsg = false;
		getRecord();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 有可能点击舍弃
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		// The picked image's Uri is turned into a file path, the image is read through
		// BitmapUtils, and the result is re-encoded into origUri and uploaded.
		case FLAG_CHOOSE_PHOTO:
			/**
			 * 当选择的图片不为空的话，在获取到图片的途径
			 */

			String thePath = MiPictureHelper.getPath(this, data.getData());
			File file = new File(thePath);

			try {
				Bitmap b = BitmapUtils.getSmallBitmap(
						BitmapUtils.revitionImageSize(file.getPath(), 1), 200);
				saveBitmapFile(b);
			} catch (IOException e) {
				e.printStackTrace();
			}

			break;
		// If the camera left no file at origUri, an empty one is created so the path exists before
		// BitmapUtils reads it.
		case FLAG_CHOOSE_CAMERA:
			if (!origUri.exists()) {
				try {
					origUri.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				Bitmap bb = BitmapUtils.getSmallBitmap(
						BitmapUtils.revitionImageSize(origUri.getPath(), 1), 200);
				saveBitmapFile(bb);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Builds a new full-screen popup centred over the chat layout. It rebinds tv_time and
	 * tv_tishis to that popup, and the counter and the touch listener then update them. The
	 * counter label starts at "0".
	 */
	private void showRecordWindow() {
		@SuppressLint("InflateParams")
		View view = LayoutInflater.from(this).inflate(R.layout.layout_yuyin,
				null);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_tishis = (TextView) view.findViewById(R.id.tv_tishis);
		tv_time.setText("0");
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation((View) findViewById(R.id.que_detail), Gravity.CENTER,
				0, 0);
	}

	/**
	 * Records narrow-band AMR audio from the microphone into a new, randomly named file under
	 * liverdoctor/voice. An unmounted card or a failed mkdirs is only logged. MediaRecorder needs
	 * the source, then the output format, then the file and encoder before prepare. If prepare
	 * fails, the recorder is released and set to null.
	 */
	private void startVoice() {
		mFileName = Environment.getExternalStorageDirectory().getPath()
				+ "/liverdoctor/voice/" + UUID.randomUUID().toString() + ".amr";
		String state = android.os.Environment.getExternalStorageState();
		/*
		 * 判断SD卡是否已挂载
		 */
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Log.i("mRecorder", "SD Card is not mounted,It is  " + state + ".");
		}
		File directory = new File(mFileName).getParentFile();
		if (!directory.exists() && !directory.mkdirs()) {
			Log.i("mRecorder", "Path to file could not be created");
		}
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setOutputFile(mFileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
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
	 * stop() throws a RuntimeException when no valid audio was captured, such as on a very short
	 * press. The exception is logged, and the recorder is released either way.
	 */
	private void stopVoice() {
		if (mRecorder == null) {
			return;
		}
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			Log.e("mRecorder", "stop() failed");
		}
		mRecorder.release();
		mRecorder = null;
	}

	/** 上传语音到服务器 */
	void upVoice(String mFileName) {
		// Uploads the recorded file. On code "0", the returned path becomes voiceID and the text
		// is cleared, so sendMsg posts a voice-only message with the voiceLen still held from the
		// recording.
		new FinalHttp().postVoiceFile(new File(mFileName),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						VoiceResponse res = new Gson().fromJson(
								t.toString(), VoiceResponse.class);
						if (res.code != null) {
							if ("0".equals(res.code)) {
								mEditTextContent.setText("");
								content = "";
								voiceID = res.data.list.path;
								sendMsg();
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
	 * 将Bitmap写入图片文件，上传后作为图片消息发送
	 * 
	 * @param bitmap
	 */
	public void saveBitmapFile(Bitmap bitmap) {
		// Creates origUri's folders, writes the bitmap there as a JPEG at quality 100, and uploads
		// it behind a progress dialog. On success the returned ID becomes imgID, and sendMsg posts
		// an image-only message. An IOException while writing skips the upload and the dialog
		// altogether.
		try {
			origUri.getParentFile().mkdirs();
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(origUri));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			final ProgressDialog dialog = new ProgressDialog(ChatActivity.this, "图片发送中");
			dialog.showProgersssDialog();
			NetRequest.upImg(origUri, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					dialog.dismiss();
					BaseBean<ImageResponse> base = JsonUtils.fromJson(t, new TypeToken<BaseBean<ImageResponse>>() {});
					if (base != null && base.isSuccess()) {
						mEditTextContent.setText("");
						content = "";
						imgID = base.RESULTLIST.ID;
						sendMsg();
					} else if (base != null) {
						T.showShort(ChatActivity.this, base.DESCRIPTION);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dialog.dismiss();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();

		}

	}

	/**
	 * 获取聊天对象信息
	 */
	void getInfo() {
		// Fetches the chat partner's details for cid. It puts the partner's name into the title
		// view and also stops the refresh spinner.
		JSONObject request = new JSONObject();
		try {
			request.put("OPERATE_TYPE", "40154");
			request.put("CHATID", cid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new FinalHttp().postGYH(request, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				srl.setRefreshing(false);
				FriendNameResponse res = new Gson().fromJson(t.toString(),
						FriendNameResponse.class);
				if (res.code != null) {
					if ("0".equals(res.code)) {
						((TextView) findViewById(R.id.tv_friend_name))
								.setText(res.data.friendname);
						// The partner id is kept only when isdoctor is "0", and only then does
						// tapping the avatar open a profile.
						if ("0".equals(res.data.isdoctor)) {
							fid = res.data.friendid;
						}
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
	 * 获取聊天记录
	 */
	public void getRecord() {
		// Requests the records between TIMES and ENDTIMES. Each response with code "0" is merged
		// into queDetails, and its image records are added to listPic.
		JSONObject obj = new JSONObject();
		try {
			obj.put("OPERATE_TYPE", "40073");
			obj.put("CID", cid);
			obj.put("TIMES", time);
			obj.put("ENDTIMES", endTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Utils.e("result", obj.toString());
		new FinalHttp().postGYH(obj, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Utils.e("result", t);
				srl.setRefreshing(false);
				questionRecordResponse = new Gson().fromJson(t,
						QuestionRecordResponse.class);
				if (questionRecordResponse.code != null) {
					if ("0".equals(questionRecordResponse.code)) {
						// Prepended records keep normal transcript mode and jump to row 0.
						// Appended records switch to always-scroll mode and jump to the last row,
						// so new messages stay in view.
						if (!lastMsg) {
							queDetails.addAll(0, questionRecordResponse.data.list);
							queDetailAdapter.notifyDataSetChanged();
							detailView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
							// 使滚动条到第一行
							detailView.setSelection(0);
						} else {
							queDetails.addAll(questionRecordResponse.data.list);
							queDetailAdapter.notifyDataSetChanged();
							detailView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
							// 使滚动条到最后一行
							detailView.setSelection(detailView.getCount());
						}
						// Image records are added to listPic at the end, in response order,
						// whether the page was prepended or appended.
						int size = questionRecordResponse.data.list.size();
						for (int i = 0; i < size; i++) {
							QuestionRecordList msg = questionRecordResponse.data.list
									.get(i);
							if (!Utils.isEmpty(msg.image)) {
								listPic.add(msg);
							}
						}
					}
					// Runs for any response that has a code, including error codes, so one failed
					// refresh does not leave later fetches prepending.
					lastMsg = true;
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				srl.setRefreshing(false);
			}
		});
	}

	public void newMsg() {
		Log.v("new_msg:", "新消息");
		time = String.valueOf(System.currentTimeMillis());
		// With now as the start and 5 added to the last record's times as the end, getRecord
		// fetches records newer than the last one shown. For example, last times "1000" gives
		// endTime "1005".
		if (queDetails.size() > 0) {
			// Long.parseLong throws NumberFormatException if that field is not a plain integer.
			endTime = (Long.parseLong(queDetails.get(queDetails.size() - 1).times) + 5) + "";
		}
		getRecord();
	}

	/**
	 * 图片浏览
	 */
	protected void imageBrower(ArrayList<QuestionRecordList> urls, String curperPos) {
		// Passes the whole record list as the "imgs" extra and the starting position as the string
		// "curentItem".
		Intent intent = new Intent(this, SeePic2Activity.class);
		intent.putExtra("imgs", urls);
		intent.putExtra("curentItem", curperPos);
		startActivity(intent);
	}

}
