/*
 * Builds a grid of fourteen half-day check boxes, seven days by morning and afternoon, prefilled
 * from the "times" and "num" extras. On save it joins the ticked boxes' tags into a comma list and
 * checks that a positive count was entered. It then posts both through
 * AppointActivity.clinicParams("yuyue_set"). An answer with code "0" puts the returned clinic data
 * into the login record's xiaozhan field and closes the screen; any other answer shows the
 * server's message and leaves the screen open to try again.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself.MyClinic;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.ClinicStatInfo;
import net.taldatec.wet.liverdoctor_d.model.LoginInfo;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 加号设置: the half-days of the week the doctor takes added numbers and how many each. Saved on
 * the clinic server (command "yuyue_set", times, num), which answers with the clinic's switches;
 * they replace the login record's, so 预约加号 then opens AppointActivity. Optional extras
 * "times" (comma-separated half-days) and "num": the settings in force.
 */
public class AddnumberSettingActivity extends Activity {

    /**
     * The order of DAYS and HALVES fixes both the order of the rows and the order of labels in the
     * saved times string, so Monday morning always comes before Wednesday afternoon.
     */
    private static final String[] DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * The inner loop in onCreate pairs HALVES[0] with cb_am and HALVES[1] with cb_pm by index, so
     * this array and the ids array must keep the same length and order.
     */
    private static final String[] HALVES = {"上午", "下午"};

    /**
     * All fourteen boxes in row order; each box's tag is its half-day label, e.g. "周一上午", which
     * save() writes out unchanged.
     */
    private final List<CheckBox> boxes = new ArrayList<CheckBox>();
    private EditText et_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.addnumber_setting);
        ((TextView) findViewById(R.id.tv_title)).setText("加号设置");
        et_num = (EditText) findViewById(R.id.et_num);
        String times = getIntent().getStringExtra("times");
        // A missing or empty "times" gives an empty list, so no box starts ticked; otherwise
        // labels must match exactly, so "周一上午,周三下午" ticks two boxes while a label with a stray
        // space ticks none.
        List<String> chosen = TextUtils.isEmpty(times) ? new ArrayList<String>() : Arrays.asList(times.split(","));
        LinearLayout ll_times = (LinearLayout) findViewById(R.id.ll_times);
        for (String day : DAYS) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params,
            // but the row is only added by the addView below.
            LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.addnumber_day, ll_times, false);
            ((TextView) row.findViewById(R.id.tv_day)).setText(day);
            int[] ids = {R.id.cb_am, R.id.cb_pm};
            for (int i = 0; i < ids.length; i++) {
                CheckBox box = (CheckBox) row.findViewById(ids[i]);
                // Tag and checked state come from the same label, so a value read back from the
                // server maps onto the box that wrote it.
                box.setTag(day + HALVES[i]);
                box.setChecked(chosen.contains(day + HALVES[i]));
                boxes.add(box);
            }
            ll_times.addView(row);
        }
        // The count is shown as given; it is only checked in save().
        String num = getIntent().getStringExtra("num");
        if (num != null) {
            et_num.setText(num);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    /**
     * btn1 leaves without saving; btn2 validates the form and posts it.
     */
    public void onClick_back(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                finish();
                break;
            case R.id.btn2:
                save();
                break;
        }
    }

    void save() {
        StringBuilder times = new StringBuilder();
        for (CheckBox box : boxes) {
            if (box.isChecked()) {
                // A separator goes only before the second and later labels: ticking Monday morning
                // and Wednesday afternoon gives "周一上午,周三下午" with no leading comma.
                times.append(times.length() > 0 ? "," : "").append(box.getTag());
            }
        }
        String num = et_num.getText().toString().trim();
        // Times are checked before the count, so when both are missing only the time prompt shows.
        if (times.length() == 0) {
            T.showShort(this, "请选择加号时间");
            return;
        }
        int count;
        try {
            // Empty or non-numeric input counts as 0, so "3" passes while "0", "-2" and "abc"
            // fail. The trimmed text, not count, is what gets posted, so "03" is sent as "03".
            count = TextUtils.isEmpty(num) ? 0 : Integer.parseInt(num);
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (count <= 0) {
            T.showShort(this, "请输入每次加号人数");
            return;
        }
        AjaxParams params = AppointActivity.clinicParams("yuyue_set");
        params.put("times", times.toString());
        params.put("num", num);
        new FinalHttp().post(CommonUrl.MyClinic_State_Url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                ClinicStatInfo info;
                try {
                    info = new Gson().fromJson(s, ClinicStatInfo.class);
                } catch (JsonParseException e) {
                    info = null;
                }
                // A body Gson cannot parse, or a code other than "0", counts as failure; the
                // server's msg is shown whenever parsing worked.
                if (info == null || !"0".equals(info.code)) {
                    T.showShort(AddnumberSettingActivity.this, info == null ? "保存失败" : info.msg);
                    return;
                }
                LoginInfo login = DPApplication.getLoginInfo();
                // The returned switches replace xiaozhan only when all three parts exist;
                // otherwise the save still reports success and the old record stays.
                if (info.data != null && login != null && login.getData() != null) {
                    login.getData().xiaozhan = info.data;
                }
                T.showShort(AddnumberSettingActivity.this, "设置成功");
                // Finishing returns to AppointActivity, whose onResume fetches the settings again
                // and so shows what was just saved.
                finish();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On a network failure the screen and its ticked boxes stay, so the doctor can
                // retry.
                T.showShort(AddnumberSettingActivity.this, "网络繁忙，请稍后重试");
            }
        });
    }
}
