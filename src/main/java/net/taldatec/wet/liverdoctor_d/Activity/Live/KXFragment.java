/*
 * Shows a paged, searchable and filterable list of live items, with a banner gallery, search box
 * and filter bar in a header above the list. onActivityCreated builds the header, wires up
 * pull-to-refresh, load-more and item clicks, then starts the banner request and the first list
 * request. getList sends the current keyword, filter values and page, then either replaces the
 * shared list (page 1) or appends to it. Refresh, search, clear and the filter-screen result each
 * reset page to 1 before calling getList, while loadMore increments page first and a failed
 * request steps it back.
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

import net.taldatec.wet.liverdoctor_d.Activity.GYH.WebDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Live.adapter.KXAdapter;
import net.taldatec.wet.liverdoctor_d.Activity.Live.response.BannerResponse;
import net.taldatec.wet.liverdoctor_d.Activity.Live.response.KXResponse;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.HomeBannerResponse;
import net.taldatec.wet.liverdoctor_d.tools.AppUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.view.GalleryLive;
import net.taldatec.wet.liverdoctor_d.view.MyLoadMoreListView;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class KXFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, MyLoadMoreListView.OnLoadMore, GalleryLive.MyOnItemClickListener, AdapterView.OnItemClickListener {


    private View view;
    /**
     * One-based page number sent as BEGIN. It is reset to 1 for new queries, incremented by
     * loadMore and decremented again when a later page fails.
     */
    private int page = 1;
    private SwipeRefreshLayout srl;
    private MyLoadMoreListView lv_kx;
    private KXAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so getList edits it in place and then calls
     * notifyDataSetChanged.
     */
    private List list;
    /**
     * Banner entries in the order they were received; gallery click positions index straight into
     * this list.
     */
    private List<BannerResponse.BannerList> lBanner = new ArrayList<>();
    private View liveTop;
    private GalleryLive gl_banner;
    private EditText et_search;
    private LinearLayout ll_screen;
    private TextView tv_illness, tv_level, tv_date, tv_type;
    /**
     * Selection ids exchanged with ScreenAc. When all four are 0, the filter bar ll_screen is
     * hidden.
     */
    private int level, date, type, illness;
    /**
     * Filter strings sent as LEVEL, YEARS, CATEGORY and TAGS. They start empty and are emptied
     * again by the clear button.
     */
    private String levelValue = "", dateValue = "", typeValue = "", illnessValue = "";
    private String keyword = "";
    /**
     * Four default drawables passed to the gallery together with the banner list.
     */
    private int[] imageId = new int[]{R.drawable.img_default_bg,
            R.drawable.img_default_bg,
            R.drawable.img_default_bg,
            R.drawable.img_default_bg};

    public static KXFragment intance;

    /**
     * Replaced on every successful list response. LiveAc reads it when sharing.
     */
    public String shareUrl = "";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_kx, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header is inflated without a parent because it is attached later through
        // addHeaderView.
        liveTop = LayoutInflater.from(getActivity()).inflate(R.layout.layout_live_top, null);
        gl_banner = (GalleryLive) liveTop.findViewById(R.id.gl_banner);
        gl_banner.setMyOnItemClickListener(this);
        if (getActivity() != null) {
            // The banner fills the screen width at a 5:3 ratio, for example a width of 1080 gives
            // a height of 1080 * 3 / 5 = 648.
            ViewGroup.LayoutParams params = gl_banner.getLayoutParams();
            params.width = AppUtil.getScreenWidth(getActivity());
            params.height = params.width * 3 / 5;
            gl_banner.setLayoutParams(params);
        }

        et_search = (EditText) liveTop.findViewById(R.id.et_search);
        ll_screen = (LinearLayout) liveTop.findViewById(R.id.ll_screen);
        tv_illness = (TextView) liveTop.findViewById(R.id.tv_illness);
        tv_level = (TextView) liveTop.findViewById(R.id.tv_level);
        tv_date = (TextView) liveTop.findViewById(R.id.tv_date);
        tv_type = (TextView) liveTop.findViewById(R.id.tv_type);

        srl = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        srl.setColorSchemeResources(R.color.color_scheme_2_1, R.color.color_scheme_2_2, R.color.color_scheme_2_3, R.color.color_scheme_2_4);
        srl.setOnRefreshListener(this);
        lv_kx = (MyLoadMoreListView) view.findViewById(R.id.lv_kx);
        lv_kx.setLoadMoreListen(this);
        // The no-more footer shows until a full page of 10 arrives and switches it to
        // hasMoreLayout.
        lv_kx.noMoreLayout();
        lv_kx.setOnItemClickListener(this);

        list = new ArrayList<>();
        adapter = new KXAdapter(getActivity(), list);
        lv_kx.setAdapter(adapter);
        // Because a header sits above the items, list positions include it. onItemClick therefore
        // reads the row through getItemAtPosition rather than indexing the list directly.
        lv_kx.addHeaderView(liveTop);
        liveTop.findViewById(R.id.btn_search).setOnClickListener(this);
        liveTop.findViewById(R.id.tv_screen).setOnClickListener(this);
        liveTop.findViewById(R.id.btn_clear).setOnClickListener(this);
        liveTop.findViewById(R.id.ll_screen).setOnClickListener(this);

        List<HomeBannerResponse.HomeBanner> list = new ArrayList<>();
        list.add(new HomeBannerResponse.HomeBanner());
        // The two requests are independent, and their callbacks may arrive in either order.
        getBanner();
        getList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Stops the adapter's timers so they do not keep running after the fragment is gone.
            adapter.cancelAllTimers();
        }
    }

    /**
     * Posts findBannerList. On code "0" with a non-empty list, it appends the banners and starts
     * the gallery with a 4000 ms interval. On failure it only ends the load and refresh
     * indicators.
     */
    void getBanner() {
        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "findBannerList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new net.tsz.afinal.FinalHttp().postZFG(object, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                BannerResponse response = new Gson().fromJson(t.toString(), BannerResponse.class);
                et_search.setText("");
                if (response.code != null && "0".equals(response.code)) {
                    if (response.data.list.size() > 0) {
                        lBanner.addAll(response.data.list);
                        gl_banner.start(lBanner, imageId, 4000, null, 0, 0);

                    }
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                lv_kx.onLoadComplete();
                srl.setRefreshing(false);
            }
        });


    }

    /**
     * Builds the request from the fields as they are at call time, so callers set page, keyword
     * and filters first. It asks for pages of 10 (SIZE), with BEGIN set to the page number as
     * text.
     */
    void getList() {

        JSONObject object = new JSONObject();
        try {
            object.put("OPERATE_TYPE", "findZhiboList");
            object.put("TYPE", "1");
            // The one-argument URLEncoder.encode uses the platform default charset.
            object.put("KEYWORD", URLEncoder.encode(keyword));
            object.put("TAGS", illnessValue);
            object.put("LEVEL", levelValue);
            object.put("CATEGORY", typeValue);
            object.put("YEARS", dateValue);
            object.put("SIZE", "10");
            object.put("BEGIN", page + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Captures the page this request was for, because page can change before the response
        // arrives.
        final int reqPage = page;
        new net.tsz.afinal.FinalHttp().postZFG(object, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // A later page that arrives after a refresh went back to page 1 is dropped.
                if (reqPage > page) {
                    return;
                }
                KXResponse response = new Gson().fromJson(t.toString(), KXResponse.class);
                et_search.setText("");
                if (response.code != null) {
                    if ("0".equals(response.code)) {
                        shareUrl = response.data.shareurl;
                        // Page 1 replaces the contents and later pages append. For example,
                        // loadMore moves page from 1 to 2, sends BEGIN "2" and adds the results
                        // below the first 10.
                        if (reqPage == 1) {
                            list.clear();
                        }
                        list.addAll(response.data.list);
                        adapter.notifyDataSetChanged();
                        // A page shorter than SIZE (10) is marked as the last one. setLoading(true)
                        // and the no-more footer stop further loadMore calls, while a full page
                        // re-enables them.
                        if (response.data.list.size() < 10) {
                            lv_kx.setLoading(true);
                            lv_kx.noMoreLayout();
                        } else {
                            lv_kx.setLoading(false);
                            lv_kx.hasMoreLayout();
                        }
                        // An empty page also sets the footer text to the no_more string.
                        if (response.data.list.size() == 0) {
                            lv_kx.LoadingMoreText(getResources().getString(R.string.no_more));
                            lv_kx.setLoading(true);
                        }
                        lv_kx.onLoadComplete();
                        srl.setRefreshing(false);
                    } else {
                        // On a non-zero code the refresh spinner stops, a later page is stepped
                        // back and the footer can load it again. The list is left as it was.
                        if (page > 1) {
                            page--;
                        }
                        lv_kx.onLoadComplete();
                        srl.setRefreshing(false);
                    }


                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Stepping back lets the next loadMore ask for the same page again: if page 3
                // fails, page becomes 2, and the next scroll requests 3 again.
                if (page > 1) {
                    page--;
                }
                lv_kx.onLoadComplete();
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
            case R.id.ll_screen:
            case R.id.tv_screen:
                // Passes the current ids so the filter screen can show them, and 1001 is the
                // request code that onActivityResult matches.
                startActivityForResult(new Intent(getActivity(), ScreenAc.class)
                        .putExtra("level", level)
                        .putExtra("date", date)
                        .putExtra("type", type)
                        .putExtra("illness", illness)
                        , 1001);
                break;
            case R.id.btn_search:
                // The keyword is stored before the empty check, so a blank entry clears the saved
                // keyword even though no request is sent.
                keyword = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    T.showShort(getActivity(), "请输入您要搜索的内容");
                    return;
                }
                page = 1;
                getList();
                break;
            case R.id.btn_clear:
                // Resets every filter id, value and label, plus the keyword, then reloads from
                // page 1 with no filters.
                tv_level.setText("");
                tv_date.setText("");
                tv_type.setText("");
                tv_illness.setText("");
                illness = 0;
                level = 0;
                type = 0;
                date = 0;
                illnessValue = "";
                levelValue = "";
                typeValue = "";
                dateValue = "";
                keyword = "";
                ll_screen.setVisibility(View.GONE);
                page = 1;
                getList();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter screen leaves all current filters as they were.
        if (resultCode != getActivity().RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1001:
                level = data.getIntExtra("level", 0);
                date = data.getIntExtra("date", 0);
                type = data.getIntExtra("type", 0);
                illness = data.getIntExtra("illness", 0);
                if (level == 0 && date == 0 && type == 0 && illness == 0) {
                    ll_screen.setVisibility(View.GONE);
                } else {
                    ll_screen.setVisibility(View.VISIBLE);
                }
                // The value strings go unchanged into the next getList request.
                levelValue = data.getStringExtra("levelValue");
                dateValue = data.getStringExtra("dateValue");
                typeValue = data.getStringExtra("typeValue");
                illnessValue = data.getStringExtra("illnessValue");
                // A name equal to "全部" hides the matching label, and any other name is shown. Each
                // name is dereferenced with equals, so the filter screen must return all four
                // names.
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
                // New filters always restart from the first page.
                page = 1;
                getList();
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getList();
    }

    @Override
    public void loadMore() {
        // The page is advanced before the request, and onFailure or a non-zero code moves it back.
        page++;
        getList();
    }

    @Override
    public void onItemClick(int position) {
        // A banner of type "1" opens a live screen by its mid: OldLiveAc when sptype is "2",
        // LiveDetailAc otherwise. Any other type opens its url in WebDetailAc.
        BannerResponse.BannerList banner = lBanner.get(position);
        if ("1".equals(banner.type)) {
            if ("2".equals(banner.sptype)) {
                startActivity(new Intent(getActivity(), OldLiveAc.class)
                        .putExtra("id", banner.mid));
            } else {
                startActivity(new Intent(getActivity(), LiveDetailAc.class)
                        .putExtra("id", banner.mid));
            }
        } else {
            startActivity(new Intent(getActivity(), WebDetailAc.class)
                    .putExtra("url", banner.url));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KXResponse.KXList kx = (KXResponse.KXList) parent.getItemAtPosition(position);
        // A tap on the header row gives null here, because the header was added without data.
        if (kx == null) {
            return;
        }
        // Items with status "2" open OldLiveAc, and every other status opens LiveDetailAc, both
        // with the item id.
        if ("2".equals(kx.status)) {
            startActivity(new Intent(getActivity(), OldLiveAc.class)
                    .putExtra("id", kx.id));
        } else {
            startActivity(new Intent(getActivity(), LiveDetailAc.class)
                    .putExtra("id", kx.id));
        }

    }
}
