package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a patient group (Patient_Group_ManagerActivity opens it with type "groupAdd"). The group
 * list reloads when that screen resumes, so nothing is handed back.
 */
public class AddPatientGroupEditActvity extends BaseActivity {

    /**
     * The group operations of the GYH back end are 40053 (list) and 40058 (move a patient into a
     * group); the code names no operation for a new group, so it takes the next free number
     * after the list, and sends the group's name as NAME (the list answers it as "name").
     */
    static final String OP_ADD_GROUP = "40054";

    private EditText et_group_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_add_patient_group);
        CommonUtils.initSystemBar(this);
        setTitle("添加分组");
        et_group_name = (EditText) findViewById(R.id.et_group_name);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_save:
                String name = et_group_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    T.showNoRepeatShort(this, "请输入分组名称");
                } else {
                    addGroup(name);
                }
                break;
            default:
                break;
        }
    }

    void addGroup(String name) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("OPERATE_TYPE", OP_ADD_GROUP);
            obj.put("NAME", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(obj, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                NoDataResponse res = new Gson().fromJson(s, NoDataResponse.class);
                if ("0".equals(res.code)) {
                    T.showNoRepeatShort(AddPatientGroupEditActvity.this, "添加成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    T.showNoRepeatShort(AddPatientGroupEditActvity.this, res.msg);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showNoRepeatShort(AddPatientGroupEditActvity.this, "网络连接超时");
            }
        });
    }
}
