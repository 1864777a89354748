/*
 * Shows a paged list of one user's circle posts, either the real-name feed (type "0") or the
 * anonymous feed (type "1"), fetched page by page from DoctorAPI and shown through one of two
 * adapters. onCreate reads the intent extras, then wires views, listeners and a static handler.
 * onResume asks for page 1 while page is still 1 and drops entries whose ids were queued in the
 * static ls list. Each response goes through getDataSucess: page 1 builds the response object, and
 * later pages append to its listData, which the adapter shows. The scroll listener moves to the
 * next page when the footer row comes into view and loading is true.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.caldenex.sdk.stats.MobileAgent;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.DoctorAPI;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.DoctorCircleNotNameAdapter;
import net.taldatec.wet.liverdoctor_d.adapter.PersonDoctorCircleAdapter;
import net.taldatec.wet.liverdoctor_d.model.doctor.NotRealNameItem;
import net.taldatec.wet.liverdoctor_d.model.doctor.RealNameItem;
import net.taldatec.wet.liverdoctor_d.response.NotRealNameResponse;
import net.taldatec.wet.liverdoctor_d.tools.DLog;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.CircleProgressBar;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * @Description: (我的实名动态以及我的匿名动态)
 */
public class MyDynamicActivity extends Activity {

    private ImageView iv_back;
    private TextView tv_more;
    private CircleProgressBar pb;
    private TextView tv_name_center;
    private View footview;
    private LinearLayout lin_nodata;
    private Activity context;
    private ProgressDialog pro;
    /**
     * Static so other code can post to this screen; msg.what is used by enter() as an index into
     * the real-name list. It is created in intHander and set back to null in onDestroy.
     */
    public static Handler mHandler = null;
    final int SECCESS = 0x00;// 获取信息成功

    /**
     * "0" is the fallback when the intent carries no uuid or an empty one; the value is part of
     * the request signature.
     */
    private String uuid = "0";
    private String touserid = "0";
    private String name;

