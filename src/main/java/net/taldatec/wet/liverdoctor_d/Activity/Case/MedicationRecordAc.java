/*
 * Shows a patient's medication records in a paged list with pull-to-refresh and load-more on
 * scroll. getData requests page number page with 10 records each. Its callback replaces the list
 * for page 1 or appends for later pages, and uses the page size to decide whether more pages
 * exist. The load flag, the page counter and the footer view are shared by the refresh listener,
 * the scroll listener and the callbacks. The scroll listener only starts a request after clearing
 * load, and the response decides whether it is set again. onLoadFailed undoes a page step so a
 * failed load can be retried.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Case;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.DedicationAd;
import net.taldatec.wet.liverdoctor_d.response.OldDrugResponse;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.CircleProgressBar;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicationRecordAc extends BaseActivity {

    private SwipeRefreshLayout srl_record;
    private ListView lv_record;
    /**
     * One past the index of the last visible row, updated on every scroll and compared against the
     * adapter count to detect the end of the list.
     */
    private int last;
    /**
     * Gates page loads. It is true only after a successful response that returned a full page, or
     * after a later page failed, so pending requests and past-the-end loads are blocked.
     */
    private boolean load;
    private DedicationAd adapter;
    private View footView;
    private TextView tv_more;
    private CircleProgressBar pb;
    /**
     * 1-based page number sent as BEGIN; page 1 means a fresh list.
     */
    private int page = 1;
    private List<OldDrugResponse.OldDrugList> list = new ArrayList<>();
    private String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_medication_record);
        CommonUtils.initSystemBar(this);
        uid = getIntent().getStringExtra("uid");
        initView();
        getData();
    }

    void initView(){
        setTitle("用药记录");
        srl_record = (SwipeRefreshLayout) findViewById(R.id.srl_record);
        lv_record = (ListView) findViewById(R.id.lv_record);
        adapter = new DedicationAd(this,list);
        lv_record.setAdapter(adapter);
        srl_record.setClipChildren(true);
        srl_record.setColorSchemeResources(R.color.color_scheme_2_1, R.color.color_scheme_2_2,
                R.color.color_scheme_2_3, R.color.color_scheme_2_4);
        footView = View.inflate(this, R.layout.loading_more, null);
        pb = (CircleProgressBar)footView.findViewById(R.id.pb_more);
        tv_more = (TextView)footView.findViewById(R.id.tv_more);
        // The footer is removed when a short page arrives and added back on the next page-1
        // success, so it is present only while more pages may exist.
        lv_record.addFooterView(footView);
        //刷新
        srl_record.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load = true;
                // On pull-to-refresh, resets to page 1 and fetches. Without a connection it just
                // stops the spinner and shows a toast.
                if (load) {
                    tv_more.setText("正在加载中");
                    load = false;
                    boolean connected = NetworkUtil.isNetWorkConnected(MedicationRecordAc.this);
                    if (!connected) {
                        srl_record.setRefreshing(false);
                        T.showShort(DPApplication.applicationContext, "网络异常，请检查网络连接");
                    } else {
                        page= 1;
                        getData();
                    }
                }
            }
        });
        lv_record.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when the list has come to rest with its last row in
                // view. With 10 records, last reaches 10 once row 10 is visible, which meets
                // adapter.getCount().
                if (last >= adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
                    if (load) {
                        load = false;
                        boolean connected = NetworkUtil
                                .isNetWorkConnected(MedicationRecordAc.this);
                        if (!connected) {
                            footView.setVisibility(View.GONE);
                            T.showShort(DPApplication.applicationContext, "网络异常，请检查网络连接");
                        } else {
                            pb.setVisibility(View.VISIBLE);
                            tv_more.setText("正在加载中");
                            footView.setVisibility(View.VISIBLE);
                            // The page number is advanced before the request. If the request
                            // fails, it is stepped back and load is set again, so a later scroll
                            // asks for the same page.
                            page++;
                            getData();
                        }
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                last = firstVisibleItem + visibleItemCount;
            }
        });
    }

    void getData(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE","40146");
            jsonObject.put("PATIENTID",uid);
            jsonObject.put("SIZE","10");
            // SIZE is fixed at 10, which must match the 10 used below to detect the last page.
            jsonObject.put("BEGIN",page+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Captures the page this request asked for, because page may change before the response
        // arrives.
        final int reqPage = page;
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.postGYH(jsonObject,new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                super.onSuccess(o);
                // A later page that arrives after a refresh went back to page 1 is dropped.
                if (reqPage > page) {
                    return;
                }
                OldDrugResponse oldDrugResponse = new Gson().fromJson(o,OldDrugResponse.class);
                if (oldDrugResponse.code!=null&&"0".equals(oldDrugResponse.code)){
                    load = true;
                    srl_record.setRefreshing(false);
                    // A page-1 response replaces the list, so a refresh does not duplicate rows.
                    // It also restores the footer if an earlier short page removed it.
                    if (reqPage == 1) {
                        list.clear();
                        if (lv_record.getFooterViewsCount() == 0) {
                            lv_record.addFooterView(footView);
                        }
                    }
                    list.addAll(oldDrugResponse.data.list);
                    adapter.notifyDataSetChanged();
                    // Set after the data arrives, so the empty view appears only when the loaded
                    // list is empty.
                    lv_record.setEmptyView(findViewById(R.id.empty));

                    int size = oldDrugResponse.data.list.size();
                    // A page with fewer than 10 records is taken as the last one. For example, 23
                    // records load as 10, 10 and 3; after the 3, loading stops and the footer goes
                    // away. A total that is an exact multiple of 10 needs one more, empty, page to
                    // reach this.
                    if (size < 10) {
                        load = false;
                        lv_record.removeFooterView(footView);
                    }
                } else {
                    T.showShort(MedicationRecordAc.this, oldDrugResponse.msg);
                    onLoadFailed();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showShort(DPApplication.applicationContext, "网络异常，请检查网络连接");
                onLoadFailed();
            }
        });
    }

    /**
     * Shared by a non-"0" result code and a network failure. On page 1 nothing is rolled back and
     * load stays false, so scrolling will not retry, but pull-to-refresh still can.
     */
    private void onLoadFailed() {
        srl_record.setRefreshing(false);
        footView.setVisibility(View.GONE);
        if (page > 1) {
            page--;
            load = true;
        }
    }
}
