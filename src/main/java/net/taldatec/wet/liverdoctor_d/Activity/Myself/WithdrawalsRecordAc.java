/*
 * Shows the user's withdrawal records as a paged list: getData posts a request for ten rows at the
 * current page. Its callback either replaces the list (page 1) or appends to it (later pages).
 * onResume and pull-to-refresh reset page to 1, and reaching the bottom of the list while idle
 * advances page by one. The page and load fields are shared by the scroll listener, the refresh
 * listener and the network callbacks. Together they keep at most one further page pending and stop
 * paging once a page comes back with fewer than ten rows.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.WithdrawalsRecordAd;
import net.taldatec.wet.liverdoctor_d.response.WithdrawalsRecordResponse;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.CircleProgressBar;
import net.taldatec.wet.liverdoctor_d.widget.DelSlideListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录
 */
public class WithdrawalsRecordAc extends BaseActivity {
    //分页
    private int page = 1;
    //最后可见项位置
    private int last;

    private SwipeRefreshLayout srl_record;
    private ListView lv_record;
    /**
     * Gate for the bottom-of-list load. It is set true when a full page arrives or a request fails
     * with room for more rows. It is cleared as soon as a new page is asked for, or when a short
     * page marks the end.
     */
    private boolean load;
    //更多
    private View footView;
    private CircleProgressBar pb;
    private TextView tv_more;
    //adapter
    private WithdrawalsRecordAd adapter;

    //数据集合
    private List<WithdrawalsRecordResponse.WithdrawalsRecordList>
            list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        setContentView(R.layout.ac_withdrawals_record);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also runs on first show, so this is the initial load; it always starts again from page 1.
        page = 1;
        getData();
    }

    /**
     * 初始化View
     */
    void initView() {
        setTitle("提现记录");

        srl_record = (SwipeRefreshLayout) findViewById(R.id.srl_record);
        lv_record = (ListView) findViewById(R.id.lv_record);
        ((DelSlideListView) lv_record).setWith(70);

        // The adapter shares the list object, so every later clear or addAll on list must be
        // followed by notifyDataSetChanged for the view to catch up.
        adapter = new WithdrawalsRecordAd(this, list);

        lv_record.setAdapter(adapter);

        srl_record.setClipChildren(true);
        srl_record.setColorSchemeResources(R.color.color_scheme_2_1, R.color.color_scheme_2_2, R.color.color_scheme_2_3,
                R.color.color_scheme_2_4);

        /*加载更多的底部视图，包含ProgressBar*/
        footView = View.inflate(this, R.layout.loading_more, null);
        pb = footView.findViewById(R.id.pb_more);
        tv_more = footView.findViewById(R.id.tv_more);

        //刷新
        srl_record.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                load = true;
                if (load) {
                    tv_more.setText("正在加载中");

                    load = false;
                    // Without a connection the spinner is stopped and page keeps its old value, so
                    // it still matches the rows already loaded.
                    if (!NetworkUtil.isNetWorkConnected(WithdrawalsRecordAc.this)) {
                        srl_record.setRefreshing(false);
                        T.showShort(DPApplication.applicationContext, "网络异常，请检查网络连接");
                        return;
                    }

                    page = 1;

                    getData();
                }
            }
        });

        //上拉加载更多
        lv_record.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // last is one past the final visible row, so it reaches the adapter count only
                // when the last record is on screen. For 10 records with rows 4 to 9 visible, last
                // is 4 + 6 = 10.
                if (last >= adapter.getCount()) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        // load is true only after a full page has arrived or a request failed, so
                        // reaching the bottom asks for at most one more page.
                        if (load) {
                            load = false;
                            if (!NetworkUtil.isNetWorkConnected(WithdrawalsRecordAc.this)) {
                                footView.setVisibility(View.GONE);
                                T.showShort(DPApplication.applicationContext, "网络异常，请检查网络连接");
                                return;
                            }
                            pb.setVisibility(View.VISIBLE);
                            tv_more.setText("正在加载中");

                            footView.setVisibility(View.VISIBLE);
                            // page is raised before the request and read by getData when it builds
                            // the request body; if the request fails, endFailedRequest rewinds it.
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

        //列表点击
        lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's id is what RecordDetailAc receives under the key id.
                WithdrawalsRecordResponse.WithdrawalsRecordList st = (WithdrawalsRecordResponse.WithdrawalsRecordList) parent.getItemAtPosition(position);
                startActivity(new Intent(WithdrawalsRecordAc.this, RecordDetailAc.class)
                        .putExtra("id", st.id));
            }
        });

        findViewById(R.id.btn_withdrawals).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_withdrawals:

                // The withdrawals button only closes this screen.
                finish();
                break;
        }
    }

    /**
     * 数据
     */
    void getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "40108");
            // The SIZE of 10 must match the 10 used below to detect a short page and the 10 used
            // in endFailedRequest to rebuild page; BEGIN carries the current page number.
            jsonObject.put("SIZE", "10");
            jsonObject.put("BEGIN", page + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The page is captured at send time because a refresh or scroll may change page before the
        // response arrives, and the callback must know which page it holds.
        final int reqPage = page;
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.postGYH(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // A later page that arrives after a refresh went back to page 1 is dropped.
                if (reqPage > page) {
                    return;
                }
                WithdrawalsRecordResponse response =
                        new Gson().fromJson(s, WithdrawalsRecordResponse.class);
                // With a missing or non-"0" code, the list is left as it was and the request is
                // ended so that it can be tried again.
                if (response.code == null || !"0".equals(response.code)) {
                    endFailedRequest();
                    return;
                }

                // A full page reopens paging; the check below closes it again when fewer than ten
                // rows came back.
                load = true;
                srl_record.setRefreshing(false);
                // Page 1 replaces the records, so a refresh or a return to the screen does not
                // duplicate rows already shown.
                if (reqPage == 1)
                    list.clear();
                list.addAll(response.data.list);
                adapter.notifyDataSetChanged();

                // A page with fewer than ten rows is treated as the last one. For example, 23
                // records arrive as pages of 10, 10 and 3, and the third page ends paging.
                if (response.data.list.size() < 10) {
                    load = false;

                    lv_record.removeFooterView(footView);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                endFailedRequest();
            }
        });
    }

    /**
     * Back to the last page the list holds, so the failed page is asked for again; paging stays
     * open unless that page was short.
     */
    private void endFailedRequest() {
        srl_record.setRefreshing(false);
        // Worked example: with 20 rows held and page 3 failing, page becomes 2 and load true, so
        // the next bottom scroll asks for page 3 again. With 15 rows, page becomes 1 and load
        // false. With no rows, page becomes 0 and the next scroll asks for page 1.
        page = list.size() / 10;
        load = list.size() % 10 == 0;
    }

}
