/*
 * Creates a template on the server when the screen opens and keeps its ID for the later steps.
 * add() posts operate type 40121 and stores the returned ID; until then onClick refuses every tap
 * except back. The two detail rows open BasicModelAc with that ID and type "0" or "1". btn_add
 * runs addOver(), which checks the name and posts 40122 with the ID and name. On success it closes
 * any open ModelManageAc and then this screen.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.AddModelResponse;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class AddModelAc extends BaseActivity {
    /**
     * Holds the template name, sent as TNANME on save.
     */
    private EditText et_name;
    /**
     * Stays "" until the 40121 reply returns code "0". Until then the detail screens and the save
     * are refused.
     */
    private String id = "";//模板ID


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_add_model);
        CommonUtils.initSystemBar(this);
        initView();
        // Runs once per creation; no retry is made if it fails.
        add();
    }

    void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.ll_info).setOnClickListener(this);
        findViewById(R.id.ll_illness).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    //创建模板
    void add() {
        JSONObject obj = new JSONObject();
        try {
            // Only the operate type is sent; the server supplies the new ID.
            obj.put("OPERATE_TYPE", "40121");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(obj, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                AddModelResponse detailResponse = new Gson().fromJson(s, AddModelResponse.class);
                // A null code or any code other than "0" leaves id empty without a message.
                if (detailResponse.code != null) {
                    if ("0".equals(detailResponse.code)) {
                        id = detailResponse.data.id;
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int strMsg, String strMsg1) {
                super.onFailure(t, strMsg, strMsg1);
                // The screen stays open, but with id empty every control except back stays
                // blocked.
                T.showShort(AddModelAc.this, "模板创建失败");
            }
        });
    }

    //完成创建模板
    void addOver() {
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            T.showShort(this, "请输入模板名称");
            return;
        }
        // Length is counted after trimming; "A" (1) and an 11-character name are rejected, while 2
        // to 10 characters pass.
        if (name.length() < 2 || name.length() > 10) {
            T.showShort(this, "模板名称为2-10个字");
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("OPERATE_TYPE", "40122");
            obj.put("ID", id);
            obj.put("TNANME", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(obj, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                AddModelResponse detailResponse = new Gson().fromJson(s, AddModelResponse.class);
                if (detailResponse.code != null) {
                    // A non-"0" code shows nothing and keeps the screen open.
                    if ("0".equals(detailResponse.code)) {
                        T.showShort(AddModelAc.this, "模板创建成功");
                        if(ModelManageAc.ac!=null){
                            ModelManageAc.ac.finish();
                        }
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int strMsg, String strMsg1) {
                // A failure only calls super; no message is shown.
                super.onFailure(t, strMsg, strMsg1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Covers btn_add too, so addOver() only runs once id is set.
        if (v.getId() != R.id.btn_back && TextUtils.isEmpty(id)) {
            T.showShort(this, "模板尚未创建成功");
            return;
        }
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_info:
                // Started without a result; type "0" opens the info fields and "1" the illness
                // fields of the same template.
                startActivity(new Intent(this, BasicModelAc.class).putExtra("type","0").putExtra("id",id));
                break;
            case R.id.ll_illness:
                startActivity(new Intent(this, BasicModelAc.class).putExtra("type","1").putExtra("id",id));
                break;
            case R.id.btn_add:
                addOver();
                break;
        }
    }

}
