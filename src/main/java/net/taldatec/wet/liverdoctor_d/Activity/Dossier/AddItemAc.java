/*
 * Lets the user define one custom field by entering a name, choosing one of four field types and
 * choosing whether the field is required. It then registers the field with request 40123. The type
 * and required flag are kept in strings that the checkbox clicks update. If the user never taps a
 * box, they keep their defaults of "1" and "0". On success the new field, with its server id, is
 * returned under the "data" extra with RESULT_OK, which is the row AddIllnessAc appends for
 * request 1001.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.AddModelResponse;
import net.taldatec.wet.liverdoctor_d.response.LogModelResponse;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class AddItemAc extends BaseActivity {
    private EditText et_title;
    private CheckBox cb_text,cb_time,cb_file,cb_num,cb_mast,cb_unmast;
    private String id="";
    private String from="";
    /**
     * Field type code sent as FIELDTYPE. The codes are "1" for cb_text, "2" for cb_time, "3" for
     * cb_file and "4" for cb_num.
     */
    private String type="1";
    /**
     * Required flag sent as ISSELECT: "1" means required and "0" means optional.
     */
    private String select="0";
    /**
     * The object returned to the caller. It is filled only after the server confirms the new
     * field.
     */
    private LogModelResponse.LogModelList data=new LogModelResponse.LogModelList();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_add_item);
        id=getIntent().getStringExtra("id");
        // The caller's type extra is kept separately from the field type and sent as TYPE.
        from=getIntent().getStringExtra("type");
        initView();
    }

    void initView(){
        et_title= (EditText) findViewById(R.id.et_title);
        cb_text= (CheckBox) findViewById(R.id.cb_text);
        cb_time= (CheckBox) findViewById(R.id.cb_time);
        cb_file= (CheckBox) findViewById(R.id.cb_file);
        cb_num= (CheckBox) findViewById(R.id.cb_num);
        cb_mast= (CheckBox) findViewById(R.id.cb_mast);
        cb_unmast= (CheckBox) findViewById(R.id.cb_unmast);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.cb_text).setOnClickListener(this);
        findViewById(R.id.cb_time).setOnClickListener(this);
        findViewById(R.id.cb_file).setOnClickListener(this);
        findViewById(R.id.cb_num).setOnClickListener(this);
        findViewById(R.id.cb_mast).setOnClickListener(this);
        findViewById(R.id.cb_unmast).setOnClickListener(this);
        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only changes the button's look. The button stays clickable, and add() does
                // its own check for an empty name.
                if(s.length()>0){
                    findViewById(R.id.btn_add).setBackgroundResource(R.drawable.blue_btn_selector);
                }else{
                    findViewById(R.id.btn_add).setBackgroundResource(R.drawable.bg_gary_c);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_add:
                add();
                break;
            // The four type boxes work like radio buttons: each click checks the tapped box and
            // unchecks the rest. Tapping a box that is already checked leaves it checked.
            case R.id.cb_text:
                type="1";
                cb_text.setChecked(true);
                cb_time.setChecked(false);
                cb_file.setChecked(false);
                cb_num.setChecked(false);
                break;
            case R.id.cb_time:
                type="2";
                cb_text.setChecked(false);
                cb_time.setChecked(true);
                cb_file.setChecked(false);
                cb_num.setChecked(false);
                break;
            case R.id.cb_file:
                type="3";
                cb_text.setChecked(false);
                cb_time.setChecked(false);
                cb_file.setChecked(true);
                cb_num.setChecked(false);
                break;
            case R.id.cb_num:
                type="4";
                cb_text.setChecked(false);
                cb_time.setChecked(false);
                cb_num.setChecked(true);
                cb_file.setChecked(false);
                break;
            // The required and optional boxes exclude each other in the same way.
            case R.id.cb_mast:
                select="1";
                cb_mast.setChecked(true);
                cb_unmast.setChecked(false);
                break;
            case R.id.cb_unmast:
                select="0";
                cb_mast.setChecked(false);
                cb_unmast.setChecked(true);
                break;
        }
    }

    /**
     * Rejects a blank name before sending anything. Name, type and flag are read when the button
     * is tapped, not when the response arrives.
     */
    void add(){
        final String name=et_title.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            T.showShort(this,"请输入自定义字段");
            return;
        }
        JSONObject object=new JSONObject();
        try {
            object.put("OPERATE_TYPE","40123");
            object.put("TID",id);
            object.put("FIELDNAME",name);
            object.put("FIELDTYPE",type);
            object.put("ISSELECT",select);
            object.put("TYPE",from);
            object.put("SOURE","0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(object, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                AddModelResponse lmr = new Gson().fromJson(json, AddModelResponse.class);
                // On success the result is built from the values that were sent plus lmr.data.id.
                // Any other response shows a failure message and keeps this screen open.
                if (lmr != null && "0".equals(lmr.code)) {
                    data.field_name=name;
                    data.field_type=type;
                    data.isselect=select;
                    data.templateid=id;
                    data.id=lmr.data.id;
                    Intent intent=new Intent();
                    // The caller reads this with getSerializableExtra("data") and casts it to
                    // LogModelList.
                    intent.putExtra("data",data);
                    setResult(RESULT_OK,intent);
                    finish();
                } else {
                    T.showShort(AddItemAc.this,"添加失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showShort(AddItemAc.this,"添加失败");
            }
        });
    }
}
