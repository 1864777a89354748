/*
 * Shows a paged, searchable list of people for the category named by the smId intent extra, and
 * opens a body-assessment web page for a chosen person. getData signs a request carrying smId as
 * TYPE, the current page and the search keyword, posts it, and merges the reply into list, which
 * the adapter displays. Pull-to-refresh, the search action and load-more each set page and then
 * call getData. getUse and getInfo form a second chain: getUse checks the person's scale records,
 * then getInfo fetches their entries and starts WebDetailAc. The shared progress dialog covers
 * each step of that chain.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldenex.sdk.stats.MobileAgent;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.AdapterPeople;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.response.PeopleBean;
import net.taldatec.wet.liverdoctor_d.response.PeopleResponse;
import net.taldatec.wet.liverdoctor_d.response.UseBean;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.taldatec.wet.liverdoctor_d.view.MyLoadMoreListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the refresh and load-more callbacks itself, so swip and lv_doc call back into
 * onRefresh and loadMore, and both of those route through getData.
 */
public class PeopleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, MyLoadMoreListView.OnLoadMore{

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive; being
     * public and static, it lets code outside this class reach the live screen.
     */
    public static  PeopleActivity instance;

    private LinearLayout no_data;
    private TextView tv_nodata_title;
    private ImageView img_nodata;
    private SwipeRefreshLayout swip;
    private MyLoadMoreListView lv_doc;
    private EditText etSearch;

    /**
     * Same list object handed to AdapterPeople; getData's callback mutates it in place and then
     * calls notifyDataSetChanged, so reassigning it after onCreate would detach it from the
     * adapter.
     */
    private List<PeopleResponse.PeopleList> list;
    private AdapterPeople adapterPeople;
    /**
     * 1-based page number sent as PAGECURRENT; onRefresh and search reset it to 1, loadMore raises
     * it before calling getData, and the failure paths may step it back.
     */
    private int page = 1;

    /**
     * Category code from the intent; it picks the title in onCreate and is sent as TYPE in every
     * list request.
     */
    public String smId = "";
    /**
     * Trimmed search text sent as KEYWORDS; it starts empty and stays in force across refreshes
     * and load-more until the next search action replaces it.
     */
    private String keyWord = "";
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        setContentView(R.layout.activity_people);

        ActivityCollector.addActivity(this);

        smId = getIntent().getStringExtra("smId");

        CommonUtils.initSystemBar(this);

        // Codes "1" to "7" each pick a title; any other code leaves the title set by the layout.
        if(smId.equals("7")) {
            ((TextView) findViewById(R.id.tv_title)).setText("数据异常");
        }
        else if(smId.equals("1")) {
            ((TextView) findViewById(R.id.tv_title)).setText("今日新增人数");
        }else if(smId.equals("2")) {
            ((TextView) findViewById(R.id.tv_title)).setText("待执行人数");
        }else if(smId.equals("3")) {
            ((TextView) findViewById(R.id.tv_title)).setText("执行中人数");
        }else if(smId.equals("4")) {
            ((TextView) findViewById(R.id.tv_title)).setText("已暂停人数");
        }else if(smId.equals("5")) {
            ((TextView) findViewById(R.id.tv_title)).setText("持续期人数");
        }else if(smId.equals("6")) {
            ((TextView) findViewById(R.id.tv_title)).setText("已结束人数");
        }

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
        adapterPeople = new AdapterPeople(this, list);
        lv_doc.setAdapter(adapterPeople);
        lv_doc.onLoadComplete();

