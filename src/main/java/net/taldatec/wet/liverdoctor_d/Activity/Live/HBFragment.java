/*
 * Lists items fetched page by page, 10 per page, from a server request whose OPERATE_TYPE is
 * "findZhiboList". Filtering uses a keyword and four filter values. The page number, keyword and
 * filter values are fields shared by every action. Search, clear, a filter result from ScreenAc
 * and pull-to-refresh each set page to 1 before calling getList, while load-more increments page
 * first. The request callback replaces the list for page 1 and appends for later pages. It also
 * switches the footer between "more" and "no more", and undoes the page step on failure. Tapping
 * an item opens OldLiveAc with that item's id.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Live.adapter.KXAdapter;
import net.taldatec.wet.liverdoctor_d.Activity.Live.response.KXResponse;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.view.MyLoadMoreListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class HBFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        MyLoadMoreListView.OnLoadMore, AdapterView.OnItemClickListener {
    private View view;
    private EditText et_search;
    private SwipeRefreshLayout srl;
    private MyLoadMoreListView lv_hb;
    private LinearLayout ll_screen;
    private TextView tv_illness, tv_level, tv_date, tv_type;
    /**
     * Page number starting at 1 and sent as BEGIN. loadMore raises it before the request, and a
     * failed or rejected response lowers it again.
     */
    private int page = 1;
    /**
     * Choice indices exchanged with ScreenAc. All four being 0 is treated as "no filter" and hides
     * the filter summary row.
     */
    private int level, date, type, illness;
    /**
     * Filter values sent in the request as LEVEL, YEARS, CATEGORY and TAGS. An empty string sends
     * that filter blank.
     */
    private String levelValue = "", dateValue = "", typeValue = "", illnessValue = "";
    private String keyword = "";
    /**
     * Share address taken from the last successful response. It stays empty until one arrives.
     */
    public String shareUrl = "";

    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List list;
    private KXAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_hb, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        et_search = (EditText) view.findViewById(R.id.et_search);
        ll_screen = (LinearLayout) view.findViewById(R.id.ll_screen);
        tv_illness = (TextView) view.findViewById(R.id.tv_illness);
        tv_level = (TextView) view.findViewById(R.id.tv_level);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        srl = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        srl.setColorSchemeResources(R.color.color_scheme_2_1, R.color.color_scheme_2_2,
                R.color.color_scheme_2_3, R.color.color_scheme_2_4);
        srl.setOnRefreshListener(this);
        lv_hb = (MyLoadMoreListView) view.findViewById(R.id.lv_hb);
        lv_hb.setLoadMoreListen(this);
        // The footer starts in the "no more" state until the first response decides whether more
        // pages exist.
        lv_hb.noMoreLayout();
        list = new ArrayList();
        adapter = new KXAdapter(getActivity(), list);
        lv_hb.setAdapter(adapter);
        lv_hb.setOnItemClickListener(this);
        view.findViewById(R.id.btn_search).setOnClickListener(this);
        view.findViewById(R.id.btn_clear).setOnClickListener(this);
        view.findViewById(R.id.tv_screen).setOnClickListener(this);
        view.findViewById(R.id.ll_screen).setOnClickListener(this);
        // First load uses page 1, an empty keyword and no filters.
        getList();
    }

    /**
     * Builds the request from the shared fields at call time, so callers set page, keyword and
     * filters before calling. The keyword is URL-encoded with the platform default charset.
     */
    void getList() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("OPERATE_TYPE", "findZhiboList");
            obj.put("TYPE", "2");
            obj.put("KEYWORD", URLEncoder.encode(keyword));
            obj.put("TAGS", illnessValue);
            obj.put("LEVEL", levelValue);
            obj.put("CATEGORY", typeValue);
            obj.put("YEARS", dateValue);
            obj.put("SIZE", "10");
            obj.put("BEGIN", page + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Captures the page this request was sent for, because the page field may change before
        // the callback runs.
        final int reqPage = page;
        FinalHttp fh = new FinalHttp();
        fh.postZFG(obj, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // A later page that arrives after a refresh went back to page 1 is dropped.
                if (reqPage > page) {
                    return;
                }
                KXResponse kxResponse = new Gson().fromJson(t.toString(), KXResponse.class);
                // The search box is emptied after every response that reaches this point, whatever
                // its code. The keyword field keeps the last search for later pages and refreshes.
                et_search.setText("");
                // When code is null, neither onLoadComplete nor setRefreshing(false) runs for this
                // response.
                if (kxResponse.code != null) {
                    if ("0".equals(kxResponse.code)) {
                        shareUrl = kxResponse.data.shareurl;
                        // Page 1 replaces the list and later pages append to it. For example, a
                        // refresh after three loaded pages clears 30 items before adding the new
                        // 10.
                        if (reqPage == 1) {
                            list.clear();
                        }
                        list.addAll(kxResponse.data.list);
                        adapter.notifyDataSetChanged();
                        // Fewer than SIZE (10) items is treated as the last page. Otherwise the footer
                        // returns to the load-more state.
                        if (kxResponse.data.list.size() < 10) {
                            lv_hb.setLoading(true);
                            lv_hb.noMoreLayout();
                        } else {
                            lv_hb.setLoading(false);
                            lv_hb.hasMoreLayout();
                        }
                        // An empty page also sets the footer text to the "no more" string.
                        if (kxResponse.data.list.size() == 0) {
                            lv_hb.LoadingMoreText(getResources().getString(R.string.no_more));
                            lv_hb.setLoading(true);
                        }
                        lv_hb.onLoadComplete();
                        srl.setRefreshing(false);
                    } else {
                        // A non-zero code undoes the load-more step so the next loadMore asks for
                        // the same page again. Page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                        lv_hb.onLoadComplete();
                        srl.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Network failure rolls back in the same way, using the current page field rather
                // than reqPage.
                if (page > 1) {
                    page--;
                }
                lv_hb.onLoadComplete();
                srl.setRefreshing(false);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // An empty keyword stops the search with a toast and leaves page and list
                // unchanged.
                keyword = et_search.getText().toString().toString();
                if (TextUtils.isEmpty(keyword)) {
                    T.showShort(getActivity(), "请输入您要搜索的内容");
                    return;
                }
                page = 1;
                getList();
                break;
            case R.id.btn_clear:
                tv_level.setText("");
                tv_date.setText("");
                tv_type.setText("");
                tv_illness.setText("");

                // Clearing resets all indices, values and the keyword, hides the summary row and
                // reloads from page 1.
                level = date = type = illness = 0;
                levelValue = dateValue = typeValue = illnessValue = "";
                keyword = "";
                keyword = "";
                ll_screen.setVisibility(View.GONE);
                page = 1;
                getList();
                break;
            case R.id.ll_screen:
            case R.id.tv_screen:
                // Passes the current indices so ScreenAc can show the present choices. Its result
                // comes back under request code 1001.
                startActivityForResult(
                        new Intent(getActivity(), ScreenAc.class).putExtra("level", level).putExtra("date", date)
                                .putExtra("type", type).putExtra("illness", illness),
                        1001);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1001 is handled. The indices decide whether the row is
        // shown, and the values feed the next request.
        if (resultCode == getActivity().RESULT_OK && requestCode == 1001) {
            level = data.getIntExtra("level", 0);
            date = data.getIntExtra("date", 0);
            type = data.getIntExtra("type", 0);
            illness = data.getIntExtra("illness", 0);
            if (level == 0 && date == 0 && type == 0 && illness == 0) {
                ll_screen.setVisibility(View.GONE);
            } else {
                ll_screen.setVisibility(View.VISIBLE);
            }
            levelValue = data.getStringExtra("levelValue");
            dateValue = data.getStringExtra("dateValue");
            typeValue = data.getStringExtra("typeValue");
            illnessValue = data.getStringExtra("illnessValue");
            // A name of "全部" hides that filter's label. The level filter hides tv_level itself,
            // while the other three hide their parent layouts.
            if (data.getStringExtra("levelName").equals("全部")) {
                tv_level.setVisibility(View.GONE);
            } else {
                tv_level.setVisibility(View.VISIBLE);
                tv_level.setText(data.getStringExtra("levelName"));
            }
            if (data.getStringExtra("dateName").equals("全部")) {
                view.findViewById(R.id.layout_date).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.layout_date).setVisibility(View.VISIBLE);
                tv_date.setText(data.getStringExtra("dateName"));
            }
            if (data.getStringExtra("typeName").equals("全部")) {
                view.findViewById(R.id.layout_type).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.layout_type).setVisibility(View.VISIBLE);
                tv_type.setText(data.getStringExtra("typeName"));
            }
            if (data.getStringExtra("illnessName").equals("全部")) {
                view.findViewById(R.id.layout_illness).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.layout_illness).setVisibility(View.VISIBLE);
                tv_illness.setText(data.getStringExtra("illnessName"));
            }
            // New filter choices reload the list from page 1.
            page = 1;
            getList();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getList();
    }

    @Override
    public void loadMore() {
        // The step is made before the fetch, so a failed fetch has to undo it.
        page++;
        getList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter items are KXResponse.KXList, and only the item's id is passed on.
        KXResponse.KXList kxList = (KXResponse.KXList) parent.getItemAtPosition(position);
        startActivity(new Intent(getActivity(), OldLiveAc.class).putExtra("id", kxList.id));
    }

}
