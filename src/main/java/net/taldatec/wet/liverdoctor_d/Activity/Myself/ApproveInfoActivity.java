/*
 * Shows and submits a doctor's professional certification form. The profile is cached in the
 * static DPApplication.perInfo; onCreate fetches it only when that is null, and onResume redraws
 * the views from it on every return. Each row opens an editor screen, and the avatar row leads
 * through camera or gallery to ClipPictureActivity and then to an upload. Submit checks the fields
 * and posts a signed "job_rz" command. Network callbacks report back through one Handler using
 * message codes 200 (profile loaded), 300 (submission answered) and 400 (avatar uploaded), so all
 * view updates happen on the main thread.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.MainActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.DLog;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.ResolveJson;
import net.taldatec.wet.liverdoctor_d.tools.ScreenUtils;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.view.RoundAngleImageView;
import net.taldatec.wet.liverdoctor_d.view.SelectPicPopupWindow;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 专家认证信息页面
 * */
public class ApproveInfoActivity extends BaseActivity
{
	/**
	 * Filled from DPApplication.perInfo by initView; tv_honor instead shows str_honoer, which
	 * loadHonorAndStyle chooses.
	 */
	private TextView tv_jobtype, tv_job, tv_hospital, tv_section, tv_fav, tv_honor, tv_jianjie;
	private RoundAngleImageView headimgs;
	private SelectPicPopupWindow menuWindow;
	private LinearLayout main;
	/**
	 * map receives each handler message's object; map2 holds the parsed submission response that
	 * the 300 branch reads.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	private HashMap<String, String> map2 = new HashMap<String, String>();
	private FinalBitmap fb;
	/**
	 * Read once in onCreate; it becomes part of both request signatures and of preference names.
	 */
	String userid;
	SharedPreferences sp, sp_perstyle, sp_honoer;
	/**
	 * str_job and str_idcard come from the per-user preferences in onCreate, str_head_path from
	 * initView, and str_honoer and str_perstyle from loadHonorAndStyle; setData sends all of them.
	 */
	String str_job, str_idcard, str_head_path, str_perstyle, str_honoer;
	/**
	 * Second-level department id; the specialty row opens only when this is non-empty.
	 */
	public String job_id;
	private String sectionid;
	private final static String TAG = "ApproveInfoActivity";

	/**
	 * Output file for the camera capture. It is saved in onSaveInstanceState and restored in
	 * onCreate so the camera result can still be found if the activity is recreated.
	 */
	private File origUri;
	/**
	 * Static practice-type id; the title row refuses to open while it is empty.
	 */
	public static String jobtypid;
	/**
	 * Request code for the crop screen; its result carries the cropped image path.
	 */
	private final static int FLAG_MODIFY_FINISH = 7;
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
	private static final int FLAG_CHOOSE_IMG = 17;
	/**
	 * Request code for the camera capture, whose result goes on to the crop screen.
	 */
	private static final int FLAG_CHOOSE_CAMERA = 23;

