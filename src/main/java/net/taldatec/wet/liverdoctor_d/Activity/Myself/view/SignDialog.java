/*
 * Shows a sign-in dialog that cannot be cancelled, with a row of seven day boxes, and lets the
 * user sign in for today. The constructor binds the views and draws the row through loadDay. A
 * successful sign() adds one to count and calls loadDay again, so count and index are the state
 * the two methods share. The record button swaps this dialog for a SignRecordDialog.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.Qdinfo;
import net.taldatec.wet.liverdoctor_d.tools.DLog;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.widget.BaseDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SignDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Position of the newest day within its seven-day block. loadDay recomputes it only when count
     * is above 7; otherwise it keeps its last value.
     */
    int index = 0;
    Context context;
    TextView tv_day, tv_sign;
    LinearLayout ll_day;
    int count;
    OnBackListener listener;
    String money = "";

    /**
     * 签到功能弹框
     *
     * @param count   签到天数
     */
    public SignDialog(Context context, int count, String money, OnBackListener listener) {
        super(context, R.layout.dl_sign);
        setWindowAnimCenter();
        setWindowPadding(80);
        // Back presses and outside touches are blocked, so within this class the dialog closes
        // only through the close or record buttons.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.context = context;
        this.listener = listener;
        this.count = count;
        this.money = money;
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        ll_day = (LinearLayout) findViewById(R.id.ll_day);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_sign).setOnClickListener(this);
        findViewById(R.id.tv_sign_record).setOnClickListener(this);
        loadDay();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_sign:
                // sign() only starts the request, and back(1) is delivered at once, before the
                // server answers, so the listener learns of the tap and not of its outcome.
                sign();
                listener.back(1);
                break;
            case R.id.tv_sign_record:
                // The record dialog gets a listener that ignores its value, and this dialog is
                // dismissed right after showing it.
                new SignRecordDialog(context, new SignRecordDialog.OnBackListener() {
                    @Override
                    public void back(int value) {

                    }
                }).show();
                dismiss();
                break;
        }
    }

    /**
     * 加载签到情况
     */
    void loadDay() {
        tv_day.setText(count + "");
        // Above seven days the row shows the current block of seven; count 10 gives index 3.
        if (count > 7) {
            index = count % 7;
        }
        // Clearing first lets loadDay run again after a sign-in without adding a second row of
        // seven boxes.
        if (ll_day.getChildCount() > 0) {
            ll_day.removeAllViews();
        }
        for (int i = 0; i < 7; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_sign, null);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            view.setLayoutParams(linearParams); //使一行只显示7个
            CheckBox cb_day = (CheckBox) view.findViewById(R.id.cb_day);
            if (count > 7) {
                if (i <= index) {
                    cb_day.setChecked(true);
                } else {
                    cb_day.setChecked(false);
                }
                // Labels start at count - index. With count 10 and index 3 the boxes read 7 to 13,
                // and i 0 to 3 (days 7 to 10) are checked. With count 14, index is 0, so the row
                // reads 14 to 20 with only the first box checked.
                cb_day.setText((count - index + i) + "");
            } else {
                // Up to seven days the labels stay 1 to 7 and the first count boxes are checked:
                // count 3 checks 1 to 3, and count 0 checks none.
                if (i < count) {
                    cb_day.setChecked(true);
                } else {
                    cb_day.setChecked(false);
                }
                cb_day.setText((i + 1) + "");
                if (count == 0 && i == 0) {
                    cb_day.setText("1");
                }
            }
            ll_day.addView(view);
        }
    }


    void sign() {
        JSONObject json = new JSONObject();
        try {
            json.put("OPERATE_TYPE", "40039");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp http = new FinalHttp();
        http.postGYH(json, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                Qdinfo model = gson.fromJson(o.toString(), Qdinfo.class);
                // Only code "0" counts as success; any other code leaves the button and row
                // unchanged, though the response is still logged.
                if (model.getCode().equals("0")) {
                    tv_sign.setText("今日已签到");
                    tv_sign.setEnabled(false);
                    tv_sign.setBackgroundResource(R.drawable.bg_gray_c_5);
                    // The row is redrawn from the local count plus one, not from server data.
                    count = count + 1;
                    loadDay();
                    T.showShort(context, "签到成功+" + money + "金币");
                }
                DLog.i("test", "签到返回数据" + o.toString());
                super.onSuccess(o);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                T.showNoRepeatShort(context, "网络连接超时");
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }


    /**
     * Callback to the opener; this dialog calls back with 1 when the sign button is tapped.
     */
    public interface OnBackListener {
        void back(int type);
    }
}
