/*
 * Shows a server-side list of saved messages page by page; tapping a row asks for confirmation and
 * then returns that row to the calling screen as the serializable "data" extra with RESULT_OK. A
 * link tapped inside a row opens WebViewActivity with the URL wrapped in a Bundle. onRefresh and
 * onLoadMore change the shared page number `index` and then call getMsg. getMsg builds a signed
 * JSON request, and its callbacks stop the pull indicators, replace or append rows and decide
 * whether more pages can be loaded. The static CommonUrl.isFresh flag marks a pull-started request
 * so that no progress dialog is shown for it.
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.AdapterPrivate;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.response.MyPrivateResponse;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.utils.JsonUtils;
import net.taldatec.wet.liverdoctor_d.view.DelSlideListView2;
import net.taldatec.wet.liverdoctor_d.view.XListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏列表，点击条目后将所选数据返回给调用页
 */
public class MyPrivateAc extends BaseActivity implements XListView.IXListViewListener{
    private DelSlideListView2 lv_msg;
    private AdapterPrivate adapter;
    /**
     * Backing list shared with the adapter; it is changed in place, so the adapter shows new rows
     * after notifyDataSetChanged.
     */
    private List<MyPrivateResponse.MyPrivate> list;
    private ProgressDialog progressDialog;
    /**
     * Current page, counted from 1 and sent as PAGECURRENT; onRefresh resets it to 1, onLoadMore
     * raises it, and a failed request lowers it again when it is above 1.
     */
    private int index = 1;

    /**
     * Intent extra key that wraps the Bundle holding the URL passed to WebViewActivity.
     */
    public static final String KEY_BUNDLE = "bundle";
    public static final String KEY_URL = "url";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_private);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_view_title)).setText("收藏");

        // initView must run first, because the request callbacks use lv_msg, list, adapter and
        // progressDialog.
        initView();
        getMsg();
    }

    void initView() {
        lv_msg = (DelSlideListView2) findViewById(R.id.lv_msg);


        list = new ArrayList<>();
        adapter = new AdapterPrivate(MyPrivateAc.this, list);
        adapter.setUrlClickListener(new AdapterPrivate.UrlClickListener() {
            @Override
            public void urlclick(String url) {
                Intent intent = new Intent(MyPrivateAc.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(KEY_URL, url);
                intent.putExtra(KEY_BUNDLE, bundle);
                startActivity(intent);
            }
        });
        lv_msg.setAdapter(adapter);
        lv_msg.setXListViewListener(this);
        lv_msg.setPullRefreshEnable(true);
        // Load-more stays off until a response comes back with a full page.
        lv_msg.setPullLoadEnable(false);
        lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Utils.showAskDialog(MyPrivateAc.this, "确定要发送此消息吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.twoBtnDialog.dismiss();
                        // The row is looked up only after confirmation, through the list's own
                        // position mapping, so any header offset in the list view is handled
                        // there.
                        MyPrivateResponse.MyPrivate data = (MyPrivateResponse.MyPrivate) parent.getItemAtPosition(position);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        intent.putExtras(bundle);
                        // The caller gets RESULT_OK and the row under "data"; leaving with the
                        // back button sets no result.
                        MyPrivateAc.this.setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        });

        progressDialog = new ProgressDialog(MyPrivateAc.this);
        progressDialog = new ProgressDialog(MyPrivateAc.this, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("加载中，请稍候...");
    }

    void getMsg(){
        try {
            // Pull gestures set isFresh and show their own indicator, so the modal dialog appears
            // only for the first load.
            if(progressDialog!=null && !progressDialog.isShowing() && !CommonUrl.isFresh) {
                progressDialog.show();
            }

            FinalHttp http = new FinalHttp();
            AjaxParams params = new AjaxParams();
            BaseBean bean = new BaseBean();

            JSONObject object = new JSONObject();
            //绑定接口操作类型
            List<String> key = new ArrayList();
            List<String> value = new ArrayList();
            key.add("OPERATE_TYPE");
            value.add("60021");
            key.add("TIMESTAMP");
            value.add(String.valueOf(System.currentTimeMillis()/1000));
            key.add("UID");
            value.add(DPApplication.getInstance().preferences.getUserId());
            key.add("TOKEN");
            value.add(DPApplication.getInstance().preferences.getToken());

            key.add("KEYWORD");
            value.add("");
            key.add("PAGESIZE");
            value.add("10");
            key.add("PAGECURRENT");
            value.add(index+"");
            key.add("OPERATE_SOURCE");
            value.add("H5");
            int size = key.size();

            // The signature covers the eight key=value strings in insertion order, for example
            // "PAGECURRENT=1". SIGN is appended only afterwards, so it is not part of its own
            // input.
            String keyValue[] = new String[size];
            for (int i = 0; i < size; i++) {
                keyValue[i] = key.get(i) + "=" + value.get(i);
            }
            String sign = Utils.getSign(keyValue);

            key.add("SIGN");
            value.add(sign);

            int size2 = key.size();

            // All nine pairs, SIGN included, go into one JSON object that becomes the request
            // body.
            for (int i = 0; i < size2; i++) {
                object.put(key.get(i), value.get(i));
            }
            params.puts(object.toString());

            http.post("https://api.example/gyh_zfg/bas/zfg/front/getInfo", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    if(progressDialog!=null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Clears the flag so that a later non-pull load shows the dialog again.
                    if(CommonUrl.isFresh){
                        CommonUrl.isFresh = false;
                    }

                    try {
                        // Both indicators are stopped whichever gesture started the request.
                        lv_msg.stopLoadMore();
                        lv_msg.stopRefresh();

                        // On page 1 the old rows are dropped first, so a refresh replaces the list
                        // instead of appending to it.
                        if(index == 1){
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        final BaseBean<MyPrivateResponse> results = JsonUtils.fromJson(s, new TypeToken<BaseBean<MyPrivateResponse>>() {
                        });
                        if(s!=null && results.isSuccess()) {
                            final Handler handler = new Handler();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    list.addAll(results.RESULTLIST.list);

                                    // A page shorter than PAGESIZE (10) is treated as the last
                                    // one. For example, 7 rows turn load-more off. Exactly 10 rows
                                    // keep it on, and the next page, if empty, then turns it off.
                                    if (results.RESULTLIST.list.size() < Integer.valueOf("10")) {
                                        lv_msg.setPullLoadEnable(false);
                                    } else {
                                        lv_msg.setPullLoadEnable(true);
                                    }

                                    adapter.notifyDataSetChanged();
                                    // The empty placeholder is attached only after a successful
                                    // response, so it does not flash before the first data
                                    // arrives.
                                    lv_msg.setEmptyView(findViewById(R.id.empty));
                                }
                            });
                        }else{
                            showToast(results.DESCRIPTION);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Throwable t, int strMsg, String errorMsg) {
                    super.onFailure(t, strMsg, errorMsg);
                    if(progressDialog!=null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if(CommonUrl.isFresh){
                        CommonUrl.isFresh = false;
                    }
                    lv_msg.stopLoadMore();
                    lv_msg.stopRefresh();
                    // Rolls the page back so that the next load-more asks for the same page again.
                    // For example, if page 3 fails, index goes back to 2, and the next onLoadMore
                    // requests 3 again.
                    if(index > 1){
                        index--;
                    }
                    showToast(errorMsg);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Set before getMsg so that the progress dialog is skipped for this pull.
        CommonUrl.isFresh = true;
        index = 1;
        getMsg();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request is sent; the failure callback undoes the increment.
        CommonUrl.isFresh = true;
        index++;
        getMsg();
    }
}
