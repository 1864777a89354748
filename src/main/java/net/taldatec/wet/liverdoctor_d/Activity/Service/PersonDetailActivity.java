/*
 * Shows another doctor's profile for the id passed in the "uuid" extra and lets the user message,
 * add, accept, decline or delete that contact. onCreate binds the views, then starts two
 * independent requests: getData fills the name, title, hospital, avatar and chat id, and getStatus
 * sets three service icons. The "from" extra decides which action buttons show; for the default
 * value 3 the server's isfriend flag decides instead, once getData returns. add and deleteFriend
 * post the current uuid and close the screen when the server answers with code "0".
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.caldenex.sdk.stats.MobileAgent;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Tools.AddCardHoldVerifyActiviy;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.DocMenuPopup;
import net.taldatec.wet.liverdoctor_d.response.DocServiceResponse;
import net.taldatec.wet.liverdoctor_d.response.NoDataResponse;
import net.taldatec.wet.liverdoctor_d.response.PersonInfoResponse;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.CircleImageView;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医信详情
 */
public class PersonDetailActivity extends BaseActivity {
    /**
     * Used both as the popup item label and as the case label in the menu click switch, so both
     * stay in step only through this constant.
     */
    private final String DELETE = "删除好友";
    private DocMenuPopup menu;
    /**
     * Id of the profile being shown; every request sends it, and onNewIntent can replace it.
     */
    private String uuid = "";
    private PersonInfoResponse personInfoResponse;
    private CircleImageView user_pic;
    private TextView username;
    private TextView tv_job;
    private TextView tv_hospital;
    private SharedPreferences sp;
    private ImageView iv_tw, iv_dh, iv_jt;
    /**
     * Chooses the button layout: 0 shows the status row with btn_no and btn_yes, 1 shows btn_send,
     * 2 shows btn_add, 3 (the default) waits for isfriend from getData.
     */
    private int from = 3;
    /**
     * Chat id from the profile response; btn_send forwards whatever this holds, so a tap before
     * getData succeeds sends the initial value.
     */
    private String cid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail_info);
        CommonUtils.initSystemBar(this);
        // Overwrites the "mustUpdata" entry of the "login" preferences each time this screen is
        // created.
        sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        sp.edit().putString("mustUpdata", "").apply();
        uuid = getIntent().getStringExtra("uuid");
        from = getIntent().getIntExtra("from", 3);
        ActivityCollector.addActivity(this);
        // The popup is built before the views so it already exists when iv_menu's click handler
        // calls menu.show.
        iniPopMenu(this);
        // Views must be bound before the requests start, because their callbacks write straight
        // into these fields.
        initView();
        getData();
        getStatus();
    }

    private void initView() {
        user_pic = (CircleImageView) findViewById(R.id.user_pic);
        username = (TextView) findViewById(R.id.username);
        tv_job = (TextView) findViewById(R.id.tv_job);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        iv_tw = (ImageView) findViewById(R.id.iv_tw);
        iv_dh = (ImageView) findViewById(R.id.iv_dh);
        iv_jt = (ImageView) findViewById(R.id.iv_jt);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_no).setOnClickListener(this);
        findViewById(R.id.btn_yes).setOnClickListener(this);
        // Values other than 0, 1 or 2 leave the layout's own visibility untouched here; for 3
        // getData sets it later, for any other value nothing changes it.
        if (from == 0) {
            findViewById(R.id.ll_status).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_send).setVisibility(View.GONE);
            findViewById(R.id.btn_add).setVisibility(View.GONE);
        } else if (from == 1) {
            findViewById(R.id.ll_status).setVisibility(View.GONE);
            findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_add).setVisibility(View.GONE);
        } else if (from == 2) {
            findViewById(R.id.ll_status).setVisibility(View.GONE);
            findViewById(R.id.btn_send).setVisibility(View.GONE);
            findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        }

    }

    void getData() {
        // The dialog is closed in both onSuccess and onFailure, so it never outlives the request.
        final ProgressDialog pro = new ProgressDialog(this, "正在加载中...");
        pro.showProgersssDialog();
        JSONObject jb = new JSONObject();
        try {
            jb.put("OPERATE_TYPE", "40016");
            jb.put("ID", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(jb, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (pro != null) {
                    pro.closeProgersssDialog();
                }
                // The body is parsed before the code is checked; when code is missing or not "0",
                // no view changes and cid keeps its previous value.
                personInfoResponse = new Gson().fromJson(t.toString(), PersonInfoResponse.class);
                if (personInfoResponse.code != null) {
                    if ("0".equals(personInfoResponse.code)) {
                        cid = personInfoResponse.data.list.chatid ;
                        LoadImage.loadHead(
                                PersonDetailActivity.this,
                                personInfoResponse.data.list.imagepath,
                                user_pic);
                        username.setText(personInfoResponse.data.list.doctorname);
                        tv_job.setText(personInfoResponse.data.list.jobtitle);
                        tv_hospital.setText(personInfoResponse.data.list.hospital_name);
                        // Only the default "from" value reacts to the friendship flag: isfriend
                        // "0" shows btn_add, any other value (including null) shows btn_send. For
                        // example from=3 with isfriend "1" hides btn_add and shows btn_send.
                        if (from == 3) {
                            if ("0".equals(personInfoResponse.data.list.isfriend)) {
                                findViewById(R.id.btn_send).setVisibility(View.GONE);
                                findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
                                findViewById(R.id.btn_add).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (pro != null) {
                    pro.closeProgersssDialog();
                }
            }
        });
    }


    /**
     * Unlike the other requests, this one serialises the JSON into AjaxParams and posts it to
     * CommonUrl.NET_URL, with the uuid sent as DID and ROLE fixed at "0".
     */
    void getStatus() {
        JSONObject jb = new JSONObject();
        try {
            jb.put("OPERATE_TYPE", "21010");
            jb.put("ROLE", "0");
            jb.put("DID", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AjaxParams params = new AjaxParams();
        params.puts(jb.toString());
        new FinalHttp().post(CommonUrl.NET_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                DocServiceResponse docServiceResponse = new Gson().fromJson(
                        t, DocServiceResponse.class);
                if (docServiceResponse.RESULTCODE != null) {
                    if ("0".equals(docServiceResponse.RESULTCODE)) {
                        // Each flag is checked on its own: "1" selects the _f drawable, any other
                        // value, including null, selects the _t drawable. So PHOTO_DOCTOR "1" with
                        // PHONE_DOCTOR "0" gives ic_tw_f and ic_dh_t.
                        if ("1".equals(docServiceResponse.RESULTLIST.PHOTO_DOCTOR)) {
                            iv_tw.setImageResource(R.drawable.ic_tw_f);
                        } else {
                            iv_tw.setImageResource(R.drawable.ic_tw_t);
                        }
                        if ("1".equals(docServiceResponse.RESULTLIST.PHONE_DOCTOR)) {
                            iv_dh.setImageResource(R.drawable.ic_dh_f);
                        } else {
                            iv_dh.setImageResource(R.drawable.ic_dh_t);
                        }
                        if ("1".equals(docServiceResponse.RESULTLIST.PRIVATE_DOCTOR)) {
                            iv_jt.setImageResource(R.drawable.ic_jt_f);
                        } else {
                            iv_jt.setImageResource(R.drawable.ic_jt_t);
                        }
                    }
                }
            }

            // Failure leaves the icons as the layout defines them, with no message to the user.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // uuid is replaced here, and the profile, cid and service icons are loaded again for the
        // new id, which add and deleteFriend also use.
        uuid = intent.getStringExtra("uuid");
        cid = "";
        getData();
        getStatus();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                menu.show(v);
                break;
            case R.id.btn_send:
                // ChatActivity receives the chat id taken from the profile response, not the uuid.
                startActivity(new Intent(PersonDetailActivity.this,
                        ChatActivity.class).putExtra("cid", cid));
                break;
            case R.id.btn_add:
                // Opens a separate verification screen with the uuid as "fid" instead of calling
                // add directly.
                startActivity(new Intent(PersonDetailActivity.this,
                        AddCardHoldVerifyActiviy.class).putExtra("fid", uuid));
                break;
            // Both status-row buttons go through add, with STATUS "2" for btn_no and "1" for
            // btn_yes.
            case R.id.btn_no:
                add("2");
                break;
            case R.id.btn_yes:
                add("1");
                break;
            default:
                break;
        }
    }

    /**
     * 执行添加好友
     */
    void add(String status) {
        // Sends operation 40046 with the contact id and the chosen status; a JSONException is only
        // printed, and the request is still sent.
        JSONObject jb = new JSONObject();
        try {
            jb.put("OPERATE_TYPE", "40046");
            jb.put("FID", uuid);
            jb.put("STATUS", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(jb, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                NoDataResponse revis = new Gson().fromJson(t.toString(), NoDataResponse.class);
                if (revis.code != null) {
                    // The screen closes only when code is exactly "0"; other codes and network
                    // failures leave it open with no feedback.
                    if ("0".equals(revis.code)) {
                        finish();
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
     * 执行删除好友
     */
    public void deleteFriend() {
        // Reached only from the popup's DELETE item; there is no confirmation step before the
        // request is sent.
        JSONObject jb = new JSONObject();
        try {
            jb.put("OPERATE_TYPE", "40078");
            jb.put("FID", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.postGYH(jb, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                NoDataResponse revis = new Gson().fromJson(t.toString(), NoDataResponse.class);
                if (revis.code != null) {
                    if ("0".equals(revis.code)) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("isdelete", "true");
                        intent.putExtras(bundle);
                        // The result is set before finish so the calling activity receives
                        // RESULT_OK with "isdelete" set to "true".
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                        // A global flag left for other screens to read; it is set only after a
                        // successful delete.
                        DPApplication.isrefresh = true;

                        T.showNoRepeatShort(PersonDetailActivity.this,
                                "删除成功");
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
     * The popup is created once per activity; its click listener dispatches on the item title
     * string, not on the index.
     */
    private void iniPopMenu(Context context) {
        menu = new DocMenuPopup(context, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        menu.setItemOnClickListener(new DocMenuPopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(String title, int index) {
                // Any title other than DELETE is ignored, so a renamed label would silently stop
                // deleting.
                switch (title) {
                    case DELETE:
                        deleteFriend();
                        break;
                    default:
                        break;
                }
            }
        });
        // The action list is reset and then given exactly one item, DELETE.
        menu.cleanAction();
        menu.addAction(DELETE);
    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate so the collector drops this instance when it is
        // destroyed.
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both analytics agents are paused here and resumed in onResume under the same page name,
        // so they stay paired.
        MobclickAgent.onPause(this);
        MobileAgent.onPause2("PersonDetailActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobileAgent.onResume2(this,"PersonDetailActivity");
    }
}
