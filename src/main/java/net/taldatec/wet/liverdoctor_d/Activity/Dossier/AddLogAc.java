/*
 * Creates an empty visit record when the screen opens, then lets the user fill it in and save it.
 * add() posts operate type 40125 with the incoming id and type, and keeps the returned record ID
 * in logID. The info and illness screens are opened with that ID, and the disease tag and date
 * come from DiseaseTypeAc and DatePickerView. onActivityResult rebuilds the summary text from
 * lInfoBasic and lIllnessBasic, which the shown code only reads. addOver() posts 40126 with logID
 * and the three summary texts, then closes this screen and any open LogModelAc.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Dossier;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.AddModelResponse;
import net.taldatec.wet.liverdoctor_d.response.LogModelResponse;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.DatePickerView;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

//新建就诊记录
public class AddLogAc extends BaseActivity {
    /**
     * Sent as TID in the 40125 request and passed on as "id" to AddInfoAc and AddIllnessAc;
     * getStringExtra returns null when the extra is absent, replacing the "" default.
     */
    private String id = "";//档案ID或模板ID
    private String type="";//创建类型

    private TextView tv_info, tv_tag, tv_time, tv_illness;
    /**
     * Stays "" until the 40125 reply arrives with code "0". A tap on tv_info or ll_illness before
     * that is refused. addOver() also sends whatever it holds.
     */
    private String logID = "";//创建档案成功后，返回的档案ID
    /**
     * The date picker writes both this field and tv_time; addOver() reads the date back from
     * tv_time.
     */
    private String time = "";//就诊时间
    /**
     * Overwritten from tv_tag's text at save time and sent as TAG.
     */
    private String tag = "";//病种标签
    /**
     * key, value and free hold DiseaseTypeAc's last result (extras "key", "value", "type") and are
     * handed back to it on the next tap of tv_tag.
     */
    private String key = "";//所有标签ID
    private String value = "";//选中的标签
    private String free = "";//自定义标签

    /**
     * Of these lists only lInfoBasic and lIllnessBasic are read here, in onActivityResult.
     */
    public List<LogModelResponse.LogModelList> lInfoFree = new ArrayList<>();
    public List<LogModelResponse.LogModelList> lInfoBasic = new ArrayList<>();
    public List<LogModelResponse.LogModelList> lInfoOther = new ArrayList<>();
    public List<LogModelResponse.LogModelList> lIllnessFree = new ArrayList<>();
    public List<LogModelResponse.LogModelList> lIllnessBasic = new ArrayList<>();


    /**
     * Set in onCreate and cleared in onDestroy, so it refers to this screen only while it is
     * alive.
     */
    public static AddLogAc ac = null;

    public String moneyType = "";
    public String moneyValue = "";//金额数字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_add_log);
        CommonUtils.initSystemBar(this);
        ac = this;
        id = getIntent().getStringExtra("id");
        type=getIntent().getStringExtra("type");
        initView();
        // Fired once per creation; until its reply arrives logID is "" and the info and illness
        // taps are refused.
        add();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ac = null;
    }

    void initView() {
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_illness = (TextView) findViewById(R.id.tv_illness);
        tv_info.setOnClickListener(this);
        tv_tag.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.ll_illness).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    //创建空档案
    void add() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("OPERATE_TYPE", "40125");
            obj.put("TID", id);
            obj.put("TYPE",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(obj, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                AddModelResponse detailResponse = new Gson().fromJson(s, AddModelResponse.class);
                // A null code or any code other than "0" leaves logID empty with no message.
                if (detailResponse.code != null) {
                    if ("0".equals(detailResponse.code)) {
                        logID = detailResponse.data.id;
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int strMsg, String strMsg1) {
                super.onFailure(t, strMsg, strMsg1);
                // A failed request shows a toast and closes the screen.
                T.showShort(AddLogAc.this, "创建失败");
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Checked before the switch so neither detail screen is ever opened without a record ID.
        if ((v.getId() == R.id.tv_info || v.getId() == R.id.ll_illness) && TextUtils.isEmpty(logID)) {
            T.showShort(this, "病历尚未创建成功");
            return;
        }
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_info:
                // The request codes 1001, 1002 and 1003 select the branch in onActivityResult.
                startActivityForResult(new Intent(this, AddInfoAc.class).putExtra("id", id).putExtra("logID", logID).putExtra("type","0"), 1002);
                break;
            case R.id.tv_tag:
                startActivityForResult(new Intent(this, DiseaseTypeAc.class).putExtra("key",key).putExtra("value",value).putExtra("type",free), 1001);
                break;
            case R.id.tv_time:
                DatePickerView dpv = new DatePickerView(this, new DatePickerView.MyDialogListener() {
                    @Override
                    public void back(String date) {
                        time = date;
                        tv_time.setText(date);
                    }
                });
                dpv.show();
                break;
            case R.id.ll_illness:
                startActivityForResult(new Intent(this, AddIllnessAc.class).putExtra("id", id).putExtra("logID", logID).putExtra("type","1"), 1003);
                break;
            case R.id.btn_save:
                addOver();
                break;
        }
    }

    //保存档案
    void addOver() {
        // Created before validation but shown only after all three checks pass, so an early return
        // leaves no dialog on screen.
        final ProgressDialog progressDialog = new ProgressDialog(this, "正在保存");
        String visitDate = tv_time.getText().toString().trim();
        if (TextUtils.isEmpty(visitDate)) {
            T.showShort(this, "请选择就诊时间");
            return;
        }
        tag = tv_tag.getText().toString().trim();
        if (TextUtils.isEmpty(tag)) {
            T.showShort(this, "请选择病种标签");
            return;
        }
        String illness = tv_illness.getText().toString().trim();
        if (TextUtils.isEmpty(illness)) {
            T.showShort(this, "请填写基本病情");
            return;
        }
        progressDialog.showProgersssDialog();
        JSONObject obj = new JSONObject();
        try {
            obj.put("OPERATE_TYPE", "40126");
            // Sent even if the 40125 reply has not arrived yet, in which case it is "".
            obj.put("ID", logID);
            obj.put("JZDATE", visitDate);
            obj.put("TAG", tag);
            obj.put("BQDESC", illness);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(obj, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // Closed before parsing so the dialog goes away whatever the response says.
                progressDialog.closeProgersssDialog();
                NoDataResponse detailResponse = new Gson().fromJson(s, NoDataResponse.class);
                if (detailResponse.code != null) {
                    if ("0".equals(detailResponse.code)) {
                        T.showShort(AddLogAc.this, "创建成功");
                        // Finishes the template list screen too, so the user returns past it.
                        if (LogModelAc.ac != null) {
                            LogModelAc.ac.finish();
                        }
                        finish();
                    } else {
                        // Any non-"0" code shows the server's msg and keeps the screen open.
                        T.showShort(AddLogAc.this, detailResponse.msg);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int strMsg, String strMsg1) {
                super.onFailure(t, strMsg, strMsg1);
                // A network failure only hides the dialog; no message is shown.
                progressDialog.closeProgersssDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                key=data.getStringExtra("key");
                value = data.getStringExtra("value");
                free = data.getStringExtra("type");
                // Example: value "A" and free "B" give "A,B"; an empty value shows free alone, and
                // an empty free shows value alone.
                if (!TextUtils.isEmpty(value)) {
                    if (!TextUtils.isEmpty(free)) {
                        tv_tag.setText(value + "," + free);
                    } else {
                        tv_tag.setText(value);
                    }
                } else {
                    tv_tag.setText(free);
                }
            } else if (requestCode == 1002) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < lInfoBasic.size(); i++) {
                    if ("性别".equals(lInfoBasic.get(i).field_name)) {
                        sb.append(lInfoBasic.get(i).vaule + "　");
                    }
                    if ("姓名".equals(lInfoBasic.get(i).field_name)) {
                        sb.append(lInfoBasic.get(i).vaule);
                    }
                }
                tv_info.setText(sb.toString());
            } else if (requestCode == 1003) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < lIllnessBasic.size(); i++) {
                    // Only non-empty 基本病情 values are joined, each followed by a full-width space.
                    if ("基本病情".equals(lIllnessBasic.get(i).field_name) && !TextUtils.isEmpty(lIllnessBasic.get(i).vaule)) {
                        sb.append(lIllnessBasic.get(i).vaule + "　");
                    }
                }
                tv_illness.setText(sb.toString());
            }
        }
    }
}
