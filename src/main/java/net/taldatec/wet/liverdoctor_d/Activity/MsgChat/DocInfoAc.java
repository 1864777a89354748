/*
 * Shows the profile of the user whose id arrives in the "uid" intent extra. onCreate binds the
 * views and calls docInfo, whose success fills the header and, when a hospital id is present,
 * chains getDetail to fill the organisation card. Tapping the like view calls zan, and on success
 * zan reruns docInfo to refresh the count and like state. Each request builds parallel key and
 * value lists, signs the "KEY=value" pairs in insertion order with Utils.getSign, appends SIGN and
 * posts everything as one JSON string. The shared progressDialog is shown unless CommonUrl.isFresh
 * is set and is dismissed in every callback, while did and oid carry ids between requests.
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.response.DocInfoResponse2;
import net.taldatec.wet.liverdoctor_d.response.OutfitDetailBean;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.utils.CCBshare;
import net.taldatec.wet.liverdoctor_d.utils.Contents;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.taldatec.wet.liverdoctor_d.widget.CircleImageView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class DocInfoAc extends BaseActivity implements View.OnClickListener{
    /**
     * One dialog shared by all three requests. Because show checks isShowing, the docInfo then
     * getDetail chain dismisses it in docInfo's callback and shows it again in getDetail.
     */
    private ProgressDialog progressDialog;


    private CircleImageView iv_head;
    private TextView tv_name;
    private TextView tv_job;
    private TextView tv_hospital;
    private TextView tv_server_num;
    private TextView tv_zan_num;
    private TextView tv_specialty;
    private TextView tv_zan;

    private ImageView iv_outfit;
    private TextView tv_outfit_name;
    private TextView tv_outfit_desc;

    /**
     * Set from the "uid" extra in initView, then sent as DID by zan and appended to the share
     * detail link.
     */
    private String did = "";
    /**
     * Hospital id copied from the profile response and sent as ORGID by getDetail, so it must be
     * set before getDetail runs.
     */
    private String oid = "";
    /**
     * Like state from the profile. "0" means not yet liked, and every other value, null included,
     * is shown as liked.
     */
    private String isdz = "";


    private String share = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_doc_long_info);
        initView();
        docInfo();

    }


    /**
     * desc: 布局初始化.
     */
    void initView(){

        // getStringExtra returns null when the extra is absent, and that null then flows into the
        // DID parameter and the share link.
        did = getIntent().getStringExtra("uid");

        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_job = (TextView) findViewById(R.id.tv_job);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_server_num = (TextView) findViewById(R.id.tv_server_num);
        tv_zan_num = (TextView) findViewById(R.id.tv_zan_num);
        tv_specialty = (TextView) findViewById(R.id.tv_specialty);

        tv_zan = (TextView) findViewById(R.id.tv_zan);
        iv_outfit = (ImageView) findViewById(R.id.iv_outfit);
        tv_outfit_name = (TextView) findViewById(R.id.tv_outfit_name);
        tv_outfit_desc = (TextView) findViewById(R.id.tv_outfit_desc);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_zan).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog = new ProgressDialog(this, 3);
        // Touching outside does not close the dialog, so it stays up until a callback dismisses
        // it. The message reads "Loading, please wait".
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("加载中，请稍候...");
        // The send button also just closes the screen, the same as the back icon in onClick.
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    /**
     * 头部信息
     */
    void docInfo(){
        try{
            // The dialog is skipped when it is already visible, and the request runs with no
            // dialog at all while CommonUrl.isFresh is true.
            if(progressDialog != null && !progressDialog.isShowing() && !CommonUrl.isFresh){
                progressDialog.show();
            }
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();

            new BaseBean<>();

            JSONObject jsonObject = new JSONObject();
            List<String> sign_params = new ArrayList<>();
            List<String> paramList = new ArrayList<>();
            sign_params.add("OPERATE_TYPE");
            paramList.add("1092");
            sign_params.add("TIMESTAMP");
            // TIMESTAMP is in whole seconds; for example, 12345678 ms divided by 1000 gives 12345.
            paramList.add(String.valueOf(System.currentTimeMillis() / 1000));
            sign_params.add("TOKEN");
            paramList.add(DPApplication.getInstance().preferences.getToken());
            sign_params.add("UID");
            paramList.add(DPApplication.getInstance().preferences.getUserId());

            sign_params.add("USERID");
            // The extra is read again here rather than through did, and it holds the same value.
            paramList.add(getIntent().getStringExtra("uid"));

            // Both lists grow in lockstep, so index i pairs a key with its value. The signed
            // strings are built before SIGN is appended, so the signature covers the five fields
            // in this exact order, starting with "OPERATE_TYPE=1092", and reordering the adds
            // changes the signature.
            String[] temps = new String[sign_params.size()];
            for (int i = 0; i < temps.length; i++){
                temps[i] = sign_params.get(i) + "=" + paramList.get(i);
            }
            String sign = Utils.getSign(temps);
            sign_params.add("SIGN");
            paramList.add(sign);

            // This loop runs after SIGN is added, so the JSON holds six keys. JSONObject.put
            // throws the checked JSONException, which is caught below and only printed.
            for (int i = 0; i < sign_params.size(); i++){
                jsonObject.put(sign_params.get(i), paramList.get(i));
            }
            // The whole signed JSON string goes out as the request body through puts rather than
            // as separate form fields.
            params.puts(jsonObject.toString());
            fh.post("http://health.example/gyh_zfg/bas/zfg/front/getInfo", params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }

                    // The TypeToken keeps the generic type so Gson can build
                    // BaseBean<DocInfoResponse2> with a typed RESULTLIST.
                    BaseBean<DocInfoResponse2> results = JsonUtils.fromJson(t, new TypeToken<BaseBean<DocInfoResponse2>>(){});
                    if(t != null && results.isSuccess()) {
                        // A Handler created with no arguments binds to the current thread's
                        // Looper, so the view updates run as a later message on that thread, after
                        // this callback returns.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {

                                LoadImage.loadHeadNew(DocInfoAc.this, results.RESULTLIST.headimg, iv_head);
                                tv_name.setText(results.RESULTLIST.realname);

                                // Role "1" shows certified nutritionist, "2" certified exercise
                                // coach and "3" certified physician. Any other value leaves tv_job
                                // with whatever text it already had.
                                if("1".equals(results.RESULTLIST.role)){
                                    tv_job.setText("认证营养师");
                                }else if("2".equals(results.RESULTLIST.role)){
                                    tv_job.setText("认证运动师");
                                }else if("3".equals(results.RESULTLIST.role)){
                                    tv_job.setText("认证医师");
                                }
                                tv_hospital.setText(results.RESULTLIST.org);
                                tv_server_num.setText(results.RESULTLIST.servicecount);
                                tv_zan_num.setText(results.RESULTLIST.dzcount);

                                tv_specialty.setText(results.RESULTLIST.summary);

                                // A null or empty hospital hides the organisation block, and
                                // nothing in this class makes it visible again, even on a later
                                // docInfo.
                                if(TextUtils.isEmpty(results.RESULTLIST.hospital)){
                                    findViewById(R.id.ll_outfit).setVisibility(View.GONE);
                                }else{
                                    oid = results.RESULTLIST.hospital;
                                    getDetail();
                                }

                                isdz = results.RESULTLIST.isdz;
                                // The label and background follow isdz: "0" gives the blue "like"
                                // button and anything else gives the gray "liked" one. onClick
                                // still calls zan in either state.
                                if("0".equals(isdz)){
                                    tv_zan.setText("点赞");
                                    tv_zan.setBackgroundResource(R.drawable.bg_blue_c);
                                }else{
                                    tv_zan.setText("已点赞");
                                    tv_zan.setBackgroundResource(R.drawable.bg_gray_c);
                                }
                            }
                        });
                    }else{
                        // On a server-side failure the toast shows the server's DESCRIPTION text.
                        showToast(results.DESCRIPTION);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }

                    // On transport failure the toast shows the message that the HTTP library
                    // passes to onFailure.
                    showToast(strMsg);
                }
            });
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Called only from docInfo's success path, after oid is set. It signs and posts the same
     * five-field layout, with ORGID as the last signed key.
     */
    void getDetail(){
        try{
            if(progressDialog != null && !progressDialog.isShowing() && !CommonUrl.isFresh){
                progressDialog.show();
            }
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();

            new BaseBean<>();

            JSONObject jsonObject = new JSONObject();
            List<String> sign_params = new ArrayList<>();
            List<String> paramList = new ArrayList<>();
            sign_params.add("OPERATE_TYPE");
            paramList.add("20005");
            sign_params.add("TIMESTAMP");
            paramList.add(String.valueOf(System.currentTimeMillis() / 1000));
            sign_params.add("TOKEN");
            paramList.add(DPApplication.getInstance().preferences.getToken());
            sign_params.add("UID");
            paramList.add(DPApplication.getInstance().preferences.getUserId());

            sign_params.add("ORGID");
            paramList.add(oid);
            String[] temps = new String[sign_params.size()];
            for (int i = 0; i < temps.length; i++){
                temps[i] = sign_params.get(i) + "=" + paramList.get(i);
            }
            String sign = Utils.getSign(temps);
            sign_params.add("SIGN");
            paramList.add(sign);

            for (int i = 0; i < sign_params.size(); i++){
                jsonObject.put(sign_params.get(i), paramList.get(i));
            }
            params.puts(jsonObject.toString());
            fh.post("http://health.example/gyh_zfg/bas/zfg/front/getInfo", params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }

                    BaseBean<OutfitDetailBean> results = JsonUtils.fromJson(t, new TypeToken<BaseBean<OutfitDetailBean>>() {
                    });
                    // There is no else branch, so a failed detail response leaves the organisation
                    // card as it was and shows no toast.
                    if(t != null && results.isSuccess()) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {


                                LoadImage.loadImgNew(DocInfoAc.this, results.RESULTLIST.img, iv_outfit);
                                tv_outfit_name.setText(results.RESULTLIST.hosname);
                                tv_outfit_desc.setText(results.RESULTLIST.summary);

                            }
                        });
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }

                    showToast(strMsg);
                }
            });
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 点赞
     */
    void zan(){
        try{
            if(progressDialog != null && !progressDialog.isShowing() && !CommonUrl.isFresh){
                progressDialog.show();
            }
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();

            new BaseBean<>();

            JSONObject jsonObject = new JSONObject();
            List<String> sign_params = new ArrayList<>();
            List<String> paramList = new ArrayList<>();
            sign_params.add("OPERATE_TYPE");
            paramList.add("20043");
            sign_params.add("TIMESTAMP");
            paramList.add(String.valueOf(System.currentTimeMillis() / 1000));
            sign_params.add("TOKEN");
            paramList.add(DPApplication.getInstance().preferences.getToken());
            sign_params.add("UID");
            paramList.add(DPApplication.getInstance().preferences.getUserId());

            sign_params.add("DID");
            paramList.add(did);
            String[] temps = new String[sign_params.size()];
            for (int i = 0; i < temps.length; i++){
                temps[i] = sign_params.get(i) + "=" + paramList.get(i);
            }
            String sign = Utils.getSign(temps);
            sign_params.add("SIGN");
            paramList.add(sign);

            for (int i = 0; i < sign_params.size(); i++){
                jsonObject.put(sign_params.get(i), paramList.get(i));
            }
            params.puts(jsonObject.toString());
            fh.post("http://health.example/gyh_zfg/bas/zfg/front/getInfo", params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }

                    BaseBean<OutfitDetailBean> results = JsonUtils.fromJson(t, new TypeToken<BaseBean<OutfitDetailBean>>() {
                    });
                    if(t != null && results.isSuccess()) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {


                                // docInfo is rerun instead of patching the views locally, so the
                                // like count and button state come fresh from the server.
                                docInfo();
                            }
                        });
                    }else{

                        showToast(results.DESCRIPTION);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }

                    showToast(strMsg);
                }
            });
        }catch(JSONException e){
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_zan:
                zan();
                break;

            case R.id.tv_share:


                String title = tv_job.getText().toString().trim();
                String desc = tv_hospital.getText().toString().trim() + "　"
                        + tv_specialty.getText().toString().trim();
                String imageUrl = Contents.defaultImgUrl;
                String detailUrl = "http://health.example/gyh_h5/zfg/h5/newdoctor.htm?userid=" + did;
                // The share object is built with these four values and no reference to it is kept.
                CCBshare oks = new CCBshare(DocInfoAc.this,
                        title, desc, detailUrl, imageUrl);

                break;
        }

    }
}
