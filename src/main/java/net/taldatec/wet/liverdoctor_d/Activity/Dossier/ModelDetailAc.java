/*
 * Shows one template's fields in two tabs picked by a radio group, type "0" and type "1". Each tab
 * has a fixed container filled from syslist and a free container filled from list, and the list
 * entries are also kept in free or free2. onCreate reads the "id" extra, wires the views, then
 * calls getValue (type "0") and getValue2 (type "1"), so both tabs load at once; the
 * requested0/requested1 flags keep a tab switch from fetching again unless that request failed.
 * The tv_alter toggle rewrites every entry's delete flag and rebuilds both free containers, and
 * AddItemAc results are appended to the open tab. The static ac field lets ModelItemView rows
 * reach these lists and containers.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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

public class ModelDetailAc extends BaseActivity {

    /**
     * Tab-0 container for syslist rows; it is never cleared, so every successful type-0 reply
     * appends its rows.
     */
    private LinearLayout ll_default;
    /**
     * Public so ModelItemView can remove rows; its children stay in the same order as free, which
     * onClick relies on when it rebuilds them.
     */
    public LinearLayout ll_free;
    private TextView tv_alter;
    /**
     * Replaced in onCreate by the "id" extra, which is null when absent; TextUtils.isEmpty treats
     * null and "" alike as no template and hides the editing controls.
     */
    private String id = "";
    /**
     * Entries shown in ll_free; public because ModelItemView removes from it, and onClick uses
     * each entry's position as its row index.
     */
    public List<LogModelResponse.LogModelList> free = new ArrayList<>();
    public List<LogModelResponse.LogModelList> free2 = new ArrayList<>();
    public LinearLayout ll_free2;
    private LinearLayout ll_default2;
    private TextView tv_free_none;
    /**
     * The open tab, "0" or "1"; getValue reads it when sending, btn_add forwards it to AddItemAc,
     * and ModelItemView uses it to choose which container to search.
     */
    public String type = "0";
    // Set when a request for that type is sent, cleared again if it fails.
    private boolean requested0, requested1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_model_detail);
        CommonUtils.initSystemBar(this);
        // Published before any request starts and cleared in onDestroy, so row callbacks only
        // touch a live activity.
        ac = this;
        id = getIntent().getStringExtra("id");
        initView();
        // Starts while type is still "0", so this request fills the tab-0 containers and sets
        // requested0.
        getValue();
        // Loads tab 1 in parallel, so the first switch to that tab normally needs no fetch.
        getValue2();
    }

    public static ModelDetailAc ac;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ac = null;
    }

    void initView() {
        tv_alter = (TextView) findViewById(R.id.tv_alter);
        tv_free_none = (TextView) findViewById(R.id.tv_free_none);
        ll_free = (LinearLayout) findViewById(R.id.ll_free);
        ll_free2 = (LinearLayout) findViewById(R.id.ll_free2);
        ll_default = (LinearLayout) findViewById(R.id.ll_default);
        ll_default2 = (LinearLayout) findViewById(R.id.ll_default2);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_alter).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        RadioGroup rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            /**
             * <p>Called when the checked radio button has changed. When the
             * selection is cleared, checkedId is {@link #NO_ID}.</p>
             *
             * @param group     the group in which the checked radio button has changed
             * @param checkedId the unique identifier of the newly checked radio button
             */
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_info:
                        type = "0";
                        // The free container stays hidden without an id, matching the hiding at
                        // the end of initView.
                        if (!TextUtils.isEmpty(id)) {
                            ll_free.setVisibility(View.VISIBLE);
                        }
                        ll_default.setVisibility(View.VISIBLE);
                        ll_free2.setVisibility(View.GONE);
                        ll_default2.setVisibility(View.GONE);
                        // Fetches again only while no type-0 request is pending or done, for
                        // example after a failed request. The fetch sends the type just set.
                        if (!requested0){
                            getValue();
                        }
                        // The empty hint follows the tab just opened; e.g. with free empty and
                        // free2 holding 3 entries, switching to tab 1 hides it.
                        if (free.size() == 0) {
                            tv_free_none.setVisibility(View.VISIBLE);
                        } else {
                            tv_free_none.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.rb_illness:
                        type = "1";
                        if (!TextUtils.isEmpty(id)) {
                            ll_free2.setVisibility(View.VISIBLE);
                        }
                        ll_default2.setVisibility(View.VISIBLE);
                        ll_free.setVisibility(View.GONE);
                        ll_default.setVisibility(View.GONE);
                        if (!requested1){
                            getValue();
                        }
                        if (free2.size() == 0) {
                            tv_free_none.setVisibility(View.VISIBLE);
                        } else {
                            tv_free_none.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
        // Without an id the free header, menu, edit toggle and both free containers are hidden,
        // and the id checks in the tab listener keep the free containers hidden later.
        if (TextUtils.isEmpty(id)) {
            findViewById(R.id.tv_free).setVisibility(View.GONE);
            findViewById(R.id.ll_menu).setVisibility(View.GONE);
            tv_alter.setVisibility(View.GONE);
            ll_free.setVisibility(View.GONE);
            ll_free2.setVisibility(View.GONE);
        }
    }

    void getValue() {
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "40130");
            object.put("TID", id);
            object.put("TYPE", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Captured at send time, so the reply targets the tab it was sent for; e.g. sent with type
        // "0", then the user opens tab 1 before the reply: rows still go to ll_default and
        // ll_free.
        final boolean first = "0".equals(type);
        if (first) {
            requested0 = true;
        } else {
            requested1 = true;
        }

        FinalHttp fh = new FinalHttp();
        fh.postGYH(object, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // When code is "0", data, syslist and list are read directly, so a reply with that
                // code must carry all three.
                ModelValueResponse response = new Gson().fromJson(t, ModelValueResponse.class);
                if (response.code != null) {
                    if ("0".equals(response.code)) {
                        // type is read when the request is sent. The rows go to the containers
                        // of the tab the request was sent for.
                        if (first){
                            // Each row gets its position within its own list as its index,
                            // starting at 0.
                            for (int i = 0; i < response.data.syslist.size(); i++) {
                                ModelItemView itemView = new ModelItemView(ModelDetailAc.this);
                                itemView.setData(response.data.syslist.get(i), i);
                                ll_default.addView(itemView);
                            }
                            for (int i = 0; i < response.data.list.size(); i++) {
                                ModelItemView itemView = new ModelItemView(ModelDetailAc.this);
                                itemView.setData(response.data.list.get(i), i);
                                ll_free.addView(itemView);
                            }
                            free.addAll(response.data.list);
                            // Uses the current type, not first; e.g. a tab-0 reply that arrives
                            // while tab 1 is open sets the hint from free2.
                            if (("0".equals(type) ? free : free2).size() == 0) {
                                tv_free_none.setVisibility(View.VISIBLE);
                            } else {
                                tv_free_none.setVisibility(View.GONE);
                            }
                        }else{
                            for (int i = 0; i < response.data.syslist.size(); i++) {
                                ModelItemView itemView = new ModelItemView(ModelDetailAc.this);
                                itemView.setData(response.data.syslist.get(i), i);
                                ll_default2.addView(itemView);
                            }
                            for (int i = 0; i < response.data.list.size(); i++) {
                                ModelItemView itemView = new ModelItemView(ModelDetailAc.this);
                                itemView.setData(response.data.list.get(i), i);
                                ll_free2.addView(itemView);
                            }
                            free2.addAll(response.data.list);
                            if (("0".equals(type) ? free : free2).size() == 0) {
                                tv_free_none.setVisibility(View.VISIBLE);
                            } else {
                                tv_free_none.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Clears only the flag this request set, so the next switch to that tab sends it
                // again.
                if (first) {
                    requested0 = false;
                } else {
                    requested1 = false;
                }
            }

        });
    }

    /**
     * Same request with TYPE fixed to "1". It fills the tab-1 containers whatever tab is open, and
     * tv_free_none follows the open tab's list.
     */
    void getValue2() {
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "40130");
            object.put("TID", id);
            object.put("TYPE", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set before sending so a switch to tab 1 while the request is pending does not send a
        // duplicate.
        requested1 = true;

        FinalHttp fh = new FinalHttp();
        fh.postGYH(object, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                ModelValueResponse response = new Gson().fromJson(t, ModelValueResponse.class);
                if (response.code != null) {
                    if ("0".equals(response.code)) {
                        for (int i = 0; i < response.data.syslist.size(); i++) {
                            ModelItemView itemView = new ModelItemView(ModelDetailAc.this);
                            itemView.setData(response.data.syslist.get(i), i);
                            ll_default2.addView(itemView);
                        }
                        for (int i = 0; i < response.data.list.size(); i++) {
                            ModelItemView itemView = new ModelItemView(ModelDetailAc.this);
                            itemView.setData(response.data.list.get(i), i);
                            ll_free2.addView(itemView);
                        }
                        free2.addAll(response.data.list);
                        tv_free_none.setVisibility(("0".equals(type) ? free : free2).size() == 0 ? View.VISIBLE : View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // After a failure, switching to tab 1 retries through getValue, which then sends
                // TYPE "1" as well.
                requested1 = false;
            }

        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_save:
                finish();
                break;
            case R.id.tv_alter:
                // The trimmed label is compared with "编辑"; any other text takes the else branch.
                // Both branches rebuild both free containers from free and free2, so every row is
                // recreated and renumbered from 0.
                if ("编辑".equals(tv_alter.getText().toString().trim())) {
                    tv_alter.setText("完成");
                    for (int i = 0; i < free.size(); i++) {
                        // setData shows the delete icon for any value other than "0", so "1"
                        // reveals it on every rebuilt row.
                        free.get(i).delete = "1";
                    }
                    for (int i = 0; i < free2.size(); i++) {
                        free2.get(i).delete = "1";
                    }
                    if (ll_free.getChildCount() > 0) {
                        ll_free.removeAllViews();
                    }
                    for (int i = 0; i < free.size(); i++) {
                        ModelItemView itemView = new ModelItemView(this);
                        itemView.setData(free.get(i), i);
                        ll_free.addView(itemView);
                    }

                    if (ll_free2.getChildCount() > 0) {
                        ll_free2.removeAllViews();
                    }
                    for (int i = 0; i < free2.size(); i++) {
                        ModelItemView itemView = new ModelItemView(this);
                        itemView.setData(free2.get(i), i);
                        ll_free2.addView(itemView);
                    }
                } else {
                    tv_alter.setText("编辑");
                    for (int i = 0; i < free.size(); i++) {
                        // "0" is the only value that makes setData hide the delete icon.
                        free.get(i).delete = "0";
                    }
                    for (int i = 0; i < free2.size(); i++) {
                        free2.get(i).delete = "0";
                    }
                    if (ll_free.getChildCount() > 0) {
                        ll_free.removeAllViews();
                    }
                    for (int i = 0; i < free.size(); i++) {
                        ModelItemView itemView = new ModelItemView(this);
                        itemView.setData(free.get(i), i);
                        ll_free.addView(itemView);
                    }

                    if (ll_free2.getChildCount() > 0) {
                        ll_free2.removeAllViews();
                    }
                    for (int i = 0; i < free2.size(); i++) {
                        ModelItemView itemView = new ModelItemView(this);
                        itemView.setData(free2.get(i), i);
                        ll_free2.addView(itemView);
                    }
                }
                break;
            case R.id.btn_add:
                // Request code 1001 is matched in onActivityResult; the current type tells
                // AddItemAc which tab the new entry belongs to.
                startActivityForResult(new Intent(this, AddItemAc.class).putExtra("id", id).putExtra("type", type), 1001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and the intent must then carry a LogModelList under
        // "data".
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    // The tab is chosen by type at result time; the entry is appended with index
                    // size()-1, e.g. free with 2 entries gives the new row index 2.
                    if ("0".equals(type)){
                        LogModelResponse.LogModelList bean = (LogModelResponse.LogModelList) data.getSerializableExtra("data");
                        bean.type = "0";
                        bean.soure = "0";
                        // templateid links the new entry to this activity's template id before it
                        // is stored.
                        bean.templateid = id;
                        free.add(bean);
                        ModelItemView itemView = new ModelItemView(this);
                        itemView.setData(bean, free.size() - 1);
                        ll_free.addView(itemView);
                    }else{
                        LogModelResponse.LogModelList bean = (LogModelResponse.LogModelList) data.getSerializableExtra("data");
                        bean.type = "0";
                        bean.soure = "0";
                        bean.templateid = id;
                        free2.add(bean);
                        ModelItemView itemView = new ModelItemView(this);
                        itemView.setData(bean, free2.size() - 1);
                        ll_free2.addView(itemView);
                    }

                    break;
            }
        }
    }
}
