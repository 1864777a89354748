/*
 * Loads a list of entries from the server and shows it in a RecyclerView, with the intent's type
 * choosing the title and passed on to the adapter. onCreate reads the user id, builds the views
 * and sends one request. That request's callbacks open and close a progress dialog. A parsed reply
 * has entries without a username removed before the rest go to an adapter. An empty, null or
 * failed reply swaps the list for a no-data panel. The request is sent again from onResume, so the
 * list reloads whenever the screen comes back into view.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.caldenex.sdk.stats.MobileAgent;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.InteresteAdapter;
import net.taldatec.wet.liverdoctor_d.response.WhoCheckMeListResponse;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.ActivityCollector;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;
import net.taldatec.wet.liverdoctor_d.widget.ProgressDialog;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestePersonActivity extends Activity implements View.OnClickListener {

    private ImageView back;
    private RecyclerView mRecyclerView;
    private Activity context;

    private String type;

    private TextView in_tv_title;

    /**
     * Guests keep "0"; otherwise onCreate replaces it with the stored user id.
     */
    private String uid = "0";

    private ProgressDialog pb;

    private SharedPreferences sp;
    private View lin_nodata;
    private TextView tv_nodata_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (!DPApplication.isGuest) {
            uid = DPApplication.getInstance().preferences.getUserId();
        }
        ActivityCollector.addActivity(InterestePersonActivity.this);

        sp = getSharedPreferences("login", 0);
        sp.edit().putString("mustUpdata", "").apply();
        pb = new ProgressDialog(this, "正在加载中...");

        // Null when the intent has no type; the default title is then kept and null reaches the
        // adapter.
        type = getIntent().getStringExtra("type");
        context = InterestePersonActivity.this;
        super.onCreate(savedInstanceState);

        CommonUtils.initSystemBar(this);

        setContentView(R.layout.activity_interest);
        initView();
        initData();
        setlisenner();
    }

    private void initView() {

        in_tv_title = (TextView) findViewById(R.id.in_tv_title);
        // The constant comes first, so a null type keeps the layout's title instead of throwing.
        if ("2".equals(type)) {
            in_tv_title.setText("TA看了我的个人资料");
        }

        back = (ImageView) findViewById(R.id.iv_back);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        lin_nodata = findViewById(R.id.lin_nodata);
        tv_nodata_title = (TextView) findViewById(R.id.tv_nodata_title);

        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

    }

    private void initData() {

        String password = uid + type;
        MD5Util.MD5(password + DPApplication.md5Key);

        FinalHttp fh = new FinalHttp();
        JSONObject json = new JSONObject();
        try {
            // Only BEGIN 1 is sent; this screen never asks for a later batch.
            json.put("OPERATE_TYPE", "40076");
            json.put("SIZE", "100");
            json.put("BEGIN", "1");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        fh.postGYH(json, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

                // onStart opened the dialog, so both outcomes close it.
                if (pb.isShowing()) {
                    pb.closeProgersssDialog();
                }

                T.showShort(context, "网络繁忙，请稍后再试");
                // A failed request hides the list and shows the no-data panel with a toast.
                mRecyclerView.setVisibility(View.GONE);
                lin_nodata.setVisibility(View.VISIBLE);
                tv_nodata_title.setText("暂无数据");

            }

            @Override
            public void onStart() {
                super.onStart();
                pb.show();
            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                if (pb.isShowing()) {
                    pb.closeProgersssDialog();
                }
                // An empty body leaves whatever list or panel is already on screen.
                if (TextUtils.isEmpty(o.toString())) {
                    return;
                }
                getDataSucess(o.toString());

            }
        });
    }


    /**
     * A reply Gson cannot parse only shows a toast and leaves the views as they were.
     */
    private void getDataSucess(String toString) {
        WhoCheckMeListResponse response;
        try {
            response = new Gson().fromJson(toString, WhoCheckMeListResponse.class);
        } catch (Exception e) {
            T.showNoRepeatShort(context, "网络繁忙，请稍后再试");
            return;
        }
        // This runs before the code check, so an empty list shows the no-data panel whatever the
        // code is, while a non-empty list with a code other than "0" leaves the views unchanged.
        if (response == null ||  response.data == null || response.data.list.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            lin_nodata.setVisibility(View.VISIBLE);
            tv_nodata_title.setText("暂无数据");
            return;
        }

        if (response.code.equals("0")) {
            List<WhoCheckMeListResponse.WhoCheckMeList> list = response.data.list;
            // For usernames [a, "", "", b], index 1 is removed twice before b is reached, leaving
            // [a, b].
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.isEmpty(list.get(i).username)) {
                    list.remove(i);
                    // stay on this index, the next entry has moved into it
                    i--;
                }
            }

            // Each load builds a new adapter that replaces the previous one.
            InteresteAdapter adapter = new InteresteAdapter(context, list, type);
            mRecyclerView.setAdapter(adapter);
        }
    }

    private void setlisenner() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the calls in onResume, which use the same page name.
        MobclickAgent.onPause(this);
        MobileAgent.onPause2("InterestePersonActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobileAgent.onResume2(this,"InterestePersonActivity");
        // onResume also runs right after onCreate, so the first display sends the request from
        // both.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed is closed so its window does not
        // outlive the activity.
        if(pb != null && pb.isShowing()){
            pb.closeProgersssDialog();
        }

        // Undoes the addActivity made in onCreate.
        ActivityCollector.removeActivity(InterestePersonActivity.this);
    }
}
