/*
 * Shows the signed-in user's withdrawal records as a paged list, with pull-to-refresh, load-more
 * on scroll, a detail dialog per row and a button that opens the apply-withdrawal screen. onCreate
 * builds the views and asks for the first page. getList posts a JSON request whose BEGIN comes
 * from the shared page offset, then merges the reply into the list that the adapter also holds.
 * The load flag gates scrolling requests: callers clear it before asking and the reply handlers
 * set it again. Replies whose starting offset no longer equals page are dropped.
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

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter.WithdrawalsAd;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.WithdrawalsBean;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.dialog.WithdrawalsDialog;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseListBean;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.taldatec.wet.liverdoctor_d.widget.CircleProgressBar;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWithdrawalsAc extends BaseActivity implements AbsListView.OnScrollListener {

    private ListView lv_withdrawals;
    /**
     * Backing data for adWithdrawals; the adapter gets this same instance, so changes here show
     * once notifyDataSetChanged runs.
     */
    private List<WithdrawalsBean> list;
    private TextView tv_no_withdrawals;

    /**
     * Count of positions through the last visible row, set by onScroll and compared with the
     * adapter count to detect the bottom.
     */
    private int lastItem;
    /**
     * True when another page may be requested; false while a request is pending or after a short
     * page showed the data has ended.
     */
    private boolean load = true;
    /**
     * Footer row with spinner and text, shown while a page loads and removed once a page comes
     * back short.
     */
    private View footView;
    /**
     * Item offset sent as BEGIN, stepping by the page size of 10: 0, 10, 20 and so on.
     */
    private int page = 0;
    private WithdrawalsAd adWithdrawals;
    private SwipeRefreshLayout srl_withdrawals;
    private CircleProgressBar pb;
    private TextView tv_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_withdrawals);
        initView();
        getList();
    }

    void initView() {
        srl_withdrawals = (SwipeRefreshLayout) findViewById(R.id.srl_withdrawals);
        srl_withdrawals.setColorSchemeResources(R.color.color_scheme_2_1, R.color.color_scheme_2_2, R.color.color_scheme_2_3, R.color.color_scheme_2_4);

        lv_withdrawals = (ListView) findViewById(R.id.lv_withdrawals);
        tv_no_withdrawals = (TextView) findViewById(R.id.tv_no_withdrawals);

        footView = View.inflate(this, R.layout.loading_more, null);
        pb = (CircleProgressBar) footView.findViewById(R.id.pb_more);
        tv_more = (TextView) footView.findViewById(R.id.tv_more);

        srl_withdrawals.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from offset 0 whatever the gate's state; with no network it
                // reopens the gate and stops the spinner without asking.
                load = true;
                if (load) {
                    tv_more.setText("正在加载中");
                    load = false;
                    if (!NetworkUtil.isNetWorkConnected(MyWithdrawalsAc.this)) {
                        load = true;
                        srl_withdrawals.setRefreshing(false);
                        T.showShort(DPApplication.applicationContext,"网络异常，请检查网络连接");
                        return;
                    }
                    // Offset 0 makes the success handler clear the list before adding, so the
                    // refreshed first page replaces the rows instead of being appended.
                    page = 0;
                    getList();
                }
            }
        });

        lv_withdrawals.setOnScrollListener(this);

        list = new ArrayList<>();
        adWithdrawals = new WithdrawalsAd(this, list);
        lv_withdrawals.setAdapter(adWithdrawals);
        lv_withdrawals.addFooterView(footView);

        lv_withdrawals.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the footer view is clickable too and has no bean behind it
                if (position >= list.size()) {
                    return;
                }
                WithdrawalsBean bean = list.get(position);
                new WithdrawalsDialog(MyWithdrawalsAc.this, bean).show();
            }
        });

        findViewById(R.id.btn_tithdrawals).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyWithdrawalsAc.this, ApplyWithdrawalsAc.class));
            }
        });
    }

    void getList() {
        // Captured so the handlers can ignore replies outdated by a later refresh or scroll, e.g.
        // an offset-10 reply arriving after refresh reset page to 0.
        final int begin = page;
        JSONObject object = new JSONObject();
        try {
            // Operation code, page size, offset and user id; the size 10 must agree with the 10s
            // used for paging and end detection below.
            object.put("OPERATE_TYPE", "20010");
            object.put("SIZE", "10");
            object.put("BEGIN", page + "");
            object.put("UID", DPApplication.getInstance().preferences.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams params = new AjaxParams();
        params.puts(object.toString());
        FinalHttp fh = new FinalHttp();
        fh.post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (begin != page) {
                    return;
                }
                BaseListBean bean = JsonUtils.fromJson(s, new TypeToken<BaseListBean<WithdrawalsBean>>() {
                });
                // The gate reopens before the result is checked; a short page closes it again
                // further down.
                load = true;
                srl_withdrawals.setRefreshing(false);
                if (bean == null || !bean.isSuccess()) {
                    // As after a failure: back to the last page the list holds.
                    page = list.size() - 10;
                    // E.g. with 20 items held, page becomes 10 and the gate reopens; with 15 held,
                    // page becomes 5 and the gate stays closed.
                    load = list.size() % 10 == 0;
                }
                if (bean != null && bean.isSuccess()) {
                    // Offset 0 means a first load or a refresh, so old rows go first.
                    if (page == 0) {
                        list.clear();
                    }
                    list.addAll(bean.RESULTLIST);
                    adWithdrawals.notifyDataSetChanged();
                    // A page with fewer than 10 rows means the end was reached: 7 rows at offset
                    // 20 give 27 items, the gate closes and the footer goes.
                    if (bean.RESULTLIST.size() < 10) {
                        load = false;
                        lv_withdrawals.removeFooterView(footView);
                    }
                    // The empty notice depends on the whole list after a successful reply, not
                    // only on this page.
                    if (list.size() == 0) {
                        tv_no_withdrawals.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_withdrawals.setVisibility(View.GONE);
                    }
                } else if (bean != null) {
                    // A reply that parsed but reports failure shows the server's description text.
                    T.showShort(MyWithdrawalsAc.this, bean.DESCRIPTION);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (begin != page) {
                    return;
                }
                // Back to the offset of the last page the list holds, so the failed page is asked
                // for again; the gate reopens for scrolling unless that page was short.
                page = list.size() - 10;
                // E.g. a failure while 30 items are held sets page to 20 and reopens the gate, so
                // the next scroll asks for BEGIN 30 again.
                load = list.size() % 10 == 0;
                srl_withdrawals.setRefreshing(false);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only when scrolling stops with the last visible position at or past the data rows.
        if (lastItem >= adWithdrawals.getCount() && scrollState == SCROLL_STATE_IDLE) {
            if (load) {
                load = false;
                if (!NetworkUtil.isNetWorkConnected(MyWithdrawalsAc.this)) {
                    load = true;
                    // With no network the gate reopens and the footer hides, so a later scroll can
                    // try again.
                    footView.setVisibility(View.GONE);
                    T.showShort(DPApplication.applicationContext,"网络异常，请检查网络连接");
                    return;
                }
                pb.setVisibility(View.VISIBLE);
                tv_more.setText("正在加载中");
                footView.setVisibility(View.VISIBLE);
                // BEGIN is an item offset, advanced by the page size
                page += 10;
                getList();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // E.g. first visible 5 with 8 visible gives 13.
        lastItem = firstVisibleItem + visibleItemCount;
    }
}
