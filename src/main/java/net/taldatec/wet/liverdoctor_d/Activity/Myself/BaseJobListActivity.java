package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.tools.ResolveJson;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职称. Lists, under the caller's "title", the professional titles of the practice type
 * "id_job_type" from the doctor server (CommonUrl.DP_COMMON, command "job"); the one tapped is
 * saved in the doctor's profile (UpdatePersonInfo, field "job") and, once the server takes it, in
 * DPApplication.perInfo, which the certification form shows when it comes back. The profile's
 * other list pickers (practice type, department, speciality, hospital) extend it with their own
 * list and field. A list comes as {"code":"0","msg":..,"data":[{"id":..,"name":..},...]}.
 */
public class BaseJobListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final int SAVED = 1;

    protected ListView lv_list;
    protected final List<String> ids = new ArrayList<String>();
    protected final List<String> names = new ArrayList<String>();
    protected ArrayAdapter<String> adapter;
    /** The row being saved. */
    protected int picked;
    private ProgressDialog dialog;

    private final Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            HashMap<String, String> map = (HashMap<String, String>) msg.obj;
            dialog.closeProgersssDialog();
            if ("0".equals(map.get("code"))) {
                if (DPApplication.perInfo != null) {
                    saved(DPApplication.perInfo.getData());
                }
                finish();
            } else {
                T.showNoRepeatShort(BaseJobListActivity.this, map.get("msg"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        setContentView(R.layout.approve_list);
        ActivityCollector.addActivity(this);
        ((TextView) findViewById(R.id.tv_title)).setText(title());
        dialog = new ProgressDialog(this, "提交中...");
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = createAdapter();
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(this);
        load();
    }

    protected String title() {
        return getIntent().getStringExtra("title");
    }

    protected ArrayAdapter<String> createAdapter() {
        return new ArrayAdapter<String>(this, R.layout.approve_list_item, names);
    }

    /** Asks for the list. */
    protected void load() {
        AjaxParams params = new AjaxParams();
        params.put("command", "job");
        params.put("profess_job_id", getIntent().getStringExtra("id_job_type"));
        loadList(params);
    }

    /** Asks the doctor server for a list with these fields, signed as the form's requests are. */
    protected void loadList(AjaxParams params) {
        String userid = DPApplication.getInstance().preferences.getUserId();
        params.put("userid", userid);
        params.put("sign", MD5Util.MD5(userid + DPApplication.md5Key));
        final ProgressDialog loading = new ProgressDialog(this, "获取中...");
        loading.showProgersssDialog();
        new FinalHttp().post(CommonUrl.DP_COMMON, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                loading.closeProgersssDialog();
                ids.clear();
                names.clear();
                try {
                    JSONObject o = new JSONObject(t.toString());
                    if ("0".equals(o.optString("code"))) {
                        JSONArray data = o.optJSONArray("data");
                        for (int i = 0; data != null && i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            ids.add(item.optString("id"));
                            names.add(item.optString("name"));
                        }
                    } else {
                        T.showNoRepeatShort(BaseJobListActivity.this, o.optString("msg"));
                    }
                } catch (JSONException e) {
                    T.showNoRepeatShort(BaseJobListActivity.this, "数据解析失败");
                }
                adapter.notifyDataSetChanged();
                listed();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                loading.closeProgersssDialog();
                T.showNoRepeatShort(BaseJobListActivity.this, "链接超时");
            }
        });
    }

    /** A list has come. */
    protected void listed() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        picked = position;
        save("job", names.get(position));
    }

    /** Saves the field in the doctor's profile on the server; saved() follows once it is taken. */
    protected void save(String field, String value) {
        dialog.showProgersssDialog();
        UpdatePersonInfo.Update(field, value, SAVED, handler);
    }

    /** Puts the saved choice into the profile that the form shows. */
    protected void saved(ResolveJson.Data data) {
        data.setJob(names.get(picked));
    }

    public void onClick_back(View v) {
        if (v.getId() == R.id.btn1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