	// 200: 个人信息获取成功 300: 认证提交返回 400: 头像上传返回
	private Handler handler = new Handler()
	{
		// The no-argument Handler binds to the looper of the thread that builds this activity, so
		// posting here moves HTTP callback results onto that thread.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			// Every message is cast here. For 200 and 300, which are sent as empty messages, the
			// object is null, so map becomes null; only the 400 branch reads map.
			map = (HashMap<String, String>) msg.obj;
			switch (msg.what)
			{
				case 200:
					// loadHonorAndStyle must run first because initView copies str_honoer into
					// tv_honor.
					loadHonorAndStyle();
					initView();
					break;
				case 300:
					// Code "0" means accepted: the login info's doctor, approve and job flags are
					// set to "0" and "<userid>expertapp" is stored as true in save_user. Whatever
					// the code, the server message is shown and the screen returns to
					// MainActivity.
					if (map2.get("code").equals("0"))
					{
						DPApplication.getLoginInfo().getData().setIsdoctor("0");
						DPApplication.getLoginInfo().getData().setApproveid("0");
						DPApplication.getLoginInfo().getData().setIsjob("0");
						getSharedPreferences("save_user", 0).edit().putBoolean(userid + "expertapp", true).commit();
					}
					T.showNoRepeatShort(ApproveInfoActivity.this, map2.get("msg"));
					Intent intent = new Intent(ApproveInfoActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
					break;
				case 400:
					// Answer from UpdatePersonInfo. On code "0" the avatar is redrawn from
					// perInfo, whose photo was already set to the cropped path before the upload.
					if (map.get("code").equals("0"))
					{
						fb.display(headimgs, DPApplication.perInfo.getData().getPhoto());
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Order matters: preferences and view references are loaded before any data arrives. When
		// perInfo is already cached, no request is made and onResume fills the views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.approveinfo);
		CommonUtils.initSystemBar(this);
		ActivityCollector.addActivity(this);
		sp = getSharedPreferences(DPApplication.getInstance().preferences
				.getUserId(), 0);
		str_job = sp.getString("str_job", "");
		str_idcard = sp.getString("str_idcard", "");
		DLog.i(TAG, "打印。。。job" + str_job + "  ..  " + str_idcard);
		userid = DPApplication.getInstance().preferences.getUserId();
		((TextView) findViewById(R.id.tv_title)).setText("专业认证");
		fb = FinalBitmap.create(ApproveInfoActivity.this, false);
		// Restores the camera target saved by onSaveInstanceState.
		if (savedInstanceState != null && savedInstanceState.getString("origUri") != null)
		{
			origUri = new File(savedInstanceState.getString("origUri"));
		}
		ScreenUtils.initScreen(this);
		init();
		if (DPApplication.perInfo == null) 
		{
			getData();
		} 
	}

	/**
	 * Caches view references; it must run before initView or any handler message uses them.
	 */
	public void init() 
	{
		main = (LinearLayout) findViewById(R.id.main);
		headimgs = (RoundAngleImageView) findViewById(R.id.headimgs);
		tv_jobtype = (TextView) findViewById(R.id.tv_jobtype);
		tv_job = (TextView) findViewById(R.id.tv_job);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_section = (TextView) findViewById(R.id.tv_section);
		tv_fav = (TextView) findViewById(R.id.tv_fav);
		tv_jianjie = (TextView) findViewById(R.id.tv_geren);
		tv_honor = (TextView) findViewById(R.id.tv_honor);
	}

	// 页面初始化
	public void initView() 
	{
		// 二级科室id
		job_id = DPApplication.perInfo.getData().getSubject2_id();
		// 一级科室id
		sectionid = DPApplication.perInfo.getData().getSubject_id();
		// 执业类型id
		jobtypid = DPApplication.perInfo.getData().getProfess_job_id();
		// Kept for setData, which sends this path as the photo field.
		str_head_path = DPApplication.perInfo.getData().getPhoto();
		// An empty photo shows the default drawable as the background instead of loading an image.
		if (TextUtils.isEmpty(str_head_path)) 
		{
			headimgs.setBackgroundResource(R.drawable.icon_photo_def);//默认图片

		} else 
		{
			fb.display(headimgs, str_head_path);
		}
		tv_jobtype.setText(DPApplication.perInfo.getData().getProfess_job());
		tv_job.setText(DPApplication.perInfo.getData().getJob());
		tv_hospital.setText(DPApplication.perInfo.getData().getHospital());
		tv_fav.setText(DPApplication.perInfo.getData().getSpecial());
		tv_honor.setText(str_honoer);
		// Combines the first- and second-level department names. For example, "A" and "B" give
		// "A,B" and "A" with an empty second gives "A". An empty first gives "" even when a second
		// name exists.
		String section = DPApplication.perInfo.getData().getSubject();
		String section2 = DPApplication.perInfo.getData().getSubject2();
		if (!TextUtils.isEmpty(section)) 
		{
			if (!TextUtils.isEmpty(section2)) 
			{
				section += "," + section2;
			}
		} else 
		{
			section = "";
		}
		tv_section.setText(section);
		tv_jianjie.setText(DPApplication.perInfo.getData().getSynopsis());
	}

	/**
	 * Dispatches row clicks by view id. Editor screens are started without a result, and changes
	 * show up when onResume redraws the views.
	 */
	public void onClick_back(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.re_head:// 头像
				{
					menuWindow = new SelectPicPopupWindow(ApproveInfoActivity.this,
							itemsOnClick);
					menuWindow.showAtLocation(main, Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				break;
			case R.id.re_jobtype:// 执业类型
				{
					Intent intent = new Intent(ApproveInfoActivity.this,
							MyJobTypeActivity.class);
					intent.putExtra("type", "approve");
					intent.putExtra("title", "执业类型");
					startActivity(intent);
				}
				break;
			case R.id.re_jobname:// 职称
				{
					// A title list depends on the practice type, so it cannot open until jobtypid
					// is set.
					if (!TextUtils.isEmpty(jobtypid)) {
						Intent intent_job = new Intent(ApproveInfoActivity.this,
								BaseJobListActivity.class);
						intent_job.putExtra("title", "职称");
						intent_job.putExtra("id_job_type", jobtypid);
						intent_job.putExtra("type", "approve");
						startActivity(intent_job);
					} else 
					{
						T.showNoRepeatShort(ApproveInfoActivity.this,
								"请先选择执业类型");
					}
				}
				break;
			case R.id.re_hospital:// 工作医院
				{
					Intent intent_hostpital = new Intent(
							ApproveInfoActivity.this, AreaListActivity.class);
					intent_hostpital.putExtra("type", "per_hostpital");
					startActivity(intent_hostpital);
				}
				break;
			case R.id.re_section:// 科室
				{
					Intent intent_section = new Intent(ApproveInfoActivity.this,
							SecitonActivity.class);
					startActivity(intent_section);
				}
				break;
			case R.id.re_fav:// 擅长
				{
					// Gated on the second-level id, but the specialty screen receives the
					// first-level sectionid.
					boolean flag = job_id != null;
					if (flag && !job_id.equals("")) {
						Intent personal_section = new Intent(ApproveInfoActivity.this,
								SpecialpActivity.class);
						personal_section.putExtra("section_id", sectionid);
						startActivity(personal_section);
					} else 
					{
						T.showNoRepeatShort(ApproveInfoActivity.this, "请选择科室");
					}
				}
				break;
			case R.id.re_per_jianjie:// 个人简介
				{
					Intent personal_jj = new Intent(ApproveInfoActivity.this,
							InfoEditTextActivity.class);
					personal_jj.putExtra("title", "个人简介");
					personal_jj.putExtra("type", "sign");
					personal_jj.putExtra("introduce", "");
					startActivity(personal_jj);
				}
				break;
			case R.id.re_personal_style:// 个人风采
				startActivity(new Intent(ApproveInfoActivity.this,
						PersonalStyleActivity.class));
				break;
			case R.id.re_honor:// 个人荣誉
				startActivity(new Intent(ApproveInfoActivity.this,
						PersonalHonorActivity.class));
				break;
			case R.id.btn1:// 后退
				finish();
				break;
			case R.id.submit:// 提交
				{
					// Guards every perInfo dereference below; a missing photo is reported as a
					// missing avatar.
					if (DPApplication.perInfo == null || DPApplication.perInfo.getData() == null
							|| DPApplication.perInfo.getData().getPhoto() == null)
					{
						T.showNoRepeatShort(ApproveInfoActivity.this, "请上传头像");
						break;
					}
					// Practice type, title and specialty are read from the visible text, while the
					// ids, synopsis and hospital come from perInfo.
					String per_jobtype = tv_jobtype.getText().toString();
					String per_job = tv_job.getText().toString();
					String per_section1 = DPApplication.perInfo.getData().getSubject_id();
					String per_section2 = DPApplication.perInfo.getData().getSubject2_id();
					String per_synopsis = DPApplication.perInfo.getData().getSynopsis();
					String per_fav = tv_fav.getText().toString();
					String per_hospita = DPApplication.perInfo.getData().getHospital();
					// Trimmed so that a photo made only of whitespace counts as missing.
					String per_photo = DPApplication.perInfo.getData().getPhoto().trim();
					if (TextUtils.isEmpty(per_photo)) 
					{
						T.showNoRepeatShort(ApproveInfoActivity.this, "请上传头像");
					} else 
					{
						// Checks run in order; the first empty field shows its toast and return
						// leaves the handler, so only one message appears per tap.
						if (per_jobtype == null || "".equals(per_jobtype)) 
						{
							T.showNoRepeatShort(ApproveInfoActivity.this, "执业类型不能为空");
							return;
						}
						if (per_job == null || "".equals(per_job)) 
						{
							T.showNoRepeatShort(ApproveInfoActivity.this, "职称不能为空");
							return;
						}
						if (per_section1 == null || "".equals(per_section1)) 
						{
							T.showNoRepeatShort(ApproveInfoActivity.this, "一级科室不能为空");
							return;
						}
						if (per_section2 == null || "".equals(per_section2)) 
						{
							T.showNoRepeatShort(ApproveInfoActivity.this, "二级科室不能为空");
							return;
						}
						if (per_hospita == null || "".equals(per_hospita)) 
						{
							T.showNoRepeatShort(ApproveInfoActivity.this, "诊所名称不能为空");
							return;
						}
						if (per_synopsis == null || "".equals(per_synopsis)) 
						{
							T.showNoRepeatShort(ApproveInfoActivity.this, "简介不能为空");
							return;
						}
						if (per_fav == null || "".equals(per_fav)) 
						{
							T.showNoRepeatShort(ApproveInfoActivity.this, "擅长不能为空");
							return;
						}
						// Requires a connection, so no request and no progress dialog start while
						// offline.
						if (NetworkUtil.isNetWorkConnected(ApproveInfoActivity.this)) 
						{
							setData(per_jobtype, per_job, per_section1, per_section2,
									per_fav, per_synopsis, per_hospita);
						} else 
						{
							T.showNoRepeatShort(ApproveInfoActivity.this, "网络连接失败");
						}
					}
				}
				break;

			default:
				break;
		}
	}

	// 从图库带回选中的图片路径
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		// Code 100 with a "paths" list carries a gallery selection; any other code, or a missing
		// code (-1), is ignored.
		int code = intent.getIntExtra("code", -1);
		switch (code) 
		{
			case 100:// 选取图片之后，进入裁剪
				{
					List<String> list = new ArrayList<String>();
					list.clear();
					// The freshly created list is replaced by the extra, which may be null; only
					// the first path goes on to cropping.
					list = intent.getStringArrayListExtra("paths");
					if (list != null && list.size() > 0) 
					{
						Intent intent1 = new Intent(ApproveInfoActivity.this,
								ClipPictureActivity.class);
						intent1.putExtra("path", list.get(0));
						startActivityForResult(intent1, FLAG_MODIFY_FINISH);
					} else 
					{
						T.showNoRepeatShort(ApproveInfoActivity.this, "图片选取失败");
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The photo taken with the camera sits at origUri, so that path is handed to the crop
		// screen.
		if (requestCode == FLAG_CHOOSE_CAMERA && resultCode == RESULT_OK) 
		{
			// 获取图片调用裁剪
			Intent intent_clip = new Intent(ApproveInfoActivity.this,
					ClipPictureActivity.class);
			intent_clip.putExtra("path", origUri.getPath());
			startActivityForResult(intent_clip, FLAG_MODIFY_FINISH);
		} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) 
		{// 申请头像
			if (data != null) 
			{
				String path = data.getStringExtra("path");
				if (path != null && !path.equals("")) 
				{
					if (NetworkUtil.isNetWorkConnected(ApproveInfoActivity.this)) 
					{
						DPApplication.perInfo.getData().setPhoto(path);
						DPApplication.getLoginInfo().getData().setPhoto(path);
						UpdatePersonInfo.Update("photo", path, 400, handler);
					} else 
					{
						T.showNoRepeatShort(ApproveInfoActivity.this,
								"网络连接失败,图片不能上传,请联网重试");
					}
				}
			}
		}
	}

	// 荣誉和风采优先取个人信息中的，为空时取本地保存的
	@Override
	protected void onResume() 
	{
		// Runs on every resume so edits made in child screens appear on return. It is skipped
		// until getData has filled perInfo.
		if (DPApplication.perInfo!= null) 
		{
			loadHonorAndStyle();
			initView();
		}
		DLog.i(TAG, "荣誉" + str_perstyle + ".." + str_honoer);
		super.onResume();
	}

	// 荣誉和风采优先取个人信息中的，为空时取本地保存的
	private void loadHonorAndStyle()
	{
		// Style is stored under a per-user name ("<userid>approve") and honor under a fixed name;
		// both use the key "str_save".
		sp_perstyle = getSharedPreferences(DPApplication.getInstance().preferences
				.getUserId()
				+ "approve", 0);
		sp_honoer = getSharedPreferences("save_perhonor_approve", 0);
		// A non-empty server value wins; otherwise the locally saved text is used, defaulting to
		// "".
		if (DPApplication.perInfo.getHonor() != null && !"".equals(DPApplication.perInfo.getHonor()))
		{
			str_honoer = DPApplication.perInfo.getHonor();
		} else {
			str_honoer = sp_honoer.getString("str_save", "");
		}
		if (DPApplication.perInfo.getFengcai() != null && !"".equals(DPApplication.perInfo.getFengcai()))
		{
			str_perstyle = DPApplication.perInfo.getFengcai();
		} else {
			str_perstyle = sp_perstyle.getString("str_save", "");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only saved once a capture has been started; onCreate reads it back.
		if (origUri != null)
		{
			outState.putString("origUri", origUri.getAbsolutePath());
		}
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	// 专业认证

	public void setData(final String per_jobtype, final String per_job,
			final String per_section1, final String per_section2,
			final String per_fav, final String per_synopsis,
			final String per_hospita) 
	{
		// Touching outside does not dismiss the dialog; both callbacks close it.
		final ProgressDialog dialog = new ProgressDialog(this,
				"提交中...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.showProgersssDialog();
		// Signature is MD5(userid + md5Key); getData signs userid + "get" + md5Key instead.
		String checkuser = userid + DPApplication.md5Key;
		String sign = MD5Util.MD5(checkuser);
		AjaxParams params = new AjaxParams();
		params.put("command", "job_rz");// 指令
		params.put("userid", userid);// 医生id
		// Sends the photo path captured by the last initView, not a fresh read of perInfo.
		params.put("photo", str_head_path);// 头像
		params.put("paperphoto", str_job);// 证件
		params.put("idcard", str_idcard);// 证件
		params.put("job", per_job);// 职称
		params.put("brief", per_synopsis);// 简介
		params.put("honor", str_honoer);// 荣誉
		params.put("fengcai", str_perstyle);// 个人风采
		params.put("hospital", per_hospita);// 诊所名
		params.put("sign", sign);// 签名
		new FinalHttp().post(CommonUrl.DP_COMMON, params,
				new AjaxCallBack<Object>() 
				{

					@Override
					public void onSuccess(Object t) 
					{
						DLog.i(TAG, "返回数据。。。。" + t.toString());
						// Stored in the field before the message is sent, so the 300 branch reads
						// this response.
						map2 = ResolveJson.R_Action(t.toString());
						handler.sendEmptyMessage(300);
						dialog.dismiss();
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) 
					{
						dialog.dismiss();
						// On any failure only a timeout toast is shown and the screen stays open.
						T.showNoRepeatShort(ApproveInfoActivity.this, "链接超时");
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	/**
	 * 专家个人信息
	 */
	public void getData() 
	{
		final ProgressDialog dialog = new ProgressDialog(this,"获取中...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.showProgersssDialog();
		String checkuser = userid + "get" + DPApplication.md5Key;
		String sign = MD5Util.MD5(checkuser);
		AjaxParams params = new AjaxParams();
		params.put("command", "info");
		params.put("status", "get");
		params.put("userid", userid);
		params.put("sign", sign);
		new FinalHttp().post(CommonUrl.DP_COMMON, params,
				new AjaxCallBack<Object>() 
				{
					@Override
					public void onLoading(long count, long current) 
					{
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) 
					{
						DLog.i(TAG, "个人信息数据" + t.toString());
						// perInfo is replaced even when the code is not "0". Only code "0"
						// triggers message 200; otherwise the dialog just closes and no views are
						// filled.
						DPApplication.perInfo = ResolveJson.R_personinfo(t.toString());
						if (DPApplication.perInfo.getCode().equals("0")) 
						{
							handler.sendEmptyMessage(200);
						}
						dialog.dismiss();
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						dialog.dismiss();
						T.showNoRepeatShort(ApproveInfoActivity.this, "链接超时");
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {
		Intent intent;

		@Override
		public void onClick(View v) {
			// Every choice closes the popup first.
			menuWindow.dismiss();
			switch (v.getId()) 
			{
				case R.id.item_popupwindows_camera:// 相机
					// A file named from the current time in milliseconds keeps each capture
					// separate; its folder is created so the camera can write to it.
					origUri = new File(PathUtil.getInstance().getImagePath(),
							"osc_" + System.currentTimeMillis() + ".jpg");
					origUri.getParentFile().mkdirs();
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(origUri));
					startActivityForResult(intent, FLAG_CHOOSE_CAMERA);
					break;
				case R.id.item_popupwindows_Photo:// 图库
					intent = new Intent(ApproveInfoActivity.this,
							PhotoWallActivity.class);
					startActivity(intent);
					// Sets app-wide flags that mark the pick as coming from this screen and as a
					// single-image selection.
					DPApplication.photoTag = "approve";
					DPApplication.isSelectMore = false;
					break;
				case R.id.item_popupwindows_cancel:// 取消
					menuWindow.dismiss();
					break;

				default:
					break;
			}

		}
	};

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Matches the addActivity call in onCreate.
		ActivityCollector.removeActivity(this);
	}
}
