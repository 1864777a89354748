/*
 * Shows one paged news list, keyed by the id argument, in a list that reports its scrolling to a
 * shared outer scroller. onCreateView builds the view once, reuses it afterwards and starts the
 * first request. A scroll listener raises the page counter and calls initUrl when the list comes
 * to rest on its last row. requestData posts the page number, and its callbacks either pass the
 * result to parseData, which replaces or appends mDatas, or step the counter back. isLoadingMore
 * blocks further scroll-triggered loads until a callback clears it, and tapping a row marks it
 * read and opens its detail screen.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.taldatec.wet.liverdoctor_d.Activity.Service.InfoDetailActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.newdrelation.adapter.NewsListAdapter;
import net.taldatec.wet.liverdoctor_d.newdrelation.tools.NewsTools;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget.InnerListView;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget.InnerScroller;
import net.taldatec.wet.liverdoctor_d.response.InformationResponse;
import net.taldatec.wet.liverdoctor_d.tools.DLog;
import net.taldatec.wet.liverdoctor_d.tools.DensityUtil;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class AnotherNewsListFragment extends AbsFragment implements AdapterView.OnItemClickListener {

    private static final String LOG_TAG = "AnotherNewsListFragment";
    /**
     * The same key writes the id into the arguments bundle and reads it back in onCreate.
     */
    private static final String ARG_KEY = "AnotherNewsListFragment";

    private static final int DEFAULT_PAGE = 1;
    private static final String PAGE_SIZE = "20";

    private InnerListView mListView;
    private View footerView;
    private TextView emptyView;

    private NewsListAdapter adapter;

    /**
     * Holds the current page for this fragment's id, seeded to 1 in onCreate and sent as BEGIN;
     * the scroll listener, stepPageBack and startRefresh move it.
     */
    private Map<Integer, Integer> pageNums = new HashMap<>();
    private int id;
    /**
     * Shared with the adapter, which is notified after each in-place change by parseData or
     * SetReadTask.
     */
    private List<InformationResponse.InformationList> mDatas = new ArrayList<>();
    private SharedPreferences sp;
    private View view;

    /**
     * Set when a scroll-triggered load starts, and cleared by either request callback or the
     * offline branch, so repeated idle events at the bottom don't raise the page twice.
     */
    private boolean isLoadingMore = false;
    InformationResponse informationResponse = new InformationResponse();


    @Override
    public InnerScroller getInnerScroller() {
        return mListView;
    }

    /**
     * The id goes into the arguments so it is still there when the framework re-creates the
     * fragment.
     */
    public static AnotherNewsListFragment newInstance(int id) {
        AnotherNewsListFragment fragment = new AnotherNewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_KEY, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getArguments().getInt(ARG_KEY);
        // parseData records here, per id, the time page 1 was last loaded.
        sp = getActivity().getSharedPreferences("refreshTime", Context.MODE_PRIVATE);
        pageNums.put(id, DEFAULT_PAGE);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept after the fragment's view is destroyed. On reuse it is first detached
        // from its old parent, because adding a view that still has a parent throws, and no new
        // request is started.
        if (mListView != null && view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(
                R.layout.fragment_another_news_list, container, false);
        footerView = inflater.inflate(R.layout.loading_more, null);
        mListView = (InnerListView) view.findViewById(R.id.news_listView);
        // Uses whatever setOuterScroller stored; if that has not run yet, the values are null and
        // 0, and setOuterScroller registers again later.
        mListView.register2Outer(mOuterScroller, mIndex);

        emptyView = new TextView(getActivity());
        emptyView.setOnClickListener(null);
        emptyView.setBackgroundColor(Color.WHITE);
        emptyView.setText("暂无数据");
        emptyView.setTextColor(Color.parseColor("#999999"));
        emptyView.setTextSize(16);
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyView.setPadding(0, DensityUtil.dip2px(getActivity(), 16), 0, 0);
        mListView.setCustomEmptyView(emptyView);
        mListView.setCustomEmptyViewHeight(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        mListView.setContentAutoCompletionColor(Color.TRANSPARENT);
        emptyView.setVisibility(View.GONE);
        adapter = new NewsListAdapter(getActivity(), mDatas, R.layout
                .news_list_item_layout);

        mListView.setAdapter(adapter);
        // The guard keeps the footer from being added twice. It is a non-selectable row, hidden
        // until a load starts.
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(footerView, null, false);
        }
        footerView.setVisibility(View.GONE);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    // Only the inner list that the outer scroller currently shows syncs its
                    // position with it when scrolling stops.
                    if (mOuterScroller != null && mIndex == mOuterScroller.getCurrentInnerScrollerIndex()) {
                        mListView.triggerOuterScroll();
                        mListView.recordScrollPosition(view.getFirstVisiblePosition());
                        mOuterScroller.onInnerScrollerStop();
                    }

                    // reached the last item: load the next page
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        // getCount includes the footer row, so this branch runs once the footer
                        // row is reached.
                        if (!isLoadingMore) {
                            isLoadingMore = true;
                            // parseData removes the footer after an empty page, so it is added
                            // back here.
                            if (mListView.getFooterViewsCount() == 0) {
                                mListView.addFooterView(footerView, null, false);
                            }
                            if (footerView.getVisibility() == View.GONE) {
                                footerView.setVisibility(View.VISIBLE);
                            }
                            // The page is raised before the request. For example, page 1 becomes 2
                            // and BEGIN is sent as 2; a failure or an error code makes
                            // stepPageBack return it to 1.
                            int tempPage = pageNums.get(id);
                            tempPage++;
                            pageNums.put(id, tempPage);
                            DLog.d(LOG_TAG, "page = " + pageNums.get(id));
                            if (NetworkUtil.isNetWorkConnected(getActivity())) {
                                initUrl();
                            } else {
                                // Offline, no request is sent, and the flag and footer are reset
                                // so a later scroll can try again.
                                isLoadingMore = false;
                                Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
                                if (footerView != null && footerView.getVisibility() == View.VISIBLE) {
                                    footerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        mListView.setOnItemClickListener(this);
        // Requests the page set in onCreate; the reuse path above returns before reaching this.
        if (NetworkUtil.isNetWorkConnected(getActivity())) {
            initUrl();
        } else {
            Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
            if (emptyView != null && (emptyView.getVisibility() == View.GONE)) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Connectivity is checked again before each request; offline, the toast and the empty view are
     * shown instead.
     */
    private void initUrl() {
        if (NetworkUtil.isNetWorkConnected(getActivity())) {
            requestData();
        } else {
            Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
            if (emptyView != null && (emptyView.getVisibility() == View.GONE)) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each callback clears isLoadingMore and hides the footer first, so a load-more can start
     * again whatever the outcome.
     */
    void requestData() {
        JSONObject params = new JSONObject();
        try {
            params.put("SIZE", PAGE_SIZE);
            params.put("OPERATE_TYPE", "40051");
            // BEGIN carries the current page number from pageNums as a string.
            params.put("BEGIN", pageNums.get(id) + "");
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still sent with the fields
            // already set.
            e.printStackTrace();
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.postGYH(params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                isLoadingMore = false;
                footerView.setVisibility(View.GONE);
                DLog.d(LOG_TAG, "news_data = " + id + json);
                Gson gson = new Gson();
                // Each response replaces the informationResponse field.
                informationResponse = gson.fromJson(json.toString(), InformationResponse.class);
                // Only code "0" is applied. Any other code leaves the list unchanged and steps the
                // page counter back.
                if (informationResponse.code != null && "0".equals(informationResponse.code)) {
                    parseData(informationResponse.data);
                } else {
                    stepPageBack();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                isLoadingMore = false;
                footerView.setVisibility(View.GONE);
                // A failed request steps the counter back, so the same page is asked for next
                // time.
                stepPageBack();
            }
        });
    }

    /**
     * Steps a later page's counter back, so the next scroll to the bottom asks for the same page
     * again. Page 1 is never decremented, so the counter stays at 1 or above.
     */
    private void stepPageBack() {
        if (pageNums.get(id) != DEFAULT_PAGE) {
            pageNums.put(id, pageNums.get(id) - 1);
        }
    }

    /**
     * A non-empty page 1 replaces mDatas and stores the current time under "refreshed" plus the
     * id. Later pages append to mDatas.
     */
    private void parseData(InformationResponse.Information mData) {
        if (mData.list.size() > 0) {
            if (pageNums.get(id) == DEFAULT_PAGE) {
                sp.edit().putLong("refreshed" + id, System.currentTimeMillis()).apply();
                if (mDatas != null) {
                    if (mDatas.size() > 0) {
                        mDatas.clear();
                    }
                    mDatas.addAll(mData.list);
                } else {
                    mDatas = new ArrayList<>();
                    mDatas.addAll(mData.list);
                }
            } else {
                if (mDatas != null) {
                    mDatas.addAll(mData.list);
                } else {
                    mDatas = new ArrayList<>();
                    mDatas.addAll(mData.list);
                }
            }
            DLog.d(LOG_TAG, "mDatas.size = " + mDatas.size());
        } else {
            Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
            // After an empty page the footer row is removed; the next bottom-scroll adds it back.
            if (mListView.getFooterViewsCount() > 0) {
                mListView.removeFooterView(footerView);
            }
            // An empty later page rolls the page counter back. For example, an empty page 4
            // resets the counter to 3, and the next load requests 4 again.
            stepPageBack();
        }
        // Runs in both branches, since mDatas is changed in place and the adapter must redraw.
        adapter.notifyDataSetChanged();
        if (emptyView != null && (emptyView.getVisibility() == View.GONE)) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), InfoDetailActivity.class);
        // The item comes from the list's adapter at the clicked position. Its read mark is saved
        // by SetReadTask in the background while the detail screen opens.
        InformationResponse.InformationList data = (InformationResponse.InformationList) parent.getAdapter().getItem(position);
        //标识为已读
        new SetReadTask(data).execute(data.id);

        // The item's fields go to the detail screen as extras.
        intent.putExtra("url", data.url);
        intent.putExtra("shareurl", data.shareurl);
        intent.putExtra("ids", data.id);
        intent.putExtra("title", data.title);
        intent.putExtra("imageurl", data.image);
        intent.putExtra("iscollection", data.iscollection);
        intent.putExtra("ispraise", data.ispraise);
        startActivity(intent);
    }


    /**
     * Resets this id's counter to page 1, so parseData replaces the list rather than appending.
     */
    public void startRefresh() {
        pageNums.put(id, 1);
        initUrl();
    }

    /**
     * Saves the read mark for one item through the application's read-news data source off the
     * main thread. doInBackground uses the stored item's id rather than the execute argument.
     */
    private class SetReadTask extends AsyncTask<String, Void, Boolean> {

        private InformationResponse.InformationList data;

        public SetReadTask(InformationResponse.InformationList data) {
            this.data = data;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return DPApplication.getNewsReadDataSource().readNews(data.id);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Only a true result marks the entry in mDatas as read and redraws the list.
            if (result) {
                NewsTools.setReadStatus4NewsEntity(mDatas, data);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
