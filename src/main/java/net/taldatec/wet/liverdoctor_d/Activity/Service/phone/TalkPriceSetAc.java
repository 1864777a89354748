/*
 * Lets the user set a phone-consultation price for a chosen service duration and shows the prices
 * already saved. onCreate fires two independent requests: 21015 with TYPE PHONE_LEN fills lTime
 * with the duration options, and 20004 fills lPrice, which the adapter displays. Tapping tv_time
 * opens TalkTimeDialog over lTime and records the picked option's CODE in strTime. Tapping
 * tv_right posts that code and the typed price as OPERATE_TYPE 20002; on success it clears the
 * input and reloads the list through priceList.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter.PhonePriceAd;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.PriceBean;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.TimeBean;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.dialog.TalkTimeDialog;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.model.BaseListBean;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.taldatec.wet.liverdoctor_d.widget.DelSlideWrapListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkPriceSetAc extends BaseActivity implements
        View.OnClickListener {

    /**
     * Shared with adPrice. priceList refills this same instance in place, so the adapter keeps
     * seeing the current data.
     */
    private List<PriceBean> lPrice;
    /**
     * Filled once by getTime. TalkTimeDialog receives this instance, so the dialog is empty if
     * opened before the 21015 response arrives.
     */
    private List<TimeBean> lTime;
    private PhonePriceAd adPrice;
    private DelSlideWrapListView lv_price;
    private EditText et_price;
    private TextView tv_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_talk_price_set);
        initView();
        getTime();
        priceList();
    }

    void initView() {
        lTime = new ArrayList<TimeBean>();
        lPrice = new ArrayList<PriceBean>();
        adPrice = new PhonePriceAd(this, lPrice, 0);
        lv_price = (DelSlideWrapListView) findViewById(R.id.lv_price);
        lv_price.setAdapter(adPrice);
        et_price = (EditText) findViewById(R.id.et_price);
        tv_time = (TextView) findViewById(R.id.tv_time);
        lv_price.setWith(80);
        findViewById(R.id.tv_right).setOnClickListener(this);
        tv_time.setOnClickListener(this);
    }

    /**
     * Requests the selectable service durations. Results are appended rather than replacing
     * earlier ones, which works because onCreate is the only caller.
     */
    void getTime() {
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "21015");
            object.put("TYPE", "PHONE_LEN");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams params = new AjaxParams();
        params.puts(object.toString());
        FinalHttp fh = new FinalHttp();
        fh.post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                BaseListBean<TimeBean> bl = JsonUtils.fromJson(t,
                        new TypeToken<BaseListBean<TimeBean>>() {
                        });
                if (bl != null && bl.isSuccess()) {
                    // A successful reply with no entries leaves lTime empty.
                    if (bl.RESULTLIST != null && bl.RESULTLIST.size() > 0) {
                        lTime.addAll(bl.RESULTLIST);
                    }
                } else if (bl != null) {
                    T.showShort(TalkPriceSetAc.this, bl.DESCRIPTION);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                T.showShort(TalkPriceSetAc.this, "服务时长加载失败，请稍后重试");
            }
        });
    }

    /**
     * Holds the CODE of the duration picked in TalkTimeDialog. It stays empty until the user picks
     * one, and setPrice refuses to send while it is empty.
     */
    private String strTime = "";

    /**
     * Checks the duration first, then the price text; if either is missing a toast appears and
     * nothing is sent. The price is sent as typed, without numeric parsing.
     */
    void setPrice() {
        if (TextUtils.isEmpty(strTime)) {
            Toast.makeText(this, "请选择服务时长", Toast.LENGTH_SHORT).show();
            return;
        }
        String strPrice = et_price.getText().toString().trim();
        if (TextUtils.isEmpty(strPrice)) {
            Toast.makeText(this, "请填写服务报价", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "20002");
            // Same TYPE value that priceList queries with.
            object.put("TYPE", "0");
            object.put("DID", DPApplication.getInstance().preferences.getUserId());
            object.put("PRICE", strPrice);
            object.put("LENSERVICE", strTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams params = new AjaxParams();
        params.puts(object.toString());
        FinalHttp fh = new FinalHttp();
        fh.post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                BaseBean bb = JsonUtils.fromJson(t,
                        new TypeToken<BaseBean>() {
                        });
                // On success the input is cleared and the list is reloaded from the server rather
                // than updated locally, so it shows what was stored.
                if (bb != null && bb.isSuccess()) {
                    T.showShort(TalkPriceSetAc.this, bb.DESCRIPTION);
                    et_price.setText("");
                    priceList();
                } else if (bb != null) {
                    T.showShort(TalkPriceSetAc.this, bb.DESCRIPTION);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure here only shows a toast; strTime and the typed price stay, so
                // the user can retry.
                T.showShort(TalkPriceSetAc.this, "保存失败，请稍后重试");
            }
        });
    }

    /**
     * Fetches the user's saved prices for TYPE 0 and replaces the contents of lPrice.
     */
    void priceList() {
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "20004");
            object.put("TYPE", "0");
            object.put("DID", DPApplication.getInstance().preferences.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams params = new AjaxParams();
        params.puts(object.toString());
        FinalHttp fh = new FinalHttp();
        fh.post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                BaseListBean<PriceBean> bl = JsonUtils.fromJson(t,
                        new TypeToken<BaseListBean<PriceBean>>() {
                        });
                if (bl != null && bl.isSuccess()) {
                    // Clearing and refilling the same list, then notifying, keeps the adapter's
                    // reference valid. Assigning a new list to the field would leave the view
                    // showing stale rows.
                    if (lPrice.size() > 0) {
                        lPrice.clear();
                    }
                    lPrice.addAll(bl.RESULTLIST);
                    adPrice.notifyDataSetChanged();
                } else if (bl != null) {
                    T.showShort(TalkPriceSetAc.this, bl.DESCRIPTION);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                setPrice();
                break;
            case R.id.tv_time:
                // The listener puts the option's VALUE on the label and keeps its CODE, so the
                // text the user sees differs from the value sent to the server.
                new TalkTimeDialog(this, lTime, new TalkTimeDialog.OnBakListener() {
                    @Override
                    public void back(TimeBean bean) {
                        tv_time.setText(bean.VALUE);
                        strTime = bean.CODE;
                    }
                }).show();
                break;
        }
    }
}
