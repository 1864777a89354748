/*
 * Shows one private-doctor order in detail and offers two actions on it. onCreate binds the views
 * and then posts a lookup keyed by the "id" intent extra. The response callback fills the order,
 * payment and patient views, and it records qid and status for later clicks. The user button opens
 * the question screen with that qid, but only once status has been set to "3". The service button
 * posts a second request for the same id, and only when that succeeds does it open a dialog that
 * offers to dial a phone number.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.privates;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elbedor.zzkit.ZZUtil;

import com.google.gson.reflect.TypeToken;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.QueDeatilActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.OrderBean;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.taldatec.wet.liverdoctor_d.widget.WrapGridView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateDocDetailAc extends BaseActivity implements View.OnClickListener {

    private TextView tv_phone,tv_talk_time,tv_order,tv_price,tv_order_num,tv_pay_type,
            tv_pay_price;
    private WrapGridView gv_pic;
    private TextView tv_name,tv_age,tv_birthday,tv_sex,tv_address;

    private ImageView iv_pay_status;

    /**
     * Both fields stay empty until a successful detail response arrives, so before that the user
     * button refuses to open the question screen. status is only ever set to "3" and is never
     * cleared.
     */
    private String qid="",status="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_private_doc_detail);
        // initView must run first, because the response callback writes into the views that
        // initView binds.
        initView();
        initData();
    }

    void initView(){
        tv_phone= (TextView) findViewById(R.id.tv_phone);
        // The phone field is always hidden on this screen, and nothing later makes it visible
        // again.
        tv_phone.setVisibility(View.GONE);
        tv_talk_time= (TextView) findViewById(R.id.tv_talk_time);
        tv_order= (TextView) findViewById(R.id.tv_order);
        tv_price= (TextView) findViewById(R.id.tv_price);
        tv_order_num= (TextView) findViewById(R.id.tv_order_num);
        tv_pay_type= (TextView) findViewById(R.id.tv_pay_type);
        tv_pay_price= (TextView) findViewById(R.id.tv_pay_price);
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_age= (TextView) findViewById(R.id.tv_age);
        tv_birthday= (TextView) findViewById(R.id.tv_birthday);
        tv_sex= (TextView) findViewById(R.id.tv_sex);
        tv_address= (TextView) findViewById(R.id.tv_address);
        iv_pay_status= (ImageView) findViewById(R.id.iv_pay_status);

        findViewById(R.id.btn_service).setOnClickListener(this);
        findViewById(R.id.btn_user).setOnClickListener(this);
    }

    void initData(){
        JSONObject js=new JSONObject();
        try {
            js.put("OPERATE_TYPE", "20007");
            js.put("TYPE", "1");
            // If the "id" extra is absent, getStringExtra returns null, and org.json's put with a
            // null value removes the key, so the request goes out without an ID.
            js.put("ID", getIntent().getStringExtra("id"));
        } catch (JSONException e) {
            // Only the stack trace is printed, and the request below is still sent with whatever
            // keys were put before the failure.
            e.printStackTrace();

        }
        AjaxParams params = new AjaxParams();
        params.puts(js.toString());
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The TypeToken makes RESULTLIST parse as a single OrderBean. A null result,
                // meaning the body could not be parsed, falls through both branches and shows
                // nothing.
                BaseBean<OrderBean> bean= JsonUtils.fromJson(s,new TypeToken<BaseBean<OrderBean>>(){});
                ZZUtil.log("---------->>" + (bean != null ? bean.RESULTLIST : null));
                if(bean!=null&&bean.isSuccess()){
                    qid=bean.RESULTLIST.qid;
                    // A null service time is shown as empty text. The other order fields are
                    // passed straight to setText.
                    if(bean.RESULTLIST.orderMap.FWTIME==null){
                        tv_talk_time.setText("");
                    }else {
                        tv_talk_time.setText(bean.RESULTLIST.orderMap.FWTIME);
                    }
                    tv_order.setText(bean.RESULTLIST.orderMap.ORDERTITLE);
                    // The service-length text and the price are joined with no separator. For
                    // example, a length of "30min" and a price "50" display as "30min50元".
                    tv_price.setText(bean.RESULTLIST.orderMap.LEN_SERVICE_VAL + bean.RESULTLIST.orderMap.PRICE + "元");
                    tv_order_num.setText(bean.RESULTLIST.orderMap.ORDERCODE);
                    tv_pay_type.setText(bean.RESULTLIST.orderMap.PAYWAY);
                    tv_pay_price.setText(bean.RESULTLIST.orderMap.PRICE + "元");

                    // Codes "1" to "6" each pick a status icon, and any other code leaves the icon
                    // from the layout. Only code "3" also records status, and that is what unlocks
                    // the user button.
                    if(bean.RESULTLIST.orderMap.STATUS.equals("1")){
                        //待付款
                        iv_pay_status.setImageResource(R.drawable.ic_phone_keep_pay);
                    }else if(bean.RESULTLIST.orderMap.STATUS.equals("2")){
                        //待服务
                        iv_pay_status.setImageResource(R.drawable.ic_phone_wait);
                    }else if(bean.RESULTLIST.orderMap.STATUS.equals("3")){
                        //服务中
                        iv_pay_status.setImageResource(R.drawable.ic_phone_in);
                        status="3";
                    }else if(bean.RESULTLIST.orderMap.STATUS.equals("4")){
                        //已完成
                        iv_pay_status.setImageResource(R.drawable.ic_phone_over);
                    }else if(bean.RESULTLIST.orderMap.STATUS.equals("5")){
                        //退款中
                        iv_pay_status.setImageResource(R.drawable.ic_phone_refund_in);
                    }else if(bean.RESULTLIST.orderMap.STATUS.equals("6")){
                        //已退款
                        iv_pay_status.setImageResource(R.drawable.ic_phone_refund);
                    }

                    // The patient block is optional. When it is null, the patient views keep
                    // whatever text the layout gives them.
                    if(bean.RESULTLIST.patientMap!=null){
                        tv_name.setText(bean.RESULTLIST.patientMap.USERNAME);
                        tv_age.setText(bean.RESULTLIST.patientMap.AGE);
                        tv_birthday.setText(bean.RESULTLIST.patientMap.BIRTH);
                        tv_sex.setText(bean.RESULTLIST.patientMap.SEX);
                        tv_address.setText(bean.RESULTLIST.patientMap.ADDRESS);
                    }
                }else if(bean!=null){
                    // A response that parses but does not report success shows the server's
                    // DESCRIPTION as a toast.
                    T.showShort(PrivateDocDetailAc.this,bean.DESCRIPTION);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A network failure only calls the superclass, so the user sees no message.
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Called only from service()'s success callback. Confirming uses ACTION_DIAL, which opens the
     * dialer with the number filled in but does not place the call. Cancelling just dismisses the
     * dialog.
     */
    public void serviceDialog(){
        AlertDialog.Builder ab=new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        ab.setTitle("提示");
        ab.setMessage("是否立即拨打客服电话");
        ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent=new Intent(Intent.ACTION_DIAL);
                Uri url = Uri.parse("tel:000-5555-0100");
                intent.setData(url);
                startActivity(intent);
            }
        });
        ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ab.create().show();
    }

            /**
             * Sends the same order ID as initData, plus ROLE "0". The call dialog appears only if
             * the server reports success; otherwise its DESCRIPTION is shown.
             */
            void service(){
        JSONObject js=new JSONObject();
        try {
            js.put("OPERATE_TYPE", "20017");
            js.put("TYPE", "1");
            js.put("ID", getIntent().getStringExtra("id"));
            js.put("ROLE","0");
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
                BaseBean bean=JsonUtils.fromJson(s,new TypeToken<BaseBean>(){});
                if(bean!=null&&bean.isSuccess()){
                    serviceDialog();
                }else if(bean!=null){
                    T.showShort(PrivateDocDetailAc.this,bean.DESCRIPTION);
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
        switch (v.getId()){
            case R.id.btn_service:
                service();
                break;
            case R.id.btn_user:
                // The user can only be contacted while the loaded order is in state "3".
                // Otherwise, including before the detail has loaded, a toast explains this and
                // nothing opens.
                if(!"3".equals(status)){
                    T.showShort(this,"服务进行中方可联系用户");
                    return;
                }
                Intent intent=new Intent(this,QueDeatilActivity.class);
                // qid comes from the detail response and is empty if that response never
                // succeeded.
                intent.putExtra("qid",qid);
                startActivity(intent);
                break;
        }
    }
}
