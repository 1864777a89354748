package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.view.View;
import android.widget.AdapterView;

import net.taldatec.wet.liverdoctor_d.tools.ResolveJson;
import net.tsz.afinal.http.AjaxParams;

/**
 * 执业类型. The practice types from the doctor server (command "profess_job"); the one tapped goes
 * into the doctor's profile as "profess_job_id", and its id and name into DPApplication.perInfo,
 * whose id the title list (BaseJobListActivity) then asks by.
 */
public class MyJobTypeActivity extends BaseJobListActivity {

    @Override
    protected void load() {
        AjaxParams params = new AjaxParams();
        params.put("command", "profess_job");
        loadList(params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        picked = position;
        save("profess_job_id", ids.get(position));
    }

    @Override
    protected void saved(ResolveJson.Data data) {
        data.setProfess_job_id(ids.get(picked));
        data.setProfess_job(names.get(picked));
    }
}
