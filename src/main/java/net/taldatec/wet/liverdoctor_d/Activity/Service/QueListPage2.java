/*
 * Shows a paged question list. initView inflates the layout and wires the RecyclerView, then
 * initData picks the visible container from the type string, binds the adapter to listDatas and
 * loads page one unless the "close_que" preference is false. Pull-to-refresh and scroll-to-end
 * both go through requestData, which uses mIsStart and isMore to choose either page 1 or the next
 * page. getHttpData posts the request, and parseJsonMyReplyData then replaces or appends rows.
 * mIsRefreshing blocks list touches from a pull refresh until the response or failure is handled.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.taldatec.wet.liverdoctor_d.Activity.BasePage;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.QueItem2Adapter;
import net.taldatec.wet.liverdoctor_d.adapter.RecyclerOnScrollListener;
import net.taldatec.wet.liverdoctor_d.response.QuestionOrderResponse;
import net.taldatec.wet.liverdoctor_d.tools.DLog;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class QueListPage2 extends BasePage {
    private static final String TAG = "QueListPage";

    private SharedPreferences showPreferences;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private QueItem2Adapter queItemAdapter;
    private RecyclerView recyclerView;
    /**
     * Becomes false once a page returns fewer than 10 rows, after which requestData stops
     * requesting pages until a refresh or initData sets it back to true.
     */
    private boolean isMore;
    /**
     * The 1-based page number sent as BEGIN. A failed load-more steps it back, so the next attempt
     * asks for the same page again.
     */
    private int page = 1;
    /**
     * The adapter holds this same list, and it is changed only in place, so notifyDataSetChanged
     * sees every clear and append.
     */
    private ArrayList<QuestionOrderResponse.QuestionOrderList> listDatas = new ArrayList<QuestionOrderResponse.QuestionOrderList>();
    private boolean mIsRefreshing = false;
    private RelativeLayout noDataLayout;
    /**
     * When true, the next request fetches page 1 and its result replaces the list instead of
     * extending it.
     */
    private boolean mIsStart;
    private String articleId = "";
    private QuestionOrderResponse questionResponse = new QuestionOrderResponse();
    /**
     * "mobileDetail" swaps the list for the rob layout. On refresh, "asktome", "zhuiwen" and
     * "edit" remove notifications 1, 2 and 3.
     */
    private String type;
    private ImageView ivRobQuestion;
    private ProgressDialog robDialog;
    private RelativeLayout rlRobLayout;

    public QueListPage2(Context activity, String type) {
        super(activity);
        this.type = type;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        DLog.i(TAG, TAG + "---initView");
        View referService = inflater.inflate(R.layout.que_fragment_item, null);
        // initData reads the "close_que" flag from this preference file.
        showPreferences = context.getSharedPreferences("msg_manager", Context.MODE_PRIVATE);
        swipeRefreshLayout = (SwipeRefreshLayout) referService.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setClipChildren(true);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_scheme_2_1, R.color.color_scheme_2_2, R.color.color_scheme_2_3,
                R.color.color_scheme_2_4);

        recyclerView = (RecyclerView) referService.findViewById(R.id.recyclerView);
        // Returning true consumes the touch, so scrolling and taps are ignored while mIsRefreshing
        // is set.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 刷新期间屏蔽列表触摸
                return mIsRefreshing;
            }
        });
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        rlRobLayout = (RelativeLayout) referService.findViewById(R.id.rl_rob_question);
        ivRobQuestion = (ImageView) referService.findViewById(R.id.iv_rob_question);
        noDataLayout = (RelativeLayout) referService.findViewById(R.id.rl_no_data);
        return referService;
    }

    @Override
    public void initData() {
        DLog.i(TAG, TAG + "--INITdata");
        mIsStart = true;
        isMore = true;
        // type must not be null here, since equals is called on it.
        if (type.equals("mobileDetail")) {
            swipeRefreshLayout.setVisibility(View.GONE);
            rlRobLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            rlRobLayout.setVisibility(View.GONE);
        }

        queItemAdapter = new QueItem2Adapter(context);
        queItemAdapter.bindItemData(listDatas);
        recyclerView.setAdapter(queItemAdapter);

        queItemAdapter.setOnItemClickListener(new QueItem2Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position, Object itemData) {
                // The position indexes listDatas directly, which works because the adapter is
                // bound to this same list.
                QuestionOrderResponse.QuestionOrderList questionOrder = listDatas.get(position);
                final Intent intent = new Intent(context, QueDeatilActivity.class);
                intent.putExtra("qid", questionOrder.id);
                context.startActivity(intent);
            }
        });

        // A missing key defaults to true, so the list loads unless the flag was explicitly stored
        // as false.
        if (!showPreferences.getBoolean("close_que", true)) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            requestData();
            noDataLayout.setVisibility(View.GONE);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mIsStart = true;
                isMore = true;
                mIsRefreshing = true;
                if (type.equals("asktome")) {
                    DPApplication.getInstance().remoNotification(1);
                }
                if (type.equals("zhuiwen")) {
                    DPApplication.getInstance().remoNotification(2);
                }
                if (type.equals("edit")) {
                    DPApplication.getInstance().remoNotification(3);
                }
                requestData();
            }
        });
        // Scrolling to the end waits 1000 ms, then clears mIsStart so requestData takes the
        // next-page branch.
        recyclerView.setOnScrollListener(new RecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                if (isMore) {
                    queItemAdapter.notifyDataSetChanged();
                }
                queItemAdapter.setCanLoadMore(true);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mIsStart = false;
                        requestData();
                    }
                }, 1000);
            }

            @Override
            public void onScrolling() {

            }
        });
        ivRobQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    /**
     * For example, with page 2 loaded and isMore true, page becomes 3 and is fetched. With isMore
     * false, no request is made and the adapter is told it cannot load more.
     */
    private void requestData() {
        if (mIsStart) {
            page = 1;
            getHttpData(page, mIsStart, "");
        } else {
            if (isMore) {
                page += 1;
                getHttpData(page, mIsStart, "");
                queItemAdapter.setCanLoadMore(true);
            } else {

                queItemAdapter.setCanLoadMore(false);
                queItemAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * The parameters shadow the fields, so each callback works with the page and start flag of its
     * own request.
     */
    private void getHttpData(final int page, final boolean mIsStart, final String isPraise) {
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "40205");
            object.put("SIZE", "10");
            object.put("BEGIN", "" + page);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(object, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                questionResponse = gson.fromJson(response.toString(), QuestionOrderResponse.class);
                // The start flag of this request is written back before parsing, so a later
                // load-more that changed the field cannot make a page-1 reply append instead of
                // replace.
                QueListPage2.this.mIsStart = mIsStart;
                parseJsonMyReplyData(questionResponse);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                swipeRefreshLayout.setRefreshing(false);
                mIsRefreshing = false;
                // A failed first-page load leaves page at 1. A failed load-more rolls back, so
                // page 3 failing sets page to 2 and the next scroll requests 3 again.
                if (!mIsStart) {
                    QueListPage2.this.page = page - 1;
                }
            }
        });
    }

    /**
     * 解析问题列表数据并刷新列表
     */
    private void parseJsonMyReplyData(QuestionOrderResponse result) {
        // Only code "0" changes the list. Any other code just shows the message and stops the
        // spinner.
        if ("0".equals(result.code)) {
            if (mIsStart) {
                listDatas.clear();
                swipeRefreshLayout.setRefreshing(false);
            }
            listDatas.addAll(result.data.list);
            queItemAdapter.notifyDataSetChanged();
            // Each request asks for 10 rows, so a shorter page marks the end. For example, 7 rows
            // sets isMore false and hides the footer.
            if (result.data.list.size() >= 10) {
                queItemAdapter.setUseFooter(true);
            } else {
                isMore = false;
                queItemAdapter.setUseFooter(false);
            }
            if (listDatas.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                // An empty result also hides the refresh layout, leaving only the no-data view.
                swipeRefreshLayout.setVisibility(View.GONE);
            }
            // Touch on the list is blocked while this is true, so it is cleared once the response
            // is handled.
            mIsRefreshing = false;
        } else {
            T.showShort(context, result.msg);
            swipeRefreshLayout.setRefreshing(false);
            mIsRefreshing = false;
        }
    }

    /**
     * Stored through the setter below. Nothing in this class calls it.
     */
    public RedNumChangListener mRedNumChangListener;

    public interface RedNumChangListener {
        /**
         * Receives a count and an action string for a red-point badge.
         */
        public void isShowRedPoint(int num, String action);
    }

    public void setmRedNumChangListener(RedNumChangListener mRedNumChangListener) {
        this.mRedNumChangListener = mRedNumChangListener;
    }


}
