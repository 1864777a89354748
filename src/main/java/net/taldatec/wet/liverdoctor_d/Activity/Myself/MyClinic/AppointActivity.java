/*
 * Shows the add-number settings the clinic server returns. Each resume posts "yuyue" through
 * clinicParams; an answer with code "0" and data is stored in settings and fills the two text
 * views. btn2 opens AddnumberSettingActivity with the held times and num, or with no extras if no
 * answer has arrived yet. Returning from it triggers onResume and a fresh fetch.
 * AddnumberSettingActivity also uses clinicParams, so both screens build and sign their requests
 * the same way.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself.MyClinic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 预约加号: the clinic's add-number service once it is set up: the half-days the doctor takes
 * added numbers and how many each, as the clinic server keeps them (command "yuyue"); 修改 opens
 * AddnumberSettingActivity with them.
 */
public class AppointActivity extends Activity {

    /** The clinic server's answer to "yuyue": {code, msg, data: {times, num}}. */
    static class AddNumberInfo {
        /**
         * "0" marks success; any other code leaves msg for the toast.
         */
        String code;
        String msg;
        Data data;

        static class Data {
            /** The half-days, comma-separated, e.g. "周一上午,周三下午". */
            String times;
            /**
             * The count per half-day as a string, shown and passed on unchanged.
             */
            String num;
        }
    }

    private TextView tv_times;
    private TextView tv_num;
    /**
     * The last successful answer; null until one arrives, and kept as it is when a later fetch
     * fails.
     */
    private AddNumberInfo.Data settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.appoint);
        ((TextView) findViewById(R.id.tv_title)).setText("预约加号");
        tv_times = (TextView) findViewById(R.id.tv_times);
        tv_num = (TextView) findViewById(R.id.tv_num);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate makes the screen show what
        // AddnumberSettingActivity has just saved.
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    /** The form every clinic request takes: command, userid, sign = MD5(userid + key). */
    static AjaxParams clinicParams(String command) {
        // The sign covers only the user id and the shared key, not the command, so one user sends
        // the same sign with every clinic command.
        String userid = DPApplication.getInstance().preferences.getUserId();
        AjaxParams params = new AjaxParams();
        params.put("command", command);
        params.put("userid", userid);
        params.put("sign", MD5Util.MD5(userid + DPApplication.md5Key));
        return params;
    }

    void getData() {
        // Both this fetch and the save post to MyClinic_State_Url; only the command differs.
        new FinalHttp().post(CommonUrl.MyClinic_State_Url, clinicParams("yuyue"), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                AddNumberInfo info;
                try {
                    info = new Gson().fromJson(s, AddNumberInfo.class);
                } catch (JsonParseException e) {
                    info = null;
                }
                // Missing data counts as failure even with code "0"; the views then keep their
                // previous text.
                if (info == null || !"0".equals(info.code) || info.data == null) {
                    T.showShort(AppointActivity.this, info == null ? "获取数据失败" : info.msg);
                    return;
                }
                settings = info.data;
                tv_times.setText(settings.times);
                tv_num.setText(settings.num);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showShort(AppointActivity.this, "网络繁忙，请稍后重试");
            }
        });
    }

    public void onClick_back(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                finish();
                break;
            case R.id.btn2:
                Intent intent = new Intent(this, AddnumberSettingActivity.class);
                // Without settings the editor opens empty, with no box ticked and no count.
                if (settings != null) {
                    intent.putExtra("times", settings.times).putExtra("num", settings.num);
                }
                startActivity(intent);
                break;
        }
    }
}
