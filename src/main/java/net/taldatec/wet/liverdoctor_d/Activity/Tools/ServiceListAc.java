/*
 * Shows a paged list of questions for the category id passed in the Intent, with pull-to-refresh
 * and load-more on scroll. Each getData call posts OPERATE_TYPE "40097" with TYPE set to that id,
 * SIZE "10" and BEGIN set to the current page number. The load flag gates load-more: it is set
 * after a successful page and cleared while a request is in flight or once a short page arrives. A
 * refresh resets page to 1. The callback compares the page it asked for with the current page, so
 * page 1 replaces the list and later pages append to it.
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
import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.ServiceCenterAd2;
import net.taldatec.wet.liverdoctor_d.response.ServiceCenterResponse;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.CircleProgressBar;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceListAc extends BaseActivity{
    private ListView lv_record;
    private ServiceCenterAd2 adapter;
    /**
     * Page numbers start at 1 and are sent as BEGIN. A refresh resets the number to 1 and each
     * load-more adds one.
     */
    private int page=1;
    private SwipeRefreshLayout srl_record;
    /**
     * Starts false, so scrolling cannot trigger load-more before the first page has arrived.
     */
    private boolean load;
    /**
     * Set in onScroll to firstVisibleItem plus visibleItemCount, a count that includes the footer
     * row.
     */
    private int last;            //当前可见的最后一项位置
    private CircleProgressBar pb;
    private TextView tv_more;
    private List<ServiceCenterResponse.QuesList> list=new ArrayList<>();
    private View footView;
    private String id="";
    private String title="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_service_list);
        CommonUtils.initSystemBar(this);
        // Both extras come from the launching screen. ServiceCenterAc passes a category value, or
        // an empty id for the general question list.
        id=getIntent().getStringExtra("id");
        title=getIntent().getStringExtra("title");
        initView();
        getData();
    }

    void initView(){
        setTitle(title);
        srl_record= (SwipeRefreshLayout) findViewById(R.id.srl_record);
        lv_record= (ListView) findViewById(R.id.lv_record);
        adapter =new ServiceCenterAd2(ServiceListAc.this ,list);
        srl_record.setClipChildren(true);
        srl_record.setColorSchemeResources(R.color.color_scheme_2_1, R.color.color_scheme_2_2,
                R.color.color_scheme_2_3, R.color.color_scheme_2_4);
        footView= View.inflate(ServiceListAc.this,R.layout.loading_more,null);
        pb= (CircleProgressBar) footView.findViewById(R.id.pb_more);
        tv_more= (TextView) footView.findViewById(R.id.tv_more);
        // The footer is not selectable and is added before setAdapter, an order that older Android
        // versions require.
        lv_record.addFooterView(footView, null, false);
        lv_record.setAdapter(adapter);
        srl_record.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // load is forced true so the refresh always runs, then cleared inside so load-more
                // stays blocked until this request answers.
                load=true;
                if(load){
                    tv_more.setText("正在加载中");
                    load=false;
                    // When offline, the spinner stops and page keeps its value, so the list shown
                    // stays as it was.
                    if(!NetworkUtil.isNetWorkConnected(ServiceListAc.this)){
                        srl_record.setRefreshing(false);
                        T.showShort(DPApplication.applicationContext,"网络异常，请检查网络连接");
                        return;
                    }
                    page=1;
                    getData();
                }
            }
        });
        lv_record.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // All three conditions are needed. For example, with 10 rows, items 5 to 9 plus
                // the footer visible give last = 5 + 6 = 11, which is at least 10, so once
                // scrolling stops and load is true the next page is requested.
                if(last>=adapter.getCount()&&scrollState==SCROLL_STATE_IDLE&&load) {        //加载更多
                    load=false;
                    // load stays false after this return, so further load-more is blocked until a
                    // refresh succeeds.
                    if(!NetworkUtil.isNetWorkConnected(ServiceListAc.this)){
                        footView.setVisibility(View.GONE);
                        T.showShort(DPApplication.applicationContext,"网络异常，请检查网络连接");
                        return;
                    }
                    pb.setVisibility(View.VISIBLE);
                    tv_more.setText("正在加载中");
                    footView.setVisibility(View.VISIBLE);
                    // The page is increased before getData, because getData reads page for both
                    // BEGIN and reqPage.
                    page++;
                    getData();
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
                last=firstVisibleItem+visibleItemCount;
            }
        });
        lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServiceCenterResponse.QuesList item= (ServiceCenterResponse.QuesList) parent.getItemAtPosition(position);
                startActivity(new Intent(ServiceListAc.this,WebDetailAc.class).putExtra("url","http://www.service-host.example:70/public/com/ganbos/gjyl/zhsz.html?id="+item.id+"&uid="+ DPApplication.getInstance().preferences.getUserId()));
            }
        });
    }

    void getData() {
        // The requested page is captured because a refresh can change page before this reply
        // arrives.
        final int reqPage = page;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "40097");
            jsonObject.put("TYPE", id);
            jsonObject.put("SIZE", "10");
            jsonObject.put("BEGIN", "" + page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // A later page that arrives after a refresh went back to page 1 is dropped.
                if (reqPage > page) {
                    return;
                }
                ServiceCenterResponse response = new Gson().fromJson(s, ServiceCenterResponse.class);
                if (response.code != null && "0".equals(response.code)) {
                    load=true;
                    // The refresh spinner is stopped on code "0" and on any other outcome.
                    srl_record.setRefreshing(false);
                    // Page 1 replaces the rows, so a refresh does not duplicate entries; later
                    // pages append.
                    if(reqPage==1){
                        list.clear();
                    }
                    list.addAll(response.data.queslist);
                    adapter.notifyDataSetChanged();
                    // A page with fewer than 10 rows is treated as the last one. For example, 7
                    // rows clears load and removes the footer, so no further pages are requested.
                    if(response.data.queslist.size()<10){
                        load=false;
                        lv_record.removeFooterView(footView);
                    }
                } else {
                    // Any code other than "0" leaves load false, so only a refresh can request
                    // data again.
                    srl_record.setRefreshing(false);
                    T.showShort(DPApplication.applicationContext,"加载失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // As with a bad code, the spinner stops and load stays false after a network
                // failure.
                srl_record.setRefreshing(false);
                T.showShort(DPApplication.applicationContext,"加载失败");
            }
        });
    }
}
