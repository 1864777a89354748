/*
 * Shows six profile fields from the shared DPApplication.perInfo and opens an editor for each row.
 * onCreate fetches the profile only when perInfo is null. onResume and a successful fetch both
 * call show, which reads straight from perInfo, so changes the editors make appear when the doctor
 * comes back. The job-title row needs a practice-type id first, and the specialty row needs a
 * second department id; onClick checks both against the current perInfo.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.tools.ResolveJson;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 个人资料: the doctor's profile to complete (the doctor circle sends a doctor here, extra
 * "doctorInfo", when his profile lacks what the circle needs). It shows the profile the
 * certification form shows (DPApplication.perInfo, asked from the doctor server as that form asks
 * when none is held) and opens the same editors, which save each field and put it into perInfo;
 * the screen shows it again on resume.
 */
public class PersonInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        CommonUtils.initSystemBar(this);
        ((TextView) findViewById(R.id.tv_title)).setText("个人资料");
        // These row ids must match the cases in onClick; a row left out of this array gets no
        // listener.
        int[] rows = {R.id.re_jobtype, R.id.re_jobname, R.id.re_hospital, R.id.re_section, R.id.re_fav,
                R.id.re_per_jianjie};
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }
        // A profile already held is reused as it is, not fetched again.
        if (DPApplication.perInfo == null) {
            getData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume, before the fetch returns, finds perInfo null and shows nothing; show
        // runs again once the fetch succeeds.
        show();
    }

    private void show() {
        ResolveJson.PersonInfo info = DPApplication.perInfo;
        if (info == null) {
            return;
        }
        ResolveJson.Data d = info.getData();
        String section = d.getSubject();
        // The second department is appended only when both are set, so subjects A and B show as
        // "A,B", while a second department without a first is not shown.
        if (!TextUtils.isEmpty(section) && !TextUtils.isEmpty(d.getSubject2())) {
            section += "," + d.getSubject2();
        }
        text(R.id.tv_jobtype, d.getProfess_job());
        text(R.id.tv_job, d.getJob());
        text(R.id.tv_hospital, d.getHospital());
        text(R.id.tv_section, section);
        text(R.id.tv_fav, d.getSpecial());
        text(R.id.tv_geren, d.getSynopsis());
    }

    /**
     * A null field is shown as an empty string, which also clears any earlier text in the view.
     */
    private void text(int id, String value) {
        ((TextView) findViewById(id)).setText(value == null ? "" : value);
    }

    private void getData() {
        String userid = DPApplication.getInstance().preferences.getUserId();
        AjaxParams params = new AjaxParams();
        params.put("command", "info");
        params.put("status", "get");
        params.put("userid", userid);
        // Unlike the clinic and collection requests, this sign includes the status: MD5(userid +
        // "get" + md5Key).
        params.put("sign", MD5Util.MD5(userid + "get" + DPApplication.md5Key));
        new FinalHttp().post(CommonUrl.DP_COMMON, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // Only code "0" replaces perInfo and redraws; any other code changes nothing and
                // shows no message.
                ResolveJson.PersonInfo info = ResolveJson.R_personinfo(t.toString());
                if ("0".equals(info.getCode())) {
                    DPApplication.perInfo = info;
                    show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showNoRepeatShort(PersonInfoActivity.this, "链接超时");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // d is null while no profile is held; the practice-type, hospital and department rows
        // still open, and the others check d first.
        ResolveJson.Data d = DPApplication.perInfo == null ? null : DPApplication.perInfo.getData();
        switch (v.getId()) {
            case R.id.re_jobtype:
                startActivity(new Intent(this, MyJobTypeActivity.class)
                        .putExtra("type", "approve").putExtra("title", "执业类型"));
                break;
            case R.id.re_jobname:
                // The title list is requested by the practice-type id, so a type must be chosen
                // first; MyJobTypeActivity puts the chosen id into perInfo.
                if (d == null || TextUtils.isEmpty(d.getProfess_job_id())) {
                    T.showNoRepeatShort(this, "请先选择执业类型");
                } else {
                    startActivity(new Intent(this, BaseJobListActivity.class).putExtra("title", "职称")
                            .putExtra("id_job_type", d.getProfess_job_id()).putExtra("type", "approve"));
                }
                break;
            case R.id.re_hospital:
                startActivity(new Intent(this, AreaListActivity.class).putExtra("type", "per_hostpital"));
                break;
            case R.id.re_section:
                startActivity(new Intent(this, SecitonActivity.class));
                break;
            case R.id.re_fav:
                // Opens only when a second department id is set; the editor receives the first
                // department's id as section_id.
                if (d == null || TextUtils.isEmpty(d.getSubject2_id())) {
                    T.showNoRepeatShort(this, "请选择科室");
                } else {
                    startActivity(new Intent(this, SpecialpActivity.class).putExtra("section_id", d.getSubject_id()));
                }
                break;
            case R.id.re_per_jianjie:
                startActivity(new Intent(this, InfoEditTextActivity.class).putExtra("title", "个人简介")
                        .putExtra("type", "sign").putExtra("introduce", d == null ? "" : d.getSynopsis()));
                break;
            default:
                break;
        }
    }
}