    private final String TAG = "MyDynamicActivity";
    /**
     * Replaced by the intent extra in onCreate; getDataSucess and the scroll listener pass it to
     * Integer.parseInt, so it must be a numeric string.
     */
    private String type = "0";// 0，实名，1，匿名
    private PersonDoctorCircleAdapter myDymAdapter;
    private NotRealNameResponse mRealNameBean;
    private TextView tv_nodata_title;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView refreshableView;
    private DoctorCircleNotNameAdapter myNotNameAdapter = null;
    private NotRealNameResponse moreDataRealNameBean;
    /**
     * 1-based page number of the last requested page; raised before a load-more request and
     * lowered again if that request fails.
     */
    private int page = 1;
    /**
     * Load-more gate: set false when a scroll-triggered request starts or when the last page is
     * detected, and set true when a response or failure arrives.
     */
    private boolean loading = true;
    private NotRealNameResponse moreNotRealNameResponse;
    private NotRealNameResponse notRealNameResponse;
    /**
     * Ids of posts to drop from the shown list; onResume removes matching items and then empties
     * it.
     */
    public static ArrayList<String> ls = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_mydynamic);
        // ls is static, so ids left over from an earlier instance are cleared before this screen
        // loads.
        ls.clear();
        page = 1;
        if (TextUtils.isEmpty(getIntent().getStringExtra("uuid"))) {
            uuid = "0";
        } else {
            uuid = getIntent().getStringExtra("uuid");
        }
        // Unlike uuid, touserid and type get no fallback here, so a missing extra leaves them
        // null.
        touserid = getIntent().getStringExtra("touserid");
        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        context = this;
        pro = new ProgressDialog(this, "正在加载中...");
        ActivityCollector.addActivity(this);
        initView();
        initSetlisener();

        intHander();
    }

    private void intHander() {
        // Built on the UI thread, so messages run there; context is this activity, cast back so
        // enter() can be called.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ((MyDynamicActivity)
                        context).enter(msg.what);
            }
        };
    }

    private void initView() {
        findViewById(R.id.img_nodate).setBackgroundResource(R.drawable.service_more_none);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_name_center = (TextView) findViewById(R.id.tv_name_center);
        lin_nodata = (LinearLayout) findViewById(R.id.lin_nodata);
        tv_nodata_title = (TextView) findViewById(R.id.tv_nodata_title);
        tv_nodata_title.setText("暂无数据");
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        refreshableView = (ListView) findViewById(R.id.lv);
        footview = View.inflate(context, R.layout.loading_more, null);
        pb = (CircleProgressBar) footview.findViewById(R.id.pb_more);
        tv_more = (TextView) footview.findViewById(R.id.tv_more);
        refreshableView.addFooterView(footview);
        // Pull-to-refresh is off; the layout is still shown or hidden by this class and passed to
        // the adapters, which receive it together with the empty-state view.
        mSwipeRefreshLayout.setEnabled(false);//去掉下拉更新的功能
        // 判断实名，匿名
        if ("0".equals(type)) {
            if (TextUtils.isEmpty(getIntent().getStringExtra("uuid"))) {
                tv_name_center.setText("我的实名动态");
            } else {
                if (TextUtils.isEmpty(name)) {
                    tv_name_center.setText("我的实名动态");
                } else {
                    if (!DPApplication.isGuest) {
                        String id = DPApplication.getInstance().preferences.getUserId();
                        if (id.equals(uuid)) {
                            tv_name_center.setText("我的实名动态");
                        } else {
                            tv_name_center.setText(name + "的实名动态");

                        }
                    } else {
                        tv_name_center.setText(name + "的实名动态");
                    }

                }

            }
        } else {
            tv_name_center.setText("我的匿名动态");
        }

    }

    private void initData() {
        // Signature input is uuid and type joined, e.g. uuid "12" and type "0" give "120"; the MD5
        // of it plus the app key is sent with it.
        String sign = uuid + type;
        String md5 = MD5Util.MD5(sign + DPApplication.md5Key);
        DoctorAPI.getMydynamicNoName(touserid, page + "", uuid, type,
                sign, md5, new AjaxCallBack<Object>() {

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        loading = true;
                        footview.setVisibility(View.GONE);
                        if (page == 1) {
                            mSwipeRefreshLayout.setVisibility(View.GONE);
                            lin_nodata.setVisibility(View.VISIBLE);
                            tv_nodata_title.setText("暂无数据");
                        }
                        if (page > 1) {
                            page--;
                        }
                        if (pro != null && pro.isShowing()) {
                            pro.closeProgersssDialog();
                        }
                        T.showShort(context, "连接网络超时");
                    }

                    @Override
                    public void onStart() {
                        if (pro != null) {
                            pro.showProgersssDialog();
                        }
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        DLog.i(TAG, "动态详情页数据返回" + t.toString());
                        if (pro != null && pro.isShowing()) {
                            pro.closeProgersssDialog();
                        }
                        // Set before parsing so getDataSucess can turn it off again when it finds
                        // the last page.
                        loading = true;
                        getDataSucess(t.toString());

                    }

                });

    }

    /**
     * Parses the JSON into NotRealNameResponse and, per type, either starts the list (page 1) or
     * appends a later page to the page-1 listData, then creates the adapter or hands it the whole
     * accumulated list.
     */
    private void getDataSucess(String t) {
        Gson gson = new Gson();
        switch (Integer.parseInt(type)) {
            case 0:
                if (1 == page) {
                    // A fresh response replaces any earlier one; data.list is copied into
                    // listData, which from here on is the list the adapter is given.
                    mRealNameBean = gson.fromJson(t,
                            NotRealNameResponse.class);
                    if (mRealNameBean != null && mRealNameBean.listData != null
                            && mRealNameBean.data != null && mRealNameBean.data.list != null) {
                        mRealNameBean.listData.addAll(mRealNameBean.data.list);
                    }
                    if (mRealNameBean == null || mRealNameBean.listData == null
                            || mRealNameBean.listData.size() == 0) {
                        lin_nodata.setVisibility(View.VISIBLE);
                    } else {
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        lin_nodata.setVisibility(View.INVISIBLE);
                    }

                    // A first real-name page with fewer than 10 items is taken as the only page:
                    // load-more is switched off and the footer shows the end text. The anonymous
                    // branch uses 20.
                    if (mRealNameBean == null || mRealNameBean.listData == null
                            || mRealNameBean.listData.size() < 10) {
                        loading = false;
                        pb.setVisibility(View.GONE);
                        tv_more.setText("没有数据了");
                    }

                } else {
                    moreDataRealNameBean = gson.fromJson(t, NotRealNameResponse.class);
                    // Later pages are appended to the page-1 list; an empty page marks the end and
                    // returns before the adapter is touched.
                    mRealNameBean.listData.addAll(moreDataRealNameBean.data.list);
                    if (moreDataRealNameBean.data.list.size() == 0) {
                        loading = false;
                        pb.setVisibility(View.GONE);
                        tv_more.setText("没有数据了");
                        return;
                    }
                }

                if (mRealNameBean == null || mRealNameBean.listData == null) {
                    return;
                }

                // The real-name adapter is only fed when the response code is "0"; the anonymous
                // branch has no such check.
                if (mRealNameBean.code.equals("0")) {
                    List<NotRealNameResponse.NotRealName> lsNameitems = mRealNameBean.listData;
                    if (lsNameitems == null || lsNameitems.size() < 0) {
                        return;
                    }

                    // First successful load creates the adapter around the list; later loads pass
                    // the same accumulated list to addData instead of only the new page.
                    if (myDymAdapter == null) {
                        myDymAdapter = new PersonDoctorCircleAdapter(lsNameitems,
                                context, "", lin_nodata, mSwipeRefreshLayout);
                        refreshableView.setAdapter(myDymAdapter);
                    } else {
                        myDymAdapter.addData(lsNameitems);
                    }
                }

                break;

            case 1:
                if (1 == page) {
                    notRealNameResponse = gson.fromJson(t,
                            NotRealNameResponse.class);
                    if (notRealNameResponse != null && notRealNameResponse.listData != null
                            && notRealNameResponse.data != null && notRealNameResponse.data.list != null) {
                        notRealNameResponse.listData.addAll(notRealNameResponse.data.list);
                    }
                    if (notRealNameResponse == null || notRealNameResponse.listData == null
                            || notRealNameResponse.listData.size() == 0) {
                        // Unlike the real-name branch, an empty first anonymous page also hides
                        // the list layout and resets the empty-view text.
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                        lin_nodata.setVisibility(View.VISIBLE);
                        tv_nodata_title.setText("暂无数据");
                    } else {
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        lin_nodata.setVisibility(View.INVISIBLE);
                    }

                    if (notRealNameResponse == null || notRealNameResponse.listData == null
                            || notRealNameResponse.listData.size() < 20) {
                        pb.setVisibility(View.GONE);
                        tv_more.setText("没有数据了");
                        loading = false;
                    }

                } else {
                    moreNotRealNameResponse = gson.fromJson(t, NotRealNameResponse.class);
                    // Same append rule as the real-name branch: new items join the page-1 list,
                    // and an empty page stops load-more without touching the adapter.
                    notRealNameResponse.listData.addAll(moreNotRealNameResponse.data.list);
                    if (moreNotRealNameResponse.data.list.size() == 0) {
                        pb.setVisibility(View.GONE);
                        tv_more.setText("没有数据了");
                        loading = false;

                        return;
                    }
                }

                if (notRealNameResponse == null) {
                    return;
                }

                List<NotRealNameResponse.NotRealName> lsNameitems = notRealNameResponse.listData;

                if (lsNameitems == null || lsNameitems.size() < 0) {
                    return;
                }
                if (myNotNameAdapter == null) {
                    myNotNameAdapter = new DoctorCircleNotNameAdapter(
                            lsNameitems, context, null, lin_nodata, mSwipeRefreshLayout);
                    refreshableView.setAdapter(myNotNameAdapter);
                } else {
                    myNotNameAdapter.addData(lsNameitems);
                }

                break;
        }

    }

    private void initSetlisener() {
        MyOnclick mo = new MyOnclick();
        iv_back.setOnClickListener(mo);

        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Without a connection no detail screen is opened.
                if (!NetworkUtil.isNetWorkConnected(context)) {
                    T.showShort(context, "网络异常，请检查网络连接");
                    return;
                }

                // 最后一项是加载更多的底部视图
                if (position >= parent.getAdapter().getCount() - 1) {
                    return;
                }

                // The item is cast to the model type that matches the feed, and the matching
                // detail screen gets the post id and the type.
                if ("0".equals(type)) {
                    RealNameItem item = (RealNameItem) parent.getAdapter().getItem(
                            position);
                    Intent intent = new Intent(context,
                            DynamicDtaileRealNameActivity.class);
                    intent.putExtra("dynamicid", item.id);
                    intent.putExtra("type", type);
                    context.startActivity(intent);
                } else {
                    NotRealNameItem item = (NotRealNameItem) parent.getAdapter().getItem(
                            position);
                    Intent intent = new Intent(context,
                            DynamicDtaileNoNameActivity.class);
                    intent.putExtra("dynamicid", item.id);
                    intent.putExtra("type", type);
                    context.startActivity(intent);

                }

            }

        });

        refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Index of the last visible row, kept up to date by onScroll.
            private int lastitem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (Integer.parseInt(type) == 0) {
                    // Load-more fires when the list comes to rest (state 0) with the footer row
                    // last on screen and loading true. With 10 items the footer is at index 10;
                    // rows 4 to 10 visible give lastitem 4 + 7 - 1 = 10, which equals the size 10.
                    if ((lastitem == mRealNameBean.listData.size()) && (scrollState == 0) && loading) {
                        // Closing the gate first keeps repeated idle events from sending the same
                        // page twice.
                        loading = false;

                        // With no connection the footer is hidden and the gate stays closed, so
                        // scrolling alone does not retry.
                        if (!NetworkUtil.isNetWorkConnected(context)) {
                            footview.setVisibility(View.GONE);
                            T.showShort(context, "网络异常，请检查网络连接");
                            return;
                        } else {
                            footview.setVisibility(View.VISIBLE);
                            pb.setVisibility(View.VISIBLE);
                            tv_more.setText("正在加载中...");
                            page++;
                            initData();
                        }

                    }
                } else {
                    // Same rule for the anonymous list, measured against
                    // notRealNameResponse.listData.
                    if ((lastitem == notRealNameResponse.listData.size()) && (scrollState == 0) && loading) {
                        loading = false;

                        if (!NetworkUtil.isNetWorkConnected(context)) {
                            footview.setVisibility(View.GONE);
                            T.showShort(context, "网络异常，请检查网络连接");
                            return;
                        } else {
                            footview.setVisibility(View.VISIBLE);
                            pb.setVisibility(View.VISIBLE);
                            tv_more.setText("正在加载中...");
                            page++;
                            initData();
                        }

                    }

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Last visible row = first visible index + visible count - 1; the footer row
                // counts as a row.
                lastitem = firstVisibleItem + visibleItemCount - 1;

            }
        });
    }

    class MyOnclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back://返回
                    context.finish();
                    break;

            }
        }

    }

    /**
     * Opens the real-name detail for the item at index option in the accumulated list, adding flag
     * "1"; the page-1 response must already be loaded.
     */
    private void enter(int option) {
        NotRealNameResponse.NotRealName item = mRealNameBean.listData.get(option);
        Intent intent = new Intent(context,
                DynamicDtaileRealNameActivity.class);
        intent.putExtra("dynamicid", item.id);
        intent.putExtra("type", type);
        intent.putExtra("flag", "1");
        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        // Pending messages are dropped and the static handler is set to null, so code posting to
        // mHandler after this screen is gone must check for null.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
// 友盟统计
        MobclickAgent.onResume(this);
        MobileAgent.onResume2(this, "MyDynamicActivity");

        // A resume requests page 1 only while no later page has been loaded.
        if (page == 1) {
            initData();
        }

        // Each queued id is compared with every item in the current list and matching items are
        // removed, then the adapter is handed the pruned list.
        if ("0".equals(type)) {
            if (ls.size() > 0) {
                for (int a = 0; a < ls.size(); a++) {
                    for (int b = 0; b < mRealNameBean.listData.size(); b++) {
                        if (ls.get(a).equals(mRealNameBean.listData.get(b).id)) {
                            mRealNameBean.listData.remove(b);
                        }
                    }
                }
                if (myDymAdapter != null)
                    myDymAdapter.addData(mRealNameBean.listData);
            }
        } else {
            if (ls.size() > 0) {
                for (int a = 0; a < ls.size(); a++) {
                    for (int b = 0; b < notRealNameResponse.listData.size(); b++) {
                        if (ls.get(a).equals(notRealNameResponse.listData.get(b).id)) {
                            notRealNameResponse.listData.remove(b);
                        }
                    }
                }
                if (myNotNameAdapter != null)
                    myNotNameAdapter.addData(notRealNameResponse.listData);
            }

        }
        // Cleared so each queued id is applied only once.
        ls.clear();

        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        MobileAgent.onPause2("MyDynamicActivity");
        super.onPause();
    }
}
