/*
 * Shows the signed-in doctor's profile and service switches, and lets the doctor edit the
 * expertise text and turn services on or off. Each onResume sends two requests: getInfo fills the
 * profile fields and the stored status and price strings, and getStatus sets the checkboxes again.
 * Both set the phone, private and counsel boxes, so whichever response is handled last decides
 * what they show. In onClick, the rush-answer and counsel boxes post the new state right away and
 * are put back by savedOrReverted if the request fails. The phone and private boxes undo the click
 * and open a separate screen instead, using phoneStatus and privateStatus from getInfo.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elbedor.zzkit.ZZUtil;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.caldenex.sdk.stats.MobileAgent;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.ServiceQueActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.counsel.CounselAc;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.OpenPhoneDocAc;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.PhoneDocAc;
import net.taldatec.wet.liverdoctor_d.Activity.Service.privates.OpenPrivateDocAc;
import net.taldatec.wet.liverdoctor_d.Activity.Service.privates.PrivateDocAc;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.newdrelation.activity.MyIdCardActivity;
import net.taldatec.wet.liverdoctor_d.response.DocInfoResponse;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.response.ServiceStatusResponse;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.utils.KeyBoardUtils;
import net.taldatec.wet.liverdoctor_d.widget.CircleImageView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MySite extends BaseActivity implements View.OnClickListener{
	private CircleImageView iv_head;
	private ImageView iv_sex;
	private TextView tv_name;
	private TextView tv_department;
	private TextView tv_job;//职称
	private TextView tv_hospital;
	private TextView tv_alter;
	private EditText  et_desc;//专业擅长
	private CheckBox cb_qd;//是否允许抢答
	private CheckBox cb_ff;
	private CheckBox cb_phone;
	private CheckBox cb_private;
	/**
	 * Raw isphone value from the last successful getInfo. It stays empty until that response
	 * arrives, and onClick flips it into the status extra.
	 */
	private String phoneStatus = "";
    private String privateStatus = "";
    private String counselStatus = "";
    /**
     * Discount price from getInfo. When it is empty or "0.00", a click on the counsel box opens
     * the settings screen instead of switching the service.
     */
    private String price = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 CommonUtils.initSystemBar(this);
		 ActivityCollector.addActivity(this);
	     setContentView(R.layout.activity_my_site);
	     initView();
	     // This only warns. onResume still sends both requests, which then fail through their
	     // onFailure callbacks.
	     if(!NetworkUtil.isNetWorkConnected(this)){
	    	 Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
	     }
	}
	
	   @Override
	    public void onResume() {
	        super.onResume();
	        MobclickAgent.onResume(this);
	        MobileAgent.onResume2(this, "MySite");
	        // Runs on every return to this screen, so changes made in the screens opened from
	        // onClick show up when the user comes back.
	        getInfo();
	        getStatus();
	    }

	    @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	        MobileAgent.onPause2("MySite");
	    }
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}
	
	/**
	 * Only delegates. Fresh data comes from the requests sent in onResume, not from result codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initView() {
		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_department = (TextView) findViewById(R.id.tv_department);
		tv_job = (TextView) findViewById(R.id.tv_job);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_alter = (TextView) findViewById(R.id.tv_alter);
		et_desc = (EditText) findViewById(R.id.et_desc);
		cb_qd = (CheckBox) findViewById(R.id.cb_qd);
		cb_ff = (CheckBox) findViewById(R.id.cb_ff);
		cb_phone = (CheckBox) findViewById(R.id.cb_phone);
		cb_private = (CheckBox) findViewById(R.id.cb_private);
		
		// Each switch has two listeners. The checkbox toggles the service, and its surrounding row
		// opens that service's settings screen.
		tv_alter.setOnClickListener(this);
		cb_qd.setOnClickListener(this);
		cb_ff.setOnClickListener(this);
		cb_phone.setOnClickListener(this);
		cb_private.setOnClickListener(this);
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_ewm).setOnClickListener(this);
		findViewById(R.id.rl_qd).setOnClickListener(this);
		findViewById(R.id.rl_ff).setOnClickListener(this);
		findViewById(R.id.rl_phone).setOnClickListener(this);
		findViewById(R.id.rl_private).setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// 返回
			finish();
			break;
		case R.id.btn_ewm:
			startActivity(new Intent(MySite.this, MyIdCardActivity.class));
			break;
		case R.id.rl_qd://抢答
			startActivity(new Intent(this, ServiceQueActivity.class));
			break;
		case R.id.rl_ff:
			// Passes the counsel box's current state as "1"/"0", plus the price from getInfo,
			// which is empty if that request has not succeeded yet.
			startActivity(new Intent(this, CounselAc.class)
			.putExtra("open", cb_ff.isChecked()?"1":"0")
			.putExtra("price",  price));
			break;
		case R.id.rl_phone://电话服务
			startActivity(new Intent(this, PhoneDocAc.class));
			break;
		case R.id.rl_private:
			startActivity(new Intent(this, PrivateDocAc.class));
			break;
		case R.id.tv_alter:  
			// The label doubles as the mode flag. "编辑" means view mode, so the click enters
			// editing. Any other text means save mode, so the click sends the text.
			if("编辑".equals(tv_alter.getText().toString().trim())){
				tv_alter.setText("保存");
				// Makes et_desc editable again. alter's success callback turns focus off once
				// more.
				showSoftInputFromWindow(this,et_desc);
			}else{
				alter();
				// The keyboard closes right away, even if the save later fails. On failure the
				// label stays "保存", so the next click tries to save again.
				KeyBoardUtils.closeKeyboard(v);
			}
			
			break;
		case R.id.cb_qd:  
			isQiangda();
			break;
		case R.id.cb_ff: 
			// Example: price "0.00". The click has already checked the box. Unchecking it here
			// means the extra is always "0", and the user is sent to set a price instead of
			// switching the service on.
			if(TextUtils.isEmpty(price) || "0.00".equals(price)){
				cb_ff.setChecked(false);
				startActivity(new Intent(this, CounselAc.class)
				.putExtra("open", cb_ff.isChecked()?"1":"0")
				.putExtra("price",  price));
			}else{
				isCounsel();
			}
			break;
			
		case R.id.cb_phone://电话开关
			// A CheckBox toggles itself before onClick runs, so this flips it back. The box only
			// changes when a later getInfo or getStatus reports the new state.
			if (cb_phone.isChecked()) {
				cb_phone.setChecked(false);
			} else {
				cb_phone.setChecked(true);
			}
			// The extra is the opposite of the stored state. phoneStatus "0" sends "1", and any
			// other value, including the empty default, sends "0".
			startActivity(new Intent(this,
					OpenPhoneDocAc.class)
					.putExtra("status", "0".equals(phoneStatus) ? "1" : "0"));

			break;
		case R.id.cb_private:
			if (cb_private.isChecked()) {
				cb_private.setChecked(false);
			} else {
				cb_private.setChecked(true);
			}
			startActivity(new Intent(this,
					OpenPrivateDocAc.class)
					.putExtra("status", "0".equals(privateStatus) ? "1" : "0"));
			break;
		default:
			break;
		}
	}
	
	//编辑
	void alter(){
		// Trimmed before sending, so leading and trailing spaces are not saved.
		String desc = et_desc.getText().toString().trim();
		JSONObject object = new JSONObject();
		try {
			object.put("OPERATE_TYPE", "40120");
			object.put("PROFESS", desc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new FinalHttp().postGYH(object, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				NoDataResponse response = new Gson().fromJson(t,
						NoDataResponse.class);
				// A reply without a code is ignored and the screen stays in save mode. A nonzero
				// code shows the server message but also leaves save mode on.
				if (response.code != null) { 
					if ("0".equals(response.code)) {
						tv_alter.setText("编辑");
						// Turning focus off ends editing, so the text cannot be changed until the
						// label is clicked again.
						et_desc.setFocusable(false);   
						et_desc.setFocusableInTouchMode(false);
						net.taldatec.wet.liverdoctor_d.tools.T.showShort(MySite.this, response.msg);
					} else {
						net.taldatec.wet.liverdoctor_d.tools.T.showShort(MySite.this, response.msg);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Nothing is reset on network failure: the label stays "保存" and the text stays
				// editable.
				super.onFailure(t, errorNo, strMsg);
			} 
		});
	}
	
	//抢答
	void isQiangda(){
		JSONObject object = new JSONObject();
		try {
			object.put("OPERATE_TYPE", "40144");
			// The checkbox already shows the new state. It is reverted if the request fails or
			// is refused.
			object.put("TYPE", cb_qd.isChecked()?"1":"0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new FinalHttp().postGYH(object, savedOrReverted(cb_qd));
	}
	
	/** Puts box back to its old state when the switch request fails or is refused. */
	private AjaxCallBack<String> savedOrReverted(final CheckBox box) {
		// Captures the state at request time, which is already the post-click state. Example:
		// unchecked box, click, checked is true; a refusal sets it back to false.
		final boolean checked = box.isChecked();
		return new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				NoDataResponse response = new Gson().fromJson(t,
						NoDataResponse.class);
				// A null response, or any code other than "0" (including a null code), reverts the
				// box. A message is shown only when the server sent a non-empty one.
				if (response == null || !"0".equals(response.code)) {
					box.setChecked(!checked);
					if (response != null && !TextUtils.isEmpty(response.msg)) {
						net.taldatec.wet.liverdoctor_d.tools.T.showShort(MySite.this, response.msg);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On network failure the box is put back and a generic connection error is shown.
				box.setChecked(!checked);
				Toast.makeText(MySite.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	//咨询开关
	void isCounsel(){
		JSONObject object = new JSONObject();
		try {
			object.put("OPERATE_TYPE", "40204");
			// Sends the state the checkbox already shows after the click. It is reverted if the
			// request fails or is refused.
			object.put("TYPE", cb_ff.isChecked()?"1":"0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new FinalHttp().postGYH(object, savedOrReverted(cb_ff));
	}
	
	
	//设置开关
	void getStatus(){
		JSONObject object = new JSONObject();
		try {
			object.put("OPERATE_TYPE", "40209");
			// The doctor id comes from the stored preferences. getInfo sends no id.
			object.put("DID",  DPApplication.getInstance().preferences.getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new FinalHttp().postGYH(object, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				ServiceStatusResponse response = new Gson().fromJson(t,
						ServiceStatusResponse.class);
				// For each service field, "1" checks the box and any other value, including null,
				// unchecks it. A reply without a code leaves the boxes as they were.
				if (response.code != null) {
					if ("0".equals(response.code)) {
						
						//电话
						if ("1".equals(response.data.phone_doctor)) {
							cb_phone.setChecked(true);
						} else {
							cb_phone.setChecked(false);
						}
						//私人
						if ("1".equals(response.data.private_doctor)) {
							cb_private.setChecked(true);
						} else {
							cb_private.setChecked(false);
						}
						// The counsel box follows photo_doctor here, while getInfo uses isfy for
						// the same box.
						if ("1".equals(response.data.photo_doctor)) {
							cb_ff.setChecked(true);
						} else {
							cb_ff.setChecked(false);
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
	
	
	//查看个人信息
	void getInfo(){
		JSONObject object = new JSONObject();
		try {
			object.put("OPERATE_TYPE", "40119");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new FinalHttp().postGYH(object, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Logs the raw response before parsing.
				ZZUtil.log("当前请求成功"+t);
				DocInfoResponse response = new Gson().fromJson(t,
						DocInfoResponse.class);
				if (response.code != null) {
					if ("0".equals(response.code)) {
						//头像
						LoadImage.loadHead(MySite.this,
								response.data.xywy_image, iv_head);
						//性别
						if("女".equals(response.data.sex)){
							iv_sex.setImageResource(R.drawable.ic_woman);
						}else{
							iv_sex.setImageResource(R.drawable.ic_man);
						}
						
						tv_name.setText(response.data.doctorname);
						tv_department.setText(response.data.deptname);
						tv_job.setText(response.data.jobtitle);
						tv_hospital.setText(response.data.hospital_name);
						et_desc.setText(response.data.professional);
						phoneStatus = response.data.isphone;
						privateStatus = response.data.isprivate;
						counselStatus = response.data.isfy;
						// Cached for onClick, which checks it before allowing the counsel switch
						// to be turned on.
						price = response.data.photo_dis_price;
						// The rush-answer box is set only here, from isphoto. getStatus does not
						// touch it.
						if("1".equals(response.data.isphoto)){
							cb_qd.setChecked(true);
						}else{
							cb_qd.setChecked(false);
						}
						if("1".equals(response.data.isphone)){
							cb_phone.setChecked(true);
						}else{
							cb_phone.setChecked(false);
						}
						if("1".equals(response.data.isprivate)){
							cb_private.setChecked(true);
						}else{
							cb_private.setChecked(false);
						}
						if("1".equals(response.data.isfy)){
							cb_ff.setChecked(true);
						}else{
							cb_ff.setChecked(false);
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
	     * 显示输入法 
	     */  
	    public static void showSoftInputFromWindow(Activity activity, EditText editText) {  
	    	// Both focus flags are needed because alter's success callback turns both off.
	    	editText.setFocusable(true);   
	    	editText.setFocusableInTouchMode(true); 
	    	editText.requestFocus();  
	    	// Puts the cursor after the existing text so typing appends to it.
	    	editText.setSelection(editText.getText().toString().length()); 
	        // Sets a window-wide mode that asks for the keyboard to show. Closing it after saving
	        // is done separately in onClick.
	        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); 
	    }  
}
