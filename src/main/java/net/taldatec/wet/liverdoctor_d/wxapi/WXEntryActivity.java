/*
 * Receives results from the WeChat SDK and turns a successful login's auth code into an app
 * session. onCreate and onNewIntent pass the intent to IWXAPI.handleIntent, which calls back onReq
 * or onResp. When DPApplication's isLogin flag is set, onResp sends the code to getToken, which
 * fetches an openid from WeChat's OAuth endpoint and passes it to otherLogin. otherLogin posts the
 * openid to the app's server, then stores the session and opens MainActivity, opens registration,
 * or shows a message.
 */
package net.taldatec.wet.liverdoctor_d.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.MainActivity;
import net.taldatec.wet.liverdoctor_d.Activity.RegisterNextActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.LoginResponse;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{

	private IWXAPI api;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		// Delivers the launching intent's request or response to onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Handles a response that arrives while this activity already exists.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// The auth response is built from this activity's intent extras, not from baseResp.
		bundle = this.getIntent().getExtras();
		SendAuth.Resp resp = new SendAuth.Resp(bundle);
		// errCode 0 means success. isLogin is cleared before the token request, so a later
		// response with the flag cleared sends no request; on failure the flag only picks which
		// toast appears.
		if (resp.errCode== 0) {// 成功
			String code = resp.code;
			if (DPApplication.getInstance().isLogin) {
				DPApplication.getInstance().isLogin = false;
				getToken(code);
				// This toast appears as soon as the request is sent, before any server reply.
				T.showShort(this, "微信登录成功");
			}
			// finish runs right after getToken starts its asynchronous request, so the callbacks
			// below run on a finishing activity.
			finish();
		} else {
			if (DPApplication.getInstance().isLogin) {
				T.showShort(this, "微信登录失败");
			} else {
				T.showShort(this, "微信分享失败");
			}
			finish();
		}

	}
	private void getToken(String code) {
		String URL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="+"YOUR_WX_APP_ID"
				+"&secret="+"YOUR_WX_APP_SECRET"+"&code="+code+"&grant_type=authorization_code";
		FinalHttp fh = new FinalHttp();
		fh.get(URL, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					// getString throws JSONException when openid is missing, which lands in the
					// catch and shows the retry toast.
					String result = jsonObject.getString("openid");
					Log.e("result", result);
					otherLogin(result);
				} catch (JSONException e) {
					e.printStackTrace();
					T.showShort(WXEntryActivity.this, "登录出错，请稍后再试");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				T.showShort(WXEntryActivity.this, strMsg);
			}
		});
	}
	/**
	 * 第三方登录接口
	 * 
	 * @param param
	 */
	public void otherLogin(String param) {
		JSONObject jsonObject = new JSONObject();
		try {
			// A JSONException here is only logged, and the post still goes out with the fields
			// already put.
			jsonObject.put("OPERATE_TYPE", "40004");
			jsonObject.put("THREEID", param);
			jsonObject.put("DEVICETYPE", "3");
			jsonObject.put("VERSION", getResources().getString(R.string.versionName));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		new FinalHttp().postGYH(jsonObject, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				LoginResponse loginResponse = new Gson().fromJson(t.toString(), LoginResponse.class);
				if (loginResponse.code != null) {
					// Code "0" logs the user in only when the data holds a non-empty userid;
					// otherwise nothing is shown and the activity stays open.
					if ("0".equals(loginResponse.code)) {
						if (loginResponse.data != null && !TextUtils.isEmpty(loginResponse.data.list.userid)) {
							DPApplication.getInstance().preferences.setToken(loginResponse.data.list.token);
							DPApplication.getInstance().preferences.setUserId(loginResponse.data.list.userid);
							DPApplication.getInstance().preferences.setStatus(loginResponse.data.list.status);
							DPApplication.getInstance().preferences.setUserName(loginResponse.data.list.doctorname);
							DPApplication.getInstance().preferences.setUserHead(loginResponse.data.list.xywy_image);

							// Token, id, status, name and head image are already stored; clearing
							// the guest flag and opening MainActivity complete the login.
							DPApplication.isGuest = false;
							Intent intent = new Intent(
									WXEntryActivity.this,
									MainActivity.class);
							startActivity(intent);
						
							finish();
						}
					}else if ("-9".equals(loginResponse.code)) { // 跳转注册
						// Registration receives the openid, with the other text arguments empty or
						// a single space.
						RegisterNextActivity.ShowActivity(WXEntryActivity.this, "", "", "", "", param, " ");
					    finish();
					}else {
						T.showShort(WXEntryActivity.this, loginResponse.msg);
					}
				} else {
					// A reply without a code gets the generic login-error toast.
					Toast.makeText(WXEntryActivity.this, "登录出错，请稍后再试", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				T.showShort(WXEntryActivity.this, "网络繁忙，请稍后重试");
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

}
