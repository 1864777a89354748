/*
 * Shows one live broadcast. onCreate puts three tab fragments in one container, routes the native
 * player's event callback to a main-thread Handler and requests the detail record. When the
 * reply's code is "0", the chat room named in it is joined. If status is "0" the stream URL is
 * played; otherwise the banner image is shown and the interaction tab is hidden. Player event 1104
 * reports the source resolution, which doVideoFix uses to resize the SurfaceView to fit the screen
 * while keeping its aspect ratio; onDestroy stops the player, drops the delegate and leaves the
 * room.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.nodemedia.LivePlayer;
import cn.nodemedia.LivePlayerDelegate;

import com.google.gson.Gson;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Live.response.LiveDetailResponse;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.utils.CCBshare;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveDetailAc extends BaseActivity {
	/**
	 * Points to the running instance from onCreate until onDestroy sets it back to null.
	 */
	public static LiveDetailAc ac;
	private ImageView iv_banner;
	private SurfaceView sv_video;
	private IntroFragment introFragment;
	public ScheduleFragment scheduleFragment;
	public InteractiveFragment interactiveFragment;

	/**
	 * The array order matches the radio-button indexes 0, 1 and 2 set in the checked-change
	 * listener.
	 */
	private Fragment[] fragments;
	public String id = "";
	public String roomID = "";
	private String url = "";

	private int index;
	/**
	 * Starts at 0 because the intro fragment is the one shown first in onCreate.
	 */
	private int currentTabIndex;// 当前fragment的index

	private LiveDetailResponse.LiveDetailData data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_live_detail);
		ac = this;
		initView();
		introFragment = new IntroFragment();
		introFragment.isNow = true;
		scheduleFragment = new ScheduleFragment();
		interactiveFragment = new InteractiveFragment();
		// All three fragments are added up front and are only hidden or shown afterwards, so each
		// keeps its state when tabs switch.
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.fl_layout, introFragment)
				.add(R.id.fl_layout, scheduleFragment)
				.add(R.id.fl_layout, interactiveFragment)
				.hide(scheduleFragment).hide(interactiveFragment)
				.show(introFragment).commit();

		fragments = new Fragment[] { introFragment, scheduleFragment,
				interactiveFragment };
		 // The metrics are read once here, and doVideoFix uses these width and height figures as
		 // the area to fit the video into.
		 dm = getResources().getDisplayMetrics();
		id = getIntent().getStringExtra("id");
		LivePlayer.init(this);
		// Each player event is packed into a Message, with the code in what and the text under
		// "msg", and passed to the handler, which runs on the main thread.
		LivePlayer.setDelegate(new LivePlayerDelegate() {

			@Override
			public void onEventCallback(int event, String msg) {
				Message message = new Message();
				Bundle buddle = new Bundle();
				buddle.putString("msg", msg);
				message.setData(buddle);
				message.what = event;
				handler.sendMessage(message);
			}
		});

		// The surface is attached before getDate, whose callback may start playback on it.
		LivePlayer.setUIVIew(sv_video);
		getDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	void initView() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_all).setOnClickListener(this);

		RadioGroup rg = (RadioGroup) findViewById(R.id.rg_type);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				FragmentTransaction trx;
				switch (checkedId) {
				case R.id.rb_desc:
					index = 0;
					break;
				case R.id.rb_schedule:
					index = 1;
					break;
				case R.id.rb_interaction:
					index = 2;
					break;
				}

				// Reselecting the current tab does nothing. Otherwise the old fragment is hidden
				// and the new one is shown in a single transaction.
				if (currentTabIndex != index) {
					trx = getSupportFragmentManager().beginTransaction();
					trx.hide(fragments[currentTabIndex]);
					if (!fragments[index].isAdded()) {
						trx.add(R.id.fragment_container, fragments[index]);
					}
					trx.show(fragments[index]).commitAllowingStateLoss();
				}
				currentTabIndex = index;
			}
		});
		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		sv_video = (SurfaceView) findViewById(R.id.sv_video);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_all:
			// The title bar's visibility serves as the full-screen state. Visible means portrait,
			// so a press switches to landscape full screen, and the next press switches back.
			if (findViewById(R.id.fl_title).getVisibility() == View.VISIBLE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				findViewById(R.id.fl_title).setVisibility(View.GONE);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				findViewById(R.id.fl_title).setVisibility(View.VISIBLE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			break;
		case R.id.btn_share:
			// Sharing needs the detail record, so presses made before the request returns are
			// ignored.
			if (data != null)
				new CCBshare(this, data.name, data.desc, data.shareurl, "");
			break;
		}
	}

	/**
	 * 请求直播详细信息
	 * */
	void getDate() {
		JSONObject o = new JSONObject();
		try {
			o.put("OPERATE_TYPE", "findDatiels");
			o.put("TYPE", "1");
			o.put("VID", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FinalHttp fh = new FinalHttp();
		fh.postZFG(o, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The reply can arrive after the user has left, and returning here keeps it from
				// touching the views of a finishing activity.
				if (isFinishing()) {
					return;
				}
				Gson gson = new Gson();
				LiveDetailResponse res = gson.fromJson(t.toString(), LiveDetailResponse.class);
				if (res.code != null && "0".equals(res.code)) {
					data = res.data;
					// roomID is kept so onDestroy can leave the same room. The join result is only
					// logged.
					roomID = res.data.chatroom;
					EMClient.getInstance().chatroomManager().joinChatRoom(roomID, new EMValueCallBack<EMChatRoom>() {
						@Override
						public void onSuccess(EMChatRoom emChatRoom) {
							Log.e("onSuccess","加入聊天室成功");
						}

						@Override
						public void onError(int i, String s) {

						}
					});
					// Status "0" selects the live layout, where the player frame replaces the
					// banner. Any other value hides the player and the interaction tab and loads
					// the still image.
					if ("0".equals(res.data.status)) {
						findViewById(R.id.fl_live).setVisibility(View.VISIBLE);
						iv_banner.setVisibility(View.GONE);
						url = res.data.videourl;
						play(res.data.videourl);
					} else {
						findViewById(R.id.rb_interaction).setVisibility(View.GONE);
						findViewById(R.id.fl_live).setVisibility(View.GONE);
						iv_banner.setVisibility(View.VISIBLE);
						LoadImage.loadImgZFG(LiveDetailAc.this, res.data.img,iv_banner);
					}
					// When isrc is "0", the whole tab bar is hidden, leaving only the intro
					// fragment visible.
					if ("0".equals(res.data.isrc))
						findViewById(R.id.rg_type).setVisibility(View.GONE);// 不显示课程安排
					introFragment.setData(res.data);
					scheduleFragment.setData(res.data);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ac = null;
		LivePlayer.stopPlay();
		LivePlayer.setDelegate(null);
		EMClient.getInstance().chatroomManager().leaveChatRoom(roomID);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rotation changes the available width and height, so the video is fitted again.
		doVideoFix();
	}

	private void doVideoFix() {
		try {
			float w = dm.widthPixels, h = dm.heightPixels;
			// Compares the two aspect ratios to find the limiting side. Example: a 1280x720 source
			// on a 1080x1920 screen gives 1.78 > 0.56, so the width stays 1080 and h =
			// 720*1080/1280 = 607.5, which is cast to 607.
			if (srcWidth / srcHeight <= w / h) {
				w = srcWidth * h / srcHeight;
			} else
				{
				h = srcHeight * w / srcWidth;
			}
			ViewGroup.LayoutParams p = sv_video.getLayoutParams();
			p.width = (int) w;
			p.height = (int) h;
			sv_video.setLayoutParams(p);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Source video size, filled in by event 1104. Both stay 0 until that event arrives.
	 */
	float srcWidth, srcHeight;
	DisplayMetrics dm;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS");
			String time = sdf.format(new Date());
			StringBuffer info = new StringBuffer();
			info.append(time).append(" - ").append(msg.getData().getString("msg")).append("\r\n");
			switch (msg.what) {
				case 1000:
					Log.e("video","正在连接视频");
					break;
				case 1001:
					Log.e("video","视频连接成功");
					break;
				case 1002:
					Log.e("video","视频连接失败");
					break;
				case 1003:
					Log.e("video","视频开始重连");
					break;
				case 1004:
					Log.e("video","视频播放结束");
					break;
				case 1005:
					Log.e("video","网络异常,播放中断");
					break;
				case 1103:
					Log.e("video","正在连接视频");
					break;
				case 1104: // 视频分辨率，格式为 宽x高
					// The message text has the form width x height, so "1280x720" splits into 1280
					// and 720 before the view is refitted.
					String[] res = msg.getData().getString("msg").split("x");
					srcWidth = (float) Integer.valueOf(res[0]);
					srcHeight = (float) Integer.valueOf(res[1]);
					doVideoFix();
					break;
			}
		}
	};
	
	public void play(String rtmpurl){
		// An empty or null URL returns without touching the player. Otherwise the start buffer is
		// set to 100 and the cap to 10000 before playback begins.
		if (TextUtils.isEmpty(rtmpurl)) {
			return;
		}
		LivePlayer.setBufferTime(100);
		LivePlayer.setMaxBufferTime(10000);
		LivePlayer.startPlay(rtmpurl);
	}
}
