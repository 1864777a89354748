/*
 * Shows the user's question orders as a paged list and lets the user open consultation or change
 * its price. onCreate reads the open flag and price from the intent, builds the list, and fetches
 * page 1 through getHttpData. That reply goes to parseJsonMyReplyData, which replaces or extends
 * listDatas. Pull-to-refresh and scroll-to-end both go through requestData, steered by the shared
 * flags mIsStart, isMore and mIsRefreshing and by the page counter. The buttons open
 * OpenCounselDialog, whose returned amount becomes price and is sent by isCounsel, which on
 * success reloads page 1.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.counsel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.QueDeatilActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.counsel.dialog.OpenCounselDialog;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.QueItem2Adapter;
import net.taldatec.wet.liverdoctor_d.adapter.RecyclerOnScrollListener;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.response.QuestionOrderResponse;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class CounselAc extends BaseActivity {

    private RecyclerView recyclerView;
    private QueItem2Adapter queItemAdapter;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout ll_is_close;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rl_no_data;
    /**
     * Both come from the launching intent; price is later overwritten with the amount returned by
     * the dialog and is what isCounsel sends.
     */
    private String open = "";
    private String price = "";
    /**
     * 用于标记刷新还是加载 更多
     */
    private boolean mIsStart = true;
    /**
     * 用来标志或者是否采用了刷新
     */
    private boolean mIsRefreshing = false;
    private ArrayList<QuestionOrderResponse.QuestionOrderList> listDatas = new ArrayList<QuestionOrderResponse.QuestionOrderList>();
    /**
     * 1-based page number sent as BEGIN; reset to 1 for a first load, raised by one per load-more
     * and lowered again if that load fails.
     */
    private int page = 1;
    /**
     * Set true by pull-to-refresh or a full first page. Cleared when a page returns fewer than 10 rows.
     */
    private boolean isMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_counsel);
        CommonUtils.initSystemBar(this);
        // Either extra may be absent, leaving the field null; isCounsel and the dialog treat a
        // null price like an empty one, and a null open shows the closed panel.
        open = getIntent().getStringExtra("open");
        price = getIntent().getStringExtra("price");
        initView();
        requestData();
    }

    void initView() {
        ll_is_close = (LinearLayout) findViewById(R.id.ll_is_close);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setClipChildren(true);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_scheme_2_1, R.color.color_scheme_2_2,
                R.color.color_scheme_2_3, R.color.color_scheme_2_4);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        //防止下拉刷新的时候还能上拉加载
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch while a refresh runs, so the list cannot be
                // scrolled into a load-more. The flag is reset when the request completes.
                return mIsRefreshing;
            }
        });
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        queItemAdapter = new QueItem2Adapter(this);
        queItemAdapter.bindItemData(listDatas);
        recyclerView.setAdapter(queItemAdapter);
        queItemAdapter.setOnItemClickListener(new QueItem2Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object itemDatas) {
                // The tapped row is looked up in listDatas by position and its id is handed to
                // QueDeatilActivity as qid.
                QuestionOrderResponse.QuestionOrderList entity = listDatas.get(position);
                Intent intent = new Intent(CounselAc.this, QueDeatilActivity.class);
                intent.putExtra("qid", entity.id);
                startActivity(intent);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull forces a first-page load: mIsStart makes requestData reset page to 1, and
                // mIsRefreshing blocks list touches and any pending delayed load-more until the
                // reply arrives.
                mIsStart = true;
                isMore = true;
                mIsRefreshing = true;
                requestData();
            }
        });
        recyclerView.setOnScrollListener(new RecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onScrolling() {
            }

            @Override
            public void onLoadMore() {
                // onLoadMore shows the footer at once, then waits one second before asking for the
                // next page; if a pull-to-refresh started in that second, the delayed load is
                // dropped so the two requests do not mix.
                if (isMore) {
                    queItemAdapter.notifyDataSetChanged();
                }
                queItemAdapter.setCanLoadMore(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsRefreshing) {
                            return;
                        }
                        // Marking the request as a load-more makes requestData advance page
                        // instead of resetting it.
                        mIsStart = false;
                        requestData();
                    }
                }, 1000);
            }
        });

        findViewById(R.id.btn_open).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        // When open is "1" the closed panel ll_is_close is hidden and tv_right shown; any other
        // value shows the panel instead. isCounsel switches to the first state after a successful
        // call.
        if ("1".equals(open)) {
            ll_is_close.setVisibility(View.GONE);
            findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
        } else {
            ll_is_close.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_right).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_open: {
                // Both buttons open the same dialog, type 1 here and type 2 for tv_right, each
                // prefilled with the current price; the returned amount replaces price before
                // isCounsel sends it.
                OpenCounselDialog dialog = new OpenCounselDialog(CounselAc.this, price, 1, new OpenCounselDialog.OnBackListener() {
                    @Override
                    public void back(String open) {
                        price = open;
                        isCounsel();
                    }
                });
                dialog.show();
            }
            break;

            case R.id.tv_right: {
                OpenCounselDialog dialog = new OpenCounselDialog(CounselAc.this, price, 2, new OpenCounselDialog.OnBackListener() {
                    @Override
                    public void back(String open) {
                        price = open;
                        isCounsel();
                    }
                });
                dialog.show();
            }
            break;
        }

    }

    private void requestData() {
        // Example: after a full page 1 (isMore true) a load-more sets page to 2 and fetches; once
        // a short page has cleared isMore, further load-mores only turn the adapter's load-more
        // off without a request.
        if (mIsStart) {
            page = 1;
            getHttpData();
        } else {
            if (isMore) {
                page++;
                getHttpData();
                queItemAdapter.setCanLoadMore(true);
            } else {
                queItemAdapter.setCanLoadMore(false);
                queItemAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 我的订单
     **/
    private void getHttpData() {
        JSONObject jsonMsg = new JSONObject();
        try {
            // The server is asked for 10 rows per page starting at BEGIN; parseJsonMyReplyData
            // uses the same 10 to tell whether more pages exist.
            jsonMsg.put("OPERATE_TYPE", "40205");
            jsonMsg.put("SIZE", "10");
            jsonMsg.put("SOURCE", "1");
            jsonMsg.put("BEGIN", page + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.postGYH(jsonMsg, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The whole reply is parsed with Gson and handed on; the refresh indicator and
                // flags are settled in parseJsonMyReplyData.
                QuestionOrderResponse result = new Gson().fromJson(t.toString(), QuestionOrderResponse.class);
                parseJsonMyReplyData(result);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On failure the refresh indicator is stopped and a load-more page is given back.
                swipeRefreshLayout.setRefreshing(false);
                mIsRefreshing = false;
                if (!mIsStart) {
                    // Undoing the increment from requestData lets the next scroll retry the same
                    // page; a first-page failure keeps page at 1.
                    page--;
                }

            }
        });
    }

    void isCounsel() {
        JSONObject jsonMsg = new JSONObject();
        try {
            jsonMsg.put("OPERATE_TYPE", "40204");
            // An empty, null or "0.00" price is sent as TYPE 1 with no PRICE; any other string,
            // e.g. "20.5", goes as TYPE 2 with PRICE "20.5".
            if (TextUtils.isEmpty(price) || "0.00".equals(price)) {
                jsonMsg.put("TYPE", "1");
            } else {
                jsonMsg.put("TYPE", "2");
                jsonMsg.put("PRICE", price);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.postGYH(jsonMsg, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                NoDataResponse response = new Gson().fromJson(t, NoDataResponse.class);
                T.showShort(CounselAc.this, response.msg);
                // The server message is shown whatever the code; only code "0" reloads page 1 and
                // switches the view to the opened state, hiding ll_is_close and showing tv_right.
                if (!TextUtils.isEmpty(response.code) && "0".equals(response.code)) {
                    mIsStart = true;
                    page = 1;
                    getHttpData();
                    ll_is_close.setVisibility(View.GONE);
                    findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showShort(CounselAc.this, strMsg);
            }
        });

    }

    /**
     * A first-page result (mIsStart) replaces the list; any other result is appended. Footer and
     * isMore are decided from the size of each page. When code is "0", result.data.list must be
     * non-null.
     */
    private void parseJsonMyReplyData(QuestionOrderResponse result) {
        if ("0".equals(result.code)) {
            // Clearing only on a first-page result keeps earlier pages during load-more and drops
            // stale rows after a refresh or an isCounsel reload.
            if (mIsStart) {
                listDatas.clear();
                swipeRefreshLayout.setRefreshing(false);
            }
            listDatas.addAll(result.data.list);
            queItemAdapter.notifyDataSetChanged();
            if (mIsStart) {
                // Example: page 1 with 10 rows keeps the footer and isMore true; page 1 with 7
                // rows hides it and stops further loads.
                if (result.data.list.size() >= 10) {
                    isMore = true;
                    queItemAdapter.setUseFooter(true);
                } else {
                    isMore = false;
                    queItemAdapter.setUseFooter(false);
                }
            } else if (result.data.list.size() < 10) {
                isMore = false;
                queItemAdapter.setUseFooter(false);
            }
            if (listDatas.size() > 0) {
                rl_no_data.setVisibility(View.GONE);
            } else {
                // rl_no_data shows over the refresh layout, which stays for a pull to refresh.
                rl_no_data.setVisibility(View.VISIBLE);
            }
            // Both branches clear mIsRefreshing so list touches and delayed load-mores work again.
            mIsRefreshing = false;
        } else {
            mIsRefreshing = false;
            T.showShort(CounselAc.this, result.msg);
        }
    }


}
