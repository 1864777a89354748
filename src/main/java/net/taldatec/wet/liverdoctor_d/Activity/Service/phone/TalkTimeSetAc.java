/*
 * Lets the user choose a start time and an end time with two separate ChooseTimeDialog pickers and
 * submit them as the available call period. Each picker callback writes both the label and the
 * matching field. Tapping tv_right posts the two strings and the user id as OPERATE_TYPE 20013.
 * That is the same operation code the phone-number screen uses, but with STARTTIME and ENDTIME
 * instead of JTPHONE. The screen closes once the server accepts.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.PriceBean;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.dialog.ChooseTimeDialog;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseListBean;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkTimeSetAc extends BaseActivity implements
        View.OnClickListener {

    private TextView tv_start_time, tv_end_time;
    /**
     * Each stays empty until its picker returns, and setTime refuses to send while either is
     * empty.
     */
    private String strStart = "", strEnd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_talk_time_set);
        initView();
    }

    void initView() {
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_time:
                // A new dialog is created on each tap, and only its back callback changes state,
                // so the previous choice stays until back is called.
                new ChooseTimeDialog(this, new ChooseTimeDialog.OnBakListener() {
                    @Override
                    public void back(String str) {
                        tv_start_time.setText(str);
                        strStart = str;
                    }
                }).show();
                break;
            case R.id.tv_end_time:
                new ChooseTimeDialog(this, new ChooseTimeDialog.OnBakListener() {
                    @Override
                    public void back(String str) {
                        tv_end_time.setText(str);
                        strEnd = str;
                    }
                }).show();
                break;
            case R.id.tv_right:
                setTime();
                break;
        }
    }

    /**
     * Start is checked before end, so when both are missing only the start prompt appears. The
     * strings go to the server exactly as the dialog produced them.
     */
    void setTime() {
        if (TextUtils.isEmpty(strStart)) {
            T.showShort(this, "请选择起始时间");
            return;
        }
        if (TextUtils.isEmpty(strEnd)) {
            T.showShort(this, "请选择结束时间");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "20013");
            object.put("DID", DPApplication.getInstance().preferences.getUserId());
            object.put("STARTTIME", strStart);
            object.put("ENDTIME", strEnd);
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
                // The reply is parsed as BaseListBean<PriceBean>, but only the success flag and
                // DESCRIPTION are read.
                BaseListBean<PriceBean> bl = JsonUtils.fromJson(t,
                        new TypeToken<BaseListBean<PriceBean>>() {
                        });
                // finish runs only on success. A rejection shows DESCRIPTION and keeps the choices
                // for another attempt, while an unparsable reply shows nothing.
                if (bl != null && bl.isSuccess()) {
                    T.showShort(TalkTimeSetAc.this, bl.DESCRIPTION);
                    finish();
                } else if (bl != null) {
                    T.showShort(TalkTimeSetAc.this, bl.DESCRIPTION);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showShort(TalkTimeSetAc.this, "网络连接失败");
            }
        });
    }
}
