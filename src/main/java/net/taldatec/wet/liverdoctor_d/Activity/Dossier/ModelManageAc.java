/*
 * Lists templates in three WrapListViews, each backed by a LogModelAd over its own list, and opens
 * ModelDetailAc with the tapped entry's id. getModel runs on every onResume, so returning from
 * ModelDetailAc or AddModelAc reloads all three lists. A successful reply refills each list in
 * place and notifies its adapter. The static ac field holds the live instance until onDestroy.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.LogModelAd;
import net.taldatec.wet.liverdoctor_d.response.ModelManageResponse;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.WrapListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelManageAc extends BaseActivity {

    private LogModelAd adRecently;
    private LogModelAd adMy;
    private LogModelAd adRifeness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_model_manage);
        CommonUtils.initSystemBar(this);
        ac = this;
        initView();
    }

    public static ModelManageAc ac;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ac = null;
    }
    @Override
    protected void onResume() {
        // Also runs on first display right after onCreate, which is why initView must already have
        // built the adapters.
        super.onResume();
        getModel();
    }
    private WrapListView lv_recently;
    private WrapListView lv_my;
    private WrapListView lv_rifeness;

    void initView() {
        lv_recently = (WrapListView) findViewById(R.id.lv_recently);
        lv_my = (WrapListView) findViewById(R.id.lv_my);
        lv_rifeness = (WrapListView) findViewById(R.id.lv_rifeness);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        // Each adapter keeps the list object it was given; getModel only clears and refills these
        // lists, so they must never be reassigned.
        adRecently = new LogModelAd(this, lRecently);
        lv_recently.setAdapter(adRecently);
        adMy = new LogModelAd(this, lMy);
        lv_my.setAdapter(adMy);
        adRifeness = new LogModelAd(this, lRifeness);
        lv_rifeness.setAdapter(adRifeness);
        lv_recently.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are cast to ModelManageResponse.ModelList, the element type getModel adds
                // from the reply.
                ModelManageResponse.ModelList bean = (ModelManageResponse.ModelList) parent.getItemAtPosition(position);
                startActivity(new Intent(ModelManageAc.this, ModelDetailAc.class).putExtra("id", bean.id));
            }
        });
        lv_my.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModelManageResponse.ModelList bean = (ModelManageResponse.ModelList) parent.getItemAtPosition(position);
                startActivity(new Intent(ModelManageAc.this, ModelDetailAc.class).putExtra("id", bean.id));
            }
        });
        lv_rifeness.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModelManageResponse.ModelList bean = (ModelManageResponse.ModelList) parent.getItemAtPosition(position);
                // Passes bean.id, as the other two lists do, so ModelDetailAc can show the
                // tapped template.
                startActivity(new Intent(ModelManageAc.this, ModelDetailAc.class).putExtra("id", bean.id));
            }
        });
    }

    /**
     * Raw lists filled from zjsytemplate, mytemplate and sytemplate respectively.
     */
    private List lRecently = new ArrayList();
    private List lMy = new ArrayList();
    private List lRifeness = new ArrayList();

    void getModel() {
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "40127");
            // BEGIN and SIZE are sent as strings, and no further pages are requested.
            object.put("BEGIN", "1");
            object.put("SIZE", "1000");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FinalHttp fh = new FinalHttp();
        fh.postGYH(object, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                ModelManageResponse response = new Gson().fromJson(t, ModelManageResponse.class);
                if (response.code != null) {
                    if ("0".equals(response.code)) {
                        // Clearing before addAll makes each resume replace the contents rather
                        // than append; on failure or a code other than "0", the previous contents
                        // stay.
                        lRecently.clear();
                        // With code "0", data and all three template lists are read directly, so
                        // the reply must carry them.
                        lRecently.addAll(response.data.zjsytemplate);
                        adRecently.notifyDataSetChanged();
                        lMy.clear();
                        lMy.addAll(response.data.mytemplate);
                        adMy.notifyDataSetChanged();
                        lRifeness.clear();
                        lRifeness.addAll(response.data.sytemplate);
                        adRifeness.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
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
            case R.id.btn_add:
                // Started without a result; the reload in onResume picks up any change when this
                // screen returns.
                startActivity(new Intent(this, AddModelAc.class));
                break;
        }
    }

}
