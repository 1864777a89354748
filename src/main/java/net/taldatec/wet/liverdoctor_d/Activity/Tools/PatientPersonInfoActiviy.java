/*
 * Shows one patient's profile to the doctor and routes taps to related screens and server lookups.
 * Each onResume calls getInfo, and its success fills the shared fields id, uid, cid, zfg_id and
 * groupid along with the header views. Later taps read those fields, so id, cid, zfg_id and
 * groupid stay null until the first load succeeds. onClick_back picks an action by view id.
 * getUse, getInfo2 and getData build signed requests the same way and share one progress dialog,
 * and getUse chains into getInfo2. getInfo, getLog and deletePatient send unsigned requests
 * through postGYH.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldenex.sdk.stats.MobileAgent;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Case.CaseLogAc;
import net.taldatec.wet.liverdoctor_d.Activity.Case.MedicationRecordAc;
import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Service.ChatActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.newdrelation.activity.PlanActivity;
import net.taldatec.wet.liverdoctor_d.response.DiagnoseLogResponse;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.response.PatientInfoResponse;
import net.taldatec.wet.liverdoctor_d.response.PeopleBean;
import net.taldatec.wet.liverdoctor_d.response.PlanResponse;
import net.taldatec.wet.liverdoctor_d.response.UseBean;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.taldatec.wet.liverdoctor_d.widget.CircleImageView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientPersonInfoActiviy extends BaseActivity {

    private LinearLayout main;
    private TextView tv_realname, tv_time, tv_age, tv_title;
    /**
     * Record id taken from the profile response; deletePatient sends it as ID, and the group
     * screen receives it under the "uid" extra.
     */
    private String id;
    private ImageView iv_sex;
    private CircleImageView img_head;
    /**
     * uid first comes from the intent and is then replaced by patient_id on each successful
     * getInfo. zfg_id is set only by getInfo and is the identity used by all three signed
     * requests. cid is the chat id passed to ChatActivity. gyhId is read only from the intent.
     */
    private String uid, zfg_id, cid, gyhId;
    private LinearLayout re_diagnose_log;
    private ProgressDialog progressDialog;

    /**
     * Holds the live instance from onCreate until onDestroy clears it; it is null at any other
     * time.
     */
    public static PatientPersonInfoActiviy ac;
    /**
     * Group of the patient from the last profile load, passed as "lastgid" so the group screen
     * knows the current group.
     */
    public String groupid;
    public TextView gname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initSystemBar(this);
        setContentView(R.layout.patientperinfo);
        ac = this;
        ActivityCollector.addActivity(this);
        main = (LinearLayout) findViewById(R.id.main);
        tv_realname = (TextView) findViewById(R.id.tv_realname);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_time = (TextView) findViewById(R.id.tv_time);
        img_head = (CircleImageView) findViewById(R.id.img_head);
        uid = getIntent().getStringExtra("uid");
        gyhId = getIntent().getStringExtra("gyhId");
        // The group row is shown only when no non-empty gyhId extra was passed; with a gyhId it is
        // removed from the layout.
        if (Utils.isEmpty(gyhId)) {
            findViewById(R.id.re_group_name).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.re_group_name).setVisibility(View.GONE);
        }
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("患者信息");
        gname = (TextView) findViewById(R.id.tv_groupname);


        progressDialog = new ProgressDialog(this);
        progressDialog = new ProgressDialog(this, 3);
        // getUse, getInfo2 and getData share this dialog: each shows it only if it is not already
        // showing, and each callback dismisses it on both success and failure, so chained calls
        // reuse the same dialog.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("加载中，请稍候...");
    }

    @Override
    protected void onResume() {
        // Page name for the stats agent; onPause2 reports the same string, so the two calls must
        // stay paired.
        MobileAgent.onResume2(this, "PatientPersonInfoActiviy");
        // The profile is reloaded on every resume, not only at creation, so returning from a
        // screen opened here (such as the group screen) shows updated data. Without a network only
        // a toast appears and the fields keep their old values.
        if (NetworkUtil.isNetWorkConnected(this)) {
            getInfo();
        } else {
            T.showNoRepeatShort(this, "网络连接失败");
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobileAgent.onPause2("PatientPersonInfoActiviy");
    }

    /**
     * Click handler chosen by the clicked view's id; a view with no matching case does nothing.
     */
    public void onClick_back(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                finish();
                break;
            case R.id.btn2:
                //删除患者
                AlertDialog.Builder buider = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                buider.setTitle("是否确定删除患者");
                buider.setMessage("删除该患者后将不会再接收到TA消息和不能给TA发送消息！");
                buider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePatient();
                    }
                });
                buider.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
                buider.create().show();
                break;
            case R.id.btn_send_message:
                //发送消息
                boolean isShoWFinish = getIntent().getBooleanExtra("flag", false);
                if (isShoWFinish) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    startActivity(new Intent(this, ChatActivity.class).putExtra("cid", cid).putExtra("uid", uid));
                }
                break;
            case R.id.re_group_name:
                //修改分组

                Intent intent = new Intent(this, Patient_Group_ManagerActivity.class);
                intent.putExtra("type", "set_group");
                intent.putExtra("uid", id);
                intent.putExtra("lastgid", groupid);
                intent.putExtra("hx_userid", cid);
                startActivity(intent);
                break;
            case R.id.re_base:
                //基础档案
                String url = "http://health.example:70/public/userinfo/index.xhtm?source=app&uid=" + uid;
                Intent i = new Intent(this, WebDetailAc.class);
                i.putExtra("url", url);
                startActivity(i);
                break;
            case R.id.re_data:
                //健康数据
                getUse();
                break;
            case R.id.re_drug:
                //用药记录
                Intent intent1 = new Intent(this, MedicationRecordAc.class);
                intent1.putExtra("uid", uid);
                startActivity(intent1);
                break;
            case R.id.re_case:
                //病例档案
                Intent intent2 = new Intent(this, CaseLogAc.class);
                intent2.putExtra("uid", uid);
                startActivity(intent2);
                break;
            case R.id.re_plan:
                //执行方案
                getData();
                break;
            case R.id.re_diagnose_log:
                getLog();
                break;
        }
    }

    /**
     * Shows the shared dialog and posts a signed query for zfg_id. On success it reads total from
     * the UseBean result: a positive total chains into getInfo2, and zero or less gives a toast.
     */
    private void getUse() {
        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            FinalHttp fh = new FinalHttp();
            AjaxParams ap = new AjaxParams();
            BaseBean bb = new BaseBean();
            JSONObject jsonObject = new JSONObject();
            List<String> name = new ArrayList<>();
            name.add("OPERATE_TYPE");
            name.add("TIMESTAMP");
            name.add("UID");
            name.add("OPERATE_SOURCE");
            List<String> code = new ArrayList<>();
            code.add("60024");
            // Seconds, not milliseconds: 12345678 ms becomes "12345".
            code.add(System.currentTimeMillis() / 1000 + "");
            code.add(zfg_id);
            code.add("H5");
            // name and code are parallel lists that must stay in the same order, index by index.
            // The four pairs become strings like "UID=<zfg_id>", and those strings are the input
            // to the signature.
            String[] strings = new String[name.size()];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = name.get(i) + "=" + code.get(i);
            }
            String sign = Utils.getSign(strings);
            // SIGN is appended only after the signature is computed, so it is not part of its own
            // input but is still sent in the JSON body.
            name.add("SIGN");
            code.add(sign);
            for (int i = 0; i < name.size(); i++) {
                jsonObject.put(name.get(i), code.get(i));
            }
            Log.e("result", jsonObject.toString());
            // The whole JSON object is sent as the request body string.
            ap.puts(jsonObject.toString());
            fh.post("https://zfg.health.example/gyh_zfg/bas/zfg/front/getInfo", ap, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The type token lets RESULTLIST be read as a UseBean; the cast is inside a
                    // try, so a wrong shape is only printed and no toast appears.
                    BaseBean bb = JsonUtils.fromJson(s, new TypeToken<BaseBean<UseBean>>() {
                    });
                    if (s != null && bb.isSuccess()) {
                        try {
                            int total = ((UseBean) bb.RESULTLIST).total;
                            // getInfo2 shows the shared dialog again, so the user sees the loading
                            // indicator return between the two requests.
                            if (total > 0) {
                                getInfo2();
                            } else {
                                showToast("没有测量过体脂秤");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(bb.DESCRIPTION);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showToast(strMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a second signed request in the same way, with eight fields: the logged-in user's id
     * and token from preferences, zfg_id as USERID, and paging from 1 with size 1000. It opens the
     * health-data page for one entry of the result.
     */
    private void getInfo2() {
        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            FinalHttp fh = new FinalHttp();
            AjaxParams ap = new AjaxParams();
            BaseBean bb = new BaseBean();
            JSONObject jsonObject = new JSONObject();
            List<String> name = new ArrayList<>();
            name.add("OPERATE_TYPE");
            name.add("TIMESTAMP");
            name.add("UID");
            name.add("TOKEN");
            name.add("USERID");
            name.add("BEGIN");
            name.add("SIZE");
            name.add("OPERATE_SOURCE");
            List<String> code = new ArrayList<>();
            code.add("1006");
            code.add(System.currentTimeMillis() / 1000 + "");
            code.add(DPApplication.getInstance().preferences.getUserId());
            code.add(DPApplication.getInstance().preferences.getToken());
            code.add(zfg_id);
            code.add("1");
            code.add("1000");
            code.add("H5");
            String[] strings = new String[name.size()];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = name.get(i) + "=" + code.get(i);
            }
            String sign = Utils.getSign(strings);
            name.add("SIGN");
            code.add(sign);
            for (int i = 0; i < name.size(); i++) {
                jsonObject.put(name.get(i), code.get(i));
            }
            ap.puts(jsonObject.toString());
            fh.post("https://zfg.health.example/gyh_zfg/bas/zfg/front/getInfo", ap, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    BaseBean bb = JsonUtils.fromJson(s, new TypeToken<BaseBean<PeopleBean>>() {
                    });
                    if (s != null && bb.isSuccess()) {
                        try {
                            PeopleBean peopleBean = (PeopleBean) bb.RESULTLIST;
                            int size = peopleBean.RESULT.size();
                            // Opens the page for the first entry whose isdefault is 0, passing its
                            // id as CID, and stops there, so at most one page opens. If no entry
                            // matches, nothing happens and no message is shown.
                            for (int i = 0; i < size; i++) {
                                if (peopleBean.RESULT.get(i).isdefault == 0) {
                                    String url = "https://zfg.health.example/gyh_weixin/gyh/h5zxw/health_data_xcx.htm?" + "ZFG_ID=" + zfg_id + "&CID=" + peopleBean.RESULT.get(i).id + "&SOURCE=DOCTOR_APP&origin=";
                                    startActivity(new Intent(PatientPersonInfoActiviy.this, WebDetailAc.class).
                                            putExtra("title", "身体评估").putExtra("url", url));
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(bb.DESCRIPTION);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showToast(strMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a signed request for the patient's plans (paging 1 and 1000, no OPERATE_SOURCE field)
     * and branches on how many come back.
     */
    private void getData() {
        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            FinalHttp fh = new FinalHttp();
            AjaxParams ap = new AjaxParams();
            BaseBean bb = new BaseBean();
            JSONObject jsonObject = new JSONObject();
            List<String> name = new ArrayList<>();
            name.add("OPERATE_TYPE");
            name.add("TIMESTAMP");
            name.add("UID");
            name.add("PAGECURRENT");
            name.add("PAGESIZE");
            List<String> code = new ArrayList<>();
            code.add("60030");
            code.add(System.currentTimeMillis() / 1000 + "");
            code.add(zfg_id);
            code.add("1");
            code.add("1000");
            String[] strings = new String[name.size()];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = name.get(i) + "=" + code.get(i);
            }
            String sign = Utils.getSign(strings);
            name.add("SIGN");
            code.add(sign);
            for (int i = 0; i < name.size(); i++) {
                jsonObject.put(name.get(i), code.get(i));
            }
            Log.e("result", jsonObject.toString());
            ap.puts(jsonObject.toString());
            fh.post("https://zfg.health.example/gyh_zfg/bas/zfg/front/getInfo", ap, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    BaseBean bb = JsonUtils.fromJson(s, new TypeToken<BaseBean<PlanResponse>>() {
                    });
                    if (s != null && bb.isSuccess()) {
                        try {
                            List<PlanResponse.PlanResponseList> list = new ArrayList<>();
                            // A null list is treated as an empty one, so the no-plan toast is
                            // shown.
                            if (((PlanResponse) bb.RESULTLIST).list != null) {
                                list.addAll(((PlanResponse) bb.RESULTLIST).list);
                            }
                            // Exactly one plan opens its detail page directly from that plan's id
                            // and uid. Two or more, for example three, open PlanActivity with
                            // zfg_id as "uid". Zero gives a toast.
                            if (list.size() == 1) {
                                PlanResponse.PlanResponseList planResponseList = list.get(0);
                                String url = "http://wx.health.example/gyh_weixin/gyh/h5zxw/serve_1.htm?openid=&accountId=&SOURCE=ZXWAPP&ISSERVE=1&id=" + planResponseList.id + "&uid=" + planResponseList.uid;
                                startActivity(new Intent(PatientPersonInfoActiviy.this, WebDetailAc.class).putExtra("url", url).putExtra("title", "方案详情"));
                            } else if (list.size() > 1) {
                                startActivity(new Intent(PatientPersonInfoActiviy.this, PlanActivity.class).putExtra("uid", zfg_id));
                            } else {
                                showToast("该用户还没有执行方案");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(bb.DESCRIPTION);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showToast(strMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取患者信息
     */
    void getInfo() {
        // Unsigned profile request; a JSONException while filling the body is only printed, and
        // the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "40141");
            // A non-empty gyhId takes priority over uid as the patient key.
            jsonObject.put("PATIENTID", Utils.isEmpty(gyhId) ? uid : gyhId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        FinalHttp fh = new FinalHttp();
        fh.postGYH(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e("result", t);
                PatientInfoResponse response = new Gson().fromJson(t, PatientInfoResponse.class);
                // Success requires code to be the string "0". A null data returns early and leaves
                // every field and view as it was.
                if (response.code != null && "0".equals(response.code)) {
                    if (response.data == null) {
                        return;
                    }
                    // These assignments overwrite the identifiers on every successful load, so the
                    // click actions always use the latest response.
                    id = response.data.id;
                    uid = response.data.patient_id;
                    cid = response.data.chatid;
                    zfg_id = response.data.zfg_id;
                    groupid = response.data.groupid;
                    tv_realname.setText(response.data.patient_name);
                    // The man icon is used when sex is "0" or "男"; any other value, including
                    // null, gets the woman icon.
                    if ("0".equals(response.data.sex) || "男".equals(response.data.sex)) {
                        iv_sex.setImageResource(R.drawable.ic_man);
                    } else {
                        iv_sex.setImageResource(R.drawable.ic_woman);
                    }
                    tv_time.setText("关注日期：" + response.data.attentiondate);
                    tv_age.setText(response.data.age + "岁");

                    String url = response.data.headimg;
                    LoadImage.loadHead(PatientPersonInfoActiviy.this, url,
                            img_head);
                    gname.setText(response.data.groupname);
                }
            }

            // A failed profile load shows nothing, and the views keep their earlier contents.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);


            }
        });
    }

    /**
     * Uses its own loading dialog, separate from the shared progressDialog, and shows it before
     * the request is built.
     */
    void getLog() {
        final net.taldatec.wet.liverdoctor_d.widget.ProgressDialog dialog = new net.taldatec.wet.liverdoctor_d.widget.ProgressDialog(this, "正在加载中...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.showProgersssDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "40066");
            // PID is the uid field, which is the intent's uid until getInfo replaces it with
            // patient_id.
            jsonObject.put("PID", uid);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                dialog.dismiss();
                DiagnoseLogResponse response = new Gson().fromJson(t.toString(), DiagnoseLogResponse.class);
                if (response.code != null && "0".equals(response.code)) {
                    // A non-empty log list opens the detail screen for the first entry's id; an
                    // empty list opens the list screen, with uid in both cases.
                    if (response.data.list.size() > 0) {
                        Intent intent = new Intent(PatientPersonInfoActiviy.this, DiagnoseLogListInfoActivity.class);
                        intent.putExtra("uid", uid);
                        intent.putExtra("id", response.data.list.get(0).id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(PatientPersonInfoActiviy.this, DiagnoseLogListActivity.class);
                        intent.putExtra("uid", uid);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Any failure, whatever its error code, dismisses the dialog and reports a
                // timeout.
                dialog.dismiss();
                T.showNoRepeatShort(getApplicationContext(),
                        "网络连接超时");
            }
        });
    }

    /**
     * Public so it can be triggered from the confirm dialog; it deletes the patient by the record
     * id from getInfo.
     */
    public void deletePatient() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OPERATE_TYPE", "40064");
            jsonObject.put("ID", id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                NoDataResponse response = new Gson().fromJson(t.toString(), NoDataResponse.class);
                if (response.code != null && "0".equals(response.code)) {
                    // The caller receives RESULT_OK with "isdelete" set to the string "true", and
                    // DPApplication.isrefresh is raised. finish() only schedules the close, so the
                    // lines after it still run and the toast appears.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("isdelete", "true");
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                    DPApplication.isrefresh = true;

                    T.showNoRepeatShort(PatientPersonInfoActiviy.this, "删除成功");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed delete is silent, and the screen stays open.
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clearing ac stops the static field from holding a destroyed activity; removeActivity
        // undoes the registration made in onCreate.
        super.onDestroy();
        ac = null;
        ActivityCollector.removeActivity(this);
    }
}
