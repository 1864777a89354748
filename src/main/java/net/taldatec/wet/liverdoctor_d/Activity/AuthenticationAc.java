/*
 * Collects a doctor's hospital, department and real name, and posts them as a certification
 * request keyed by the doctor id from the launching intent. On create it loads the full hospital
 * list page by page and the department list, feeding each into an adapter that backs a suggestion
 * list under its input field. Typing into either field shows that field's list, hides the other,
 * clears the stored id and passes the text to the adapter's screen method. Picking an item stores
 * its id and writes its name back with the watcher detached. When the response code is "0", the
 * confirmation panel appears and the screen closes four seconds later.
 */
package net.taldatec.wet.liverdoctor_d.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.TimeBean;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.CityAd;
import net.taldatec.wet.liverdoctor_d.adapter.JobAd;
import net.taldatec.wet.liverdoctor_d.model.BaseListBean;
import net.taldatec.wet.liverdoctor_d.response.HospitalResponse;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationAc extends BaseActivity {

    private EditText edit_haspital, edit_action, edit_name;
    /**
     * Set to the instance in onCreate and reset to null in onDestroy, so other code can reach the
     * live screen statically.
     */
    public static AuthenticationAc ac;
    /**
     * Extra keys written by startActivity and read back by intentData.
     */
    public static String EXTRA_DID = "did", EXTRA_NAME = "name";

    private String did, name;
    private ProgressDialog nDialog;
    private ListView lv_Job, lv_hospital;
    public CityAd adCity;
    private List<HospitalResponse.HospitalList> lCity = new ArrayList<>();
    public JobAd adJob;
    private List<TimeBean> lJob = new ArrayList<>();
    /**
     * hospatilID starts empty and is emptied on every hospital edit, so a hospital that is typed
     * but not picked goes out with an empty HOSPITALID and its text in HOSPITAL. jobID starts null
     * and is likewise emptied on every department edit.
     */
    private String hospatilID = "", jobID, hospatil = "";

    /**
     * Packs the doctor id and display name into the extras that intentData reads; a null or empty
     * name leaves the name field blank.
     */
    public static void startActivity(Activity activity, String did, String name) {
        Intent aty = new Intent(activity, AuthenticationAc.class);
        aty.putExtra(EXTRA_DID, did);
        aty.putExtra(EXTRA_NAME, name);
        activity.startActivity(aty);
    }

    /**
     * Must run before initView, which prefills the name field from name.
     */
    private void intentData() {
        did = getIntent().getStringExtra(EXTRA_DID);
        name = getIntent().getStringExtra(EXTRA_NAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.ac_authentication);
        ac = this;
        nDialog = new ProgressDialog(this, "正在登录中...");
        ((TextView) findViewById(R.id.tv_title)).setText("医师认证");
        // intentData comes first because the name prefill depends on it, and both loads start only
        // after initView because their callbacks write into adCity and adJob.
        intentData();
        initView();
        getCity();
        getJob();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ac = null;
    }

    void initView() {
        edit_haspital = (EditText) findViewById(R.id.edit_haspital);
        lv_hospital = (ListView) findViewById(R.id.lv_hospital);
        edit_haspital.addTextChangedListener(watcherHospital);
        // The item callback below is the only place hospatilID gets a non-empty value.
        adCity = new CityAd(this, lv_hospital);
        adCity.setOnSeleceItemListener(new CityAd.OnSeleceItemListener() {
            @Override
            public void result(HospitalResponse.HospitalList item) {
                hospatilID = item.id;
                // detach the watcher so filling in the chosen name does not reset the selection
                edit_haspital.removeTextChangedListener(watcherHospital);
                edit_haspital.setText(item.hospital_name);
                edit_haspital.setSelection(item.hospital_name.length());
                edit_haspital.addTextChangedListener(watcherHospital);
            }
        });
        lv_hospital.setAdapter(adCity);
        edit_action = (EditText) findViewById(R.id.edit_action);
        lv_Job = (ListView) findViewById(R.id.lv_Job);
        edit_action.addTextChangedListener(watcherJob);
        // The item callback below is the only place jobID gets a non-empty value.
        adJob = new JobAd(AuthenticationAc.this, lJob, lv_Job);
        adJob.setOnSeleceItemListener(new JobAd.OnSeleceItemListener() {
            @Override
            public void result(TimeBean item) {
                jobID = item.CODE;
                // detach the watcher so filling in the chosen title does not reset the selection
                edit_action.removeTextChangedListener(watcherJob);
                edit_action.setText(item.VALUE);
                edit_action.setSelection(item.VALUE.length());
                edit_action.addTextChangedListener(watcherJob);
            }
        });
        edit_name = (EditText) findViewById(R.id.edit_name);
        // Prefills only when a name was passed in, and puts the cursor at the end so typing
        // appends.
        if (!TextUtils.isEmpty(name)) {
            edit_name.setText(name);
            edit_name.setSelection(name.length());
        }
        lv_Job.setAdapter(adJob);
        // Clicks on the submit view arrive in this activity's onClick override.
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    /**
     * Reads the three fields, checks hospital, then department, then name, and stops at the first
     * empty one with a message; only when all three are present does it post operation 40214 with
     * did.
     */
    void submitInfo() {
        // Overwrites the name from the intent with whatever the field now holds.
        name = edit_name.getText().toString().trim();
        hospatil = edit_haspital.getText().toString().trim();
        String job = edit_action.getText().toString().trim();
        // A picked department sends its CODE as JOBTITLE; text typed without a pick (jobID null or
        // "") is sent as typed, so "X" with jobID "" stays "X".
        if (!TextUtils.isEmpty(job) && !TextUtils.isEmpty(jobID)) {
            job = jobID;
        }
        if (TextUtils.isEmpty(hospatil)) {
            T.showShort(this, "请输入您的医院名");
            return;
        }
        if (TextUtils.isEmpty(job)) {
            T.showShort(this, "请输入您的科室");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            T.showShort(this, "请输入您的真实姓名");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "40214");
            object.put("DOCTORID", did);
            object.put("HOSPITALID", hospatilID);
            object.put("HOSPITAL", hospatil);
            object.put("JOBTITLE", job);
            object.put("USERNAME", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp http = new FinalHttp();
        http.postGYH(object, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Gson gson = new Gson();
                // A response without a code shows nothing at all; when code is present, msg is
                // shown for success and error codes alike.
                NoDataResponse responseInfo = gson.fromJson(o.toString(), NoDataResponse.class);
                if (responseInfo.code != null) {
                    if ("0".equals(responseInfo.code)) {
                        // Only code "0" reveals the confirmation panel and starts the delayed
                        // close.
                        findViewById(R.id.ll_renzheng).setVisibility(View.VISIBLE);
                        overActivity();
                    }
                    T.showShort(AuthenticationAc.this, responseInfo.msg);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showShort(AuthenticationAc.this, strMsg);
            }
        });
    }

    /**
     * Runs after each edit of the hospital field; the list callback detaches it before writing the
     * picked name, so a pick does not pass through here.
     */
    TextWatcher watcherHospital = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            lv_Job.setVisibility(View.GONE);
            if (s.length() > 0 && adCity != null) {
                lv_hospital.setVisibility(View.VISIBLE);
            } else {
                lv_hospital.setVisibility(View.GONE);
            }
            // Any edit, even one character after a pick, discards the picked id, so the hospital
            // is then submitted as free text.
            hospatilID = "";
            adCity.screen(s.toString());
            // The submit button is greyed and disabled only when all three fields are blank after
            // trimming; any one filled enables it and leaves the per-field checks to submitInfo.
            if (TextUtils.isEmpty(edit_action.getText().toString().trim()) && TextUtils.isEmpty(edit_haspital.getText().toString().trim())
                    && TextUtils.isEmpty(edit_name.getText().toString().trim())) {
                findViewById(R.id.tv_submit).setEnabled(false);
                findViewById(R.id.tv_submit).setBackgroundResource(R.drawable.bg_gray_c_5);
            } else {
                findViewById(R.id.tv_submit).setEnabled(true);
                findViewById(R.id.tv_submit).setBackgroundResource(R.drawable.blue_btn_selector);
            }
        }
    };
    /**
     * Mirror of watcherHospital for the department field, with the roles of the two lists swapped.
     */
    TextWatcher watcherJob = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            lv_hospital.setVisibility(View.GONE);
            if (s.length() > 0 && adJob != null) {
                lv_Job.setVisibility(View.VISIBLE);
            } else {
                lv_Job.setVisibility(View.GONE);
            }
            // With jobID emptied, submitInfo falls back to the typed department text.
            jobID = "";
            adJob.screen(s.toString());
            if (TextUtils.isEmpty(edit_action.getText().toString().trim()) && TextUtils.isEmpty(edit_haspital.getText().toString().trim())
                    && TextUtils.isEmpty(edit_name.getText().toString().trim())) {
                findViewById(R.id.tv_submit).setEnabled(false);
                findViewById(R.id.tv_submit).setBackgroundResource(R.drawable.bg_gray_c_5);
            } else {
                findViewById(R.id.tv_submit).setEnabled(true);
                findViewById(R.id.tv_submit).setBackgroundResource(R.drawable.blue_btn_selector);
            }
        }
    };

    /**
     * Requests the GBS_DEPA list (operation 21015) by sending the JSON text as form params to
     * CommonUrl.NET_URL, unlike the two other requests, which go through postGYH.
     */
    void getJob() {
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "21015");
            object.put("TYPE", "GBS_DEPA");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams params = new AjaxParams();
        params.puts(object.toString());
        FinalHttp http = new FinalHttp();
        http.post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                BaseListBean<TimeBean> result = JsonUtils.fromJson(s, new TypeToken<BaseListBean<TimeBean>>() {
                });
                // A successful result with a non-empty RESULTLIST is appended to adJob and
                // redrawn; an empty list changes nothing, and a failed result shows its
                // DESCRIPTION.
                if (result != null && result.isSuccess()) {
                    if (result.RESULTLIST != null && result.RESULTLIST.size() > 0) {
                        adJob.addData(result.RESULTLIST);
                        adJob.notifyDataSetChanged();
                    }
                } else if (result != null) {
                    T.showShort(AuthenticationAc.this, result.DESCRIPTION);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Network failures are not reported, so the department suggestions stay as they
                // were.
                super.onFailure(t, errorNo, strMsg);

            }
        });
    }

    /**
     * Page number sent as BEGIN, starting at 1; only getCity advances it.
     */
    private int index = 1;

    /**
     * Fetches hospitals with operation 40091, TYPE 2 and an empty keyword, 1000 per page from page
     * index, appending each successful page to adCity.
     */
    void getCity() {
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "40091");
            object.put("TYPE", "2");
            object.put("KEYWORD", "");
            object.put("SIZE", "1000");
            object.put("BEGIN", "" + index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp http = new FinalHttp();
        http.postGYH(object, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                HospitalResponse responseInfo = gson.fromJson(s, HospitalResponse.class);
                if (responseInfo.code != null) {
                    if ("0".equals(responseInfo.code)) {
                        adCity.addData(responseInfo.data.yylist);
                        // a full page means there may be more, so load the next one
                        if (responseInfo.data.yylist.size() == 1000) {
                            // Pages of 1000, 1000 and 250 make three requests with BEGIN 1, 2 and
                            // 3, and the adapter is notified once, after the 250 page.
                            index += 1;
                            getCity();
                        } else {
                            adCity.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed page ends the chain silently, and pages already added stay in the
                // adapter without a notify.
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base onClick is empty, so only the submit case below does anything.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_submit:
                submitInfo();
                break;
        }
    }

    /**
     * Closes the screen; the View parameter lets it serve as a layout click handler.
     */
    public void onClick_back(View view) {
        finish();
    }

    /**
     * The 4000 ms countdown's ticks do nothing, so this is a plain four-second delay before
     * finish.
     */
    void overActivity() {
        CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                finish();
                cancel();
            }
        };
        countDownTimer.start();
    }
}
