/*
 * Shows a searchable, filterable, paged list of common phrases fetched from a server; tapping one
 * returns its content to the caller under "str" with RESULT_OK. Typing in the search box, picking
 * a type in the popup, pulling to refresh and loading more all set key, type and index and then
 * call getWords, which sends a signed JSON request. The static CommonUrl.isFresh flag marks
 * reloads started by the user, so the progress dialog is skipped for them, and each response
 * callback clears it. A response for page 1 replaces the list, later pages are appended, and a
 * page with fewer than 20 items turns off load-more.
 */
package net.taldatec.wet.liverdoctor_d.Activity.MsgChat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.AdapterWords;
import net.taldatec.wet.liverdoctor_d.model.BaseBean;
import net.taldatec.wet.liverdoctor_d.response.WordsListResponse;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.view.XListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名 WordsAc.java
 * 描述 常用语界面
 */
public class WordsAc extends BaseActivity implements XListView.IXListViewListener{
    private AdapterWords adapter;
    private List<WordsListResponse.WordsListItem> list;
    private ProgressDialog progressDialog;
    /**
     * One-based page number sent as PAGECURRENT; set back to 1 for each new search, filter or
     * refresh, raised by onLoadMore, and lowered again when a request fails.
     */
    private int index = 1;
    private String type = "";//"" 全部 0-售前 1-执行中 2-售后 3-叠加
    /**
     * Search keyword sent as KEYWORD; empty for the first load.
     */
    private String key = "";
    private XListView lv_Word;
    private TextView tvType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_words);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_view_title)).setText("常用语");
        initView();
        // First load; the progress dialog appears only if CommonUrl.isFresh is false at this
        // point.
        getWords();
    }

    void initView(){
        tvType = (TextView)findViewById(R.id.tv_words_filter);
        EditText etSearch = (EditText) findViewById(R.id.et_words_search);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit triggers its own page-1 request, so typing "abc" one letter at a time
                // sends three requests.
                key = s.toString();
                CommonUrl.isFresh=true;
                index = 1;
                getWords();
            }
        });
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
        findViewById(R.id.tv_words_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_Word = (XListView) findViewById(R.id.lv_words);
        list = new ArrayList<>();
        adapter = new AdapterWords(this, list);
        lv_Word.setAdapter(adapter);
        lv_Word.setXListViewListener(this);
        lv_Word.setPullRefreshEnable(true);
        // Load-more starts off and is turned on only after a response brings a full page of 20.
        lv_Word.setPullLoadEnable(false);
        lv_Word.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped phrase's content goes back to the caller as the "str" extra, and the
                // screen closes.
                WordsListResponse.WordsListItem chatWordsItem = ((WordsListResponse.WordsListItem)parent.getItemAtPosition(position));
                Intent intent = new Intent();
                intent.putExtra("str", chatWordsItem.content);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog = new ProgressDialog(this,
                ProgressDialog.THEME_HOLO_LIGHT);
        // Touching outside cannot dismiss the dialog; both request callbacks dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("加载中，请稍候...");
    }

    /**
     * Builds a JSON body of nine fixed fields plus SIGN, posts it, and fills the list from the
     * reply according to index.
     */
    void getWords(){
        try {
            // The dialog appears only for loads not flagged isFresh; search, filter, refresh and
            // load-more set the flag beforehand, so they rely on the list's own indicators
            // instead.
            if (progressDialog != null && !progressDialog.isShowing() && !CommonUrl.isFresh)
                progressDialog.show();
            FinalHttp fh = new FinalHttp();
            AjaxParams ap = new AjaxParams();
            @SuppressWarnings("unused")
            BaseBean<String> baseBean = new BaseBean<String>();
            JSONObject json = new JSONObject();
            List<String> nameList = new ArrayList<String>();
            List<String> valueList = new ArrayList<String>();

            nameList.add("OPERATE_TYPE");
            valueList.add("60023");

            nameList.add("TIMESTAMP");
            // Timestamp in whole seconds: 1234567890123 ms is sent as "1234567890".
            valueList.add(String.valueOf(System.currentTimeMillis() / 1000L));

            nameList.add("UID");
            valueList.add(DPApplication.getInstance().preferences.getUserId());

            nameList.add("TOKEN");
            valueList.add(DPApplication.getInstance().preferences.getToken());

            nameList.add("KEYWORD");
            valueList.add(key);

            nameList.add("PAGESIZE");
            valueList.add( "20");

            nameList.add("PAGECURRENT");
            valueList.add("" + index);

            nameList.add("TYPE");
            valueList.add(type);

            nameList.add("OPERATE_SOURCE");
            valueList.add("H5");

            // len is read before SIGN is added, so the signature covers only the nine fields, in
            // this order, each as "NAME=value" such as "PAGESIZE=20".
            int len = nameList.size();
            String[] signArr = new String[len];
            for (int i = 0; i < len; i++) {
                signArr[i] = nameList.get(i) + "=" + valueList.get(i);
            }

            String sign = Utils.getSign(signArr);

            nameList.add("SIGN");
            valueList.add(sign);

            // len + 1 also takes in the SIGN pair added after the signature was made.
            for (int i = 0; i < len + 1; i++) {
                json.put(nameList.get(i), valueList.get(i));
            }
            // The whole JSON text goes out as the single request body.
            ap.puts(json.toString());

            fh.post("http://server.example/gyh_zfg/bas/zfg/front/getInfo", ap, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    // Clearing the flag means a later load that no user action triggered shows the
                    // dialog again.
                    if (CommonUrl.isFresh)
                        CommonUrl.isFresh = false;

                    try {
                        lv_Word.stopLoadMore();
                        lv_Word.stopRefresh();
                        // A page-1 response replaces the current items, and later pages are
                        // appended.
                        if (index == 1)
                            list.clear();
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (CommonUrl.isFresh)
                            CommonUrl.isFresh = false;
                        try {
                            Gson gson = new Gson();
                            WordsListResponse response = gson.fromJson(t, WordsListResponse.class);
                            list.addAll(response.RESULTLIST.list);
                            // A short page means there is no more data: 20 items turn load-more
                            // on, and 7 turn it off.
                            if (response.RESULTLIST.list.size() < 20)
                                lv_Word.setPullLoadEnable(false);
                            else
                                lv_Word.setPullLoadEnable(true);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                            showToast("加载失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // Takes back onLoadMore's increment so the next load asks for the same page
                    // again; page 1 never drops below 1.
                    if (index > 1)
                        index--;
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (CommonUrl.isFresh)
                        CommonUrl.isFresh = false;
                    // Shows the failure message from the HTTP callback as it is.
                    showToast(strMsg);
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    private void showPopupWindow() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.view_words_dialog, null);
        // The popup is 90dp wide and focusable, so it takes key events such as Back while it is
        // open.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                Utils.dip2px(this, 90), LinearLayout.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都無法dismiss彈框
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.touming));

        TextView tvAll = (TextView) contentView.findViewById(R.id.tv_quanbu);
        TextView tvSale = (TextView) contentView.findViewById(R.id.tv_shouqian);
        TextView tvRun = (TextView) contentView.findViewById(R.id.tv_zhixingzhong);
        TextView tvAfter = (TextView) contentView.findViewById(R.id.tv_shouhou);
        TextView tvAdd = (TextView) contentView.findViewById(R.id.tv_diejia);

        // Each entry sets its type code and label, goes back to page 1 with isFresh set, reloads,
        // and closes the popup; "全部" sends an empty TYPE.
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "";
                tvType.setText("全部");
                CommonUrl.isFresh=true;
                index = 1;
                getWords();
                popupWindow.dismiss();
            }
        });

        tvSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "0";
                tvType.setText("售前");
                CommonUrl.isFresh=true;
                index = 1;
                getWords();
                popupWindow.dismiss();
            }
        });

        tvRun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "1";
                tvType.setText("执行中");
                CommonUrl.isFresh=true;
                index = 1;
                getWords();
                popupWindow.dismiss();
            }
        });

        tvAfter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "2";
                tvType.setText("售后");
                CommonUrl.isFresh=true;
                index = 1;
                getWords();
                popupWindow.dismiss();
            }
        });

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "3";
                tvType.setText("叠加");
                CommonUrl.isFresh=true;
                index = 1;
                getWords();
                popupWindow.dismiss();
            }
        });

        // 设置好参数之后再show
        popupWindow.showAsDropDown(tvType, 0, 0);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 without the dialog.
        CommonUrl.isFresh = true;
        index = 1;
        getWords();
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page without the dialog; if the request fails, onFailure lowers index
        // again.
        CommonUrl.isFresh = true;
        index++;
        getWords();
    }
}
