/*
 * Shows one user's profile (head image, name, age, sex, weight, BMI) and opens related screens
 * from it. On creation, the activity reads uid, gid and sid from the Intent, binds the views and
 * calls getSilkInfo. That response fills the header and stores chatID and threeid, which the
 * tv_chart and tv_base clicks read later. Every request method builds parallel key and value
 * lists, signs the "KEY=value" pairs in list order, appends SIGN, and posts all pairs as one JSON
 * body to the same endpoint. A single progress dialog is shared by all requests, and tapping
 * tv_cheng chains getUse into getInfo.
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import net.taldatec.wet.liverdoctor_d.newdrelation.activity.PlanActivity;
import net.taldatec.wet.liverdoctor_d.response.PeopleBean;
import net.taldatec.wet.liverdoctor_d.response.RecipeDocBean2;
import net.taldatec.wet.liverdoctor_d.response.SilksResponse;
import net.taldatec.wet.liverdoctor_d.response.UseBean;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.taldatec.wet.liverdoctor_d.widget.CircleImageView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoAc extends BaseActivity implements View.OnClickListener {
    /**
     * uid comes from the Intent in onCreate, and gid and sid come from it in initView. pid,
     * groupid and chatID start empty and are overwritten when getSilkInfo's response arrives.
     */
    private String uid = "", pid = "", groupid = "", chatID = "", gid = "", sid = "";
    private CircleImageView iv_head;
    private ImageView iv_menu;
    private TextView tv_name, tv_age, tv_birthday, tv_weight, tv_bmi;
    /**
     * Stays null until getSilkInfo succeeds, and is then used as the uid query value in the
     * tv_base link.
     */
    private String threeid;
    /**
     * Shared by every request here: each shows it only if it is not already showing, and each
     * callback dismisses it. When requests overlap, the first callback to finish hides it for all
     * of them.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_user_info);
        // Read before initView because initView ends by calling getSilkInfo, which signs and sends
        // this uid.
        uid = getIntent().getStringExtra("uid");
        initView();
    }

    void initView() {
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_bmi = (TextView) findViewById(R.id.tv_bmi);
        // Clicks on any of these ids that onClick does not match fall through to its default
        // branch.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_report).setOnClickListener(this);
        findViewById(R.id.tv_base).setOnClickListener(this);
        findViewById(R.id.tv_silk).setOnClickListener(this);
        findViewById(R.id.tv_log).setOnClickListener(this);
        findViewById(R.id.tv_jianbao).setOnClickListener(this);
        findViewById(R.id.tv_fenzu).setOnClickListener(this);
        findViewById(R.id.tv_yinshi).setOnClickListener(this);
        findViewById(R.id.tv_yundong).setOnClickListener(this);
        findViewById(R.id.tv_cheng).setOnClickListener(this);
        findViewById(R.id.tv_chart).setOnClickListener(this);
        // Read before getSilkInfo runs, because that method decides from these values whether to
        // add the GROUPID and SERVE_ID pairs.
        gid = getIntent().getStringExtra("gid");
        sid = getIntent().getStringExtra("sid");
        progressDialog = new ProgressDialog(this);
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        // A touch outside the dialog does not close it, so it stays up until a callback dismisses
        // it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("加载中，请稍候...");
        // Must come after every findViewById above, since the response handler writes into these
        // views.
        getSilkInfo();
    }

    @Override
    public void onClick(View v) {
        // Only the tv_base branch assigns this.
        String url = "";
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_base:
                // threeid is set by getSilkInfo's response, so a tap before that response arrives
                // builds the link without it.
                url = "http://www.health.example:70/public/userinfo/index.xhtm?source=app&uid="+threeid;
                startActivity(new Intent(this, net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc.class).putExtra("url", url));
                break;
            case R.id.tv_chart:
                // When the caller passed flag=true, the chat is reached by returning RESULT_OK to
                // that caller and closing, instead of starting a new ChartAc with the stored
                // chatID.
                if(getIntent().getBooleanExtra("flag", false)){
                    setResult(RESULT_OK);
                    finish();
                }else
                    startActivity(new Intent(this, ChartAc.class).putExtra("cid", chatID).putExtra("type", "1").putExtra("name",tv_name.getText().toString().trim()));
                break;
            case R.id.tv_cheng:
                // getUse only proceeds to getInfo when the server reports at least one record.
                getUse();
                break;
            case R.id.tv_yinshi:
                getData();
                break;
            default:
                break;
        }
    }

    /**
     * Sends operate type 60024 with TIMESTAMP, TOKEN and the viewed user's uid as UID. If
     * RESULTLIST.total is above zero it calls getInfo; otherwise it shows a toast. The dialog is
     * dismissed here and then shown again by getInfo.
     */
    private void getUse() {
        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            FinalHttp finalHttp = new FinalHttp();
            AjaxParams ajaxParams = new AjaxParams();
            BaseBean<PeopleBean> result = new BaseBean<>();
            JSONObject jsonObject = new JSONObject();
            // Keys and values are matched by index, so the two lists must be filled in the same
            // order. The signature input follows this order too.
            List<String> stringss = new ArrayList<String>();
            stringss.add("OPERATE_TYPE");
            stringss.add("TIMESTAMP");
            stringss.add("TOKEN");
            stringss.add("UID");

            List<String> contss = new ArrayList<String>();
            contss.add("60024");
            // Seconds, not milliseconds: 1700000123456 ms / 1000 gives "1700000123".
            contss.add(String.valueOf(System.currentTimeMillis() / 1000));
            contss.add(DPApplication.getInstance().preferences.getToken());
            contss.add(uid);

            // Sized before SIGN is added, so the signature covers only the four pairs above, e.g.
            // "OPERATE_TYPE=60024".
            String[] allStrings = new String[stringss.size()];

            for (int a = 0; a < allStrings.length; a++) {
                allStrings[a] = stringss.get(a) + "=" + contss.get(a);
            }
            String sign = Utils.getSign(allStrings);
            // Appended only after signing, so SIGN is sent but is not part of its own input.
            stringss.add("SIGN");
            contss.add(sign);
            for (int i = 0; i < stringss.size(); i++) {
                jsonObject.put(stringss.get(i), contss.get(i));

            }
            // The whole JSON object goes as one body string rather than as separate form fields.
            ajaxParams.puts(jsonObject.toString());
            finalHttp.post("https://zfg.health.example/gyh_zfg/bas/zfg/front/getInfo", ajaxParams, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    // Dismissed before parsing, so the dialog closes whatever the response holds.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    BaseBean<UseBean> result = JsonUtils.fromJson(s,
                            new TypeToken<BaseBean<UseBean>>() {
                            });
                    if (s != null && result.isSuccess()) {
                        try {
                            // Any exception in this branch is only printed, and no toast is shown.
                            if (result.RESULTLIST.total > 0)
                                getInfo();
                            else
                                showToast("没有测量过体脂秤");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // DESCRIPTION is the server's own message for a failed result.
                        showToast(result.DESCRIPTION);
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
     * Sends operate type 1006 with paging values, then walks RESULTLIST.RESULT. It opens the web
     * detail page for the first entry whose isdefault is 0 and stops there.
     */
    private void getInfo() {
        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            FinalHttp finalHttp = new FinalHttp();
            AjaxParams ajaxParams = new AjaxParams();
            BaseBean<PeopleBean> result = new BaseBean<>();
            JSONObject jsonObject = new JSONObject();
            List<String> stringss = new ArrayList<String>();
            stringss.add("OPERATE_TYPE");
            stringss.add("TIMESTAMP");
            stringss.add("UID");
            stringss.add("TOKEN");
            stringss.add("USERID");
            stringss.add("BEGIN");
            stringss.add("SIZE");

            List<String> contss = new ArrayList<String>();
            contss.add("1006");
            contss.add(String.valueOf(System.currentTimeMillis() / 1000));
            // Here UID carries the logged-in user's id, and the viewed user's uid goes in USERID
            // below, the reverse of getUse.
            contss.add(DPApplication.getInstance().preferences.getUserId());
            contss.add(DPApplication.getInstance().preferences.getToken());
            contss.add(uid);
            // BEGIN=1 and SIZE=1000 request the first page of up to 1000 entries in one call.
            contss.add(1 + "");
            contss.add(1000 + "");

            String[] allStrings = new String[stringss.size()];

            for (int a = 0; a < allStrings.length; a++) {
                allStrings[a] = stringss.get(a) + "=" + contss.get(a);
            }
            String sign = Utils.getSign(allStrings);
            stringss.add("SIGN");
            contss.add(sign);
            for (int i = 0; i < stringss.size(); i++) {
                jsonObject.put(stringss.get(i), contss.get(i));

            }
            ajaxParams.puts(jsonObject.toString());
            finalHttp.post("https://zfg.health.example/gyh_zfg/bas/zfg/front/getInfo", ajaxParams, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    BaseBean<PeopleBean> result = JsonUtils.fromJson(s,
                            new TypeToken<BaseBean<PeopleBean>>() {
                            });
                    if (s != null && result.isSuccess()) {
                        try {
                            // opens the first entry marked as default; nothing happens if there is none
                            for (int i = 0; i < result.RESULTLIST.RESULT.size(); i++) {
                                // Only the first match is opened because the break below ends the
                                // loop. If no entry has 0, nothing opens and no message is shown.
                                if (result.RESULTLIST.RESULT.get(i).isdefault == 0) {
                                    // The link carries the viewed uid and the matched entry's id.
                                    // Its origin parameter is left empty.
                                    String url = "https://zfg.health.example/gyh_weixin/gyh/h5zxw/health_data_xcx.htm?ZFG_ID="
                                            + uid + "&CID=" + result.RESULTLIST.RESULT.get(i).id + "&origin=";
                                    startActivity(new Intent(UserInfoAc.this, net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc.class).putExtra("title", "身体评估").putExtra("url", url));
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(result.DESCRIPTION);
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
     * Sends operate type 1140 with the same key layout as getInfo and branches on how many entries
     * come back. For example, 1 entry opens that entry's detail page, 3 entries open PlanActivity
     * for uid, and 0 entries show a toast.
     */
    private void getData() {
        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            FinalHttp finalHttp = new FinalHttp();
            AjaxParams ajaxParams = new AjaxParams();
            BaseBean<RecipeDocBean2> result = new BaseBean<>();
            JSONObject jsonObject = new JSONObject();
            List<String> stringss = new ArrayList<String>();
            stringss.add("OPERATE_TYPE");
            stringss.add("TIMESTAMP");
            stringss.add("UID");
            stringss.add("TOKEN");
            stringss.add("USERID");
            stringss.add("BEGIN");
            stringss.add("SIZE");

            List<String> contss = new ArrayList<String>();
            contss.add("1140");
            contss.add(String.valueOf(System.currentTimeMillis() / 1000));
            contss.add(DPApplication.getInstance().preferences.getUserId());// 偏好数据
            contss.add(DPApplication.getInstance().preferences.getToken());// 偏好数据
            contss.add(uid);
            contss.add(1 + "");
            contss.add(1000 + "");

            String[] allStrings = new String[stringss.size()];

            for (int a = 0; a < allStrings.length; a++) {
                allStrings[a] = stringss.get(a) + "=" + contss.get(a);
            }
            String sign = Utils.getSign(allStrings);
            stringss.add("SIGN");
            contss.add(sign);
            for (int i = 0; i < stringss.size(); i++) {
                jsonObject.put(stringss.get(i), contss.get(i));

            }
            ajaxParams.puts(jsonObject.toString());
            finalHttp.post("https://zfg.health.example/gyh_zfg/bas/zfg/front/getInfo", ajaxParams, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    BaseBean<RecipeDocBean2> result = JsonUtils.fromJson(s,
                            new TypeToken<BaseBean<RecipeDocBean2>>() {
                            });
                    if (s != null && result.isSuccess()) {
                        try {
                            List<RecipeDocBean2.RecipeDoc> listDatas = new ArrayList<>();
                            // Copied into a new list before counting. A null RESULT throws here
                            // and lands in the catch below, so no toast is shown.
                            listDatas.addAll(result.RESULTLIST.RESULT);
                            if (listDatas.size() == 1) {
                                RecipeDocBean2.RecipeDoc recipeDoc = listDatas.get(0);
                                // Both id values come from the returned entry, not from this
                                // activity's uid.
                                String url = "http://wx.health.example/gyh_weixin/gyh/h5zxw/serve_1.htm?openid=&accountId=&SOURCE=ZXWAPP&ISSERVE=1&id=" + recipeDoc.id + "&uid=" + recipeDoc.user_id;
                                startActivity(new Intent(UserInfoAc.this, net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc.class).putExtra("url", url).putExtra("title", "方案详情"));
                            } else if(listDatas.size()>1){
                                startActivity(new Intent(UserInfoAc.this, PlanActivity.class).putExtra("uid",uid));
                            }else{
                                showToast("该用户还没有执行方案");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(result.DESCRIPTION);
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
     * Sends operate type 1092 with ROLE=1 and, when present, GROUPID and SERVE_ID. On success it
     * fills the header views and stores the ids that later clicks use.
     */
    private void getSilkInfo() {
        try {
            // While CommonUrl.isFresh is true, the dialog is not shown for this request, but the
            // callbacks still dismiss it if it is showing.
            if (progressDialog != null && !progressDialog.isShowing() && !CommonUrl.isFresh) {
                progressDialog.show();
            }
            FinalHttp finalHttp = new FinalHttp();
            AjaxParams ajaxParams = new AjaxParams();
            BaseBean<SilksResponse.Silk> results = new BaseBean<SilksResponse.Silk>();
            JSONObject jsonObject = new JSONObject();
            final List<String> stringss = new ArrayList<String>();
            stringss.add("OPERATE_TYPE");
            stringss.add("TIMESTAMP");
            stringss.add("UID");
            stringss.add("TOKEN");
            stringss.add("USERID");
            stringss.add("ROLE");
            // Each optional key is added under the same test as its value below, which keeps the
            // lists aligned. For example, gid "" and sid "5" give seven keys ending in ROLE,
            // SERVE_ID and seven values ending in "1", "5".
            if (gid != null && !gid.equals("")) {
                stringss.add("GROUPID");
            }
            if (sid != null && !sid.equals("")) {
                stringss.add("SERVE_ID");
            }
            List<String> contss = new ArrayList<String>();
            contss.add("1092");
            contss.add(String.valueOf(System.currentTimeMillis() / 1000));
            contss.add(DPApplication.getInstance().preferences.getUserId());
            contss.add(DPApplication.getInstance().preferences.getToken());
            contss.add(uid);
            contss.add(1 + "");
            if (gid != null && !gid.equals("")) {
                contss.add(gid);
            }
            if (sid != null && !sid.equals("")) {
                contss.add(sid);
            }
            // The size includes the optional keys, so the signature covers GROUPID and SERVE_ID
            // whenever they are sent.
            String[] allStrings = new String[stringss.size()];
            for (int a = 0; a < allStrings.length; a++) {
                allStrings[a] = stringss.get(a) + "=" + contss.get(a);
            }
            String sign = Utils.getSign(allStrings);
            stringss.add("SIGN");
            contss.add(sign);
            for (int i = 0; i < stringss.size(); i++) {
                jsonObject.put(stringss.get(i), contss.get(i));
            }
            ajaxParams.puts(jsonObject.toString());
            finalHttp.post("https://zfg.health.example/gyh_zfg/bas/zfg/front/getInfo", ajaxParams, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    final BaseBean<SilksResponse.Silk> results = JsonUtils.fromJson(s,
                            new TypeToken<BaseBean<SilksResponse.Silk>>() {
                            });
                    if (s != null && results.isSuccess()) {
                        // A Handler built with no argument uses the Looper of the thread running
                        // onSuccess, and the Runnable runs later on that same thread.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                pid = results.RESULTLIST.qid;
                                // chatID is read by the tv_chart click and threeid by the tv_base
                                // click, so those clicks see updated values only after this runs.
                                chatID = results.RESULTLIST.chatid;
                                groupid = results.RESULTLIST.group_id;
                                threeid = results.RESULTLIST.threeid;
                                LoadImage.loadHeadNew(UserInfoAc.this, results.RESULTLIST.headimg, iv_head);
                                tv_name.setText(results.RESULTLIST.realname);
                                tv_age.setText("年龄：" + results.RESULTLIST.age);
                                // tv_birthday shows sex here: 1 maps to the first label and any
                                // other value to the second.
                                tv_birthday.setText("性别：" + (results.RESULTLIST.sex == 1 ? "男" : "女"));
                                // Weight is shown as received with "kg" appended, and BMI is set
                                // as text without formatting.
                                tv_weight.setText(results.RESULTLIST.weight + "kg");
                                tv_bmi.setText(results.RESULTLIST.bmi);
                            }
                        });

                    } else {
                        showToast(results.DESCRIPTION);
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
     * Sends operate type 1050 with the viewed uid as DID and TYPE=1. On success it returns
     * RESULT_OK and the caller's "index" extra to the caller, then finishes.
     */
    void delete() {
        try {
            // As in getSilkInfo, CommonUrl.isFresh suppresses the dialog for this request.
            if (progressDialog != null && !progressDialog.isShowing() && !CommonUrl.isFresh) {
                progressDialog.show();
            }
            FinalHttp finalHttp = new FinalHttp();
            AjaxParams ajaxParams = new AjaxParams();
            BaseBean<BaseBean> result = new BaseBean<BaseBean>();
            JSONObject jsonObject = new JSONObject();
            final List<String> stringss = new ArrayList<String>();
            stringss.add("OPERATE_TYPE");
            stringss.add("TIMESTAMP");
            stringss.add("UID");
            stringss.add("TOKEN");
            stringss.add("DID");
            stringss.add("TYPE");
            List<String> contss = new ArrayList<String>();
            contss.add("1050");
            contss.add(String.valueOf(System.currentTimeMillis() / 1000));
            // UID is the logged-in user and DID the viewed user; the key order above must match
            // this value order.
            contss.add(DPApplication.getInstance().preferences.getUserId());
            contss.add(DPApplication.getInstance().preferences.getToken());
            contss.add(uid);
            contss.add(1 + "");
            String[] allStrings = new String[stringss.size()];
            for (int a = 0; a < allStrings.length; a++) {
                allStrings[a] = stringss.get(a) + "=" + contss.get(a);
            }
            String sign = Utils.getSign(allStrings);
            stringss.add("SIGN");
            contss.add(sign);
            for (int i = 0; i < stringss.size(); i++) {
                jsonObject.put(stringss.get(i), contss.get(i));
            }
            ajaxParams.puts(jsonObject.toString());
            finalHttp.post("https://zfg.health.example/gyh_zfg/bas/zfg/front/getInfo",
                    ajaxParams, new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            BaseBean<BaseBean> result = JsonUtils.fromJson(s,
                                    new TypeToken<BaseBean<BaseBean>>() {
                                    });
                            if (s != null && result.isSuccess()) {
                                Intent intent = new Intent();
                                // Hands back the index the caller passed in, or -1 if it passed
                                // none.
                                intent.putExtra("index", getIntent().getIntExtra("index", -1));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                            // Runs whether or not the result succeeded, so a successful call also
                            // shows DESCRIPTION as the activity closes.
                            showToast(result.DESCRIPTION);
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
}
