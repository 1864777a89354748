/*
 * Shows a patient's case-log entries in a list and opens the detail screen for a tapped entry.
 * onCreate reads the patient id from the "uid" extra, builds the list view and its adapter over
 * the shared list field, then requests the entries once. The success callback appends into that
 * same list and tells the adapter to redraw. Tapping a row passes that entry's ID as the "id"
 * extra to CaseLogDetailAc.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Case;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.CaseLogAd;
import net.taldatec.wet.liverdoctor_d.response.CaseLogResponse;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseLogAc extends BaseActivity {

    private CaseLogAd adCaseLog;
    private ListView lv_case;
    /**
     * Backing list shared with adCaseLog; only the request callback fills it, so the adapter must
     * be built around this same instance.
     */
    private List<CaseLogResponse.CaseLogList> list = new ArrayList<>();
    private String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_case_log);
        CommonUtils.initSystemBar(this);
        // Read before initView and getList because getList sends it as PATIENTID; if the extra is
        // absent it is null.
        uid = getIntent().getStringExtra("uid");
        initView();
        getList();
    }

    void initView(){
        setTitle("病历日志");
        lv_case = (ListView) findViewById(R.id.lv_case);
        adCaseLog = new CaseLogAd(this,list);
        lv_case.setAdapter(adCaseLog);
        lv_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter, so the tapped row maps to the entry
                // at the same index in list.
                CaseLogResponse.CaseLogList info = (CaseLogResponse.CaseLogList) parent.getItemAtPosition(position);
                startActivity(new Intent(CaseLogAc.this,CaseLogDetailAc.class).putExtra("id",info.ID));
            }
        });
    }

    /**
     * Posts a single request with no paging or refresh, so entries are appended once per activity
     * creation.
     */
    void getList(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE","40142");
            jsonObject.put("ROLE","0");
            jsonObject.put("PATIENTID",uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.postGYH(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                super.onSuccess(o);
                CaseLogResponse caseLogResponse = new Gson().fromJson(o,CaseLogResponse.class);
                // Only a result code of "0" fills the list; any other code, or a failed request,
                // leaves the list empty.
                if (caseLogResponse.RESULTCODE!=null&&"0".equals(caseLogResponse.RESULTCODE)){
                    list.addAll(caseLogResponse.data.list);
                    adCaseLog.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }
}
