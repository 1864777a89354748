/*
 * Shows the specialities of the department passed in as a multiple-choice list on the shared
 * BaseJobListActivity screen. Once the base has filled names, listed() ticks those already in the
 * cached profile. The save button joins the ticked names and hands them to the base save. saved()
 * then writes the same string into the profile data, so special must be set before save is called.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.ResolveJson;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.tsz.afinal.http.AjaxParams;

/**
 * 擅长. The specialities of the department "section_id" from the doctor server (command
 * "special"), those the profile names already ticked; several may be ticked, and 保存 saves them,
 * joined with ",", as the profile's "special".
 */
public class SpecialpActivity extends BaseJobListActivity {

    /**
     * The joined names last sent with save(). saved() copies this value into the profile data.
     */
    private String special;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Multiple choice makes the list keep a set of checked positions, which the save button
        // reads back through getCheckedItemPositions.
        lv_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Shows the save button; its click arrives in onClick_back with the id tv_save.
        findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
    }

    @Override
    protected String title() {
        return "擅长";
    }

    @Override
    protected ArrayAdapter<String> createAdapter() {
        // The framework's multiple-choice row draws a check mark beside each name, over the same
        // names list the base fills.
        return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names);
    }

    @Override
    protected void load() {
        AjaxParams params = new AjaxParams();
        params.put("command", "special");
        // The caller's "section_id" goes to the server under the name "subject_id".
        params.put("subject_id", getIntent().getStringExtra("section_id"));
        loadList(params);
    }

    @Override
    protected void listed() {
        String now = DPApplication.perInfo != null ? DPApplication.perInfo.getData().getSpecial() : null;
        // Matching is by exact name. A profile value "A,B" splits into [A, B], so a row named "A"
        // is ticked and a row named "C" is not. An empty or absent profile value ticks nothing.
        List<String> chosen = Arrays.asList(TextUtils.isEmpty(now) ? new String[0] : now.split(","));
        for (int i = 0; i < names.size(); i++) {
            lv_list.setItemChecked(i, chosen.contains(names.get(i)));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the row only ticks; 保存 saves
    }

    @Override
    public void onClick_back(View v) {
        if (v.getId() != R.id.tv_save) {
            super.onClick_back(v);
            return;
        }
        StringBuilder sb = new StringBuilder();
        SparseBooleanArray checked = lv_list.getCheckedItemPositions();
        // Names are joined in list order, with a comma only between them. Ticks at 0 and 2 of [A,
        // B, C] give "A,C".
        for (int i = 0; i < names.size(); i++) {
            if (checked.get(i)) {
                sb.append(sb.length() > 0 ? "," : "").append(names.get(i));
            }
        }
        // With nothing ticked, the user is prompted and nothing is sent.
        if (sb.length() == 0) {
            T.showNoRepeatShort(this, "请选择擅长");
            return;
        }
        special = sb.toString();
        save("special", special);
    }

    @Override
    protected void saved(ResolveJson.Data data) {
        data.setSpecial(special);
    }
}
