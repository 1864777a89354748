/*
 * Booking dialog for one KXList session: the user enters a mobile number, requests a verification
 * code, then submits the number and code to book. Both buttons run the same phone check in
 * onClick. senCode or yuyue then posts a JSON request through FinalHttp.postZFG and parses the
 * reply as NoDataResponse, where code "0" means success. A successful code request sends message
 * 110 to handler, which starts getStop's worker thread; that thread feeds one tick per second back
 * to handler to run the countdown. A successful booking dismisses this dialog, calls
 * OnBackListener.back, then opens OrderSuccessDialog with the same data.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import net.taldatec.wet.liverdoctor_d.Activity.Live.response.KXResponse;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.widget.BaseDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

//预约
public class OrderDialog extends BaseDialog implements View.OnClickListener {
    Activity context;
    /**
     * Called after a successful booking with no null check, so callers must pass a listener.
     */
    OnBackListener listener;
    private EditText et_phone;
    private EditText et_code;
    /**
     * Supplies MID for both requests and is handed on unchanged to OrderSuccessDialog.
     */
    private KXResponse.KXList data;
    /**
     * Acts as the get-code button and also displays the countdown while it is disabled.
     */
    private TextView tv_code;

    public OrderDialog(Activity context, KXResponse.KXList data, OnBackListener listener) {
        super(context, R.layout.dl_order);
        setWindowAnimCenter();
        setWindowPadding(100);
        this.context = context;
        this.data = data;
        this.listener = listener;
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_code = (TextView) findViewById(R.id.tv_code);

        // The book button is never stored in a field; every state change looks it up again by
        // R.id.btn_yy.
        findViewById(R.id.btn_yy).setOnClickListener(this);
        tv_code.setOnClickListener(this);

        // Enables the book button only while both fields hold text, and swaps the background so
        // its look matches its enabled state.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && !TextUtils.isEmpty(et_code.getText().toString().toString())) {
                    findViewById(R.id.btn_yy).setBackgroundResource(R.drawable.blue_btn_selector);
                    findViewById(R.id.btn_yy).setEnabled(true);
                } else {
                    findViewById(R.id.btn_yy).setBackgroundResource(R.drawable.border_frame_fous);
                    findViewById(R.id.btn_yy).setEnabled(false);
                }
            }
        });
        // Mirror of the phone watcher, so editing either field re-evaluates the same condition.
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && !TextUtils.isEmpty(et_phone.getText().toString().toString())) {
                    findViewById(R.id.btn_yy).setBackgroundResource(R.drawable.blue_btn_selector);
                    findViewById(R.id.btn_yy).setEnabled(true);
                } else {
                    findViewById(R.id.btn_yy).setBackgroundResource(R.drawable.border_frame_fous);
                    findViewById(R.id.btn_yy).setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every failed check shows a toast and returns before any request is made.
        switch (v.getId()) {
            case R.id.btn_yy:
                String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    T.showShort(context, "请输入手机号");
                    return;
                }
                // Only numbers shorter than 11 are rejected here, which also guarantees the two
                // substring calls below have characters to read.
                if (phone.length() < 11) {
                    T.showShort(context, "请输入11位手机号");
                    return;
                }
                // The first digit must be 1 and the second must not be 1, 2, 6 or 9; for example
                // 13... passes, 23... fails the first test and 12... fails the second.
                if (!"1".equals(phone.substring(0, 1)) || "1".equals(phone.substring(1, 2)) || "2".equals(phone.substring(1, 2)) || "6".equals(phone.substring(1, 2)) || "9".equals(phone.substring(1, 2))) {
                    T.showShort(context, "请输入正确手机号");
                    return;
                }
                // The code only has to be non-empty; its length and content are not checked here.
                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    T.showShort(context, "请输入验证码");
                    return;
                }
                yuyue(phone, code);
                break;
            // Requesting a code checks only the phone and ignores the code field.
            case R.id.tv_code:
                String phone2 = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone2)) {
                    T.showShort(context, "请输入手机号");
                    return;
                }
                if (phone2.length() < 11) {
                    T.showShort(context, "请输入11位手机号");
                    return;
                }
                if (!"1".equals(phone2.substring(0, 1)) || "1".equals(phone2.substring(1, 2)) || "2".equals(phone2.substring(1, 2)) || "6".equals(phone2.substring(1, 2)) || "9".equals(phone2.substring(1, 2))) {
                    T.showShort(context, "请输入正确手机号");
                    return;
                }
                senCode(phone2);
                break;
        }
    }

    /**
     * Sends OPERATE_TYPE saveYy with the phone, the entered code and the session id as MID.
     */
    void yuyue(String phone, String code) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("OPERATE_TYPE", "saveYy");
            jsonObject.put("MOBILE", phone);
            jsonObject.put("CODE", code);
            jsonObject.put("MID", data.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.postZFG(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                NoDataResponse response = new Gson().fromJson(s, NoDataResponse.class);
                // A reply without a code shows nothing and leaves the dialog open.
                if (response.code != null) {
                    if ("0".equals(response.code)) {
                        // The dialog is dismissed before back() and the success dialog, so the
                        // listener runs after this dialog has closed.
                        dismiss();
                        listener.back();
                        new OrderSuccessDialog(context, data).show();
                    } else {
                        T.showShort(context, response.msg);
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
     * Same request shape as yuyue, but with OPERATE_TYPE sendMsg and no CODE.
     */
    void senCode(String phone) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("OPERATE_TYPE", "sendMsg");
            jsonObject.put("MOBILE", phone);
            jsonObject.put("MID", data.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.postZFG(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                NoDataResponse response = new Gson().fromJson(s, NoDataResponse.class);
                if (response.code != null) {
                    if ("0".equals(response.code)) {
                        // Locks tv_code, starts the countdown through message 110, and disables
                        // the book button even if both fields are filled, so a field edit or the
                        // end of the countdown is needed to re-enable it.
                        tv_code.setEnabled(false);
                        handler.sendEmptyMessage(110);
                        findViewById(R.id.btn_yy).setBackgroundResource(R.drawable.border_frame_fous);
                        findViewById(R.id.btn_yy).setEnabled(false);
                    } else {
                        T.showShort(context, response.msg);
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
     * Number of ticks per countdown; 60 produces messages 0 through 59.
     */
    private int time_len = 60;
    private Thread time_thread;
    /**
     * Created on the thread that builds the dialog, so ticks from the worker thread are handled
     * there, where views may be changed. Values below 100 are countdown ticks; 110 is the start
     * signal.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what < 100) {
                // For example, tick 0 shows 59s and tick 59 shows 0s, which is at once replaced by
                // the reset label below.
                tv_code.setText((59 - msg.what) + "s");
                if ((59 - msg.what) == 0) {
                    tv_code.setText("获取验证码");
                    tv_code.setEnabled(true);
                    // Rechecks both fields so the button ends in the same state the watchers would
                    // give it.
                    boolean ready = !TextUtils.isEmpty(et_phone.getText().toString()) && !TextUtils.isEmpty(et_code.getText().toString());
                    findViewById(R.id.btn_yy).setBackgroundResource(ready ? R.drawable.blue_btn_selector : R.drawable.border_frame_fous);
                    findViewById(R.id.btn_yy).setEnabled(ready);
                }
                switch (msg.what) {
                    case 0:
                    case 1:
                    case 2:
                        break;
                }
            }
            if (msg.what == 110)
                getStop();
        }
    };

    /**
     * Resets time_len and starts a new thread on each call; tv_code stays disabled during a run,
     * so a click on it cannot start a second run.
     */
    private void getStop() {
        time_len = 60;
        time_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each tick is sent before sleeping, so 59s appears at once and the reset arrives
                // about 59 seconds later.
                for (int i = 0; i < time_len; i++) {
                    handler.sendEmptyMessage(i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        time_thread.start();
    }

    /**
     * Callback through which the caller learns that a booking has succeeded.
     */
    public interface OnBackListener {
        void back();
    }
}
