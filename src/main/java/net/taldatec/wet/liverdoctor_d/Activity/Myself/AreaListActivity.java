/*
 * Turns the profile's list picker into a hospital search: it swaps the base's doctor-server list
 * for a keyword query to the area service and fills the same ids and names lists that the base's
 * adapter shows. A search with an empty keyword runs as soon as the screen opens, and each later
 * search replaces the whole list. Tapping a row saves the hospital through the base's save(),
 * whose handler calls saved() here once the server answers code "0".
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.HospitalResponse;
import net.taldatec.wet.liverdoctor_d.tools.ResolveJson;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作医院 ("type" per_hostpital). Finds hospitals through the area service (GYH 40091, TYPE 2,
 * by the name typed as KEYWORD) → HospitalResponse; the hospital tapped goes into the doctor's
 * profile as "hospital".
 */
public class AreaListActivity extends BaseJobListActivity {

    private EditText et_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already called load(), so the first search is under way before this
        // lookup; search() never reads et_search, so that order does no harm.
        et_search = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_search).setOnClickListener(this);
    }

    @Override
    protected String title() {
        return "工作医院";
    }

    @Override
    protected void load() {
        search("");
    }

    private void search(String keyword) {
        JSONObject object = new JSONObject();
        try {
            // Asks for the first page (BEGIN 1) of at most 1000 results of TYPE 2 for the keyword;
            // the empty keyword of the first load is sent as is.
            object.put("OPERATE_TYPE", "40091");
            object.put("TYPE", "2");
            object.put("KEYWORD", keyword);
            object.put("SIZE", "1000");
            object.put("BEGIN", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final ProgressDialog loading = new ProgressDialog(this, "获取中...");
        loading.showProgersssDialog();
        new FinalHttp().postGYH(object, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                loading.closeProgersssDialog();
                // Both lists are emptied before parsing, so unreadable JSON or a code other than
                // "0" leaves an empty list, while a network failure (onFailure) keeps the rows
                // already shown.
                ids.clear();
                names.clear();
                HospitalResponse response = null;
                try {
                    response = new Gson().fromJson(s, HospitalResponse.class);
                } catch (JsonSyntaxException e) {
                    T.showNoRepeatShort(AreaListActivity.this, "数据解析失败");
                }
                if (response != null && "0".equals(response.code)) {
                    if (response.data != null && response.data.yylist != null) {
                        for (HospitalResponse.HospitalList item : response.data.yylist) {
                            ids.add(item.id);
                            names.add(item.hospital_name);
                        }
                    }
                } else if (response != null) {
                    T.showNoRepeatShort(AreaListActivity.this, response.msg);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                loading.closeProgersssDialog();
                T.showNoRepeatShort(AreaListActivity.this, "链接超时");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            search(et_search.getText().toString().trim());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        picked = position;
        // The hospital's name, not its id, is what goes into the profile's "hospital" field.
        save("hospital", names.get(position));
    }

    @Override
    protected void saved(ResolveJson.Data data) {
        data.setHospital(names.get(picked));
    }
}
