/*
 * Lets the user change their password. The submit handler reads and trims both fields and checks
 * them locally. If they pass, it RSA-encrypts each with RSATools and posts them, with the stored
 * user id and a sign value, to CommonUrl.FIND_PWD. The response's code field decides the outcome:
 * 0 shows a success toast and closes the screen, and any other code shows the server's msg. The
 * oldPwd and newPwd fields are overwritten on every click, before any request is made.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.caldenex.sdk.stats.MobileAgent;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.tools.RSATools;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity {

    private TextView tvSubmit;
    private ImageButton ivBtnback;
    private EditText etOldPwd;
    private EditText etNewPwd;

    private String oldPwd;
    private String newPwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_change_pwd);

        etOldPwd = (EditText) findViewById(R.id.et_old_pwd);
        etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        ivBtnback = (ImageButton) findViewById(R.id.btn_change_pwd_back);

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldPwd = etOldPwd.getText().toString().trim();
                newPwd = etNewPwd.getText().toString().trim();
                // Both fields must be non-empty after trimming; otherwise only the empty-password
                // toast appears and no request is sent.
                if(!("".equals(oldPwd))&&!("".equals(newPwd))){
                    // Identical old and new values are rejected before the length and character
                    // checks run.
                    if(oldPwd.equals(newPwd)) {
                        T.showShort(ChangePwdActivity.this, "新旧密码不能相同");
                    } else if(newPwd.length()>16||newPwd.length()<6||!newPwd.matches("[0-9A-Za-z_]*")) {
                        T.showShort(ChangePwdActivity.this,"密码长度应在6到16位之间");
                    }else {
                    // Only the RSA-encrypted forms of the two passwords are passed on to the
                    // request.
                    reqDataFromNet(RSATools.strRSA(oldPwd),RSATools.strRSA(newPwd));
                    }
                }else{
                    T.showShort(ChangePwdActivity.this, "密码不能为空");

                }
            }
        });

        ivBtnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobileAgent.onResume2(this, "ChangePwdActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobileAgent.onPause2("ChangePwdActivity");
    }
    /**
     * 网络请求修改密码
     */
    private void reqDataFromNet(String oldpwd,String newpwd) {

        String sign = MD5Util.MD5("YOUR_APP_ID_AND_PRIVATE_KEY");

        AjaxParams params = new AjaxParams();
        params.put("userid", DPApplication.getInstance().preferences.getUserId());
        params.put("sign",sign);
        // The edit flag of 1 travels with the old and new password to this endpoint.
        params.put("edit","1");
        params.put("oldpwd",oldpwd);
        params.put("newpwd", newpwd);

        FinalHttp fh = new FinalHttp();

        // The post is asynchronous; this callback parses the response body as JSON and reads its
        // code and msg.
        fh.post(CommonUrl.FIND_PWD, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                try {
                    JSONObject jo = new JSONObject(s);
                    int code = jo.getInt("code");
                    String msg = jo.getString("msg");
                    if (code == 0) {
                        T.showShort(ChangePwdActivity.this, "修改密码成功");
                        ChangePwdActivity.this.finish();
                    } else {
                        T.showShort(ChangePwdActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(ChangePwdActivity.this, "修改密码失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

            }
        });
    }
}
