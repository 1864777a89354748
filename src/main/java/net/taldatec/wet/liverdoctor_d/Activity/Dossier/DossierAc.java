/*
 * Shows a paged list of case records with keyword search, a time-order toggle, a status filter,
 * pull-to-refresh and load-more on scroll, plus a popup menu and an add button that open other
 * screens. Every search, filter change or refresh sets page back to 1 and calls getData, which
 * posts keyword, isTime, status and page with a page size of 10. The reply replaces the list on
 * page 1 and is appended on later pages. The load flag and the footer view gate load-more: getData
 * clears the flag, a full page sets it, and a short page or a failure decides whether another page
 * is tried. getType fills the status choices at creation, and onResume, which also runs after
 * onCreate, makes the first list request.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.dialog.ChooseInfoView;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.DossierAd;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.Title2Popup;
import net.taldatec.wet.liverdoctor_d.response.DiseaseResponse;
import net.taldatec.wet.liverdoctor_d.response.DossierResponse;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.CircleProgressBar;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class DossierAc extends BaseActivity {


    /**
     * Search text sent as KEYWORD; it stays in force after the input box is cleared, until All,
     * onResume or another search replaces it.
     */
    private String keyword = "";
    private EditText et_search;
    /**
     * Time-order flag sent as ISTIME; the time tab flips it between 1 and 0, and All and onResume
     * restore 1.
     */
    private int isTime = 1;
    /**
     * Value of the picked status item, sent with each request; empty means no status filter.
     */
    public String status = "";
    private ListView lv_dossier;
    /**
     * Loading footer, removed after a short page and added back when page 1 loads again.
     */
    private View footView;
    /**
     * Position just past the last visible row, kept by onScroll for the load-more check.
     */
    private int last;
    /**
     * Paging gate: true only after a successful page or a failed later one; false while a request
     * is pending or once a short page shows nothing more remains.
     */
    private boolean load;
    private RadioButton rb_all, rb_time, rb_status;
    private android.support.v4.widget.SwipeRefreshLayout swipe_refresh_layout;
    private CircleProgressBar pb;
    private TextView tv_more;

    private DossierAd adapter;
    /**
     * Status choices filled by getType and shown by the status chooser; it stays empty until that
     * request succeeds.
     */
    private List lStatus = new ArrayList();
    /**
     * Current 1-based page; a failed later page moves it back by one, so the retry asks for the
     * same page.
     */
    private int page = 1;
    /**
     * Rows shared with the adapter; the code only clears and appends to it in place, then notifies
     * the adapter.
     */
    private ArrayList list = new ArrayList();
    private LinearLayout ll_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_dossier);
        CommonUtils.initSystemBar(this);
        initView();
        iniPopMenu(this);
        // The list itself is first requested by onResume, which Android calls right after
        // onCreate.
        getType();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, such as after creating a case, drops the search and filters,
        // shows them dropped on the tabs and reloads from page 1.
        keyword = "";
        isTime = 1;
        status = "";
        page = 1;
        showFiltersDropped();
        getData();// 获取病例列表
    }

    /** The status tab shows its own name again and both tabs their neutral arrows. */
    private void showFiltersDropped() {
        rb_status.setText("状态");
        rb_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_array_up_down, R.drawable.rb_bottom_line_blue);
        rb_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arraw_down, R.drawable.rb_bottom_line_blue);
    }

    void initView() {


        et_search = (EditText) findViewById(R.id.et_search);
        rb_all = (RadioButton) findViewById(R.id.rb_all);
        rb_time = (RadioButton) findViewById(R.id.rb_time);
        rb_status = (RadioButton) findViewById(R.id.rb_status);
        swipe_refresh_layout = (android.support.v4.widget.SwipeRefreshLayout) findViewById(R.id.srl_dossier);
        lv_dossier = (ListView) findViewById(R.id.lv_dossier);

        //刷新时显示的颜色条可以设置4个
        swipe_refresh_layout.setClipChildren(true);
        swipe_refresh_layout.setColorSchemeResources(
                R.color.color_scheme_2_1, R.color.color_scheme_2_2,
                R.color.color_scheme_2_3, R.color.color_scheme_2_4);
        footView = View.inflate(this, R.layout.loading_more, null);
        pb = (CircleProgressBar) footView.findViewById(R.id.pb_more);
        tv_more = (TextView) footView.findViewById(R.id.tv_more);
        lv_dossier.addFooterView(footView, null, false);

        adapter = new DossierAd(this, list);
        lv_dossier.setAdapter(adapter);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);


        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.tv_set).setOnClickListener(this);
        rb_time.setOnClickListener(this);
        rb_status.setOnClickListener(this);

        lv_dossier.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                load = true;
                if (load) {
                    tv_more.setText("正在加载中");
                    load = false;
                    // Offline, the spinner is stopped at once and no request is sent; load stays
                    // false until a later load succeeds.
                    if (!NetworkUtil.isNetWorkConnected(DossierAc.this)) {
                        swipe_refresh_layout.setRefreshing(false);
                        T.showShort(DPApplication.applicationContext, "网络异常，请检查网络连接");
                        return;
                    }
                    // Page 1 makes getData clear the list when the reply arrives and put back the
                    // footer if a short page removed it.
                    page = 1;
                    getData();
                }
            }
        });

        lv_dossier.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {


                //当前是否已经显示滑动到了最后一行
                //当前滚动状态是停止
                //当前能够加载更多（只有当加载完后才能继续加载）
                if (last >= (adapter.getCount())
                        && scrollState == SCROLL_STATE_IDLE && load) {
                    // Cleared before the request so repeated idle events at the bottom send only
                    // one; a failed page sets it again, and being offline leaves it false until
                    // the next successful load.
                    load = false;
                    if (!NetworkUtil.isNetWorkConnected(DossierAc.this)) {
                        footView.setVisibility(View.GONE);
                        T.showShort(DPApplication.applicationContext, "网络异常，请检查网络连接");
                        return;
                    }
                    pb.setVisibility(View.VISIBLE);
                    tv_more.setText("正在加载中");
                    footView.setVisibility(View.VISIBLE);
                    //获取下一页数据
                    page++;
                    // Example: after two full pages, page is 2; reaching the bottom asks for page
                    // 3, and if that fails onLoadFailed moves page back to 2 and sets load again,
                    // so the next idle stop at the bottom retries page 3.
                    getData();

                }


            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Positions include the footer while it is shown, so last can exceed the row count
                // by one; the >= check allows for that.
                last = firstVisibleItem + visibleItemCount;
            }
        });

        //搜索
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String text = DossierAc.this.et_search.getText().toString();
                    // An empty box does nothing but still consumes the action; time order and
                    // status are left as they are, so the search combines with them.
                    if (!TextUtils.isEmpty(text)) {
                        keyword = text;
                        page = 1;
                        // Clearing the box afterwards does not clear keyword, which keeps
                        // filtering later pages and refreshes.
                        getData();
                        //清空输入框
                        et_search.setText("");
                    }
                    return true;
                }
                return false;
            }
        });

        //单选框点击
        ((RadioGroup) findViewById(R.id.rg_type)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // RadioGroup reports only a change of the checked button, so tapping All while it
                // is already checked sends no request.
                switch (i) {
                    case R.id.rb_all://全部
                        // All resets every filter, the status name and the arrow icons, then
                        // reloads from page 1.
                        keyword = "";
                        isTime = 1;
                        status = "";
                        page = 1;

                        showFiltersDropped();
                        getData();
                        break;
                }

            }
        });
        lv_dossier.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The footer was added as not selectable, so only row positions reach this
                // handler, and each one's id opens the detail screen.
                DossierResponse.DossierList dossier = (DossierResponse.DossierList) adapterView.getItemAtPosition(i);
                startActivity(new Intent(DossierAc.this, DossierDetailAc.class).putExtra("id", dossier.id));
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_add:
                startActivity(new Intent(this, LogModelAc.class));
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.rb_status:
                // The arrow points up while the chooser is open and back down once a status is
                // picked.
                rb_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arraw_up, R.drawable.rb_bottom_line_blue);
                // lStatus comes from getType; if that reply has not arrived yet, the chooser has
                // no items.
                new ChooseInfoView(this, "请选择状态", lStatus, "name", new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position i indexes lStatus directly, so it relies on the chooser listing
                        // items in the order it was given.
                        DiseaseResponse.DiseaseList mStatus = (DiseaseResponse.DiseaseList) lStatus.get(i);
                        rb_status.setText(mStatus.name);
                        // The name labels the tab, while value is what getData sends; page 1 makes
                        // the reply replace the list.
                        status = mStatus.value;
                        page = 1;
                        getData();
                        rb_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arraw_down, R.drawable.rb_bottom_line_blue);
                    }
                }).show();

                break;
            case R.id.rb_time:
                // Each tap flips the order: 1 becomes 0 with an up arrow, 0 becomes 1 with a down
                // arrow, and page 1 is reloaded.
                if (isTime == 0) {
                    isTime = 1;
                    rb_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arraw_down, R.drawable.rb_bottom_line_blue);
                } else {
                    isTime = 0;
                    rb_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arraw_up, R.drawable.rb_bottom_line_blue);
                }
                page = 1;
                getData();
                break;
            case R.id.tv_set:
                menuPopup.show(view);
                break;
        }
    }

    void getData() {
        // Cleared first so the scroll listener cannot start another page while this request is
        // pending.
        load = false;
        JSONObject jo = new JSONObject();
        try {
            jo.put("OPERATE_TYPE", "40134");
            jo.put("SIZE", "10");
            // BEGIN carries the page number itself, for example "3" for the third page.
            jo.put("BEGIN", page + "");
            jo.put("ISTIME", isTime + "");
            jo.put("KEYWORD", keyword);
            jo.put("STAUS", status);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Captured because page can change before the reply arrives, through a refresh, a filter
        // change or onLoadFailed.
        final int reqPage = page;
        new FinalHttp().postGYH(jo, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // A later page that arrives after a refresh went back to page 1 is dropped.
                if (reqPage > page) {
                    return;
                }
                DossierResponse response = new Gson().fromJson(s, DossierResponse.class);
                if (response.code != null) {
                    if ("0".equals(response.code)) {
                        load = true;
                        swipe_refresh_layout.setRefreshing(false);
                        // Page 1 replaces rather than appends and restores the footer if a short
                        // page removed it; the count check keeps it from being added twice.
                        if (reqPage == 1) {
                            list.clear();
                            if (lv_dossier.getFooterViewsCount() == 0) {
                                lv_dossier.addFooterView(footView, null, false);
                            }
                        }
                        list.addAll(response.data.list);
                        adapter.notifyDataSetChanged();
                        // Example: a search with no match returns an empty page 1, so the list is
                        // empty and the no-data view shows.
                        if (list.size() > 0) {
                            ll_no_data.setVisibility(View.GONE);
                        } else {
                            ll_no_data.setVisibility(View.VISIBLE);

                        }

                        // Fewer than the requested 10 rows marks the last page: 7 rows, say, clear
                        // load and remove the footer. A page of exactly 10 keeps load-more armed,
                        // so the next request may return no rows.
                        if (response.data.list.size() < 10) {
                            load = false;
                            lv_dossier.removeFooterView(footView);
                        }

                    } else {
                        // A non-zero code counts as a failure: the server's msg is shown and the
                        // page is rolled back as for a network error.
                        T.showShort(DossierAc.this, response.msg);
                        onLoadFailed();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showShort(DPApplication.applicationContext, "网络异常，请检查网络连接");
                onLoadFailed();
            }
        });

    }

    /**
     * Stops the refresh spinner and hides the footer; only for a later page does it move page back
     * by one and re-arm load so scrolling retries it, while a failed page 1 leaves load false
     * until the next successful load.
     */
    private void onLoadFailed() {
        swipe_refresh_layout.setRefreshing(false);
        footView.setVisibility(View.GONE);
        if (page > 1) {
            page--;
            load = true;
        }
    }

    /**
     * Runs once, from onCreate; a reply whose RESULTCODE is "0" appends RESULTLIST.RESULT to
     * lStatus, and any other reply or a failure leaves it unchanged.
     */
    void getType() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("OPERATE_TYPE", "22021");
            jo.put("TYPE", "8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams params = new AjaxParams();
        // Here the JSON is turned into text and placed in AjaxParams for a post to
        // CommonUrl.NET_URL, while getData hands the JSONObject to postGYH.
        params.puts(jo.toString());
        new FinalHttp().post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                DiseaseResponse response = new Gson().fromJson(s, DiseaseResponse.class);
                if (response.RESULTCODE != null) {
                    if ("0".equals(response.RESULTCODE)) {
                        lStatus.addAll(response.RESULTLIST.RESULT);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * These titles are both the menu labels and the switch cases in the click handler, so the
     * handler depends on the popup passing back the exact title that was added.
     */
    private final String ADDLOG = "创建病历";
    private final String MODELMANAGE = "模板管理";
    private Title2Popup menuPopup;

    /**
     * 创建弹出菜单
     *
     * @param context 上下文信息
     */
    private void iniPopMenu(Context context) {

        // 生成菜单项
        menuPopup = new Title2Popup(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        menuPopup.setItemOnClickListener(new Title2Popup.OnItemOnClickListener() {
            @Override
            public void onItemClick(String title, int position) {


                // Matches on the title text, not the position, so reordering the actions does not
                // change which screen opens.
                switch (title) {
                    case ADDLOG:
                        startActivity(new Intent(DossierAc.this, LogModelAc.class));
                        break;
                    case MODELMANAGE:
                        startActivity(new Intent(DossierAc.this, ModelManageAc.class));
                        break;
                }
            }
        });
        menuPopup.cleanAction();
        // The two actions open the case-creation screen, the same one the add button opens, and
        // the template management screen.
        menuPopup.addAction(ADDLOG);
        menuPopup.addAction(MODELMANAGE);


    }
}
