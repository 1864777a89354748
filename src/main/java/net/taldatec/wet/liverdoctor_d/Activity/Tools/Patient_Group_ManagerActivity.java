/*
 * Shows the doctor's patient groups, fetched from the server, in a slide-to-delete list. In
 * "set_group" mode it also lets a row tap move the patient given by the uid extra into that group.
 * getGroup runs on every resume and replaces both groupResponse and adapter. alterGroup and the
 * row click read those fields, so they depend on an earlier successful fetch. A successful move
 * updates the static PatientPersonInfoActiviy.ac, the "my group" label and the adapter's
 * highlighted row. In "gruoup" mode the next button is shown instead, leading to group creation.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldenex.sdk.stats.MobileAgent;

import java.util.HashMap;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.BasePatientGroupListAdapter;
import net.taldatec.wet.liverdoctor_d.response.GroupResponse;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.DelSlideListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class Patient_Group_ManagerActivity extends Activity {
    public String TAG = "Patient_Group_ManagerActivity";
    private DelSlideListView list_group;
    private BasePatientGroupListAdapter adapter;
    private String type;
    private String newid, lastgid, uid;
    SharedPreferences sp;
    private HashMap<String, String> map = new HashMap<String, String>();
    public GroupResponse groupResponse = new GroupResponse();
    private TextView tv_my_group;

    private LinearLayout ll_has_group;
    private String groupName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_group_list);
        CommonUtils.initSystemBar(this);
        sp = getSharedPreferences("save_gid",0);
        ActivityCollector.addActivity(this);
        list_group = (DelSlideListView) findViewById(R.id.list_group);
        list_group.setWith(60);

        ll_has_group = (LinearLayout) findViewById(R.id.ll_has_group);
        tv_my_group = (TextView) findViewById(R.id.tv_my_group);
        type = getIntent().getStringExtra("type");
        // The caller must pass a "type" extra, because a missing one makes this equals call throw
        // a NullPointerException.
        if (type.equals("gruoup")) {
            findViewById(R.id.next_btn).setVisibility(View.VISIBLE);
        } else if (type.equals("set_group")) {
            // lastgid is the patient's current group, used by getGroup to preselect a row. uid is
            // the patient id that alterGroup sends.
            lastgid = getIntent().getStringExtra("lastgid");
            uid = getIntent().getStringExtra("uid");
            findViewById(R.id.btn2).setVisibility(View.GONE);
            ll_has_group.setVisibility(View.VISIBLE);
            list_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    adapter.notifyDataSetChanged();
                    // Position indexes groupResponse.data.list, which is the same list handed to
                    // the adapter, so rows and entries line up. groupName is kept in a field
                    // because the asynchronous callback in alterGroup reads it later.
                    newid = groupResponse.data.list.get(position).id;
                    groupName = groupResponse.data.list.get(position).name;
                    alterGroup(newid);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // Refetching on every resume makes a group created in AddPatientGroupEditActvity appear
        // when the user comes back.
        getGroup();
        super.onResume();
        MobileAgent.onResume2(this,TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobileAgent.onPause2(TAG);
    }

    /**
     * Sends operation 40058 with the patient ID and the target GID. The screen changes only when
     * the reply code is "0". A failure or any other code leaves the screen as it was.
     */
    void alterGroup(final String groupid) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("OPERATE_TYPE", "40058");
            obj.put("ID", uid);
            obj.put("GID",groupid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(obj, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                NoDataResponse res = new Gson().fromJson(s.toString(), NoDataResponse.class);
                if (res.code != null) {
                    if ("0".equals(res.code)) {
                        // ac is checked for null because the patient info screen may not be open.
                        if(PatientPersonInfoActiviy.ac!=null){
                            PatientPersonInfoActiviy.ac.groupid =groupid;
                            PatientPersonInfoActiviy.ac.gname.setText(groupName);
                        }
                        tv_my_group.setText(groupName);
                        // Finds the row whose id equals groupid; for example, groupid "7" at
                        // position 2 sets index 2. If no id matches, index keeps its previous
                        // value; if ids repeat, the last match wins.
                        for (int i = 0; i < groupResponse.data.list.size(); i++) {
                            if (groupid.equals(groupResponse.data.list.get(i).id)) {
                                adapter.index = i;
                            }
                        }
                        adapter.notifyDataSetChanged();

                    }

                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Requests the first page (BEGIN 1) of up to 1000 groups with operation 40053, so groups
     * beyond 1000 are not listed.
     */
    void getGroup() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("OPERATE_TYPE", "40053");
            obj.put("BEGIN","1");
            obj.put("SIZE", "1000");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(obj, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                GroupResponse res = new Gson().fromJson(s.toString(), GroupResponse.class);
                // Only a "0" reply replaces the stored response and rebuilds the adapter; any
                // other reply keeps the old list on screen.
                if("0".equals(res.code)){
                    groupResponse = res;
                    adapter = new BasePatientGroupListAdapter(Patient_Group_ManagerActivity.this);
                    adapter.setData(groupResponse.data.list);
                    list_group.setAdapter(adapter);

                    if (groupResponse.code != null) {

                            adapter = new BasePatientGroupListAdapter(Patient_Group_ManagerActivity.this);
                            adapter.setData(groupResponse.data.list);
                            list_group.setAdapter(adapter);
                            // In set_group mode the adapter shows its selection marker, and index
                            // points at the row matching lastgid. An empty lastgid, or one with no
                            // matching row, leaves index at the adapter's initial value.
                            if("set_group".equals(type)){
                                adapter.show=true;
                                for (int i = 0; i < groupResponse.data.list.size(); i++) {
                                    if (!TextUtils.isEmpty(lastgid)&&lastgid.equals(groupResponse.data.list.get(i).id)) {
                                        adapter.index = i;
                                        adapter.notifyDataSetChanged();

                                    }
                                }



                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * btn1 closes the screen, next_btn opens AddPatientGroupEditActvity in "groupAdd" mode, and
     * btn2 falls through with no action.
     */
    public void onClick_back(View view) {
        switch (view.getId()) {
            case R.id.btn1:
                finish();
                break;
            case R.id.next_btn:
                Intent intent = new Intent(this, AddPatientGroupEditActvity.class);
                intent.putExtra("type","groupAdd");
                startActivity(intent);
                break;

            case R.id.btn2:

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addActivity call in onCreate so ActivityCollector does not keep a finished
        // activity.
        ActivityCollector.removeActivity(this);
    }
}
