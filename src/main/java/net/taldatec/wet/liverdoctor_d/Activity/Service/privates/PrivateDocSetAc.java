/*
 * Shows whether the doctor's private service is switched on, and lists the prices already set for
 * the signed-in user. The on/off icon comes from the "status" extra. Tapping the icon opens
 * OpenPrivateDocAc for result, and the result updates both the icon and the status sent the next
 * time. The price list is fetched again in every onResume, so returning from PrivatePriceSetAc,
 * which the price label opens, shows any price added there.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.privates;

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
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.PriceBean;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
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

public class PrivateDocSetAc extends BaseActivity implements View.OnClickListener{

    /**
     * Holds the last known switch state: "1" draws the unchecked icon and any other value draws
     * the checked one. The same value is handed to OpenPrivateDocAc when the icon is tapped.
     */
    private String status="";
    private ImageView iv_open;

    private TextView tv_talk_price;
    private DelSlideWrapListView lv_talk_price;

    private PhonePriceAd adPrice;
    /**
     * The adapter holds this same list object, so priceList changes it in place and then notifies
     * the adapter instead of building a new one.
     */
    private List<PriceBean> lPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_private_doc_set);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, rather than in onCreate, covers both the first display and every return
        // from the price-setting screen.
        priceList();
    }

    void initView(){
        // Read once here. After this, the value changes only through a RESULT_OK result for
        // request 1001.
        status=getIntent().getStringExtra("status");

        lPrice=new ArrayList<>();
        adPrice=new PhonePriceAd(this,lPrice,1);
        iv_open= (ImageView) findViewById(R.id.iv_open);
        tv_talk_price= (TextView) findViewById(R.id.tv_talk_price);
        tv_talk_price.setOnClickListener(this);
        lv_talk_price= (DelSlideWrapListView) findViewById(R.id.lv_talk_price);
        lv_talk_price.setWith(80);
        lv_talk_price.setAdapter(adPrice);

        iv_open.setOnClickListener(this);

        if(status.equals("1")){
            iv_open.setImageResource(R.drawable.cb_uncheck);
        }else{
            iv_open.setImageResource(R.drawable.cb_check);
        }
    }

    void priceList(){
        JSONObject js=new JSONObject();
        try {
            js.put("OPERATE_TYPE", "20004");
            js.put("TYPE", "1");
            // DID is the signed-in user's id, taken from the application's preferences.
            js.put("DID", DPApplication.getInstance().preferences.getUserId());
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
                    // Clearing before addAll replaces the list's contents, so repeated onResume
                    // calls do not stack up duplicate rows.
                    if(lPrice.size()>0){
                        lPrice.clear();
                    }
                    // A non-empty list turns the label into a blank run of full-width spaces. An
                    // empty list sets it to the not-set text.
                    if(bean.RESULTLIST.size()>0){
                        tv_talk_price.setText("　　　");
                    }else{
                        tv_talk_price.setText("未设置");
                    }
                    lPrice.addAll(bean.RESULTLIST);
                    adPrice.notifyDataSetChanged();
                }else if(bean!=null){
                    T.showShort(PrivateDocSetAc.this,bean.DESCRIPTION);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failure only calls the superclass, which leaves the previous list and label as
                // they were.
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_open:
                // Request code 1001 is the one that onActivityResult checks.
                startActivityForResult(new Intent(this,OpenPrivateDocAc.class).putExtra("status",status),1001);
                break;
            case R.id.tv_talk_price:
                startActivity(new Intent(this,PrivatePriceSetAc.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for 1001 updates the icon, using the same mapping as initView,
        // and the status the next switch starts from.
        if(resultCode == RESULT_OK&&requestCode==1001){
            status=data.getStringExtra("status");
            if(data.getStringExtra("status").equals("1")){
                iv_open.setImageResource(R.drawable.cb_uncheck);
            }else{
                iv_open.setImageResource(R.drawable.cb_check);
            }
        }
    }
}
