/*
 * Drives the withdrawal form. getInfo loads the available balance and the saved payout method into
 * havaMoney, type and bankID. A text watcher turns the code button and the submit button on only
 * for amounts between 100 and that balance. getCode asks the server to send a verification code to
 * the account in tv_account, then starts a countdown through handler and task. withdrawals checks
 * the amount again and sends amount, code, type and bankID. On success it clears the form, stops
 * the countdown and calls getInfo again. Picking another method goes through WithdrawalsTypeAc
 * with request code 1001; onActivityResult then replaces type and bankID.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.response.WithdrawalsResponse;
import net.taldatec.wet.liverdoctor_d.response.WithdrawalsTypeResponse;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.tools.TF;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:申请提现
 */
public class ApplyWithdrawalsAc extends BaseActivity implements View.OnClickListener {

    /**
     * tv_monty shows the available balance and tv_money_type shows the amount warning.
     */
    private TextView tv_right, tv_type, tv_info, tv_monty, tv_account, tv_get_code, tv_money_type;
    private EditText et_money;
    private EditText et_code;
    /**
     * The available balance stays 0 until getInfo answers. Before then any amount of at least 100
     * lands in the "above balance" branch.
     */
    private double havaMoney = 0.00;
    private SharedPreferences sp;
    /**
     * Seconds left before another code can be requested; set back to 60 after each successful code
     * request.
     */
    private int count = 60;
    /**
     * Codes 1, 2 and 3 pick which label and account mask are shown. Any other value shows no
     * method text.
     */
    private int type = 1;   //提现方式类型
    /**
     * Id of the chosen payout account. It is sent as BANKID and passed to WithdrawalsTypeAc so
     * that screen knows the current choice.
     */
    private String bankID = "";
    private LinearLayout ll_type;
    private ImageView iv_photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_apply_withdrawals);
        CommonUtils.initSystemBar(this);
        initView();
        getInfo();
    }

    void initView() {
        // user_name from the "save_user" preferences fills tv_account. Its text is later sent as
        // the phone and mobile number.
        sp = getSharedPreferences("save_user", Context.MODE_PRIVATE);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_monty = (TextView) findViewById(R.id.tv_monty);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_money_type = (TextView) findViewById(R.id.tv_money_type);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        et_money = (EditText) findViewById(R.id.et_money);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_get_code.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        findViewById(R.id.ll_type).setOnClickListener(this);
        findViewById(R.id.btn_withdrawals).setOnClickListener(this);
        findViewById(R.id.tv_all).setOnClickListener(this);
        // Both buttons start grey and disabled until the watcher sees a valid amount.
        tv_get_code.setBackgroundColor(getResources().getColor(R.color.un_active));
        tv_get_code.setEnabled(false);
        findViewById(R.id.btn_withdrawals).setBackgroundResource(R.drawable.bg_gary_c);
        findViewById(R.id.btn_withdrawals).setEnabled(false);
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that cannot be parsed counts as 0, so it falls into the below-minimum
                // branch. With a balance of 500, typing 50 warns "below", 600 warns "above", and
                // 200 enables both buttons.
                if (s.length() > 0) {
                    Double monty;
                    try {
                        monty = Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {
                        monty = 0.0;
                    }
                    if (monty < 100) {
                        tv_money_type.setVisibility(View.VISIBLE);
                        tv_money_type.setText("低于可提现金额");
                        tv_get_code.setBackgroundColor(getResources().getColor(R.color.un_active));
                        tv_get_code.setEnabled(false);
                        findViewById(R.id.btn_withdrawals).setBackgroundResource(R.drawable.bg_gary_c);
                        findViewById(R.id.btn_withdrawals).setEnabled(false);
                    } else if (monty > havaMoney) {
                        tv_money_type.setVisibility(View.VISIBLE);
                        tv_money_type.setText("超过可提现金额");
                        tv_get_code.setBackgroundColor(getResources().getColor(R.color.un_active));
                        tv_get_code.setEnabled(false);
                        findViewById(R.id.btn_withdrawals).setBackgroundResource(R.drawable.bg_gary_c);
                        findViewById(R.id.btn_withdrawals).setEnabled(false);
                    } else {
                        tv_money_type.setVisibility(View.GONE);
                        tv_get_code.setBackgroundColor(getResources().getColor(R.color.common_botton_bar_blue));
                        tv_get_code.setEnabled(true);
                        findViewById(R.id.btn_withdrawals).setBackgroundResource(R.drawable.blue_btn_selector);
                        findViewById(R.id.btn_withdrawals).setEnabled(true);
                    }
                } else {
                    tv_money_type.setVisibility(View.GONE);
                    tv_get_code.setBackgroundColor(getResources().getColor(R.color.common_botton_bar_blue));
                    findViewById(R.id.btn_withdrawals).setBackgroundResource(R.drawable.blue_btn_selector);
                }
            }
        });
        tv_account.setText(sp.getString("user_name", "").toString().trim());
        tv_right.setText("提现记录");
    }

    /**
     * 获取提现信息
     */
    void getInfo() {
        // The request carries only the operate type; postGYH takes the JSONObject directly.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "40113");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                WithdrawalsResponse response = new Gson().fromJson(t, WithdrawalsResponse.class);
                // A code of "0" is treated as success. Any other code, or none, leaves the screen
                // unchanged.
                if (response.code != null && "0".equals(response.code)) {
                    tv_monty.setText(response.data.kymoney + "元");
                    // The balance text is parsed into havaMoney, the limit the watcher, getCode
                    // and withdrawals all check against.
                    havaMoney = Double.parseDouble(response.data.kymoney);
                    // type changes only when the reply has a non-empty type, so otherwise the
                    // earlier value, 1 at start, is kept.
                    if (!TextUtils.isEmpty(response.data.type)) {
                        type = Integer.parseInt(response.data.type);
                    }
                    bankID = response.data.id;
                    // An isway of "0" only shows the no-method text and leaves the image and
                    // account line untouched.
                    if ("0".equals(response.data.isway)) {
                        tv_type.setText("还未设置提现方式");
                    } else {
                        LoadImage.loadImg(ApplyWithdrawalsAc.this, response.data.bankimg, iv_photo);
                        if ("1".equals(response.data.type)) {
                            tv_type.setText("支付宝");
                            // Only the last four characters of cardno are shown after six
                            // asterisks. For example, "6222001234" shows as "******1234".
                            tv_info.setText("账号：******" + response.data.cardno.substring(response.data.cardno.length() - 4));
                        } else if ("2".equals(response.data.type)) {
                            tv_type.setText("微信");
                            tv_info.setText("账号：******" + response.data.cardno.substring(response.data.cardno.length() - 4));
                        } else if ("3".equals(response.data.type)) {
                            tv_type.setText(response.data.bankname);
                            // A bank card shows the bank name as the title and the holder's
                            // username before the masked number.
                            tv_info.setText(response.data.username + "　******" + response.data.cardno.substring(response.data.cardno.length() - 4));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 获取验证码
     */
    void getCode() {
        // The amount checks run again on the current text before any request is sent.
        String money = et_money.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            T.showShort(ApplyWithdrawalsAc.this, "请输入提现金额");
            return;
        }
        if (Double.parseDouble(money) < 100) {
            T.showShort(ApplyWithdrawalsAc.this, "低于可提现金额");
            return;
        }
        if (Double.parseDouble(money) > havaMoney) {
            T.showShort(ApplyWithdrawalsAc.this, "超过可提现金额");
            return;
        }
        // The code is requested for the number shown in tv_account, not for anything the user
        // types.
        String phone = tv_account.getText().toString().trim();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "40001");
            jsonObject.put("PHONE", phone);
            jsonObject.put("BUSS_TYPE", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                NoDataResponse response = new Gson().fromJson(t, NoDataResponse.class);
                // On success the countdown restarts. count goes back to 60, and any pending tick
                // is removed so two runnables never tick at once. The server message is shown
                // either way, and nothing happens if code is null.
                if (response.code != null) {
                    if ("0".equals(response.code)) {
                        count = 60;
                        handler.removeCallbacks(task);
                        handler.post(task);
                        T.showShort(ApplyWithdrawalsAc.this, response.msg);
                    } else T.showShort(ApplyWithdrawalsAc.this, response.msg);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 提交提现申请
     */
    void withdrawals() {
        String money = et_money.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            T.showShort(ApplyWithdrawalsAc.this, "请输入提现金额");
            return;
        }
        if (Double.parseDouble(money) < 100) {
            T.showShort(ApplyWithdrawalsAc.this, "低于可提现金额");
            return;
        }
        if (Double.parseDouble(money) > havaMoney) {
            T.showShort(ApplyWithdrawalsAc.this, "超过可提现金额");
            return;
        }
        // Submission also needs a non-empty verification code, which getCode does not check.
        String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            T.showShort(ApplyWithdrawalsAc.this, "请输入验证码");
            return;
        }
        // The dialog is shown before the request and closed in both callbacks.
        final ProgressDialog dialog = new ProgressDialog(this, "正在加载中...");
        dialog.showProgersssDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "40112");
            // The int type is sent as text.
            jsonObject.put("TYPE", "" + type);
            jsonObject.put("MONEY", money);
            jsonObject.put("VCODE", code);
            jsonObject.put("BANKID", bankID);
            jsonObject.put("MOBILE", tv_account.getText().toString().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FinalHttp().postGYH(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                dialog.closeProgersssDialog();
                NoDataResponse response = new Gson().fromJson(t, NoDataResponse.class);
                if (response.code != null) {
                    // Success shows the custom toast layout, clears both inputs and cancels the
                    // countdown. It brings back the code button's label and calls getInfo again to
                    // refresh the balance.
                    if ("0".equals(response.code)) {
                        TF.showShortToast(ApplyWithdrawalsAc.this, R.layout.toast_withdrawals);
                        et_money.setText("");
                        et_code.setText("");
                        handler.removeCallbacks(task);
                        tv_get_code.setEnabled(true);
                        tv_get_code.setText("获取验证码");
                        getInfo();
                    } else T.showShort(ApplyWithdrawalsAc.this, response.msg);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.closeProgersssDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class sees each click first; after that, ids are dispatched here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right:     //提现记录
                startActivity(new Intent(this, WithdrawalsRecordAc.class));
                break;
            case R.id.btn_withdrawals:  //提现
                withdrawals();
                break;
            case R.id.tv_get_code:  //获取验证码
                getCode();
                break;
            case R.id.ll_type:      //选择提现类型
                Intent intent = new Intent(this, WithdrawalsTypeAc.class);
                intent.putExtra("type", type);
                intent.putExtra("id", bankID);
                // 1001 is the request code onActivityResult checks for.
                startActivityForResult(intent, 1001);
                break;
            case R.id.tv_all:       //全部提现
                // Fills in the full balance as a double's text, so 500 becomes "500.0". That runs
                // the watcher, and the cursor then moves to the end.
                et_money.setText("" + havaMoney);
                et_money.setSelection(et_money.getText().length());
                break;

        }
    }


    /**
     * Created with the activity, so the countdown ticks run on the thread that builds it.
     */
    private Handler handler = new Handler();
    /**
     * Each run with count above 1 decrements count, shows it and reschedules itself one second
     * later. Starting from 60, the first run at once shows 59. The button comes back after about
     * 59 seconds, when a run finds count at 1.
     */
    Runnable task = new Runnable() {
        public void run() {
            if (count > 1) {
                count--;
                tv_get_code.setEnabled(false);
                tv_get_code.setText("等待(" + count + "秒)");
                handler.postDelayed(this, 1000);
            } else {
                tv_get_code.setEnabled(true);
                tv_get_code.setText("获取验证码");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1001 is handled; the chosen entry arrives as the
        // Serializable extra "data".
        if (resultCode == RESULT_OK && requestCode == 1001) {
            WithdrawalsTypeResponse.WithdrawalsTypeList typeList = (WithdrawalsTypeResponse.WithdrawalsTypeList) data.getSerializableExtra("data");
            // This repeats getInfo's display rules, except that for bank cards the holder comes
            // from name instead of username.
            if (!TextUtils.isEmpty(typeList.type)) {
                type = Integer.parseInt(typeList.type);
            }
            bankID = typeList.id;
            LoadImage.loadImg(this, typeList.bankimg, iv_photo);
            if ("1".equals(typeList.type)) {
                tv_type.setText("支付宝");
                tv_info.setText("账号：******" + typeList.cardno.substring(typeList.cardno.length() - 4));
            } else if ("2".equals(typeList.type)) {
                tv_type.setText("微信");
                tv_info.setText("账号：******" + typeList.cardno.substring(typeList.cardno.length() - 4));
            } else if ("3".equals(typeList.type)) {
                tv_type.setText(typeList.bankname);
                tv_info.setText(typeList.name + "　******" + typeList.cardno.substring(typeList.cardno.length() - 4));
            }
        }
    }
}
