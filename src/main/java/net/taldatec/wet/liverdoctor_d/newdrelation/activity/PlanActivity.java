/*
 * Shows the plans for one person, whose id comes from the uid intent extra, as a list loaded 20
 * rows per page with pull-to-refresh and load-more. Tapping a plan opens its detail web page in
 * WebDetailAc. onRefresh and loadMore set page and call getData, which signs a request, posts it,
 * and merges the RESULTLIST reply into list, the same object the adapter shows. The reqPage value
 * captured per request lets a late reply for a later page be ignored once a refresh has reset page
 * to 1.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldenex.sdk.stats.MobileAgent;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.AdapterPlan;
import net.taldatec.wet.liverdoctor_d.response.RecipeDocBean;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.view.MyLoadMoreListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, MyLoadMoreListView.OnLoadMore, AdapterView.OnItemClickListener {

    private LinearLayout no_data;
    private TextView tv_nodata_title;
    private ImageView img_nodata;
    private SwipeRefreshLayout swip;
    private MyLoadMoreListView lv_doc;

    /**
     * Shared with AdapterPlan; replies mutate it in place and then call notifyDataSetChanged.
     */
    private List<RecipeDocBean.RecipeDoc> list;
    private AdapterPlan adapterPlan;
    /**
     * 1-based page sent as PAGECURRENT; onRefresh resets it, loadMore raises it, and onFailure may
     * lower it.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_plan);

        ActivityCollector.addActivity(this);

        CommonUtils.initSystemBar(this);

        ((TextView) findViewById(R.id.tv_title)).setText("执行方案");

        no_data = (LinearLayout) findViewById(R.id.lin_nodata);
        tv_nodata_title = (TextView) findViewById(R.id.tv_nodata_title);
        tv_nodata_title.setText("暂无数据");
        img_nodata = (ImageView) findViewById(R.id.img_nodate);
        img_nodata.setBackgroundResource(R.drawable.service_more_none);
        swip = (SwipeRefreshLayout) findViewById(R.id.swip_index);
        swip.setColorSchemeResources(R.color.color_scheme_2_1, R.color.color_scheme_2_2, R.color.color_scheme_2_3, R.color.color_scheme_2_4);
        swip.setOnRefreshListener(this);
        lv_doc = (MyLoadMoreListView) findViewById(R.id.lv_doc);
        lv_doc.setLoadMoreListen(this);

        list = new ArrayList<>();
        adapterPlan = new AdapterPlan(this, list);
        lv_doc.setAdapter(adapterPlan);
        lv_doc.onLoadComplete();

        lv_doc.setOnItemClickListener(this);

        getData();
    }

    public void getData(){
        FinalHttp http = new FinalHttp();
        AjaxParams params = new AjaxParams();

        JSONObject param = new JSONObject();
        List<String> listkey = new ArrayList<>();
        List<String> listvalue = new ArrayList<>();
        listkey.add("OPERATE_TYPE");
        listvalue.add("60030");
        listkey.add("TIMESTAMP");
        listvalue.add(String.valueOf(System.currentTimeMillis() / 1000));
        listkey.add("UID");
        // The uid extra is read again on every request rather than stored, so every page asks
        // about the same person.
        listvalue.add(getIntent().getStringExtra("uid"));
        listkey.add("PAGESIZE");
        listvalue.add("20");
        listkey.add("PAGECURRENT");
        listvalue.add(String.valueOf(page));
        // The signing input is the key=value pairs in insertion order; SIGN is added afterwards
        // and is not itself signed.
        String sigh[] = new String[listkey.size()];
        for (int i = 0; i < sigh.length; i++) {
            sigh[i] = listkey.get(i) + "=" + listvalue.get(i);
        }
        String sign = Utils.getSign(sigh);
        listkey.add("SIGN");
        listvalue.add(sign);
        for (int i = 0; i < listkey.size(); i++) {
            try {
                param.put(listkey.get(i), listvalue.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        Log.e("result", "==============" + param.toString());
        params.puts(param.toString());
        // The page this request asks for, compared in onSuccess against page as it stands when the
        // reply arrives.
        final int reqPage = page;

        http.post("https://api.clinic.example/gyh_zfg/bas/zfg/front/getInfo", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                // A later page that arrives after a refresh went back to page 1 is dropped.
                if (reqPage > page) {
                    return;
                }

                swip.setRefreshing(false);

                try {
                    JSONObject object = new JSONObject(s);
                    RecipeDocBean recipeDocBean = new Gson().fromJson(object.getJSONObject("RESULTLIST").toString(), RecipeDocBean.class);
                    // Only a page-1 reply clears the rows; later pages append to them.
                    if (reqPage == 1) {
                        list.clear();
                    }
                    // Fewer than 20 rows marks the last page: 12 rows sets loading to true and
                    // shows the no-more footer, while a full 20 sets it false to allow another
                    // load-more.
                    if (recipeDocBean.list.size() < 20) {
                        lv_doc.setLoading(true);
                        lv_doc.noMoreLayout();
                    } else {
                        lv_doc.setLoading(false);
                    }
                    list.addAll(recipeDocBean.list);
                    adapterPlan.notifyDataSetChanged();
                    if (recipeDocBean.list.size() == 0) {
                        lv_doc.LoadingMoreText(getResources().getString(R.string.no_more));
                        lv_doc.setLoading(true);
                    }
                    lv_doc.onLoadComplete();
                } catch (JSONException e1) {
                    // A reply that is not valid JSON is only logged: page keeps its raised value,
                    // and onLoadComplete is not called on this path.
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                swip.setRefreshing(false);
                // Steps back whenever page is above 1 at failure time, whichever page failed: if
                // loadMore raised page to 3 and that request failed, page returns to 2, so the
                // next loadMore asks for 3 again.
                if (page > 1) {
                    page = page - 1;
                }
                lv_doc.onLoadComplete();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobileAgent.onResume2(this, "PlanActivity");// 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobileAgent.onPause2("PlanActivity");// 统计时长
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    @Override
    public void onRefresh() {
        // Set before getData, which reads page while building the request.
        page = 1;
        getData();
    }

    @Override
    public void loadMore() {
        page = page + 1;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row comes from the adapter through the parent view; its own id and uid, not the uid
        // extra, go into the detail page query.
        RecipeDocBean.RecipeDoc mRecipeDoc = (RecipeDocBean.RecipeDoc) parent.getItemAtPosition(position);
        String url = "http://wx.clinic.example/gyh_weixin/gyh/h5zxw/serve_1.htm?openid=&accountId=&SOURCE=ZXWAPP&ISSERVE=1&id="+mRecipeDoc.id+"&uid="+mRecipeDoc.uid;
        startActivity(new Intent(this, WebDetailAc.class).putExtra("url", url).putExtra("title", "方案详情"));
    }
}
