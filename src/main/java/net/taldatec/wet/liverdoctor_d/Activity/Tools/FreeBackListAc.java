/*
 * Shows the user's feedback records in pages of ten. Pulling down reloads from page 1, and
 * stopping a scroll at the bottom fetches the next page. The refresh listener, the scroll listener
 * and the getData callback share page, last and load; load acts as a gate so that only one page
 * request runs at a time. Tapping a record opens FreeBackDetailAc with that record's id.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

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
import net.taldatec.wet.liverdoctor_d.adapter.FreebackAd;
import net.taldatec.wet.liverdoctor_d.response.FreebackResponse;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.CircleProgressBar;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈记录
 *
 */
public class FreeBackListAc extends BaseActivity
{
    private SwipeRefreshLayout srl_record;
    private View footView;
    private TextView tv_more;
    /**
     * One past the index of the last visible row, footer included, as updated by onScroll.
     */
    private int last;
    /**
     * Starts false, so load-more is off until the first page arrives successfully.
     */
    private boolean load;
    private CircleProgressBar pb;
    private ListView lv_record;
    private List<FreebackResponse.FreebackList> list = new ArrayList<FreebackResponse.FreebackList>();
    private FreebackAd adapter;
    /**
     * One-based page number sent as BEGIN; it is advanced before a load-more request and stepped
     * back if that request fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);
        setContentView(R.layout.ac_freeback_list);
        CommonUtils.initSystemBar(this);
        initView();
        getData();
    }

    void initView()
    {
        setTitle("反馈记录");
        srl_record = (SwipeRefreshLayout) findViewById(R.id.srl_record);
        lv_record = (ListView) findViewById(R.id.lv_record);
        adapter = new FreebackAd(this, list);

        srl_record.setClipChildren(true);
        srl_record.setColorSchemeResources(
                R.color.color_scheme_2_1, R.color.color_scheme_2_2,
                R.color.color_scheme_2_3, R.color.color_scheme_2_4);

        footView = View.inflate(this, R.layout.loading_more, null);
        pb = (CircleProgressBar) footView.findViewById(R.id.pb_more);
        tv_more = (TextView) footView.findViewById(R.id.tv_more);
        // The footer is added before setAdapter and marked not selectable, so tapping the spinner
        // row starts nothing.
        lv_record.addFooterView(footView, null, false);
        lv_record.setAdapter(adapter);

        //下拉加载
        srl_record.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Setting load true and then false at once means a refresh always proceeds, and it
                // closes the load-more gate until the response arrives.
                load = true;
                if (load)
                {
                    tv_more.setText("正在加载中");
                    load = false;
                    // When offline the spinner is stopped and page is not touched.
                    if (!NetworkUtil.isNetWorkConnected(FreeBackListAc.this))
                    {
                        srl_record.setRefreshing(false);
                        T.showShort(DPApplication.applicationContext, "网络异常，请检查网络连接");
                        return;
                    }
                    page = 1;
                    getData();
                }
            }
        });

        //上拉加载
        lv_record.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // getCount excludes the footer, so reaching the end fires the request; for
                // example, with 10 records and all 11 rows visible, last is 11 and 11 ≥ 10.
                if (last >= adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    if (load)
                    {
                        load = false;
                        if (!NetworkUtil.isNetWorkConnected(FreeBackListAc.this))
                        {
                            footView.setVisibility(View.GONE);
                            T.showShort(DPApplication.applicationContext, "网络异常，请检查网络连接");
                            return;
                        }
                        pb.setVisibility(View.VISIBLE);
                        tv_more.setText("正在加载中");
                        footView.setVisibility(View.VISIBLE);
                        // The page advances before the request; onLoadFailed undoes this if the
                        // request fails.
                        page++;
                        getData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                last = firstVisibleItem + visibleItemCount;
            }
        });

        lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Only record rows can be clicked here, so the cast to a record holds.
                FreebackResponse.FreebackList item = (FreebackResponse.FreebackList) adapterView.getItemAtPosition(position);
                startActivity(new Intent(FreeBackListAc.this, FreeBackDetailAc.class)
                        .putExtra("id", item.id));
            }
        });
    }

    void getData()
    {
        // The page number is captured now, because page may change through a refresh or a later
        // scroll before the callback runs.
        final int reqPage = page;
        JSONObject object = new JSONObject();
        try
        {
            object.put("OPERATE_TYPE", "40147");
            object.put("SIZE", "10");
            object.put("BEGIN", "" + page);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(object, new AjaxCallBack<String>()
        {

            @Override
            public void onSuccess(String t)
            {
                super.onSuccess(t);
                // A later page that arrives after a refresh went back to page 1 is dropped.
                if (reqPage > page)
                {
                    return;
                }
                FreebackResponse response = new Gson().fromJson(t, FreebackResponse.class);
                if (response.code != null && "0".equals(response.code))
                {
                    // load acts as a gate. It becomes true only after a successful response, and
                    // it is set false as soon as a load starts, so one scroll cannot fire two
                    // requests. A failed page request steps back and turns it on again; a failed
                    // refresh leaves it false, so load-more stays off until a refresh succeeds.
                    load = true;
                    srl_record.setRefreshing(false);
                    if (reqPage == 1)
                    {
                        // Page 1 replaces the list and later pages append to it, so a refresh does
                        // not duplicate records.
                        list.clear();
                    }
                    list.addAll(response.data.list);
                    adapter.notifyDataSetChanged();
                    // A short page, for example 7 of 10, is taken as the last one: the gate stays
                    // closed and the footer is removed.
                    if (response.data.list.size() < 10)
                    {
                        load = false;
                        lv_record.removeFooterView(footView);
                    }
                } else
                {
                    onLoadFailed();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                super.onFailure(t, errorNo, strMsg);
                onLoadFailed();
            }
        });
    }

    /**
     * Shared by a non-"0" response code and a network failure: it stops the refresh spinner and
     * shows a toast.
     */
    private void onLoadFailed()
    {
        srl_record.setRefreshing(false);
        T.showShort(DPApplication.applicationContext, "加载失败，请稍后重试");
        // Only a failed load-more, with page above 1, is stepped back and re-opened; a failed
        // first page leaves the gate closed.
        if (page > 1)
        {
            page--;
            load = true;
        }
    }
}
