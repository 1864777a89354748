/*
 * Confirms the signed-in doctor's password, then switches the private-doctor service to the
 * opposite of the incoming "status" extra. A typed password that matches the one stored in the
 * "save_user" preferences leads onoff to post operation 20001. A successful reply shows an
 * OpenDialog that closes three seconds later, and the activity then returns the toggled status
 * with RESULT_OK. The status, dialog and handler fields are shared by these steps and by
 * onDestroy.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.privates;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.RetrievePasswordActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.dialog.OpenDialog;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenPrivateDocAc extends BaseActivity implements View.OnClickListener {
	private TextView tv_phone;
	private EditText et_pwd;
	private SharedPreferences sp;
	/**
	 * Filled from the "status" intent extra in initView. onoff and shows both turn "0" into "1"
	 * and any other value into "0".
	 */
	private String status = "";
	OpenDialog dialog;
	/**
	 * Runs the delayed dismissals scheduled by shows. onDestroy clears it so that no pending run
	 * dismisses the dialog or finishes the activity after it is destroyed.
	 */
	private final Handler h = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_open_private_doc);
		sp = getSharedPreferences("save_user", Context.MODE_PRIVATE);
		initView();
	}

	void initView() {
		status = getIntent().getStringExtra("status");
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
		tv_phone.setText("登录账号："
				+ sp.getString("user_name", "").toString().trim());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// Both sides are trimmed, so a stored "abc " matches a typed "abc". A mismatch only
			// shows dialog type 1, which closes after the delay without finishing.
			if (et_pwd.getText().toString().trim()
					.equals(sp.getString("pass_word", "").toString().trim())) {
				onoff();
			}else {
				shows(1);
			}
			break;
		case R.id.tv_forget_pwd:
			startActivityForResult(new Intent(this, RetrievePasswordActivity.class), 1010);
			break;

		default:
			break;
		}
	}

	void onoff() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("OPERATE_TYPE", "20001");
			obj.put("TYPE", "1");
			// Requests the opposite state: status "0" sends STATUS "1", while "1" or any other
			// value sends "0".
			if (status.equals("0")) {
				obj.put("STATUS", "1");
			} else {
				obj.put("STATUS", "0");
			}
			obj.put("DID", DPApplication.getInstance().preferences.getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AjaxParams params = new AjaxParams();
		params.puts(obj.toString());
		new FinalHttp().post(CommonUrl.NET_URL, params,
				new AjaxCallBack<String>() {

					public void onSuccess(String t) {
						super.onSuccess(t);
						BaseBean bean = JsonUtils.fromJson(t,
								new TypeToken<BaseBean>() {
								});
						if (bean != null && bean.isSuccess()) {
							if (status.equals("0")) {
								shows(6);
							}else {
								shows(4);
							}
						} else {
							// A reply that parses to null gets the fixed message; otherwise the
							// server's DESCRIPTION is shown.
							Toast.makeText(OpenPrivateDocAc.this, bean != null ? bean.DESCRIPTION : "操作失败，请稍后重试",
									Toast.LENGTH_SHORT).show();
						}
					}

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(OpenPrivateDocAc.this, "网络连接失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * Each call replaces the dialog field, so onDestroy can only dismiss the most recent dialog.
	 */
	void shows(final int type) {
		dialog = new OpenDialog(this, type);
		dialog.show();
		h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				h.removeCallbacks(this);
				dialog.dismiss();
				// Only types 4 and 6, the success cases from onoff, end the activity. The result
				// carries the same toggled value that was sent as STATUS.
				if (type==6||type==4) {
					Intent i=new Intent();
					if (status.equals("0")) {
						i.putExtra("status", "1");
					} else {
						i.putExtra("status", "0");
					}
					setResult(RESULT_OK, i);
					finish();
				}
				
			}
		},3000);
	}

	@Override
	protected void onDestroy() {
		h.removeCallbacksAndMessages(null);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
