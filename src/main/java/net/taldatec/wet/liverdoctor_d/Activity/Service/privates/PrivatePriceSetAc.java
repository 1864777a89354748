/*
 * Lets the doctor add a price for a chosen service duration, and lists the prices already set.
 * onCreate binds the views and starts two independent requests, with no ordering between their
 * responses: one fills lTime with duration options and one fills lPrice. Tapping the time field
 * opens TalkTimeDialog over lTime, and the chosen option's CODE is stored in strTime. The
 * right-hand button runs setPrice, which requires both a duration and a price, posts them, and on
 * success clears the price field and reloads the list.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.privates;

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

public class PrivatePriceSetAc extends BaseActivity implements View.OnClickListener{

    private EditText et_price;
    private TextView tv_time;

    private PhonePriceAd adPrice;
    private DelSlideWrapListView lv_price;

    /**
     * Filled only by getTime. Each tap on the time field hands this list to a new dialog, so a tap
     * made before the options arrive sees it empty.
     */
    private List<TimeBean> lTime;
    private List<PriceBean> lPrice;

    /**
     * Holds the CODE of the chosen duration and stays empty until the dialog calls back. It is not
     * cleared after a save, so a second price can be saved for the same duration.
     */
    private String strTime="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_private_price_set);
        initView();
        getTime();
        priceList();
    }

    void initView(){
        lTime=new ArrayList<>();
        lPrice=new ArrayList<>();

        adPrice=new PhonePriceAd(this,lPrice,1);
        lv_price= (DelSlideWrapListView) findViewById(R.id.lv_price);
        lv_price.setAdapter(adPrice);
        et_price= (EditText) findViewById(R.id.et_price);
        tv_time= (TextView) findViewById(R.id.tv_time);

        lv_price.setWith(80);

        findViewById(R.id.tv_right).setOnClickListener(this);
        tv_time.setOnClickListener(this);
    }

    void getTime(){
        JSONObject js=new JSONObject();
        try {
            js.put("OPERATE_TYPE", "21015");
            js.put("TYPE", "PRIVATE_LEN");
        } catch (JSONException e) {
            e.printStackTrace();

        }
        AjaxParams params = new AjaxParams();
        params.puts(js.toString());
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                BaseListBean<TimeBean> bean= JsonUtils.fromJson(s,new TypeToken<BaseListBean<TimeBean>>(){});
                if(bean!=null&&bean.isSuccess()){
                    // Options are appended, not replaced. This does not duplicate them because
                    // getTime runs only once, from onCreate.
                    if(bean.RESULTLIST!=null&&bean.RESULTLIST.size()>0){
                        lTime.addAll(bean.RESULTLIST);
                    }
                }else if(bean!=null){
                    T.showShort(PrivatePriceSetAc.this,bean.DESCRIPTION);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Only a failure to load the options shows a message. A null parse result shows
                // nothing.
                T.showShort(PrivatePriceSetAc.this,"服务时长加载失败，请稍后重试");
            }
        });
    }

    void setPrice(){
        // The duration is checked before the price. Whichever is missing first shows a toast, and
        // no request is sent.
        if(TextUtils.isEmpty(strTime)){
            Toast.makeText(PrivatePriceSetAc.this,"请选择服务时长",Toast.LENGTH_SHORT).show();
            return ;
        }

        // Only emptiness is checked after trimming, so " 50 " is sent as "50" and any other
        // non-empty text is sent unchanged.
        String price=et_price.getText().toString().trim();
        if(TextUtils.isEmpty(price)){
            Toast.makeText(PrivatePriceSetAc.this,"请填写服务报价",Toast.LENGTH_SHORT).show();
            return ;
        }

        JSONObject js=new JSONObject();
        try {
            js.put("OPERATE_TYPE", "20002");
            js.put("TYPE", "1");
            js.put("DID",DPApplication.getInstance().preferences.getUserId());
            js.put("PRICE",price);
            // The duration's CODE is sent. Its VALUE is only ever displayed.
            js.put("LENSERVICE",strTime);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        AjaxParams params = new AjaxParams();
        params.puts(js.toString());
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                BaseBean bean= JsonUtils.fromJson(s,new TypeToken<BaseBean>(){});
                if(bean!=null&&bean.isSuccess()){
                    T.showShort(PrivatePriceSetAc.this,bean.DESCRIPTION);
                    // On success the price field is cleared but strTime is kept, and the list is
                    // fetched again so the new entry appears.
                    et_price.setText("");
                    priceList();
                }else if(bean!=null){
                    T.showShort(PrivatePriceSetAc.this,bean.DESCRIPTION);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A save failure shows a retry message, and the typed price is kept in the field.
                T.showShort(PrivatePriceSetAc.this,"保存失败，请稍后重试");
            }
        });
    }

    void priceList(){
        JSONObject js=new JSONObject();
        try {
            js.put("OPERATE_TYPE", "20004");
            js.put("TYPE", "1");
            js.put("DID",DPApplication.getInstance().preferences.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();

        }
        AjaxParams params = new AjaxParams();
        params.puts(js.toString());
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                BaseListBean<PriceBean> bean= JsonUtils.fromJson(s,new TypeToken<BaseListBean<PriceBean>>(){});
                if(bean!=null&&bean.isSuccess()){
                    // Clearing and then adding all results replaces the rows, so calling this
                    // again after a save does not duplicate entries.
                    if(lPrice.size()>0){
                        lPrice.clear();
                    }
                    lPrice.addAll(bean.RESULTLIST);
                    adPrice.notifyDataSetChanged();
                }else if(bean!=null){
                    T.showShort(PrivatePriceSetAc.this,bean.DESCRIPTION);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed reload shows nothing and keeps the rows already displayed.
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right:
                setPrice();
                break;
            case R.id.tv_time:
                // A new dialog is built on each tap, over the list lTime holds at that moment.
                TalkTimeDialog dialog=new TalkTimeDialog(PrivatePriceSetAc.this, lTime, new TalkTimeDialog.OnBakListener() {
                    @Override
                    public void back(TimeBean bean) {
                        // The chosen option's VALUE is shown to the user, and its CODE becomes
                        // strTime for the next save.
                        tv_time.setText(bean.VALUE);
                        strTime=bean.CODE;
                    }
                });
                dialog.show();
                break;
        }
    }
}
