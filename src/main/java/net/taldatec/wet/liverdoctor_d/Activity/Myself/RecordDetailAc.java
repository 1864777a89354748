/*
 * Shows one withdrawal record, loaded by the id passed in the launching intent, and lets a pending
 * record be cancelled. onCreate binds the views and the status-history adapter, then getDetail
 * posts a request and fills in the amount, status, payout type, account name and history list from
 * the JSON reply. The cancel button is shown only for status "1". Tapping it opens a confirmation
 * dialog, and confirming calls cancel, which posts the cancel request and then reloads the detail.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.RecordStatusAd;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.response.RecordDetailResponse;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.DeleteDialog;
import net.taldatec.wet.liverdoctor_d.widget.WrapListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordDetailAc extends BaseActivity {

    private TextView tv_money, tv_status, tv_type, tv_name, tv_bank, tv_bank_num;
    private WrapListView lv_status;

    private RecordStatusAd adapter;

    /**
     * Backing list shared with the adapter by reference, so it must be changed in place
     * (clear/addAll) rather than reassigned, or the adapter keeps showing the old rows.
     */
    private List<RecordDetailResponse.RecordDetailList> list = new ArrayList<RecordDetailResponse.RecordDetailList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_record_detail);

        CommonUtils.initSystemBar(this);
        initView();
        // Runs after initView because the response callback writes into the views and the adapter
        // created there.
        getDetail();
    }

    void initView() {
        setTitle("提现详情");

        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_bank_num = (TextView) findViewById(R.id.tv_bank_num);

        lv_status = (WrapListView) findViewById(R.id.lv_status);

        // Passes the activity itself as listener, so taps arrive in onClick below.
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        adapter = new RecordStatusAd(this, list);
        lv_status.setAdapter(adapter);
    }

    /**
     * Sends operation code 40109 with the intent's "id" extra. Views change only when the parsed
     * reply has code "0". Any other code or a network failure leaves the screen as it was.
     */
    void getDetail() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "40109");
            jsonObject.put("ID", getIntent().getStringExtra("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FinalHttp finalHttp = new FinalHttp();
        finalHttp.postGYH(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                RecordDetailResponse response = new Gson().fromJson(s, RecordDetailResponse.class);
                if (response.code != null && "0".equals(response.code)) {
                    tv_money.setText("￥" + response.data.sjmoney);
                    // Status "1" is the only branch that makes the cancel button visible. An
                    // unrecognised status leaves the status text unchanged.
                    if ("1".equals(response.data.status)) {
                        tv_status.setText("处理中");
                        findViewById(R.id.btn_cancel).setVisibility(View.VISIBLE);
                    } else if ("2".equals(response.data.status)) {
                        tv_status.setText("审核通过");
                    } else if ("3".equals(response.data.status)) {
                        tv_status.setText("提现成功");
                    } else if ("4".equals(response.data.status)) {
                        tv_status.setText("提现失败");
                    } else if ("5".equals(response.data.status)) {
                        tv_status.setText("取消提现");
                    }

                    if ("1".equals(response.data.type)) {
                        tv_type.setText("支付宝");
                    } else if ("2".equals(response.data.type)) {
                        tv_type.setText("微信");
                    } else if ("3".equals(response.data.type)) {
                        // The bank block is revealed only for type "3". For the other types it
                        // stays hidden, as laid out.
                        findViewById(R.id.ll_bank).setVisibility(View.VISIBLE);
                        tv_type.setText("银行卡");
                        tv_bank.setText(response.data.bankname);
                        // Keeps only the last four characters of the card number behind a fixed
                        // mask, e.g. "6222001234567890" becomes "******7890".
                        tv_bank_num.setText("******" + response.data.cardno.substring(response.data.cardno.length() - 4));
                    }
                    tv_name.setText(response.data.name);

                    // Clearing first makes a reload, such as the one after cancelling, replace the
                    // history rows instead of appending to them.
                    list.clear();
                    list.addAll(response.data.statusList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Sends operation code 40114 for the same record id. On code "0" it shows the server's message
     * and then refreshes via getDetail, so the status and history reflect the cancellation.
     */
    void cancel() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "40114");
            jsonObject.put("ID", getIntent().getStringExtra("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FinalHttp finalHttp = new FinalHttp();
        finalHttp.postGYH(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                NoDataResponse response = new Gson().fromJson(s, NoDataResponse.class);
                if (response.code != null && "0".equals(response.code)) {
                    T.showShort(RecordDetailAc.this, response.msg);
                    // Hidden here because getDetail only ever sets the button visible and never
                    // hides it, so a reload alone would leave it showing.
                    findViewById(R.id.btn_cancel).setVisibility(View.GONE);
                    getDetail();
                }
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
        // The cancel request is sent only through the dialog's back callback, so dismissing the
        // dialog any other way does nothing.
        if (view.getId() == R.id.btn_cancel) {
            DeleteDialog dialog = new DeleteDialog(RecordDetailAc.this, "是否取消当前提现申请？", new DeleteDialog.OnBackListener() {
                @Override
                public void back() {
                    cancel();
                }
            });
            dialog.show();
        }
    }
}
