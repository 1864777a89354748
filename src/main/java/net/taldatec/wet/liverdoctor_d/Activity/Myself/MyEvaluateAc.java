/*
 * Shows the signed-in doctor's patient evaluations as a paged list of ten per request. onCreate
 * builds the views and asks for page 1. Pull-to-refresh resets page to 1, and a scroll that comes
 * to rest at the end of the list asks for the next page. Every request goes through getData, whose
 * callbacks share page, load and list with both listeners: load decides whether another page may
 * be asked for, and the callbacks decide whether new rows replace or extend list.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.MyEvaluateAd;
import net.taldatec.wet.liverdoctor_d.response.MyEvaluateResponse;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.CircleProgressBar;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:我的评价
 */
public class MyEvaluateAc extends BaseActivity  {
    private View footView;
    private LinearLayout ll_no_data;
    private ListView lv_evaluate;
    private MyEvaluateAd adapter;
    /**
     * Backing rows shared with the adapter, so changes here only show on screen after
     * notifyDataSetChanged.
     */
    private List<MyEvaluateResponse.MyEvaluateList> list = new ArrayList<>();
    /**
     * page is the page number sent as BEGIN; last is one past the last visible position and is
     * kept current by onScroll.
     */
    private int page = 1, last;
    /**
     * Set true after each successful page or failed request and cleared while a request runs or
     * when the last page arrived.
     */
    private boolean load;// 判断加载更多
    private TextView tv_more;
    private CircleProgressBar pb;
    private SwipeRefreshLayout swipe_refresh_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_evaluate);
        CommonUtils.initSystemBar(this);
        initView();
        getData();
    }


    void initView(){
        setTitle("患者评价");
        swipe_refresh_layout=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        lv_evaluate=(ListView)findViewById(R.id.lv_evaluate);
        ll_no_data=(LinearLayout)findViewById(R.id.ll_no_data);
        swipe_refresh_layout.setClipChildren(true);
        swipe_refresh_layout.setColorSchemeResources(R.color.color_scheme_2_1, R.color.color_scheme_2_2,
                R.color.color_scheme_2_3, R.color.color_scheme_2_4);
        // Footer row with a spinner and text that shows while a further page loads; it is removed
        // once a short page shows there is nothing more.
        footView = View.inflate(MyEvaluateAc.this, R.layout.loading_more, null);
        pb = (CircleProgressBar) footView.findViewById(R.id.pb_more);
        tv_more = (TextView) footView.findViewById(R.id.tv_more);
        adapter = new MyEvaluateAd(MyEvaluateAc.this, list);
        lv_evaluate.addFooterView(footView);
        lv_evaluate.setAdapter(adapter);

        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // load is set and then tested, so this branch always runs; clearing it blocks
                // scroll paging until the reload's callback sets it again.
                load = true;
                if (load) {
                    tv_more.setText("正在加载中");
                    load = false;
                    // Without a network no request starts, so the refresh spinner is stopped here.
                    if (!NetworkUtil.isNetWorkConnected(MyEvaluateAc.this)) {
                        swipe_refresh_layout.setRefreshing(false);
                        T.showShort(DPApplication.applicationContext, "网络异常，请检查网络连接");
                        return;
                    }
                    page = 1;
                    getData();
                }
            }});

        lv_evaluate.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Passes only when the visible range reaches the end. For example, 10 rows with
                // first visible 3 and 8 visible give last 11, which is at least 10, so the next
                // page is asked for once scrolling stops while load is true.
                if (last >= adapter.getCount()) {
                    if (i == SCROLL_STATE_IDLE && load) {
                        // Cleared before the request so that further idle events don't ask for the
                        // same page twice.
                        load = false;
                        if (!NetworkUtil.isNetWorkConnected(MyEvaluateAc.this)) {
                            footView.setVisibility(View.GONE);
                            T.showShort(DPApplication.applicationContext, "网络异常，请检查网络连接");
                            return;
                        }
                        pb.setVisibility(View.VISIBLE);
                        tv_more.setText("正在加载中");
                        footView.setVisibility(View.VISIBLE);
                        page++;
                        getData();
                    }
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // First visible position plus visible count, which includes the footer when it
                // shows.
                last = i + i1;
            }
        });
    }

    void getData(){
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "40017");
            object.put("DOCTOR_ID", DPApplication.getInstance().preferences.getUserId());
            // BEGIN carries the page number, not a row offset; SIZE matches the 10 that the
            // callbacks test against.
            object.put("BEGIN",page+"");
            object.put("SIZE", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A copy is kept because refresh or scrolling can change page before the reply arrives.
        final int reqPage = page;
        new FinalHttp().postGYH(object, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // A later page that arrives after a refresh went back to page 1 is dropped.
                if (reqPage > page) {
                    return;
                }
                MyEvaluateResponse response=new Gson().fromJson(s, MyEvaluateResponse.class);
                // A null or other code leaves list, page and load as they were.
                if (response.code!=null&&"0".equals(response.code)){
                    load = true;
                    swipe_refresh_layout.setRefreshing(false);
                    // Page 1 replaces the rows so a refresh does not duplicate them; later pages
                    // append.
                    if (reqPage==1){
                        list.clear();
                    }
                    list.addAll(response.data.list);
                    adapter.notifyDataSetChanged();
                    if (list.size()>0){
                        ll_no_data.setVisibility(View.GONE);
                    }else{
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                    // Fewer than 10 rows marks the last page, so paging stops and the footer goes.
                    if (response.data.list.size()<10) {
                        load = false;
                        lv_evaluate.removeFooterView(footView);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Back to the last page the list holds, so the failed page is asked for again; a
                // short last page was the end.
                page = list.size() / 10;
                load = list.size() % 10 == 0;
                swipe_refresh_layout.setRefreshing(false);
                footView.setVisibility(View.GONE);
                T.showShort(DPApplication.applicationContext, "加载失败，请稍后重试");
            }
        });

    }
}
