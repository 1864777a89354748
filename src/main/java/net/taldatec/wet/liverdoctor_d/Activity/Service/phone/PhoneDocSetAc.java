/*
 * Shows the doctor's phone-consultation settings: the call time window, contact phone, price list
 * and an on/off switch. Both server requests run in onResume, so coming back from any of the three
 * settings screens it opens refreshes what is shown. The switch image follows the status string,
 * taken first from the launching Intent and later from the result of OpenPhoneDocAc. That string
 * is passed back out each time the switch screen is reopened.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter.PhonePriceAd;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.PhoneMsgBean;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.PriceBean;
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

public class PhoneDocSetAc extends BaseActivity implements View.OnClickListener {
    private TextView tv_talk_phone;
    private TextView tv_talk_time;
    private TextView tv_talk_price;
    private ImageView iv_open;
    private List<PriceBean> lPrice;
    private PhonePriceAd adPrice;
    private DelSlideWrapListView lv_talk_price;
    /**
     * Current switch state: "1" shows the unchecked image and any other value shows the checked
     * one. It is set from the Intent in initView and updated in onActivityResult.
     */
    private String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_phone_doc_set);
        // No data is loaded here, because onResume always follows onCreate and does the loading.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both loads run on every resume, which keeps the screen current after a child settings
        // screen closes. The two replies can arrive in either order, since they update different
        // views.
        priceList();
        phoneMsg();
    }

    void initView() {
        status=getIntent().getStringExtra("status");
        lPrice = new ArrayList<>();
        // lPrice is shared with the adapter, so priceList mutates it in place instead of replacing
        // it.
        adPrice = new PhonePriceAd(this, lPrice, 0);
        iv_open = (ImageView) findViewById(R.id.iv_open);
        tv_talk_time = (TextView) findViewById(R.id.tv_talk_time);
        tv_talk_phone = (TextView) findViewById(R.id.tv_talk_phone);
        tv_talk_price = (TextView) findViewById(R.id.tv_talk_price);
        tv_talk_time.setOnClickListener(this);
        tv_talk_phone.setOnClickListener(this);
        tv_talk_price.setOnClickListener(this);
        lv_talk_price = (DelSlideWrapListView) findViewById(R.id.lv_talk_price);
        lv_talk_price.setWith(80);
        lv_talk_price.setAdapter(adPrice);
        iv_open.setOnClickListener(this);
        // The same image rule is applied again in onActivityResult.
        if (status.equals("1")){
            iv_open.setImageResource(R.drawable.cb_uncheck);
        }else{
            iv_open.setImageResource(R.drawable.cb_check);
        }
    }

    void priceList() {
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "20004");
            object.put("TYPE", "0");
            // DID is the logged-in user's id, read from stored preferences.
            object.put("DID", DPApplication.getInstance().preferences.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.puts(object.toString());
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(CommonUrl.NET_URL, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String responseStr) {
                super.onSuccess(responseStr);
                BaseListBean<PriceBean> bean = JsonUtils.fromJson(responseStr, new TypeToken<BaseListBean<PriceBean>>() {
                });
                if (bean != null && bean.isSuccess()) {
                    // Clears before adding, so each resume replaces the list instead of appending
                    // duplicates of the previous load.
                    if (lPrice.size() > 0) {
                        lPrice.clear();
                    }
                    // When prices exist, the label is blanked with full-width spaces and the list
                    // below shows the values; with none, it shows a fixed not-set text.
                    if (bean.RESULTLIST.size() > 0) {
                        tv_talk_price.setText("　　　");
                    } else {
                        tv_talk_price.setText("未设置");
                    }
                    lPrice.addAll(bean.RESULTLIST);
                    adPrice.notifyDataSetChanged();
                } else if (bean != null) {
                    T.showShort(PhoneDocSetAc.this, bean.DESCRIPTION);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    void phoneMsg() {
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "20016");
            object.put("TYPE", "0");
            object.put("DID", DPApplication.getInstance().preferences.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.puts(object.toString());
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(CommonUrl.NET_URL, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String responseStr) {
                super.onSuccess(responseStr);
                BaseBean<PhoneMsgBean> bean = JsonUtils.fromJson(responseStr, new TypeToken<BaseBean<PhoneMsgBean>>() {
                });
                if (bean != null && bean.isSuccess()) {
                    // Only STARTTIME is checked. ENDTIME is joined after a dash, so 09:00 and
                    // 12:00 give "09:00-12:00".
                    if (bean.RESULTLIST.STARTTIME != null) {
                        tv_talk_time.setText(bean.RESULTLIST.STARTTIME + "-" + bean.RESULTLIST.ENDTIME);
                    }
                    // A null phone keeps whatever text the label already had.
                    if (bean.RESULTLIST.JT_PHONE != null) {
                        tv_talk_phone.setText(bean.RESULTLIST.JT_PHONE);
                    }
                } else if (bean != null) {
                    T.showShort(PhoneDocSetAc.this, bean.DESCRIPTION);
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
            case R.id.tv_talk_time:
                startActivity(new Intent(this, TalkTimeSetAc.class));
                break;
            case R.id.tv_talk_phone:
                startActivity(new Intent(this, TalkPhoneSetAc.class));
                break;
            case R.id.tv_talk_price:
                startActivity(new Intent(this, TalkPriceSetAc.class));
                break;
            case R.id.iv_open:
                // Request code 1001 ties this launch to onActivityResult, and the current status
                // goes along as an extra.
                Intent intent1 = new Intent(this, OpenPhoneDocAc.class);
                intent1.putExtra("status",status);
                startActivityForResult(intent1,1001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 1001 updates the switch; backing out leaves status and
        // the image unchanged.
        if (requestCode==1001&&resultCode==RESULT_OK){
            // Stored so that the next launch of OpenPhoneDocAc receives the new state. The image
            // follows the same rule as in initView.
            status=data.getStringExtra("status");
            if (data.getStringExtra("status").equals("1")){
                iv_open.setImageResource(R.drawable.cb_uncheck);
            }else{
                iv_open.setImageResource(R.drawable.cb_check);
            }
        }
    }
}
