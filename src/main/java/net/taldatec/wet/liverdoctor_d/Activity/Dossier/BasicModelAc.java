/*
 * Screen that lists a template's items in two groups, system items in ll_default and custom items
 * in ll_free, titled as basic information for type "0" and as record information for any other
 * type. getValue loads both groups once, and custom items are also kept in free, from which every
 * later rebuild of ll_free is drawn. The edit toggle flips each custom item's delete flag and
 * rebuilds those rows. Items created in AddItemAc come back through onActivityResult and are
 * appended to both free and ll_free. A static ac field holds the live instance until onDestroy.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.LogModelResponse;
import net.taldatec.wet.liverdoctor_d.response.ModelValueResponse;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/*
基本信息
 */
public class BasicModelAc extends BaseActivity {
    /**
     * id is sent as TID, passed on to AddItemAc and stamped as templateid on items added here.
     */
    private String id = "", type = "";// type 0 基本信息，其他为病历信息
    private TextView tv_title, tv_alter;
    public LinearLayout ll_free;
    private LinearLayout ll_default;
    /**
     * Filled from getValue and onActivityResult, so rebuilding ll_free from this list shows both
     * server-loaded items and items added on this screen.
     */
    public List<LogModelResponse.LogModelList> free = new ArrayList<LogModelResponse.LogModelList>(); // 自定义项
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_basic_model);
        CommonUtils.initSystemBar(this);
        ac = this;
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        initView();
        getValue();
    }

    /**
     * Static handle to the running instance, set in onCreate and nulled in onDestroy.
     */
    public static BasicModelAc ac;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ac = null;
    }
    void initView() {
        ll_free = (LinearLayout) findViewById(R.id.ll_free);
        ll_default = (LinearLayout) findViewById(R.id.ll_default);
        tv_alter = (TextView) findViewById(R.id.tv_alter);
        tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.tv_alter).setOnClickListener(this);
        if ("0".equals(type)) {
            tv_title.setText("基本信息");
        } else {
            tv_title.setText("病历信息");
        }
    }
    /*
     * 获取值列表
     */
    void getValue() {
        // Requests both item groups for this TID and TYPE; only on code "0" are rows built, each
        // group indexed from 0. Other codes and failures add nothing and leave tv_free_none
        // untouched.
        JSONObject mJson = new JSONObject();
        try {
            mJson.put("OPERATE_TYPE", "40130");
            mJson.put("TID", id);
            mJson.put("TYPE", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FinalHttp fh = new FinalHttp();
        fh.postGYH(mJson, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                Gson gson = new Gson();
                ModelValueResponse response = gson.fromJson(str,
                        ModelValueResponse.class);
                if (null != response.code) {
                    if ("0".equals(response.code)) {
                        for (int i = 0; i < response.data.syslist.size(); i++) {
                            ModelItemView view = new ModelItemView(BasicModelAc.this);
                            view.setData(response.data.syslist.get(i), i);
                            ll_default.addView(view);
                        }
                        for (int i = 0; i < response.data.list.size(); i++) {
                            ModelItemView view = new ModelItemView(BasicModelAc.this);
                            view.setData(response.data.list.get(i), i);
                            // Only custom items go into free; system items exist only as views and
                            // are never rebuilt.
                            free.add(response.data.list.get(i));
                            ll_free.addView(view);
                        }
                        // The placeholder tv_free_none is visible exactly when ll_free has no
                        // rows.
                        if (ll_free.getChildCount() > 0) {
                            findViewById(R.id.tv_free_none).setVisibility(
                                    View.GONE);
                        } else {
                            findViewById(R.id.tv_free_none).setVisibility(
                                    View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, int errorNo, String strMsg) {
                super.onFailure(arg0, errorNo, strMsg);
            }
        });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back: //返回键
                finish();
                break;
            case R.id.btn_add: //添加
                // Request code 1001 is the only case onActivityResult handles.
                startActivityForResult(new Intent(BasicModelAc.this, AddItemAc.class).putExtra("id", id)
                        .putExtra("type", type), 1001);
                break;
            case R.id.btn_save: //保存
                // Save only closes the screen; nothing is posted here.
                finish();
                break;
            case R.id.tv_alter: //编辑
                // Entering edit mode sets delete to "1" on every custom item, leaving sets "0";
                // each branch changes the flags before clearing and rebuilding the rows, so the
                // new views are created from the updated items. Only the leaving branch refreshes
                // the placeholder.
                if ("编辑".equals(tv_alter.getText().toString().trim())) {
                    tv_alter.setText("完成");
                    for (int i = 0; i < free.size(); i++) {
                        free.get(i).delete = "1";
                    }
                    if (ll_free.getChildCount() > 0) {
                        ll_free.removeAllViews();
                    }
                    for (int i = 0; i < free.size(); i++) {
                        ModelItemView view = new ModelItemView(BasicModelAc.this);
                        view.setData(free.get(i), i);
                        ll_free.addView(view);
                    }
                } else {
                    tv_alter.setText("编辑");
                    for (int i = 0; i < free.size(); i++) {
                        free.get(i).delete = "0";
                    }
                    if (ll_free.getChildCount() > 0) {
                        ll_free.removeAllViews();
                    }
                    for (int i = 0; i < free.size(); i++) {
                        ModelItemView view = new ModelItemView(BasicModelAc.this);
                        view.setData(free.get(i), i);
                        ll_free.addView(view);
                    }
                    if (ll_free.getChildCount() > 0) {
                        findViewById(R.id.tv_free_none).setVisibility(
                                View.GONE);
                    } else {
                        findViewById(R.id.tv_free_none).setVisibility(
                                View.VISIBLE);
                    }
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    // The returned item is stamped with type "0", soure "0" and templateid = id
                    // before it is appended; its index is free.size() - 1, e.g. with three items
                    // already in free the new one gets index 3.
                    LogModelResponse.LogModelList m = (LogModelResponse.LogModelList) data.getSerializableExtra("data");
                    m.type = "0";
                    m.soure = "0";
                    m.templateid = id;
                    free.add(m);
                    ModelItemView view = new ModelItemView(BasicModelAc.this);
                    view.setData(m, free.size() - 1);
                    ll_free.addView(view);
                    if (ll_free.getChildCount() > 0) {
                        findViewById(R.id.tv_free_none).setVisibility(
                                View.GONE);
                    } else {
                        findViewById(R.id.tv_free_none).setVisibility(
                                View.VISIBLE);
                    }
                    break;
            }
        }
    }
}
