/*
 * Shows the doctor's "my clinic" screen and sends each entry tap to the screen that matches the
 * doctor's status. onCreate fills the detail label at once when the login data already holds the
 * xiaozhan block. Otherwise it first posts a signed request, stores the parsed ClinicStatInfo in
 * DPApplication.cinfo, and then calls initview. onResume calls initview again, so the label is
 * refreshed each time the screen comes back. All status reads go through the shared DPApplication
 * login info rather than fields of this activity.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.caldenex.sdk.stats.MobileAgent;

import net.taldatec.wet.liverdoctor_d.Activity.Myself.MyClinic.AddnumberSettingActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.MyClinic.AppointActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.ServiceQueActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.PhoneDocAc;
import net.taldatec.wet.liverdoctor_d.Activity.Service.privates.PrivateDocAc;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.ClinicStatInfo;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.DLog;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**我的诊所
 */
public class MyClinicActivity extends Activity {
	/**
	 * Log tag for the request and response messages in getData.
	 */
	private static final String TAG = "MyClinicActivity";

	private TextView tv_fam_state;
	private TextView tv_phone_state;
	private TextView tv_yuyue_state;
	/**
	 * Label for the status text that initview derives from the xiaozhan dati value.
	 */
	private TextView tv_datil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.initSystemBar(this);
		ActivityCollector.addActivity(this);
		setContentView(R.layout.myclinic);
		((TextView)findViewById(R.id.tv_title)).setText("我的诊所");
		tv_fam_state = (TextView)findViewById(R.id.tv_fam_state);
		tv_phone_state = (TextView)findViewById(R.id.tv_phone_state);
		tv_yuyue_state = (TextView)findViewById(R.id.tv_yuyue_state);
		tv_datil = (TextView)findViewById(R.id.tv_datil);
		// The layout and views must be set up before this branch, because both initview and the
		// getData callback write to tv_datil.
		if((DPApplication.getLoginInfo().getData().getXiaozhan()) != null){
			initview();
		}else{
			getData();
		}
	}
	/**
	 * Looks up the xiaozhan dati value in DPApplication.dati_map and shows the result; when
	 * xiaozhan is null it does nothing, so calling it before data arrives is harmless.
	 */
	public void initview(){
		if((DPApplication.getLoginInfo().getData().getXiaozhan()) != null){
			DPApplication.isDoctorApprove();
			tv_datil.setText(DPApplication.dati_map().get(DPApplication.getLoginInfo().getData().getXiaozhan().getDati()));
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAgent.onResume2(this, "MyClinicActivity");
		// Runs again on each return to the screen, so status changes made on the screens opened
		// from here show up without a new request.
		initview();
	}
	/**
	 * Posts the "zhensuo" command with the user id and a signature, and blocks touches outside the
	 * progress dialog until the reply or the failure arrives.
	 */
	public void  getData(){
		final ProgressDialog dialog = new ProgressDialog(this, "正在获取数据");
		dialog.setCanceledOnTouchOutside(false);
		dialog.showProgersssDialog();
		String userid = DPApplication.getInstance().preferences.getUserId();
		// The sign is the MD5 of the user id followed by DPApplication.md5Key; for user id "42"
		// the hashed input is "42" plus the key.
		String s = MD5Util.MD5(userid + DPApplication.md5Key);
		AjaxParams params = new AjaxParams();
		params.put("command", "zhensuo");
		params.put("userid", userid);
		params.put("sign", s);
		FinalHttp http = new FinalHttp();
		http.post(CommonUrl.MyClinic_State_Url, params, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object o) {
				DLog.i(TAG, "我的诊所返回数据。。"+o.toString());
				Gson gson = new Gson();
				// The parsed reply goes into the shared DPApplication.cinfo, but initview still
				// reads the login info, so the label changes only if that data holds xiaozhan.
				DPApplication.cinfo = gson.fromJson(o.toString(), ClinicStatInfo.class);
				initview();
				dialog.closeProgersssDialog();
				super.onSuccess(o);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				DLog.i(TAG, "我的诊所错误日志"+strMsg);
				// Closing the dialog here matters as well, because otherwise a failed request
				// would leave the screen stuck behind it.
				dialog.closeProgersssDialog();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Single click handler for the back button and every clinic entry, chosen by view id.
	 */
	public void onClick_back(View v){
		switch (v.getId()) {
			//-----这是一个回退键-----
			case R.id.btn1:
				this.finish();
				break;
			case R.id.re_fam_doctor:
				this.startActivity(new Intent(this,PrivateDocAc.class));
				break;
			case R.id.re_orderaddnum:
				MobclickAgent.onEvent(MyClinicActivity.this, "ktregistration");
				MobileAgent.onEvent2(MyClinicActivity.this, "ktregistration");
				// Without xiaozhan data the tap is logged to analytics but opens nothing, which
				// avoids calling getYuyue on null.
				if((DPApplication.getLoginInfo().getData().getXiaozhan()) ==null) {
					return;
				}
				// The yuyue value picks the screen: "1" opens CheckStateActivity in its checking
				// state, "2" opens the add-number settings, and "3", "-1", "-2" or "5" open
				// AppointActivity. Any other value opens nothing.
				if(DPApplication.getLoginInfo().getData().getXiaozhan().getYuyue().equals("1")){
					Intent mIntent = new Intent(this, CheckStateActivity.class);
					mIntent.putExtra("type", "checking");
					mIntent.putExtra("title", "审核中");
					this.startActivity(mIntent);
				}else if(DPApplication.getLoginInfo().getData().getXiaozhan().getYuyue().equals("2")){
					startActivity(new Intent(this,AddnumberSettingActivity.class));
				}else if(DPApplication.getLoginInfo().getData().getXiaozhan().getYuyue().equals("3")){
					startActivity(new Intent(this,AppointActivity.class));
				}else if("-2".equals(DPApplication.getLoginInfo().getData().getXiaozhan().getYuyue())||"-1".equals(DPApplication.getLoginInfo().getData().getXiaozhan().getYuyue())||DPApplication.getLoginInfo().getData().getXiaozhan().getYuyue().equals("5")){
					startActivity(new Intent(this,AppointActivity.class));

				}
				break;
			case R.id.re_phone_doctor:
				this.startActivity(new Intent(this,PhoneDocAc.class));
				break;
			case R.id.rel_que://问题广场
				MobclickAgent.onEvent(MyClinicActivity.this, "questionkt");
				MobileAgent.onEvent2(MyClinicActivity.this, "questionkt");
				// The question square opens only when the saved status is "1"; otherwise a dialog
				// says professional approval must come first.
				if("1".equals(DPApplication.getInstance().preferences.getStatus())){
					startActivity(new Intent(DPApplication.applicationContext, ServiceQueActivity.class).putExtra("first",0));
				}else{
					CommonUtils.showApproveDialog1(this, "开通问题广场，需先通过专业认证");
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Shows a one-button message dialog built from the myclic_dialog layout; its OK area only
	 * dismisses it.
	 */
	public void Dialog(Context context,String content){
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.myclic_dialog,null);
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		// The content view is set after show(), on the dialog's window, so the custom layout takes
		// the place of the default alert body.
		dialog.getWindow().setContentView(layout);
		
		TextView tv_content = (TextView)layout.findViewById(R.id.tv_content);
		tv_content.setText(content);
		RelativeLayout rl_ok = (RelativeLayout)layout.findViewById(R.id.rl_ok);
		rl_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Pairs with the two onResume analytics calls under the same page name, so both agents get
		// a matching pause.
		MobileAgent.onPause2("MyClinicActivity");
	}
}