        etSearch = (EditText) findViewById(R.id.et_search);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a query; returning true consumes it,
                // while other actions return false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Page goes back to 1 before getData reads it, so the reply replaces the list
                    // instead of appending: searching while on page 4 asks for page 1 and clears
                    // the old rows on arrival.
                    page = 1;
                    keyWord = etSearch.getText().toString().trim();
                    lv_doc.setSelection(0);
                    getData();
                    return true;
                }
                return false;
            }
        });

        // The dialog is used only by getUse and getInfo, which show it before posting and dismiss
        // it in both callbacks.
        progressDialog = new ProgressDialog(this);
        /** 设置对话框主题 */
        progressDialog = new ProgressDialog(this,
                ProgressDialog.THEME_HOLO_LIGHT);
        /** 设置ProgressDialog 点击外部不可取消 */
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("加载中，请稍候...");

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // First load: page 1 with an empty keyword.
        getData();
    }

    public void getData(){
        FinalHttp http = new FinalHttp();
        AjaxParams params = new AjaxParams();

        JSONObject param = new JSONObject();
        List<String> listkey = new ArrayList<>();
        List<String> listvalue = new ArrayList<>();
        listkey.add("OPERATE_TYPE");
        listvalue.add("60029");
        listkey.add("TIMESTAMP");
        // Unix time in whole seconds; for example 3500 ms becomes 3.
        listvalue.add(String.valueOf(System.currentTimeMillis() / 1000));
        listkey.add("DOCTOR_ID");
        listvalue.add(DPApplication.getInstance().preferences.getUserId());
        listkey.add("PAGESIZE");
        listvalue.add("20");
        listkey.add("PAGECURRENT");
        listvalue.add(String.valueOf(page));
        listkey.add("TYPE");
        listvalue.add(smId);
        listkey.add("KEYWORDS");
        listvalue.add(keyWord);
        // Each key=value pair, in insertion order, forms the input to Utils.getSign; SIGN is
        // appended only afterwards, so it is not itself signed, and listkey and listvalue must
        // stay index-aligned.
        String sigh[] = new String[listkey.size()];
        for (int i = 0; i < sigh.length; i++) {
            sigh[i] = listkey.get(i) + "=" + listvalue.get(i);
        }
        String sign = Utils.getSign(sigh);
        listkey.add("SIGN");
        listvalue.add(sign);
        for (int i = 0; i < listkey.size(); i++) {
            // On a JSONException the loop stops, and the request is still sent with the keys put
            // so far.
            try {
                param.put(listkey.get(i), listvalue.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        Log.e("result", "==============" + param.toString());
        params.puts(param.toString());
        // Captures the page this request asks for, since page can change before the reply arrives
        // and both callbacks compare against it.
        final int reqPage = page;

        http.post("https://api.clinic.example/gyh_zfg/bas/zfg/front/getInfo", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                Log.e("result", "--------------" + s);

                // A later page that arrives after a refresh or search went back to page 1 is dropped.
                if (reqPage > page) {
                    return;
                }

                // Every reply that is not dropped ends the pull-to-refresh spinner, including one
                // that fails to parse below.
                swip.setRefreshing(false);

                try {
                    JSONObject object = new JSONObject(s);
                    // Only the RESULTLIST object is parsed into PeopleResponse; a reply without it
                    // throws JSONException and goes to the catch.
                    PeopleResponse peopleResponse = new Gson().fromJson(object.getJSONObject("RESULTLIST").toString(), PeopleResponse.class);
                    // Only a page-1 reply clears the rows, so refresh and search replace the list
                    // while later pages append to it.
                    if (reqPage == 1) {
                        list.clear();
                    }
                    // A page shorter than the page size of 20 counts as the last: 7 rows sets
                    // loading to true and shows the no-more footer, while exactly 20 sets it false
                    // so another load-more can fire.
                    if (peopleResponse.list.size() < 20) {
                        lv_doc.setLoading(true);
                        lv_doc.noMoreLayout();
                    } else {
                        lv_doc.setLoading(false);
                    }
                    list.addAll(peopleResponse.list);
                    adapterPeople.notifyDataSetChanged();
                    // An empty page also sets the footer text to the no_more string.
                    if (peopleResponse.list.size() == 0) {
                        lv_doc.LoadingMoreText(getResources().getString(R.string.no_more));
                        lv_doc.setLoading(true);
                    }
                    lv_doc.onLoadComplete();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // Steps page back only when this reply was for a later page that is still
                    // current: if loadMore moved page from 2 to 3 and the reply cannot be parsed,
                    // page returns to 2, so the next loadMore asks for 3 again. A page-1 failure
                    // leaves page at 1.
                    if (reqPage > 1 && reqPage == page) {
                        page = reqPage - 1;
                    }
                    lv_doc.onLoadComplete();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                swip.setRefreshing(false);
                // A failed request only stops the spinner and the load-more footer. The list stays
                // as it was, a failed later page is taken back, and no message is shown.
                if (reqPage > 1 && reqPage == page) {
                    page = reqPage - 1;
                }
                lv_doc.onLoadComplete();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause2 under the same screen name so the statistics agent can time how long
        // this screen is shown.
        MobileAgent.onResume2(this, "PeopleActivity");// 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobileAgent.onPause2("PeopleActivity");// 统计时长
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing instance keeps the static field from holding a destroyed activity.
        ActivityCollector.removeActivity(this);
        instance = null;
    }

    @Override
    public void onRefresh() {
        // Page must be set before getData, which reads it while building the request.
        page = 1;
        getData();
    }

    @Override
    public void loadMore() {
        // Raised before the request is built; getData's callbacks step it back if that page fails.
        page = page + 1;
        getData();
    }

    /**
     * Posts operation 60024 with the token, id as UID and H5 as source. On a successful reply
     * whose RESULTLIST.total is above zero it hands off to getInfo; otherwise it toasts that no
     * body-fat-scale measurement exists. The dialog is dismissed in this callback before getInfo
     * shows it again.
     */
    public void getUse(final String id){
        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            FinalHttp http = new FinalHttp();
            AjaxParams params = new AjaxParams();

            BaseBean<UseBean> bean = new BaseBean<>();
            JSONObject param = new JSONObject();
            List<String> listkey = new ArrayList<>();
            List<String> listvalue = new ArrayList<>();
            listkey.add("OPERATE_TYPE");
            listkey.add("TIMESTAMP");
            listkey.add("TOKEN");
            listkey.add("UID");
            listkey.add("OPERATE_SOURCE");
            listvalue.add("60024");
            listvalue.add(String.valueOf(System.currentTimeMillis() / 1000));
            listvalue.add(DPApplication.getInstance().preferences.getToken());
            listvalue.add(id);
            listvalue.add("H5");
            // Signed the same way as getData: pairs in insertion order, with SIGN appended after
            // them.
            String sigh[] = new String[listkey.size()];
            for (int i = 0; i < sigh.length; i++) {
                sigh[i] = listkey.get(i) + "=" + listvalue.get(i);
            }
            String sign = Utils.getSign(sigh);
            listkey.add("SIGN");
            listvalue.add(sign);
            for (int i = 0; i < listkey.size(); i++) {
                param.put(listkey.get(i), listvalue.get(i));
            }

            params.puts(param.toString());

            http.post("https://api.clinic.example/gyh_zfg/bas/zfg/front/getInfo", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    BaseBean<UseBean> bean = JsonUtils.fromJson(s, new TypeToken<BaseBean<UseBean>>() {
                    });

                    // A reply that does not report success shows the server's DESCRIPTION as a
                    // toast.
                    if (null != s && bean.isSuccess()) {
                        try {
                            if (bean.RESULTLIST.total > 0){
                                getInfo(id);
                            }else{
                                showToast("没有测量过体脂秤");
                            }
                        } catch (Exception e) {
                            // Errors while reading RESULTLIST, such as a null RESULTLIST, are only
                            // logged; the dialog is already dismissed, and nothing else happens.
                            e.printStackTrace();
                        }
                    } else {
                        showToast(bean.DESCRIPTION);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Network or HTTP failures show the HTTP library's message as a toast.
                    showToast(strMsg);
                }
            });
        } catch (JSONException e) {
            // A JSONException while building the parameters means no request is posted; it is only
            // logged.
            e.printStackTrace();
        }
    }

    /**
     * Fetches the person's entries and opens the first one with isdefault == 0 in WebDetailAc, passing
     * id as ZFG_ID and the entry id as CID.
     */
    private void getInfo(final String id){
        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            FinalHttp http = new FinalHttp();
            AjaxParams params = new AjaxParams();

            BaseBean<PeopleBean> bean = new BaseBean<>();
            JSONObject param = new JSONObject();
            List<String> listkey = new ArrayList<>();
            List<String> value = new ArrayList<>();
            listkey.add("OPERATE_TYPE");
            listkey.add("TIMESTAMP");
            // Here UID is the signed-in user's id and USERID is the person id, whereas getUse
            // sends the person id as UID.
            listkey.add("UID");
            listkey.add("TOKEN");
            listkey.add("USERID");
            listkey.add("BEGIN");
            listkey.add("SIZE");
            listkey.add("OPERATE_SOURCE");
            value.add("1006");
            value.add(String.valueOf(System.currentTimeMillis() / 1000));
            value.add(DPApplication.getInstance().preferences.getUserId());
            value.add(DPApplication.getInstance().preferences.getToken());
            value.add(id);
            // BEGIN 1 and SIZE 1000 ask for up to 1000 entries in a single request, with no
            // further paging.
            value.add("1");
            value.add("1000");
            value.add("H5");
            String sigh[] = new String[listkey.size()];
            for (int i = 0; i < sigh.length; i++) {
                sigh[i] = listkey.get(i) + "=" + value.get(i);
            }
            String sign = Utils.getSign(sigh);
            listkey.add("SIGN");
            value.add(sign);
            for (int i = 0; i < listkey.size(); i++) {
                param.put(listkey.get(i), value.get(i));
            }

            params.puts(param.toString());

            http.post("https://api.clinic.example/gyh_zfg/bas/zfg/front/getInfo", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    BaseBean<PeopleBean> bean = JsonUtils.fromJson(s, new TypeToken<BaseBean<PeopleBean>>() {
                    });

                    if (null != s && bean.isSuccess()) {
                        try {
                            PeopleBean peopleBean = bean.RESULTLIST;
                            // Scans in reply order and stops at the first match; if no entry has
                            // isdefault 0, no page opens and no message is shown.
                            int size = peopleBean.RESULT.size();
                            for (int j = 0; j < size; j++){
                                if (peopleBean.RESULT.get(j).isdefault == 0){
                                    String url = "https://api.clinic.example/gyh_weixin/gyh/h5zxw/health_data_xcx.htm?ZFG_ID="+id+"&CID="+peopleBean.RESULT.get(j).id+"&SOURCE=DOCTOR_APP&origin=";
                                    startActivity(new Intent(PeopleActivity.this, WebDetailAc.class).putExtra("title", "身体评估").putExtra("url", url));
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // Any error while reading RESULT, such as a null list, is only logged.
                            e.printStackTrace();
                        }
                    } else {
                        showToast(bean.DESCRIPTION);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showToast(strMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
