/*
 * Shows one phone-consultation order to the doctor. On creation it wires the views, then posts a
 * JSON request carrying the order id from the launching Intent, and fills the order, payment,
 * patient and condition fields from the reply. The Intent has to carry the extras "id" and
 * "status": the status chooses the badge image, and everything else comes from the server.
 * Attached images go into a list that the grid adapter shares, so the reply appends to that list
 * and refreshes the adapter, and tapping a picture opens a viewer over all of them. The service
 * button posts a second request and, only on success, asks whether to open the dialer.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.SeePicActivty;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter.PhotoAd;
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

public class PhoneDocDetailAc extends BaseActivity implements View.OnClickListener {
    private TextView tv_phone;
    private TextView tv_talk_time;
    private TextView tv_order;
    private TextView tv_price;
    private TextView tv_order_num;
    private TextView tv_pay_type;
    private TextView tv_pay_price;
    private TextView tv_name;
    private TextView tv_age;
    private TextView tv_birthday;
    private TextView tv_sex;
    private TextView tv_address;
    private TextView tv_illness_type;
    private TextView tv_illness_des;
    private ImageView iv_pay_status;
    private WrapGridView gv_pic;
    /**
     * Backing list shared by reference with adPhoto. It is only appended to, followed by a refresh
     * of the adapter; reassigning the field would leave the adapter showing the old list.
     */
    private List<OrderBean.ImgList> list;
    private PhotoAd adPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_phone_doc_detail);
        // initView has to run first, because it creates list and adPhoto, which the asynchronous
        // reply in initData fills.
        initView();
        initData();
    }

    void initView() {
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_talk_time = (TextView) findViewById(R.id.tv_talk_time);
        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_illness_type = (TextView) findViewById(R.id.tv_illness_type);
        tv_illness_des = (TextView) findViewById(R.id.tv_illness_des);
        iv_pay_status = (ImageView) findViewById(R.id.iv_pay_status);
        gv_pic = (WrapGridView) findViewById(R.id.gv_pic);
        list = new ArrayList<>();
        // The adapter gets this same list instance, so later additions to list show up after
        // notifyDataSetChanged.
        adPhoto = new PhotoAd(this, list);
        gv_pic.setAdapter(adPhoto);

        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderBean.ImgList imgList = list.get(position);
                ArrayList<String> paths = new ArrayList<>();
                // Builds absolute URLs by prefixing each relative PATH with the download base, in
                // grid order, so the tapped position indexes the same picture in the viewer; with
                // three images, tapping position 2 opens the third URL.
                for (int i = 0; i < list.size(); i++) {
                    paths.add(CommonUrl.BASE_DOWN_URL + list.get(i).PATH);
                }
                // paths is empty only when list is, and then nothing opens.
                if (paths.size() > 0) {
                    Intent intent1 = new Intent(PhoneDocDetailAc.this, SeePicActivty.class);
                    intent1.putExtra("type", "1");
                    intent1.putExtra("imgs", paths);
                    // The position travels as a string such as "2", not as an int extra.
                    intent1.putExtra("curentItem", "" + position);
                    startActivity(intent1);
                }

            }
        });
        // Clicks on the button go through onClick below, which dispatches on the view id.
        findViewById(R.id.btn_service).setOnClickListener(this);
    }

    void initData() {
        JSONObject object = new JSONObject();
        try {
            // The whole request is one JSON object: OPERATE_TYPE selects the server operation and
            // ID is the order id given by the caller.
            object.put("OPERATE_TYPE", "20007");
            object.put("TYPE", "0");
            object.put("ID", getIntent().getStringExtra("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams ajaxParams = new AjaxParams();
        // The serialized JSON is placed into the request parameters with puts. The callbacks run
        // later, so the views are filled asynchronously after onCreate returns.
        ajaxParams.puts(object.toString());
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(CommonUrl.NET_URL, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String responseStr) {
                super.onSuccess(responseStr);
                // Parses the reply into BaseBean<OrderBean>. If the result is null, neither branch
                // below runs, so the screen stays unfilled and silent.
                BaseBean<OrderBean> bean = JsonUtils.fromJson(responseStr, new TypeToken<BaseBean<OrderBean>>() {
                });
                if (bean != null && bean.isSuccess()) {
                    // The HTML uses font colors to set the phone number JT_PHONE in a highlight
                    // color between two runs of fixed text, and Html.fromHtml turns it into styled
                    // text.
                    String text = "<font color=\"#ff000000\">" + "等待客服人员与您联系，确定与患者通话时间，请保持您</" + "font><font color=\"#07D3DA\">" + bean.RESULTLIST.orderMap.JT_PHONE + "</font><font color=\"#ff000000\">电话通常</font>";
                    tv_phone.setText(Html.fromHtml(text));

                    // FWTIME is null while no call time has been booked, so a fixed placeholder
                    // text is shown instead.
                    if (bean.RESULTLIST.orderMap.FWTIME == null) {
                        tv_talk_time.setText("患者暂未预约通话");
                    } else {
                        tv_talk_time.setText(bean.RESULTLIST.orderMap.FWTIME);
                    }
                    tv_order.setText(bean.RESULTLIST.orderMap.ORDERTITLE);
                    // Joins the service-length label and the price, then adds a yuan suffix; if
                    // LEN_SERVICE_VAL is "A" and PRICE is "50", the label reads "A50元".
                    tv_price.setText(bean.RESULTLIST.orderMap.LEN_SERVICE_VAL + bean.RESULTLIST.orderMap.PRICE + "元");
                    tv_order_num.setText(bean.RESULTLIST.orderMap.ORDERCODE);
                    tv_pay_type.setText(bean.RESULTLIST.orderMap.PAYWAY);
                    tv_pay_price.setText(bean.RESULTLIST.orderMap.PRICE + "元");
                    // The status comes from the launching Intent, not from the reply. The values
                    // "1" to "6" each pick a badge, and any other value leaves the image as the
                    // layout set it.
                    if (getIntent().getStringExtra("status").equals("1")) {
                        iv_pay_status.setImageResource(R.drawable.ic_phone_keep_pay);
                    } else if (getIntent().getStringExtra("status").equals("2")) {
                        iv_pay_status.setImageResource(R.drawable.ic_phone_wait);
                    } else if (getIntent().getStringExtra("status").equals("3")) {
                        iv_pay_status.setImageResource(R.drawable.ic_phone_in);
                    } else if (getIntent().getStringExtra("status").equals("4")) {
                        iv_pay_status.setImageResource(R.drawable.ic_phone_over);
                    } else if (getIntent().getStringExtra("status").equals("5")) {
                        iv_pay_status.setImageResource(R.drawable.ic_phone_refund_in);
                    } else if (getIntent().getStringExtra("status").equals("6")) {
                        iv_pay_status.setImageResource(R.drawable.ic_phone_refund);
                    }
                    tv_name.setText(bean.RESULTLIST.patientMap.USERNAME);
                    tv_age.setText(bean.RESULTLIST.patientMap.AGE);
                    tv_birthday.setText(bean.RESULTLIST.patientMap.BIRTH);
                    tv_sex.setText(bean.RESULTLIST.patientMap.SEX);
                    tv_address.setText(bean.RESULTLIST.patientMap.ADDRESS);
                    // A null condition type keeps the layout's default text.
                    if (bean.RESULTLIST.bqMap.BZTYPE_VAL != null) {
                        tv_illness_type.setText(bean.RESULTLIST.bqMap.BZTYPE_VAL);
                    }
                    tv_illness_des.setText(bean.RESULTLIST.bqMap.BQDESC);
                    // Appends rather than replaces. initData runs once per onCreate, so the list
                    // is still empty at this point.
                    list.addAll(bean.RESULTLIST.bqMap.IMGLIST);
                    adPhoto.notifyDataSetChanged();
                } else if (bean != null) {
                    T.showShort(PhoneDocDetailAc.this, bean.DESCRIPTION);
                }
            }

            // A network failure only reaches the superclass, and nothing is shown on screen.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

            }
        });
    }

    /**
     * Posts the same order id with a different OPERATE_TYPE and a ROLE field. Only a successful
     * reply opens the dialer prompt; an unsuccessful reply passes DESCRIPTION to T.showShort.
     */
    void service(){
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "20017");
            object.put("TYPE", "0");
            object.put("ID", getIntent().getStringExtra("id"));
            object.put("ROLE", "0");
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
                // A raw BaseBean is enough here, because only the success flag and the description
                // are read.
                BaseBean bean = JsonUtils.fromJson(responseStr, new TypeToken<BaseBean>() {
                });
                if (bean != null && bean.isSuccess()) {
                    serviceDialog();
                } else if (bean != null) {
                    T.showShort(PhoneDocDetailAc.this, bean.DESCRIPTION);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

            }
        });
    }
    /**
     * Confirmation dialog. The positive button opens the dialer with a fixed customer-service
     * number, and the negative button only closes the dialog.
     */
    public void serviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("提示");
        builder.setMessage("是否立即拨打客服电话");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "000-0000-0000");
                intent.setData(data);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        // btn_service is the only id this listener was registered for.
        switch (v.getId()) {
            case R.id.btn_service:
                service();
                break;
        }
    }
}
