/*
 * Lists the doctor's phone-consultation orders and, from a second request, decides what the tv_set
 * prompt says and where tapping it leads. initData posts operation 20006 and fills the shared list
 * behind PhoneDocAd, showing either the list or the prompt depending on whether any orders came
 * back. Pull-to-refresh resets page to 1 and calls initData again. isOn posts operation 20005 on
 * every onResume and turns the returned flags into phone_status and phone_open, which onClick
 * reads to choose the next screen. Both requests update the views directly from their afinal
 * callbacks.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elbedor.zzkit.ZZUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter.PhoneDocAd;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.IsOnBean;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.OrderListBean;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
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

public class PhoneDocAc extends BaseActivity implements View.OnClickListener {

    private SwipeRefreshLayout srl;
    private TextView tv_set;
    private ListView lv_phone_doc;
    private PhoneDocAd adPhoneDoc;
    /**
     * The same instance is handed to the adapter and changed in place before notifyDataSetChanged;
     * assigning a new list here would cut it off from the adapter.
     */
    private List<OrderListBean> list;
    /**
     * Set back to true by every success and failure callback of both requests, and by the refresh
     * listener.
     */
    private boolean isloading = true;
    private View footView;
    private CircleProgressBar pb;
    private TextView tv_more;
    private int page = 1;
    /**
     * Stays at 0 until the first isOn reply arrives; 0 matches no branch in onClick, so a tap on
     * tv_set before then does nothing.
     */
    private int phone_status = 0;  // 1:待开通  //2待设置  //3已购买 //4未购买
    /**
     * Holds the PHONE_DOCTOR flag from the last isOn reply, "0" until one arrives; it is passed as
     * the "status" extra to both the settings screen and OpenPhoneDocAc.
     */
    private String phone_open = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_phone_doc);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the prompt and flags are fetched again
        // after returning from OpenPhoneDocAc or TalkPriceSetAc.
        isOn();
    }

    void initView() {
        tv_set = (TextView) findViewById(R.id.tv_set);
        tv_set.setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setColorSchemeResources(R.color.color_scheme_2_1, R.color.color_scheme_2_2, R.color.color_scheme_2_3, R.color.color_scheme_2_4);
        lv_phone_doc = (ListView) findViewById(R.id.lv_phone_doc);
        footView = View.inflate(this, R.layout.loading_more, null);
        pb = (CircleProgressBar) footView.findViewById(R.id.pb_more);
        tv_more = (TextView) footView.findViewById(R.id.tv_more);

        list = new ArrayList<OrderListBean>();
        adPhoneDoc = new PhoneDocAd(this, list, srl,tv_set,"0");
        lv_phone_doc.setAdapter(adPhoneDoc);

        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isloading = true;
                if (isloading) {
                    tv_more.setText("正在加载中");
                    isloading = false;
                    // When offline, the spinner stops at once and the method returns without
                    // touching page or the list, so the rows already shown stay.
                    if (!NetworkUtil.isNetWorkConnected(PhoneDocAc.this)) {
                        srl.setRefreshing(false);
                        T.showShort(DPApplication.applicationContext, "网络异常，请检查网络连接");
                        return;
                    }
                    // The refresh starts again from page 1 and reloads through initData.
                    page = 1;
                    initData();
                }
            }
        });
        lv_phone_doc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added, so the row position is used directly as the list index;
                // the detail screen receives that order's ID and STATUS.
                OrderListBean olb = list.get(position);
                startActivity(new Intent(PhoneDocAc.this, PhoneDocDetailAc.class)
                        .putExtra("id", olb.ID)
                        .putExtra("status",olb.STATUS));
            }
        });
        lv_phone_doc.setOnScrollListener(new AbsListView.OnScrollListener() {
            int lastItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // One past the last visible row; for example, first 3 with 5 visible gives 8.
                lastItem = firstVisibleItem + visibleItemCount;
            }
        });
    }

    void isOn() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("OPERATE_TYPE", "20005");
            jo.put("DID", DPApplication.getInstance().preferences.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams params = new AjaxParams();
        params.puts(jo.toString());
        new FinalHttp().post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                isloading = true;
                // An unparsable reply yields null and is ignored silently; a non-success reply
                // shows its DESCRIPTION.
                BaseBean<IsOnBean> bb = JsonUtils.fromJson(t, new TypeToken<BaseBean<IsOnBean>>() {
                });
                if (bb != null) {
                    if (bb.isSuccess()) {
                        // The checks run in priority order: PHONE_DOCTOR "1" wins over PHONE_ISSET
                        // "1", which wins over PHONE_ISLIST. If PHONE_ISLIST is neither "1" nor
                        // "0", phone_status and the prompt keep their previous values.
                        phone_open = bb.RESULTLIST.PHONE_DOCTOR;
                        if(bb.RESULTLIST.PHONE_DOCTOR.equals("1")){
                            phone_status = 1;
                            // Html.fromHtml draws the lead-in black and the action words in
                            // #07D3DA; the whole TextView takes the click.
                            tv_set.setText(Html.fromHtml("<font color=\"#ff000000\">您还未开通电话医生，</font><font color=\"#07D3DA\">马上开通</font>"));
//                        点击-&gt;开通电话医生
                        }else if(bb.RESULTLIST.PHONE_ISSET.equals("1")){
                            phone_status = 2;
                            tv_set.setText(Html.fromHtml("<font color=\"#ff000000\">您还未设置电话医生价格<br>成功</font><font color=\"#07D3DA\">设置</font><font color=\"#ff000000\">后患者即可购买服务</font>"));
//点击-&gt;设置电话医生服务
                        }else if(bb.RESULTLIST.PHONE_ISLIST.equals("1")){
                            phone_status = 3;
                            tv_set.setText(Html.fromHtml("<font color=\"#07D3DA\">查看历史记录</font>"));
                        }else if(bb.RESULTLIST.PHONE_ISLIST.equals("0")){
                            phone_status = 4;
                            tv_set.setText(Html.fromHtml("<font color=\"#ff000000\">还没有购买记录</font>"));
//文字不能点击，没有购买记录
                        }
                    } else {
                        T.showShort(PhoneDocAc.this, bb.DESCRIPTION);
                    }

                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                isloading = true;
            }
        });
    }

    void initData() {
        // The spinner shows before the request, and both callbacks turn it off.
        srl.setRefreshing(true);
        JSONObject jo = new JSONObject();
        try {
            jo.put("OPERATE_TYPE", "20006");
            jo.put("TYPE","0");
            jo.put("DID", DPApplication.getInstance().preferences.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams params = new AjaxParams();
        params.puts(jo.toString());
        new FinalHttp().post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // Logs the raw reply prefixed with the operation code.
                ZZUtil.log("20006"+t);
                super.onSuccess(t);
                isloading = true;
                srl.setRefreshing(false);
                BaseListBean<OrderListBean> bb = JsonUtils.fromJson(t, new TypeToken<BaseListBean<OrderListBean>>() {
                });
                if (bb != null) {
                    if (bb.isSuccess()) {
                        // A non-empty result hides the prompt, shows the list and clears the old
                        // rows before adding. An empty result shows the prompt and hides the list
                        // without clearing it, so earlier rows stay in the adapter under the
                        // hidden layout.
                        if(bb.RESULTLIST.size()>0){
                            tv_set.setVisibility(View.GONE);
                            srl.setVisibility(View.VISIBLE);
                            list.clear();
                        }else {
                            tv_set.setVisibility(View.VISIBLE);
                            srl.setVisibility(View.GONE);
                        }
                        list.addAll(bb.RESULTLIST);
                        adPhoneDoc.notifyDataSetChanged();
                    } else {
                        T.showShort(PhoneDocAc.this, bb.DESCRIPTION);
                    }

                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                isloading = true;
                srl.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Always opens the settings screen with the current phone_open, whatever
                // phone_status is.
                startActivity(new Intent(this, PhoneDocSetAc.class).putExtra("status",phone_open));
                break;
            case R.id.tv_set:   //引导开通电话医生
                // State 1 opens OpenPhoneDocAc with phone_open as its status, so that screen sends
                // the inverse flag. State 2 opens the price setup screen.
                if(phone_status == 1){
                    startActivity(new Intent(this, OpenPhoneDocAc.class).putExtra("status",phone_open));
                }else if(phone_status == 2){
                    startActivity(new Intent(this, TalkPriceSetAc.class));
                }else if(phone_status == 3){

                }else if(phone_status == 4){

                }

                break;
        }
    }
}
