/*
 * Shows a wallet screen with balance totals and four paged record lists: money expenditure, money
 * income, points expenditure and points income. Two radio groups set type (1 money, 2 points) and
 * type2 (1 expenditure, 2 income), and together these pick which of four
 * SwipeRefreshLayout/ListView pairs is visible and whether getList or getList2 runs. Switching to
 * a list that holds no rows starts a fetch for it. Each list has a page counter and a load flag
 * shared by the scroll handler, onRefresh and the response callbacks. A scroll to the bottom
 * clears the flag and requests the next 10 rows, and the response sets it again unless fewer than
 * 10 rows came back. initData reloads the totals on every onResume and caches them for redisplay
 * when the tab changes.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter.RecordA2d;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter.RecordAd;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.MoneyBean;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.RecordBean;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.model.BaseListBean;
import net.taldatec.wet.liverdoctor_d.response.IntegralResponse;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包
 */
public class PurseAc extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * Cached total balance string from the last successful initData response, shown again when the
     * money tab is chosen; it stays empty until that response arrives.
     */
    private String money = "";//总金额
    private String integral = "";//总积分
    private TextView tv_all_money, tv_all_monty_type, tv_keyong, tv_dongjie;

    /**
     * Money record adapters; each one is given its list below at construction, and
     * notifyDataSetChanged is called after every clear or addAll on that list.
     */
    private RecordAd adOut, adIn;
    /**
     * Rows for the money expenditure list; it is cleared only when page 1 comes back, so later
     * pages append to it.
     */
    private List<RecordBean> lOut = new ArrayList<>();
    private List<RecordBean> lIn = new ArrayList<>();

    /**
     * Points record adapters, built over lOut2 and lIn2 the same way as the money adapters.
     */
    private RecordA2d adOut2, adIn2;
    private List<IntegralResponse.Integral> lOut2 = new ArrayList<>();
    private List<IntegralResponse.Integral> lIn2 = new ArrayList<>();

    /**
     * One refresh layout per list; the tab handlers keep exactly one of the four visible at a
     * time.
     */
    private SwipeRefreshLayout srl_money_out, srl_money_in, srl_integral_out, srl_integral_in;
    private ListView lv_money_out, lv_money_in, lv_integral_out, lv_integral_in;
    /**
     * Each footer is inflated from the loading_more layout; the scroll handler shows or hides it
     * while a next page is requested, and a success with a short page removes it from its list.
     */
    private View footView, footView2, footView3, footView4;

    /**
     * Pages start at 1; page 1 is the value that makes a successful response clear the list before
     * adding rows.
     */
    private int pageMoneyOut = 1;//金额 支出 页数
    private int pageMoneyIn = 1;//金额 收入 页数
    private int pageIntegralOut = 1;//积分 支出 页数
    private int pageIntegralIn = 1;//积分 收入 页数

    /**
     * True while a list may start another request. A scroll load or refresh clears it, the
     * response or failure sets it again, and a short page (under 10 rows) leaves it false so
     * scrolling stops paging until a refresh resets the page.
     */
    private boolean loadMoneyOut = true, loadMoneyIn = true, loadIntegralOut = true, loadIntegralIn = true;//是否可以加载

    /**
     * 1 selects the money lists and 2 the points lists; onRefresh, onScroll and
     * onScrollStateChanged all branch on it.
     */
    private int type = 1;//金额 、 积分
    /**
     * 1 selects the expenditure list and 2 the income list; getList sends it directly as TYPE,
     * while getList2 maps it to "1" or "0".
     */
    private int type2 = 1;//收入、支出

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_purse);
        CommonUtils.initSystemBar(this);
        initView();
        // type2 starts at 1, so the first fetch fills the money expenditure list, which is the one
        // shown first.
        getList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so totals change after actions such as a withdrawal
        // made in ApplyWithdrawalsAc.
        initData();
    }

    /**
     * Binds views, wires the two tab groups, refresh and scroll listeners, and attaches an adapter
     * to each list; onCreate calls it before getList so the adapters and layouts exist when the
     * first response arrives.
     */
    void initView() {
        tv_all_money = (TextView) findViewById(R.id.tv_all_money);
        tv_all_monty_type = (TextView) findViewById(R.id.tv_all_monty_type);
        tv_keyong = (TextView) findViewById(R.id.tv_keyong);
        tv_dongjie = (TextView) findViewById(R.id.tv_dongjie);

        srl_money_out = (SwipeRefreshLayout) findViewById(R.id.srl_money_out);
        // All four refresh layouts share the same four-color spinner scheme.
        srl_money_out.setColorSchemeResources(R.color.color_scheme_2_1,
                R.color.color_scheme_2_2, R.color.color_scheme_2_3,
                R.color.color_scheme_2_4);
        srl_money_in = (SwipeRefreshLayout) findViewById(R.id.srl_money_in);
        srl_money_in.setColorSchemeResources(R.color.color_scheme_2_1,
                R.color.color_scheme_2_2, R.color.color_scheme_2_3,
                R.color.color_scheme_2_4);
        srl_integral_out = (SwipeRefreshLayout) findViewById(R.id.srl_integral_out);
        srl_integral_out.setColorSchemeResources(R.color.color_scheme_2_1,
                R.color.color_scheme_2_2, R.color.color_scheme_2_3,
                R.color.color_scheme_2_4);
        srl_integral_in = (SwipeRefreshLayout) findViewById(R.id.srl_integral_in);
        srl_integral_in.setColorSchemeResources(R.color.color_scheme_2_1,
                R.color.color_scheme_2_2, R.color.color_scheme_2_3,
                R.color.color_scheme_2_4);

        lv_money_out = (ListView) findViewById(R.id.lv_money_out);
        lv_money_in = (ListView) findViewById(R.id.lv_money_in);
        lv_integral_out = (ListView) findViewById(R.id.lv_integral_out);
        lv_integral_in = (ListView) findViewById(R.id.lv_integral_in);

        RadioGroup rg_type = (RadioGroup) findViewById(R.id.rg_type);//金额/积分
        // The money/points tab keeps type2 on the money side, so returning to money shows
        // whichever of income or expenditure was last chosen.
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_purse:
                        // The money tab shows the cached balance from initData and reveals the
                        // l_money block holding the available and frozen amounts.
                        tv_all_monty_type.setText("总余额（元）");
                        findViewById(R.id.l_money).setVisibility(View.VISIBLE);
                        tv_all_money.setText(money);
                        type = 1;
                        if (type2 == 1) {
                            srl_money_out.setVisibility(View.VISIBLE);
                            srl_money_in.setVisibility(View.GONE);
                            // Fetches only when the list is still empty; otherwise the rows
                            // already loaded are shown without a new request.
                            if (lOut.size() == 0) {
                                srl_money_out.setRefreshing(true);
                                getList();
                            }
                        } else {
                            srl_money_out.setVisibility(View.GONE);
                            srl_money_in.setVisibility(View.VISIBLE);
                            if (lIn.size() == 0) {
                                srl_money_in.setRefreshing(true);
                                getList();
                            }
                        }
                        // Both points lists are hidden so that only one of the four layouts stays
                        // visible.
                        srl_integral_out.setVisibility(View.GONE);
                        srl_integral_in.setVisibility(View.GONE);
                        break;
                    // The points tab hides the money detail block and shows the cached points
                    // total.
                    case R.id.rb_integration:
                        tv_all_monty_type.setText("积分");
                        findViewById(R.id.l_money).setVisibility(View.GONE);
                        tv_all_money.setText(integral);
                        type = 2;
                        type2 = 2;
                        ((RadioButton) findViewById(R.id.rb_in)).setChecked(true);
                        if (type2 == 1) {
                            srl_integral_out.setVisibility(View.VISIBLE);
                            srl_integral_in.setVisibility(View.GONE);
                            if (lOut2.size() == 0) {
                                srl_integral_out.setRefreshing(true);
                                getList2();
                            }
                        } else {
                            srl_integral_out.setVisibility(View.GONE);
                            srl_integral_in.setVisibility(View.VISIBLE);
                            if (lIn2.size() == 0) {
                                srl_integral_in.setRefreshing(true);
                                getList2();
                            }
                        }
                        srl_money_out.setVisibility(View.GONE);
                        srl_money_in.setVisibility(View.GONE);
                        break;
                }
            }
        });

        RadioGroup rg_type2 = (RadioGroup) findViewById(R.id.rg_types);//收入/支出
        // The income/expenditure group keeps the current type and only swaps between the in and
        // out layout of that type.
        rg_type2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_in://收入
                        // type2 is set before any fetch because getList and getList2 read it to
                        // build TYPE and BEGIN.
                        type2 = 2;
                        if (type == 1) {
                            srl_money_in.setVisibility(View.VISIBLE);
                            srl_integral_in.setVisibility(View.GONE);
                            if (lIn.size() == 0) {
                                srl_money_in.setRefreshing(true);
                                getList();
                            }
                        } else {
                            srl_money_in.setVisibility(View.GONE);
                            srl_integral_in.setVisibility(View.VISIBLE);
                            if (lIn2.size() == 0) {
                                srl_integral_in.setRefreshing(true);
                                getList2();
                            }
                        }
                        // Both expenditure layouts are hidden, whichever type is active.
                        srl_money_out.setVisibility(View.GONE);
                        srl_integral_out.setVisibility(View.GONE);
                        break;
                    case R.id.rb_out://支出
                        type2 = 1;
                        if (type == 1) {
                            srl_money_out.setVisibility(View.VISIBLE);
                            srl_integral_out.setVisibility(View.GONE);
                            if (lOut.size() == 0) {
                                srl_money_out.setRefreshing(true);
                                getList();
                            }
                        } else {
                            srl_money_out.setVisibility(View.GONE);
                            srl_integral_out.setVisibility(View.VISIBLE);
                            if (lOut2.size() == 0) {
                                srl_integral_out.setRefreshing(true);
                                getList2();
                            }
                        }
                        srl_money_in.setVisibility(View.GONE);
                        srl_integral_in.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // Each list gets its own footer instance, because one View cannot be attached to more than
        // one ListView.
        footView = View.inflate(this, R.layout.loading_more, null);
        footView2 = View.inflate(this, R.layout.loading_more, null);
        footView3 = View.inflate(this, R.layout.loading_more, null);
        footView4 = View.inflate(this, R.layout.loading_more, null);

        // All four layouts report to the same onRefresh, which picks the list by type and type2
        // rather than by which layout fired.
        srl_money_out.setOnRefreshListener(this);
        srl_money_in.setOnRefreshListener(this);
        srl_integral_out.setOnRefreshListener(this);
        srl_integral_in.setOnRefreshListener(this);

        // All four lists share one scroll listener; it records positions and triggers loads for
        // the list picked by type and type2.
        lv_money_out.setOnScrollListener(this);
        lv_money_in.setOnScrollListener(this);
        lv_integral_out.setOnScrollListener(this);
        lv_integral_in.setOnScrollListener(this);

        // The adapter type value 1 marks an expenditure list and 2 an income list, matching the
        // type2 convention.
        adOut = new RecordAd(this, lOut);
        adOut.type = 1;
        lv_money_out.setAdapter(adOut);
        adIn = new RecordAd(this, lIn);
        adIn.type = 2;
        lv_money_in.setAdapter(adIn);

        adOut2 = new RecordA2d(this, lOut2);
        adOut2.type = 1;
        lv_integral_out.setAdapter(adOut2);
        adIn2 = new RecordA2d(this, lIn2);
        adIn2.type = 2;
        lv_integral_in.setAdapter(adIn2);

        // The withdrawal entry opens ApplyWithdrawalsAc; the balances refresh through onResume
        // when the user comes back.
        View tv_tixian = findViewById(R.id.tv_tixian);
        tv_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PurseAc.this, ApplyWithdrawalsAc.class));
            }
        });
    }

    /**
     * Requests the wallet summary (available, total and frozen money plus points) for the current
     * user and fills the header views.
     */
    void initData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "21016");
            jsonObject.put("UID", DPApplication.getInstance().preferences.getUserId());//用户ID
            jsonObject.put("ROLE", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams ajaxParams = new AjaxParams();
        // The whole JSON object is sent as a single string parameter to CommonUrl.NET_URL.
        ajaxParams.puts(jsonObject.toString());
        FinalHttp fh = new FinalHttp();
        fh.post(CommonUrl.NET_URL, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                BaseBean<MoneyBean> baseBean = JsonUtils.fromJson(t, new TypeToken<BaseBean<MoneyBean>>() {
                });
                // A null bean or a reply that is not a success leaves the views unchanged; only a
                // non-null bean shows its DESCRIPTION as a toast.
                if (baseBean != null && baseBean.isSuccess()) {
                    tv_keyong.setText(baseBean.RESULTLIST.KYMONEY);//可用
                    tv_all_money.setText(baseBean.RESULTLIST.YEMONEY);//总余额
                    tv_dongjie.setText(baseBean.RESULTLIST.DJMONEY);//冻结

                    // Kept so that the tab handlers can restore the total when switching back from
                    // the points view.
                    money = baseBean.RESULTLIST.YEMONEY;//总余额
                    integral = baseBean.RESULTLIST.gold;//积分
                } else if (baseBean != null) {
                    T.showShort(PurseAc.this, baseBean.DESCRIPTION);
                }
            }

            // A transport failure has no visible effect; the header keeps its previous values.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 获取钱包管理 列表
     */
    void getList() {
        // Requests one page of money records for the current user and token, and routes the reply
        // into the income or expenditure list.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "20012");
            jsonObject.put("UID", DPApplication.getInstance().preferences.getUserId());
            jsonObject.put("TOKEN", DPApplication.getInstance().preferences.getToken());
            // TYPE follows type2, so "1" asks for expenditure and "2" for income.
            jsonObject.put("TYPE", "" + type2);
            // Page size 10 must agree with the short-page check in onSuccess and the page
            // computation in onScrollStateChanged.
            jsonObject.put("SIZE", "10");

            // BEGIN takes the page counter of the list picked by type2, so the counter must
            // already be set before this call.
            if (type2 == 1) {
                jsonObject.put("BEGIN", pageMoneyOut + "");
            } else if (type2 == 2) {
                jsonObject.put("BEGIN", pageMoneyIn + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.puts(jsonObject.toString());
        FinalHttp fh = new FinalHttp();
        final int reqType2 = type2;
        fh.post(CommonUrl.NET_URL, ajaxParams, new AjaxCallBack<String>() {
            // A response, its rows or its failure, is routed by the value of type2 when the request
            // was sent, so changing tabs while a request is in flight does not change which money
            // list receives it.
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                BaseListBean<RecordBean> baseBean = JsonUtils.fromJson(t, new TypeToken<BaseListBean<RecordBean>>() {
                });
                // A page of 10 rows keeps paging open. For example, 7 rows set loadMoneyOut to
                // false and drop the footer, so further scrolls do nothing until onRefresh resets
                // the page.
                if (baseBean != null && baseBean.isSuccess()) {
                    if (reqType2 == 1) {//支出
                        loadMoneyOut = true;
                        srl_money_out.setRefreshing(false);
                        // Page 1 replaces the list, so a pull-to-refresh drops stale rows instead
                        // of appending duplicates.
                        if (pageMoneyOut == 1) {
                            lOut.clear();
                        }
                        lOut.addAll(baseBean.RESULTLIST);
                        adOut.notifyDataSetChanged();
                        if (baseBean.RESULTLIST.size() < 10) {
                            loadMoneyOut = false;
                            lv_money_out.removeFooterView(footView);
                        }
                    } else {//收入
                        loadMoneyIn = true;
                        srl_money_in.setRefreshing(false);
                        if (pageMoneyIn == 1) {
                            lIn.clear();
                        }
                        lIn.addAll(baseBean.RESULTLIST);
                        adIn.notifyDataSetChanged();
                        if (baseBean.RESULTLIST.size() < 10) {
                            loadMoneyIn = false;
                            lv_money_in.removeFooterView(footView2);
                        }
                    }
                } else {
                    // A reply that is not a success still stops the spinner and allows a retry,
                    // but the list contents stay as they were.
                    if (reqType2 == 1) {//金额支出
                        loadMoneyOut = true;
                        srl_money_out.setRefreshing(false);
                    } else {
                        loadMoneyIn = true;
                        srl_money_in.setRefreshing(false);
                    }
                    if (baseBean != null) {
                        T.showShort(PurseAc.this, baseBean.DESCRIPTION);
                    }
                }
            }

            // A network failure resets only the flag and spinner; the page counter stays, so the
            // next scroll asks for the same page again.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (reqType2 == 1) {//金额支出
                    loadMoneyOut = true;
                    srl_money_out.setRefreshing(false);
                } else {
                    loadMoneyIn = true;
                    srl_money_in.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 获取积分列表
     */
    void getList2() {
        // Requests one page of points records, sent through postGYH with the JSON object itself
        // rather than through CommonUrl.NET_URL.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "40040");
            jsonObject.put("SIZE", "10");
            // The points request encodes direction as "1" for expenditure and "0" for income,
            // unlike the money request, which sends type2 directly.
            if (type2 == 1) {
                jsonObject.put("TYPE", "1");
            } else {
                jsonObject.put("TYPE", "0");
            }
            if (type2 == 1) { //页码
                jsonObject.put("BEGIN", pageIntegralOut + "");
            } else if (type2 == 2) {
                jsonObject.put("BEGIN", pageIntegralIn + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This callback reads type and type2 as they are when the response arrives, with no copy
        // taken at send time.
        new FinalHttp().postGYH(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The body is parsed straight into IntegralResponse; a code of "0" counts as
                // success and any other code, or a missing one, counts as failure.
                IntegralResponse response = new Gson().fromJson(t, IntegralResponse.class);
                if (response.code != null) {
                    if ("0".equals(response.code)) {//成功
                        // Same paging rules as the money lists: page 1 clears, rows are appended,
                        // and fewer than 10 rows end paging and remove the footer.
                        if (type2 == 1) {//支出
                            loadIntegralOut = true;
                            srl_integral_out.setRefreshing(false);
                            if (pageIntegralOut == 1) {
                                lOut2.clear();
                            }
                            lOut2.addAll(response.data.list);
                            adOut2.notifyDataSetChanged();
                            if (response.data.list.size() < 10) {
                                loadIntegralOut = false;
                                lv_integral_out.removeFooterView(footView3);
                            }
                        } else {//收入
                            loadIntegralIn = true;
                            srl_integral_in.setRefreshing(false);
                            if (pageIntegralIn == 1) {
                                lIn2.clear();
                            }
                            lIn2.addAll(response.data.list);
                            adIn2.notifyDataSetChanged();
                            if (response.data.list.size() < 10) {
                                loadIntegralIn = false;
                                lv_integral_in.removeFooterView(footView4);
                            }
                        }
                    } else {//失败
                        // On failure the flag and spinner are reset for the list picked by the
                        // current type and type2.
                        if (type == 1) {
                            if (type2 == 1) {//金额支出
                                loadMoneyOut = true;
                                srl_money_out.setRefreshing(false);
                            } else {
                                loadMoneyIn = true;
                                srl_money_in.setRefreshing(false);
                            }
                        } else {
                            if (type2 == 1) {
                                loadIntegralOut = true;
                                srl_integral_out.setRefreshing(false);
                            } else {
                                loadIntegralIn = true;
                                srl_integral_in.setRefreshing(false);
                            }
                        }
                    }
                } else {//失败
                    // A reply with no code at all is handled like a nonzero code.
                    if (type == 1) {
                        if (type2 == 1) {//金额支出
                            loadMoneyOut = true;
                            srl_money_out.setRefreshing(false);
                        } else {
                            loadMoneyIn = true;
                            srl_money_in.setRefreshing(false);
                        }
                    } else {
                        if (type2 == 1) {
                            loadIntegralOut = true;
                            srl_integral_out.setRefreshing(false);
                        } else {
                            loadIntegralIn = true;
                            srl_integral_in.setRefreshing(false);
                        }
                    }
                }
            }

            // Transport failure resets flags and spinners with the same type and type2 choice as
            // the failure branches above.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (type == 1) {
                    if (type2 == 1) {//金额支出
                        loadMoneyOut = true;
                        srl_money_out.setRefreshing(false);
                    } else {
                        loadMoneyIn = true;
                        srl_money_in.setRefreshing(false);
                    }
                } else {
                    if (type2 == 1) {
                        loadIntegralOut = true;
                        srl_integral_out.setRefreshing(false);
                    } else {
                        loadIntegralIn = true;
                        srl_integral_in.setRefreshing(false);
                    }
                }
            }
        });
    }

    /**
     * Pull-to-refresh restarts the visible list from page 1. The spinner is stopped here, before
     * the request, and the page-1 response then replaces the rows.
     */
    @Override
    public void onRefresh() {
        if (type == 1) {
            if (type2 == 1) {
                loadMoneyOut = true;
                if (loadMoneyOut) {
                    loadMoneyOut = false;
                    srl_money_out.setRefreshing(false);
                    // Resetting the page to 1 is what makes the response clear the list; for
                    // example, 30 loaded rows are replaced by the first 10 returned.
                    pageMoneyOut = 1;
                    getList();
                }
            } else {
                loadMoneyIn = true;
                if (loadMoneyIn) {
                    loadMoneyIn = false;
                    srl_money_in.setRefreshing(false);
                    pageMoneyIn = 1;
                    getList();
                }
            }
        } else {
            if (type2 == 1) {
                loadIntegralOut = true;
                if (loadIntegralOut) {
                    loadIntegralOut = false;
                    pageIntegralOut = 1;
                    srl_integral_out.setRefreshing(false);
                    getList2();
                }
            } else {
                loadIntegralIn = true;
                if (loadIntegralIn) {
                    loadIntegralIn = false;
                    srl_integral_in.setRefreshing(false);
                    pageIntegralIn = 1;
                    getList2();
                }
            }
        }
    }

    /**
     * One past the last visible position of each list (first visible plus visible count), written
     * by onScroll and compared with the adapter count.
     */
    private int lastMoneyOut, lastMOneyIn, lastIntegralOut, lastIntegralIn;

    /**
     * Loads the next page when scrolling stops with the last row in view. For example, first
     * visible 5 with 6 rows visible gives 11, which is at least an adapter count of 10, so the
     * next page is requested.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (type == 1) {
            if (type2 == 1) {
                // The IDLE check fires a load only once the fling ends, not on every scroll frame.
                if (lastMoneyOut >= adOut.getCount() && scrollState == SCROLL_STATE_IDLE) {
                    if (loadMoneyOut) {
                        loadMoneyOut = false;
                        // With no network the flag stays false and the method returns, so this
                        // list will not page again until a response, failure or refresh sets the
                        // flag.
                        if (!NetworkUtil.isNetWorkConnected(this)) {
                            footView.setVisibility(View.GONE);
                            T.showShort(DPApplication.applicationContext, "网络异常，请检查网络连接");
                            return;
                        }
                        footView.setVisibility(View.VISIBLE);
                        // The page is set before the request because getList reads it when
                        // building BEGIN. It follows the rows already loaded, so a failed page is
                        // requested again. Page 2 is sent as "2".
                        pageMoneyOut = lOut.size() / 10 + 1;
                        getList();
                    }
                }
            } else {
                // The money income list follows the same rules as expenditure, using its own
                // position, flag, footer and page.
                if (lastMOneyIn >= adIn.getCount() && scrollState == SCROLL_STATE_IDLE) {
                    if (loadMoneyIn) {
                        loadMoneyIn = false;
                        if (!NetworkUtil.isNetWorkConnected(this)) {
                            footView2.setVisibility(View.GONE);
                            T.showShort(DPApplication.applicationContext, "网络异常，请检查网络连接");
                            return;
                        }
                        footView2.setVisibility(View.VISIBLE);
                        // For example, 20 income rows give page 20 / 10 + 1 = 3.
                        pageMoneyIn = lIn.size() / 10 + 1;
                        getList();
                    }
                }
            }
        } else if (type2 == 1) {
            // The points lists use the same bottom-of-list test and page formula, but fetch
            // through getList2.
            if (lastIntegralOut >= adOut2.getCount() && scrollState == SCROLL_STATE_IDLE) {
                if (loadIntegralOut) {
                    loadIntegralOut = false;
                    if (!NetworkUtil.isNetWorkConnected(this)) {
                        footView3.setVisibility(View.GONE);
                        T.showShort(DPApplication.applicationContext, "网络异常，请检查网络连接");
                        return;
                    }
                    footView3.setVisibility(View.VISIBLE);
                    // Integer division means a partial last page recomputes the same page. For
                    // example, 15 rows give page 2, which would re-add rows already shown; the
                    // short-page check normally stops paging before this happens.
                    pageIntegralOut = lOut2.size() / 10 + 1;
                    getList2();
                }
            }
        } else {
            if (lastIntegralIn >= adIn2.getCount() && scrollState == SCROLL_STATE_IDLE) {
                if (loadIntegralIn) {
                    loadIntegralIn = false;
                    if (!NetworkUtil.isNetWorkConnected(this)) {
                        footView4.setVisibility(View.GONE);
                        T.showShort(DPApplication.applicationContext, "网络异常，请检查网络连接");
                        return;
                    }
                    footView4.setVisibility(View.VISIBLE);
                    pageIntegralIn = lIn2.size() / 10 + 1;
                    getList2();
                }
            }
        }
    }

    /**
     * Records the end of the visible range into the field for the list picked by type and type2,
     * not by the absListView argument; this works because only the selected list is visible and
     * scrolled.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        if (type == 1) {
            if (type2 == 1) {
                // i is the first visible position and i1 the visible row count, so i + i1 equals
                // the adapter count exactly when the last row is on screen.
                lastMoneyOut = i + i1;
            } else {
                lastMOneyIn = i + i1;
            }
        } else if (type == 2) {
            if (type2 == 1) {
                lastIntegralOut = i + i1;
            } else {
                lastIntegralIn = i + i1;
            }
        }
    }
}
