/*
 * Shows the result of a withdrawal request. initView copies the intent extras into fields and
 * fills the bank labels. initData then posts a request with an operate type and the user id. When
 * the reply is a success, it fills the amount and fee fields from the FreeBean fields SJMONEY and
 * SXF. initView must run first so the TextViews exist when the reply arrives.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.FreeBean;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:申请成功
 */

public class ApplySuccessAc extends BaseActivity {
    private TextView  tv_bank, tv_bank_num, tv_money, tv_free;
    private String name = "";
    private String type = "";
    private String num = "";
    private String money = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_apply_success);
        initView();
        initData();
    }

    /**
     * Extras are read fresh from the launching intent; any missing key yields null.
     */
    void initView() {
        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        num = getIntent().getStringExtra("num");
        money = getIntent().getStringExtra("money");
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_bank_num = (TextView) findViewById(R.id.tv_bank_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_free = (TextView) findViewById(R.id.tv_free);
        // Type and name are stacked on two lines in one label.
        tv_bank.setText(type + "\n" + name);
        tv_bank_num.setText(num);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    void initData() {
        // A JSONException from put is only printed, and the request is still sent with whatever
        // was added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "20008");
            jsonObject.put("UID", DPApplication.getInstance().preferences.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams params = new AjaxParams();
        // The whole JSON text goes in as one value rather than as key/value pairs.
        params.puts(jsonObject.toString());
        FinalHttp fh = new FinalHttp();
        fh.post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // TypeToken keeps the generic argument so Gson can build RESULTLIST as a FreeBean.
                BaseBean<FreeBean> bean = JsonUtils.fromJson(s,
                        new TypeToken<BaseBean<FreeBean>>() {
                        });
                // Success fills the amount and fee with a currency suffix. A failure with a parsed
                // bean shows its DESCRIPTION. A null bean changes nothing.
                if (bean != null && bean.isSuccess()) {
                    tv_money.setText(bean.RESULTLIST.SJMONEY + "元");
                    tv_free.setText(bean.RESULTLIST.SXF + "元");
                } else if (bean != null) {
                    T.showShort(ApplySuccessAc.this, bean.DESCRIPTION);
                }
            }

            // A network failure only goes to the base callback, so both amount fields keep their
            // layout text.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }
}
