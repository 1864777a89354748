/*
 * Shows the signed-in user's records in two tabs: type "0" holds the phone list and type "1" the
 * private list, and each is loaded from the server in pages of eight rows. Tapping a tab label
 * swaps the visible list and sets type. initData reads type to choose the TYPE and BEGIN it posts.
 * Pull-to-refresh resets a tab's offset to zero, and scrolling to the end raises it by eight. Each
 * response is routed by the type captured when its request was sent, and each tab keeps its own
 * gate flag, offset, rows, adapter and footer.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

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
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.PhoneDocDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter.PatAd;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.PatBean;
import net.taldatec.wet.liverdoctor_d.Activity.Service.privates.PrivateDocDetailAc;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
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

public class MyPatAc extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener{

    private TextView tv_phone,tv_private;
    private ListView lv_phone,lv_private;
    private CircleProgressBar pb,pb2;
    private TextView tv_more,tv_more2;
    private View footView,footView2;
    /**
     * Load gates: true means the tab may start another request. A gate is set false while a
     * request is in flight, and also after a short page shows there is nothing more to fetch.
     */
    private boolean loadPhone = true;
    private boolean loadPrivate = true;
    private SwipeRefreshLayout srl_phone,srl_private;
    /**
     * The current tab, "0" for phone and "1" for private. It picks the list for initData and for
     * both scroll callbacks, because one scroll listener serves both lists.
     */
    private String type = "0";
    /**
     * Row offsets sent as BEGIN. They move in steps of eight to match SIZE, so after two
     * load-mores a tab asks for rows starting at 16.
     */
    private int pagePhone = 0,pagePrivate = 0;
    private PatAd adPrivate,adPhone;
    private List<PatBean.PatList> lPrivate,lPhone;
    /**
     * One past the last visible position of each list. onScroll writes these, and they are
     * compared with the adapter count to detect the end of the list.
     */
    private int lastItemPhone,getLastItemPrivte;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_pat);
        initView();
        // Loads the first phone page at start, because type begins as "0" and both offsets are 0.
        initData();
    }

    void initView(){
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_private = (TextView) findViewById(R.id.tv_private);

        srl_phone = (SwipeRefreshLayout)findViewById(R.id.srl_phone);
        srl_phone.setColorSchemeResources(R.color.color_scheme_2_1, R.color.color_scheme_2_2,
                R.color.color_scheme_2_3, R.color.color_scheme_2_4);
        srl_private = (SwipeRefreshLayout)findViewById(R.id.srl_private);
        srl_private.setColorSchemeResources(R.color.color_scheme_2_1, R.color.color_scheme_2_2,
                R.color.color_scheme_2_3, R.color.color_scheme_2_4);

        lv_phone = (ListView) findViewById(R.id.lv_phone);
        lv_private = (ListView)findViewById(R.id.lv_private);

        // Each list gets its own footer instance, because one view can be attached to only one
        // parent.
        footView = View.inflate(this,R.layout.loading_more,null);
        pb = (CircleProgressBar) footView.findViewById(R.id.pb_more);
        tv_more = (TextView) footView.findViewById(R.id.tv_more);

        footView2 = View.inflate(this,R.layout.loading_more,null);
        pb2 = (CircleProgressBar) footView2.findViewById(R.id.pb_more);
        tv_more2 = (TextView) footView2.findViewById(R.id.tv_more);

        tv_phone.setOnClickListener(this);
        tv_private.setOnClickListener(this);
        srl_phone.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-down reload closes the gate and, when there is a network, resets the offset
                // to 0 so the response replaces the phone rows instead of appending to them. With
                // no network it stops the spinner, shows a toast and sends nothing.
                loadPhone = true;
                if (loadPhone) {
                    tv_more.setText("正在加载中");
                    loadPhone = false;
                    if (!NetworkUtil.isNetWorkConnected(MyPatAc.this)) {
                        srl_phone.setRefreshing(false);
                        T.showShort(DPApplication.applicationContext,
                                "网络异常，请检查网络连接");
                        return;
                    }
                    pagePhone = 0;
                    initData();
                }
            }
        });
        srl_private.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The same reload for the private tab, using that tab's gate, offset and footer.
                loadPrivate = true;
                if (loadPrivate) {
                    tv_more2.setText("正在加载中");
                    loadPrivate = false;
                    if (!NetworkUtil.isNetWorkConnected(MyPatAc.this)) {
                        srl_private.setRefreshing(false);
                        T.showShort(DPApplication.applicationContext,
                                "网络异常，请检查网络连接");
                        return;
                    }
                    pagePrivate = 0;
                    initData();
                }
            }
        });

        lv_phone.setOnScrollListener(this);
        lv_phone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits at the position just after the last row. A tap on it, where
                // position equals the list size, is ignored.
                if (position >= lPhone.size()) {
                    return;
                }
                PatBean.PatList pat = lPhone.get(position);
                startActivity(new Intent(MyPatAc.this,PhoneDocDetailAc.class).putExtra("id",pat.ID).putExtra("status",pat.STATUS));
            }
        });

        lv_private.setOnScrollListener(this);
        lv_private.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= lPrivate.size()) {
                    return;
                }
                PatBean.PatList pat = lPrivate.get(position);
                startActivity(new Intent(MyPatAc.this,PrivateDocDetailAc.class).putExtra("id",pat.ID).putExtra("status",pat.STATUS));
            }
        });
        // The adapters hold these same list objects. So clear and addAll in onSuccess, followed by
        // notifyDataSetChanged, is how rows reach the screen.
        lPhone = new ArrayList<PatBean.PatList>();
        lPrivate = new ArrayList<PatBean.PatList>();
        adPhone = new PatAd(this,lPhone);
        adPrivate = new PatAd(this,lPrivate);
        lv_phone.setAdapter(adPhone);
        lv_phone.addFooterView(footView);
        lv_private.setAdapter(adPrivate);
        lv_private.addFooterView(footView2);
    }

    @Override
    public void onClick(View v) {
        // Switches tabs by showing one refresh layout and list and hiding the other pair. If the
        // chosen tab's list is still empty, it starts that tab's spinner and fetches at the tab's
        // current offset.
        switch (v.getId()){
            case R.id.tv_phone:
                type = "0";
                srl_phone.setVisibility(View.VISIBLE);
                lv_phone.setVisibility(View.VISIBLE);
                srl_private.setVisibility(View.GONE);
                lv_private.setVisibility(View.GONE);
                if (lPhone.size() == 0){
                    srl_phone.setRefreshing(true);
                    initData();
                }
                tv_phone.setTextColor(getResources().getColor(R.color.hailanse));
                tv_private.setTextColor(getResources().getColor(R.color.body_text_1));
                break;
            case R.id.tv_private:
                type = "1";
                srl_phone.setVisibility(View.GONE);
                lv_phone.setVisibility(View.GONE);
                srl_private.setVisibility(View.VISIBLE);
                lv_private.setVisibility(View.VISIBLE);
                if (lPrivate.size() == 0){
                    srl_private.setRefreshing(true);
                    initData();
                }
                tv_phone.setTextColor(getResources().getColor(R.color.body_text_1));
                tv_private.setTextColor(getResources().getColor(R.color.hailanse));
                break;

        }
    }
    void initData(){
        JSONObject jObject = new JSONObject();
        try {
            // The request body holds the operation code, tab type, page size 8 and the current
            // tab's starting offset. A JSONException here is only printed, and the request is
            // still sent.
            jObject.put("OPERATE_TYPE", "20018");
            jObject.put("TYPE", type);
            jObject.put("SIZE", "8");
            if (type.equals("0")){
                jObject.put("BEGIN", "" + pagePhone);
            }else if (type.equals("1")){
                jObject.put("BEGIN", "" + pagePrivate);
            }
            jObject.put("UID", DPApplication.getInstance().preferences.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams params = new AjaxParams();
        params.puts(jObject.toString());
        // The tab is captured now. A response that arrives after the user switches tabs therefore
        // updates the list that asked for it, not the one on screen.
        final String reqType = type;
        FinalHttp fh = new FinalHttp();
        fh.post(CommonUrl.NET_URL,params,new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                BaseBean bBean = JsonUtils.fromJson(s,new TypeToken<BaseBean<PatBean>>(){});
                // A parsed, successful reply reopens the gate and stops the spinner. Offset 0
                // means a fresh load: old rows are dropped, and the footer is put back if an
                // earlier short page removed it. New rows are then appended. Fewer than 8 rows
                // marks the last page, so the gate stays shut and the footer is removed, which
                // stops further load-more. For example, pages of 8, 8 and 3 leave 19 rows and no
                // footer.
                if (bBean != null && bBean.isSuccess()){
                    if (reqType.equals("0")) {
                        loadPhone = true;
                        srl_phone.setRefreshing(false);
                        if (pagePhone == 0) {
                            lPhone.clear();
                            if (lv_phone.getFooterViewsCount() == 0) {
                                lv_phone.addFooterView(footView);
                            }
                        }
                        lPhone.addAll(((PatBean) bBean.RESULTLIST).RESULT);
                        adPhone.notifyDataSetChanged();
                        if (((PatBean) bBean.RESULTLIST).RESULT.size() < 8) {
                            loadPhone = false;
                            lv_phone.removeFooterView(footView);
                        }
                    }else if (reqType.equals("1")){
                        loadPrivate = true;
                        srl_private.setRefreshing(false);
                        if (pagePrivate == 0) {
                            lPrivate.clear();
                            if (lv_private.getFooterViewsCount() == 0) {
                                lv_private.addFooterView(footView2);
                            }
                        }
                        lPrivate.addAll(((PatBean) bBean.RESULTLIST).RESULT);
                        adPrivate.notifyDataSetChanged();
                        if (((PatBean) bBean.RESULTLIST).RESULT.size() < 8) {
                            loadPrivate = false;
                            lv_private.removeFooterView(footView2);
                        }
                    }
                }else {
                    // A null parse or a refused reply shows the server's DESCRIPTION when one
                    // exists. Both cases, like transport failures, go through pageFailed.
                    if (bBean != null) {
                        T.showShort(MyPatAc.this,bBean.DESCRIPTION);
                    }
                    pageFailed(reqType);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                pageFailed(reqType);
            }
        });
    }

    /**
     * A refused or failed page stops that tab's spinner, reopens its gate and steps a load-more
     * offset back one page. Rows already shown are left as they were.
     */
    private void pageFailed(String reqType) {
        if (reqType.equals("0")) {
            loadPhone = true;
            srl_phone.setRefreshing(false);
            if (pagePhone > 0) {
                pagePhone -= 8;
            }
        }else if (reqType.equals("1")){
            loadPrivate = true;
            srl_private.setRefreshing(false);
            if (pagePrivate > 0) {
                pagePrivate -= 8;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more runs only when the scroll comes to rest, the last visible position is at or
        // past the adapter count, and the gate is open. For example, first visible 3 with 6
        // visible gives 9, which reaches a count of 9. The gate closes before the network check
        // and reopens when there is no network, so a second idle event cannot start a duplicate
        // request.
        if(type.equals("0")) {
            if (lastItemPhone >= adPhone.getCount()) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (loadPhone) {
                        loadPhone = false;
                        if (!NetworkUtil.isNetWorkConnected(MyPatAc.this)) {
                            footView.setVisibility(View.GONE);
                            loadPhone = true;
                            T.showShort(DPApplication.applicationContext,
                                    "网络异常，请检查网络连接");
                            return;
                        }
                        pb.setVisibility(View.VISIBLE);
                        tv_more.setText("正在加载中");
                        footView.setVisibility(View.VISIBLE);
                        // The offset is raised before sending so that BEGIN asks for the next
                        // eight rows, for example 0 to 8. pageFailed undoes this step if the page
                        // does not arrive.
                        pagePhone += 8;
                        initData();
                    }
                }
            }
        }else if (type.equals("1")){
            // The same load-more for the private list, with its own position, gate, footer and
            // offset.
            if (getLastItemPrivte >= adPrivate.getCount()) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (loadPrivate) {
                        loadPrivate = false;
                        if (!NetworkUtil.isNetWorkConnected(MyPatAc.this)) {
                            footView2.setVisibility(View.GONE);
                            loadPrivate = true;
                            T.showShort(DPApplication.applicationContext,
                                    "网络异常，请检查网络连接");
                            return;
                        }
                        pb2.setVisibility(View.VISIBLE);
                        tv_more2.setText("正在加载中");
                        footView2.setVisibility(View.VISIBLE);
                        pagePrivate += 8;
                        initData();
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the current tab's position is recorded, since both lists report to this one
        // listener.
        if (type.equals("0")) {
            lastItemPhone = firstVisibleItem + visibleItemCount;
        }else if (type.equals("1")){
            getLastItemPrivte = firstVisibleItem + visibleItemCount;
        }
    }
}
