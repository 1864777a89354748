/*
 * Lets the user register the phone number that receives calls, gated by a verification code.
 * Tapping tv_get_code posts the number with OPERATE_TYPE 20014. On success the code returned in
 * the response is kept in strCode, the button is disabled, and message 110 starts a 60-second
 * countdown thread whose ticks the main-thread handler turns into button text. Tapping btn_next
 * checks the typed code against strCode, then posts the number and the user id with OPERATE_TYPE
 * 20013, and the activity finishes when the server accepts it. onDestroy interrupts the countdown
 * thread and drops queued ticks.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.CodeBean;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.PriceBean;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.dialog.OpenDialog;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.model.BaseListBean;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkPhoneSetAc extends BaseActivity implements
        View.OnClickListener {

    private EditText et_phone, et_code;
    private TextView tv_get_code;
    /**
     * Number of one-second ticks getStop sends; the handler's reset at what == 59 only lines up
     * with the last tick because this is 60.
     */
    private int time_len = 60;
    /**
     * Kept so onDestroy can interrupt the countdown while it sleeps.
     */
    private Thread time_thread;
    // what < 100: countdown tick; what == 110: start the countdown
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Tick i shows 59 - i seconds left, so tick 0 shows 59. Tick 59, the last of the 60,
            // shows 0 and at once restores the enabled blue button.
            if (msg.what < 100) {
                tv_get_code.setText("等待(" + (59 - msg.what) + ")");
                if ((59 - msg.what) == 0) {
                    tv_get_code.setText("获取验证码");
                    tv_get_code.setEnabled(true);
                    tv_get_code.setTextColor(getResources().getColor(
                            R.color.white));
                    tv_get_code.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.squre_blue_btn_selector));
                }
            }
            // 110 lies outside the tick range 0..59, so it never collides with a countdown
            // message.
            if (msg.what == 110) {
                getStop();
            }
        }
    };
    /**
     * Holds the code returned by the 20014 request and stays empty until one succeeds; setPhone
     * compares the typed code with it.
     */
    private String strCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_talk_phone_set);
        initView();
    }

    void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    /**
     * Needs a non-empty phone number; without one a toast asks for it and no request is sent.
     */
    void getCode() {
        String strPhone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(strPhone)) {
            T.showShort(this, "请输入接听电话");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "20014");
            object.put("PHONE", strPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams params = new AjaxParams();
        params.puts(object.toString());
        FinalHttp fh = new FinalHttp();
        fh.post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                BaseBean<CodeBean> bb = JsonUtils.fromJson(t,
                        new TypeToken<BaseBean<CodeBean>>() {
                        });
                // The countdown and the disabled grey button start only after the server reports
                // success, so a rejected request leaves the button usable.
                if (bb != null && bb.isSuccess()) {
                    strCode = bb.RESULTLIST.CODE;
                    handler.sendEmptyMessage(110);
                    tv_get_code.setEnabled(false);
                    tv_get_code.setTextColor(getResources().getColor(
                            R.color.tab_color_nomal));
                    tv_get_code.setBackgroundColor(getResources().getColor(
                            R.color.my_line));
                    T.showShort(TalkPhoneSetAc.this, bb.DESCRIPTION);
                } else {
                    // A null bb means the body could not be parsed into BaseBean, so a fixed
                    // failure message is shown instead of DESCRIPTION.
                    T.showShort(TalkPhoneSetAc.this, bb != null ? bb.DESCRIPTION : "获取验证码失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Validates in order: phone entered, code entered, code equal to strCode. The first check that
     * fails shows its toast and stops the method.
     */
    void setPhone() {
        String strPhone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(strPhone)) {
            T.showShort(this, "请输入接听电话");
            return;
        }
        String strCodeInput = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(strCodeInput)) {
            T.showShort(this, "请输入验证码");
            return;
        }
        // Before any code has been fetched, strCode is empty and an empty input was already
        // rejected above, so this check fails until getCode succeeds.
        if (!strCodeInput.equals(strCode)) {
            T.showShort(this, "验证码错误");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "20013");
            // DID identifies the logged-in user from stored preferences.
            object.put("DID", DPApplication.getInstance().preferences.getUserId());
            object.put("JTPHONE", strPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams params = new AjaxParams();
        params.puts(object.toString());
        FinalHttp fh = new FinalHttp();
        fh.post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                BaseListBean<PriceBean> bl = JsonUtils.fromJson(t,
                        new TypeToken<BaseListBean<PriceBean>>() {
                        });
                // The screen closes only on success, which lets the user retry after a server
                // rejection.
                if (bl != null && bl.isSuccess()) {
                    T.showShort(TalkPhoneSetAc.this, bl.DESCRIPTION);
                    finish();
                } else {
                    T.showShort(TalkPhoneSetAc.this, bl != null ? bl.DESCRIPTION : "设置失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showShort(TalkPhoneSetAc.this, "网络连接失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                setPhone();
                break;
            case R.id.tv_get_code:
                getCode();
                break;
        }
    }

    OpenDialog dialog;

    /**
     * Shows an OpenDialog built from s and dismisses it 3000 ms later through a Handler on the
     * calling thread.
     */
    void shows(int s) {
        dialog = new OpenDialog(this, s);
        dialog.show();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                dialog.dismiss();
            }
        }, 3000);

    }

    /**
     * Resets time_len and starts a background thread that sends tick messages 0 to 59 one second
     * apart. The UI is touched only in handleMessage on the main thread.
     */
    private void getStop() {
        time_len = 60;
        time_thread = new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < time_len; i++) {
                    handler.sendEmptyMessage(i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        });
        time_thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (time_thread != null) {
            time_thread.interrupt();
        }
        // Clears ticks already queued, so handleMessage does not run against the finished activity
        // after the thread stops.
        handler.removeCallbacksAndMessages(null);
    }
}
