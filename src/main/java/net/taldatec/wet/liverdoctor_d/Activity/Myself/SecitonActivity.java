package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.view.View;
import android.widget.AdapterView;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.ResolveJson;
import net.tsz.afinal.http.AjaxParams;

/**
 * 科室. The departments from the doctor server (command "subject", "subject_id" "" for the first
 * level), then the sub-departments of the one tapped (its id as "subject_id"); the sub-department
 * goes into the doctor's profile as "subject2_id", both levels into DPApplication.perInfo.
 * Back on the second level returns to the first.
 */
public class SecitonActivity extends BaseJobListActivity {

    /** The first level's choice; null while the first level shows. */
    private String subjectId, subject;

    @Override
    protected String title() {
        return "科室";
    }

    @Override
    protected void load() {
        loadSubjects("");
    }

    private void loadSubjects(String parent) {
        AjaxParams params = new AjaxParams();
        params.put("command", "subject");
        params.put("subject_id", parent);
        loadList(params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (subjectId == null) {
            subjectId = ids.get(position);
            subject = names.get(position);
            loadSubjects(subjectId);
        } else {
            picked = position;
            save("subject2_id", ids.get(position));
        }
    }

    @Override
    protected void saved(ResolveJson.Data data) {
        data.setSubject_id(subjectId);
        data.setSubject(subject);
        data.setSubject2_id(ids.get(picked));
        data.setSubject2(names.get(picked));
    }

    @Override
    public void onClick_back(View v) {
        if (v.getId() == R.id.btn1 && subjectId != null) {
            subjectId = null;
            subject = null;
            load();
        } else {
            super.onClick_back(v);
        }
    }
}
