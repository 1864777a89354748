/*
 * Shows a chat's settings screen that loads its do-not-disturb and pinned flags from the server
 * into two checkboxes and saves them back when the title-bar "保存" button is tapped. getStatus runs
 * once from onCreate, and setStatus runs on each save tap. Each request builds a parallel
 * key/value list, signs the "KEY=value" pairs with Utils.getSign, appends SIGN, and posts
 * everything as one JSON object to the same endpoint. Only the OPERATE_TYPE value and the extra
 * fields differ between the two requests. Two other rows open a person-info screen, whose OK
 * result also closes this one, or a report screen.
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.PatientPersonInfoActiviy;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.response.MsgStatusResponse;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

//群组设置
public class GroupSetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private CheckBox cbSilence;
    private CheckBox cbTopTrue;
    private ProgressDialog progressDialog;
    private TextView tv_right;

    /**
     * Hold the last user-toggled state of the two boxes as "1" or "0", and stay empty until a box
     * changes; setStatus reads the boxes directly, not these strings.
     */
    private String isTop = "";
    private String trouble = "";

    /**
     * Sent as CHATNAME on save; it starts as an empty string and is not set anywhere in this
     * class.
     */
    private String name = "";
    /**
     * Read from the launching intent and sent as CHATID in both requests; it is null if the extra
     * is absent.
     */
    private String chatId;
    private boolean isKF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_set);
        // Must run before getStatus, because getStatus uses chatId, the checkboxes and the
        // progress dialog that are set up here.
        findViewsInit();
        getStatus();
    }

    private void findViewsInit() {
        ((TextView) findViewById(R.id.tv_view_title)).setText("设置");
        findViewById(R.id.tv_group_set_silk).setOnClickListener(this);
        findViewById(R.id.tv_group_set_feed_back).setOnClickListener(this);  //举报

        cbSilence = (CheckBox) findViewById(R.id.cb_group_set_slient);   //消息免打扰
        cbTopTrue = (CheckBox) findViewById(R.id.cb_group_set_top_true);  //置顶聊天
        cbSilence.setOnCheckedChangeListener(this);
        cbTopTrue.setOnCheckedChangeListener(this);

        tv_right = (TextView) findViewById(R.id.tv_view_title_menu);
        tv_right.setText("保存");
        tv_right.setOnClickListener(this);

        chatId = getIntent().getStringExtra("chatId");
        // Defaults to false when the caller passes no "isKF" extra.
        isKF = getIntent().getBooleanExtra("isKF", false);
        // When isKF is true the do-not-disturb row and its divider are hidden, so DISTURB is sent
        // with whatever the hidden box holds from the loaded state.
        if (isKF) {
            cbSilence.setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("加载中，请稍候...");

        // Closes the screen without saving, so toggles not yet saved are dropped.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_group_set_silk:
                // Request code 1 is the one onActivityResult checks; the uid and gyhId extras are
                // forwarded unchanged from this screen's own intent.
                startActivityForResult(new Intent(GroupSetActivity.this, PatientPersonInfoActiviy.class).putExtra("flag", true).putExtra("uid", getIntent().getStringExtra("uid")).putExtra("gyhId", getIntent().getStringExtra("gyhId")), 1);
                break;
            case R.id.tv_group_set_feed_back:
                startActivity(new Intent(GroupSetActivity.this, ReportActivity.class));
                break;
            case R.id.tv_view_title_menu:
                // Saving sends the current box states; success closes the screen and failure
                // leaves it open.
                setStatus();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the person-info screen started above also closes this settings
        // screen; cancelling there returns here.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    //获取群组状态
    void getStatus() {
        try {
            // The dialog is skipped while CommonUrl.isFresh is true or when it is already showing,
            // so repeated calls do not stack dialogs.
            if (progressDialog != null && !progressDialog.isShowing() && !CommonUrl.isFresh)
                progressDialog.show();
            FinalHttp http = new FinalHttp();
            AjaxParams params = new AjaxParams();
            BaseBean results = new BaseBean();
            JSONObject jsonObject = new JSONObject();

            // Keys and values are kept at matching indexes; the signing and JSON loops below both
            // depend on that pairing.
            List<String> params_key = new ArrayList<>();
            List<String> params_value = new ArrayList<>();
            params_key.add("TIMESTAMP");
            // Seconds, not milliseconds; integer division truncates, so 5,999 ms becomes "5".
            params_value.add(String.valueOf(System.currentTimeMillis() / 1000));
            params_key.add("OPERATE_TYPE");
            params_value.add("20040");
            params_key.add("UID");
            params_value.add(DPApplication.getInstance().preferences.getUserId());
            params_key.add("CHATID");
            params_value.add(chatId);
            params_key.add("TOKEN");
            params_value.add(DPApplication.getInstance().preferences.getToken());
            params_key.add("OPERATE_SOURCE");
            params_value.add("H5");
            // Each entry becomes "KEY=value" in insertion order, and the signature is computed
            // before SIGN is added, so SIGN never signs itself and any new parameter must be added
            // above this point to be covered.
            String[] params_keyArr = new String[params_key.size()];
            for (int i = 0; i < params_key.size(); i++) {
                params_keyArr[i] = params_key.get(i) + "=" + params_value.get(i);
            }
            String SIGN = Utils.getSign(params_keyArr);  //获取签名
            params_key.add("SIGN");
            params_value.add(SIGN);

            // The JSON object gets every pair, SIGN included, under its key.
            for (int i = 0; i < params_key.size(); i++)
                jsonObject.put(params_key.get(i), params_value.get(i));

            params.puts(jsonObject.toString());
            // The read and the save post to this same URL; the server tells them apart only by
            // OPERATE_TYPE.
            http.post("https://api.service.example/bas/front/getInfo", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    final BaseBean results = JsonUtils.fromJson(t, new TypeToken<BaseBean<MsgStatusResponse>>() {
                    });
                    // On success the server's disturb and istop flags are copied into the boxes;
                    // setChecked also fires onCheckedChanged, which updates trouble and isTop.
                    if (t != null && results.isSuccess()) {
                        // Posting to a Handler defers the checkbox update to a later pass of the
                        // looper of the thread that created the Handler.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // A value of 1 means checked; the save reads the boxes.
                                cbSilence.setChecked(((MsgStatusResponse) results.RESULTLIST).disturb == 1);
                                cbTopTrue.setChecked(((MsgStatusResponse) results.RESULTLIST).istop == 1);
                            }
                        });
                    } else {
                        // The server's DESCRIPTION is shown as a toast when the result is not a
                        // success.
                        showToast(results.DESCRIPTION);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    // On a network failure the boxes keep their layout defaults, and a later save
                    // would send those defaults.
                    showToast(strMsg);
                }
            });
        } catch (JSONException e) {
            // A JSONException from put stops the method before the post, so no request is sent.
            e.printStackTrace();
        }
    }

    //保存群组状态
    void setStatus() {
        try {
            if (progressDialog != null && !progressDialog.isShowing() && !CommonUrl.isFresh)
                progressDialog.show();
            FinalHttp http = new FinalHttp();
            AjaxParams params = new AjaxParams();
            BaseBean results = new BaseBean();
            JSONObject jsonObject = new JSONObject();

            List<String> params_key = new ArrayList<>();
            List<String> params_value = new ArrayList<>();
            params_key.add("TIMESTAMP");
            params_value.add(String.valueOf(System.currentTimeMillis() / 1000));
            params_key.add("OPERATE_TYPE");
            // This OPERATE_TYPE value is what marks the request as a save rather than the read in
            // getStatus.
            params_value.add("20039");
            params_key.add("UID");
            params_value.add(DPApplication.getInstance().preferences.getUserId());
            params_key.add("CHATID");
            params_value.add(chatId);
            params_key.add("DISTURB");
            // Taken from the box state, so it is always "1" or "0".
            params_value.add(cbSilence.isChecked() ? "1" : "0");
            params_key.add("ISTOP");
            // Pinned state is sent as "1" when checked and "0" otherwise, like DISTURB.
            params_value.add(cbTopTrue.isChecked() ? "1" : "0");
            params_key.add("CHATNAME");
            // CHATNAME is still part of the signed string even when it is empty, giving
            // "CHATNAME=".
            params_value.add(name);
            params_key.add("TOKEN");
            params_value.add(DPApplication.getInstance().preferences.getToken());
            String[] params_keyArr = new String[params_key.size()];
            for (int i = 0; i < params_key.size(); i++) {
                params_keyArr[i] = params_key.get(i) + "=" + params_value.get(i);
            }
            // The signature covers DISTURB, ISTOP and CHATNAME as well as the fields shared with
            // getStatus.
            String SIGN = Utils.getSign(params_keyArr);  //获取签名
            params_key.add("SIGN");
            params_value.add(SIGN);

            for (int i = 0; i < params_key.size(); i++)
                jsonObject.put(params_key.get(i), params_value.get(i));

            params.puts(jsonObject.toString());
            http.post("https://api.service.example/bas/front/getInfo", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    BaseBean result = JsonUtils.fromJson(t, new TypeToken<BaseBean<MsgStatusResponse>>() {
                    });
                    // The screen closes only after the server confirms the save.
                    if (t != null && result.isSuccess()) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } else {
                        // On a rejected save the screen stays open with the user's toggles intact,
                        // so the user can tap save again.
                        showToast(result.DESCRIPTION);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showToast(strMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Identifies which box changed by reference; a box that is neither of these two leaves
        // both strings untouched.
        if (buttonView == cbSilence) {
            if (isChecked)
                trouble = "1";
            else
                trouble = "0";
        } else if (buttonView == cbTopTrue) {
            if (isChecked)
                isTop = "1";
            else
                isTop = "0";
        }
    }
}
