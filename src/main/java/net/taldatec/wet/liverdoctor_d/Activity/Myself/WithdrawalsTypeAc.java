/*
 * Lists saved withdrawal accounts of three types, chosen with a radio group, and hands the tapped
 * row back to the caller as the activity result. Each type has its own list and adapter. getList
 * fetches the rows for the selected type and routes them by the type captured at send time,
 * switching the list view's adapter only if that type is still selected. Either add button opens a
 * dialog that fills the shared name, account, bank and default fields before add posts them and
 * reloads the list. A separate request fills lBank, and the static ac points to the live instance
 * from onCreate until onDestroy.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.WithdrawalsTypeAd;
import net.taldatec.wet.liverdoctor_d.response.BankResponse;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.response.WithdrawalsTypeResponse;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.BankPayDialog;
import net.taldatec.wet.liverdoctor_d.widget.DelSlideListView;
import net.taldatec.wet.liverdoctor_d.widget.WXPayDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现方式
 */
public class WithdrawalsTypeAc extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive and
     * readers must check for null.
     */
    public static WithdrawalsTypeAc ac;
    private TextView tv_right;
    private DelSlideListView lv_list;

    private WithdrawalsTypeAd adAli, adWx, adBank;
    //1支付宝2微信3银行卡
    private int type = 1;
    /**
     * Replaced in onCreate by the caller's id extra and handed to all three adapters as bankID. It
     * becomes null when the caller sent no id, because getStringExtra returns null for a missing
     * key.
     */
    private String id = "";

    /**
     * A dialog callback fills these just before calling add, and add reads all five. Each callback
     * therefore sets all of them, blanking the bank fields for types 1 and 2 so values from an
     * earlier bank entry are not sent again.
     */
    private String name = "", account = "", bankID = "", bankAddress = "", isDefault = "";

    public List lBank = new ArrayList();
    private List lAli = new ArrayList<>();
    private List lWx = new ArrayList<>();
    private List lBanks = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_withdrawals_type);
        CommonUtils.initSystemBar(this);
        ac = this;

        // type defaults to 1 when the caller sends none; it decides both the radio button checked
        // at start and the first list fetched.
        type = getIntent().getIntExtra("type", 1);
        id = getIntent().getStringExtra("id");

        setTitle("提现方式");

        // initView must run before getList, because the getList callback uses lv_list and the
        // adapters that initView creates.
        initView();
        getBank();
        // This first load is needed because initView checks the starting radio button before its
        // listener is attached, so that check triggers no fetch.
        getList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ac = null;
    }

    /**
     * 初始化View
     */
    void initView() {
        tv_right = findViewById(R.id.tv_right);
        lv_list = findViewById(R.id.lv_list);

        lv_list.setWith(70);
        adAli = new WithdrawalsTypeAd(this, lAli);
        adAli.bankID = id;
        adWx = new WithdrawalsTypeAd(this, lWx);
        adWx.bankID = id;
        adBank = new WithdrawalsTypeAd(this, lBanks);
        adBank.bankID = id;

        // adAli is shown until the first getList response for the selected type swaps in the
        // matching adapter.
        lv_list.setAdapter(adAli);

        tv_right.setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_adds).setOnClickListener(this);

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WithdrawalsTypeResponse.WithdrawalsTypeList st =
                        (WithdrawalsTypeResponse.WithdrawalsTypeList) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                // The whole row object is returned to the caller under the key data, together with
                // RESULT_OK.
                intent.putExtra("data", st);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // These checks run before the listener below is set, so they only update the radio group
        // and do not call getList. A type outside 1 to 3 leaves the group as its layout defines
        // it.
        if(type==1){
            ((RadioButton) findViewById(R.id.rb_ali)).setChecked(true);
        }else if(type==2){
            ((RadioButton) findViewById(R.id.rb_wx)).setChecked(true);
        }else if(type==3){
            ((RadioButton) findViewById(R.id.rb_bank)).setChecked(true);
        }
        ((RadioGroup) findViewById(R.id.rg_type)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each branch records the new type first, so the request that getList builds
                // carries it and the response can later be compared against type.
                switch (checkedId) {
                    case R.id.rb_ali:
                        type = 1;

                        getList();
                        break;
                    case R.id.rb_wx:
                        type = 2;

                        getList();
                        break;
                    case R.id.rb_bank:
                        type = 3;

                        getList();
                        break;
                }
            }
        });
    }


    /**
     * 提现列表
     */
    void getList() {
        // Captured because the user may switch types while the request is out; without it, a late
        // response for one type could fill another type's list.
        final int reqType = type;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "40105");
            jsonObject.put("TYPE", type + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FinalHttp finalHttp = new FinalHttp();
        finalHttp.postGYH(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                WithdrawalsTypeResponse response =
                        new Gson().fromJson(s, WithdrawalsTypeResponse.class);
                // On a missing or non-"0" code, and on network failure, the lists and the empty
                // hint stay as they were.
                if (response.code == null || !"0".equals(response.code)) {
                    return;
                }

                // The empty hint follows the response for the type currently shown.
                if(reqType!=type){
                    // Leave the hint for the type currently shown.
                }else if(response.data.list.size()==0){
                    findViewById(R.id.ll_no_type).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.ll_no_type).setVisibility(View.GONE);
                }
                // The type captured when the request was sent decides where the rows go.
                if(reqType==1){
                    lAli.clear();
                    lAli.addAll(response.data.list);
                    // Example: type 1 is selected and its request is sent, then the user picks
                    // type 3. The late type-1 response still refills lAli but does not put adAli
                    // on the list view, which waits for the type-3 response instead.
                    if(reqType==type) lv_list.setAdapter(adAli);
                    adAli.notifyDataSetChanged();
                }else if(reqType==2){
                    lWx.clear();
                    lWx.addAll(response.data.list);
                    if(reqType==type) lv_list.setAdapter(adWx);
                    adWx.notifyDataSetChanged();
                }else if(reqType==3){
                    lBanks.clear();
                    lBanks.addAll(response.data.list);
                    if(reqType==type) lv_list.setAdapter(adBank);
                    adBank.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 新增
     */
    void add() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "40106");
            jsonObject.put("TYPE", type + "");
            jsonObject.put("NAME", name);
            jsonObject.put("CARDNO", account);
            // BANKNAME carries bankID, which is empty for types 1 and 2.
            jsonObject.put("BANKNAME", bankID);
            jsonObject.put("BANKADDRESS", bankAddress);
            jsonObject.put("ISMR", isDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FinalHttp finalHttp = new FinalHttp();
        finalHttp.postGYH(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                NoDataResponse response =
                        new Gson().fromJson(s, NoDataResponse.class);
                if (response.code == null || !"0".equals(response.code)) {
                    return;
                }


                // After a successful add, the list for the currently selected type is fetched
                // again so the new entry appears; a failed add changes nothing on screen.
                getList();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 银行列表
     */
    void getBank() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "40110");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FinalHttp finalHttp = new FinalHttp();
        finalHttp.postGYH(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                BankResponse response =
                        new Gson().fromJson(s, BankResponse.class);
                if (response.code == null || !"0".equals(response.code)) {
                    return;
                }

                // Rows are appended without clearing, so a second call would duplicate them;
                // onCreate calls getBank once per instance.
                lBank.addAll(response.data.list);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_add:
            // Both add buttons open the same dialog.
            case R.id.btn_adds:
                // Types 1 and 2 share one dialog, differing only in its title, which collects
                // name, account and default flag; type 3 uses a bank dialog that also returns a
                // bank id and address.
                if (type == 1)
                    new WXPayDialog(this, "支付宝", new WXPayDialog.OnBackListener() {
                        @Override
                        public void back(String name, String account, String isDefault) {
                            WithdrawalsTypeAc.this.name = name;
                            WithdrawalsTypeAc.this.account = account;
                            WithdrawalsTypeAc.this.isDefault = isDefault;
                            WithdrawalsTypeAc.this.bankID = "";
                            WithdrawalsTypeAc.this.bankAddress = "";

                            add();
                        }
                    }).show();
                else if (type == 2)
                    new WXPayDialog(this, "微信", new WXPayDialog.OnBackListener() {
                        @Override
                        public void back(String name, String account, String isDefault) {
                            WithdrawalsTypeAc.this.name = name;
                            WithdrawalsTypeAc.this.account = account;
                            WithdrawalsTypeAc.this.isDefault = isDefault;
                            WithdrawalsTypeAc.this.bankID = "";
                            WithdrawalsTypeAc.this.bankAddress = "";

                            add();
                        }
                    }).show();
                else if (type == 3) {
                    new BankPayDialog(this, new BankPayDialog.OnBackListener() {
                        @Override
                        public void back(String name, String account, String bankId, String bankAddress, String isDefault) {
                            WithdrawalsTypeAc.this.name = name;
                            WithdrawalsTypeAc.this.account = account;
                            WithdrawalsTypeAc.this.isDefault = isDefault;
                            WithdrawalsTypeAc.this.bankID = bankId;
                            WithdrawalsTypeAc.this.bankAddress = bankAddress;

                            add();
                        }
                    }).show();
                }
                break;
        }
    }
}
