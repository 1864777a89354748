/*
 * Keeps the items, the last loaded page, a flag for whether more can be fetched, and the last
 * visible row. load(which) fetches one page: on success, page 1 replaces the items, later pages
 * append, page advances, and the flag becomes true only for a full page. When the footer row is
 * visible and scrolling stops, the scroll listener clears the flag and requests the next page, so
 * only one such request runs at a time. A failed next-page request sets the flag again so the next
 * scroll retries. Subclasses supply the kind, page size, adapter and removed ids.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.DoctorAPI;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.NotRealNameResponse;
import net.taldatec.wet.liverdoctor_d.tools.MD5Util;
import net.taldatec.wet.liverdoctor_d.tools.NetworkUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.widget.CircleProgressBar;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * One feed of the doctor circle (a tab of DocCircleFragment): the whole circle's posts of one kind,
 * page by page, through the circle's post list (DoctorAPI.getMydynamicNoName for touserid "0", no
 * one in particular, signed as MyDynamicActivity signs it). Pull to refresh loads the first page
 * again; scrolling onto the footer loads the next one, and a page shorter than pageSize() is the
 * last. Posts deleted elsewhere (their ids in removedIds()) leave the list when the feed shows
 * again.
 */
abstract class CircleFeedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener {

    protected SwipeRefreshLayout srl;
    protected ListView lv;
    protected LinearLayout lin_nodata;
    /**
     * Shared with the subclass's adapter; rows are in server order, page after page.
     */
    protected final List<NotRealNameResponse.NotRealName> items = new ArrayList<>();
    private View footview;
    private CircleProgressBar pb;
    private TextView tv_more;
    /**
     * The last page that loaded successfully; the next scroll asks for page + 1.
     */
    private int page = 1;
    /**
     * True while a further page may exist and no next-page request is pending. It is cleared just
     * before such a request, so scrolling during that request starts no other.
     */
    private boolean loading;
    /**
     * Adapter position of the last visible row. The footer sits at position items.size(), just
     * after the posts.
     */
    private int lastItem;

    /** "0" real-name, "1" anonymous. */
    protected abstract String type();

    /**
     * The server's page length. A page shorter than this ends paging.
     */
    protected abstract int pageSize();

    /** The adapter of the feed's rows over items. */
    protected abstract void showItems(Activity activity);

    /** Ids of posts deleted on other screens. */
    protected abstract List<String> removedIds();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_circle_feed, container, false);
        srl = (SwipeRefreshLayout) v.findViewById(R.id.srl);
        lv = (ListView) v.findViewById(R.id.lv);
        lin_nodata = (LinearLayout) v.findViewById(R.id.lin_nodata);
        ((TextView) v.findViewById(R.id.tv_nodata_title)).setText("暂无动态");
        footview = inflater.inflate(R.layout.loading_more, lv, false);
        pb = (CircleProgressBar) footview.findViewById(R.id.pb_more);
        tv_more = (TextView) footview.findViewById(R.id.tv_more);
        // The footer is not selectable and stays hidden until a non-empty page arrives.
        lv.addFooterView(footview, null, false);
        footview.setVisibility(View.GONE);
        srl.setOnRefreshListener(this);
        lv.setOnScrollListener(this);
        showItems(getActivity());
        // The first page is requested each time the view is created.
        load(1);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        List<String> removed = removedIds();
        // The subclass's list is cleared after use, so each id is removed once. Walking backwards
        // keeps the indexes valid while rows are removed.
        if (removed.size() > 0) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (removed.contains(items.get(i).id)) {
                    items.remove(i);
                }
            }
            removed.clear();
            showItems(getActivity());
        }
    }

    @Override
    public void onRefresh() {
        load(1);
    }

    /** Shows the first post. */
    public void goToTop() {
        if (lv != null) {
            lv.setSelection(0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible 5 with 8 visible gives 12.
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With 20 posts the footer is position 20. The next page loads only when it is visible,
        // scrolling has stopped and more may exist.
        if (lastItem == items.size() && scrollState == SCROLL_STATE_IDLE && loading) {
            loading = false;
            load(page + 1);
        }
    }

    private void load(final int which) {
        final Activity activity = getActivity();
        if (!NetworkUtil.isNetWorkConnected(activity)) {
            srl.setRefreshing(false);
            // A failed page 1 leaves the flag as it was. A failed later page sets it again so the
            // next scroll retries.
            loading = loading || which > 1;
            T.showShort(activity, getString(R.string.no_network));
            return;
        }
        // A guest is sent as user "0".
        String uuid = DPApplication.isGuest ? "0" : DPApplication.getInstance().preferences.getUserId();
        // The sign is MD5 of user id, kind and app key. User "123" with kind "1" signs "1231"
        // followed by the key.
        String bind = uuid + type();
        DoctorAPI.getMydynamicNoName("0", which + "", uuid, type(), bind,
                MD5Util.MD5(bind + DPApplication.md5Key), new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        srl.setRefreshing(false);
                        NotRealNameResponse response = null;
                        try {
                            response = new Gson().fromJson(t.toString(), NotRealNameResponse.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        // An unreadable or failed answer keeps the current items and page.
                        if (response == null || !"0".equals(response.code) || response.data == null) {
                            loading = loading || which > 1;
                            T.showShort(activity, response == null || response.msg == null ? "加载失败" : response.msg);
                            return;
                        }
                        List<NotRealNameResponse.NotRealName> list = response.data.list;
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        // page advances only on success, so a retry asks for the same page.
                        page = which;
                        if (which == 1) {
                            items.clear();
                        }
                        items.addAll(list);
                        // With pageSize 10, a page of 10 keeps paging and a page of 7 ends it,
                        // showing 没有数据了. A last page of exactly 10 costs one more request that
                        // comes back empty.
                        loading = list.size() >= pageSize();
                        // The footer is hidden while there are no posts. Otherwise its spinner
                        // shows only while more may load.
                        footview.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
                        pb.setVisibility(loading ? View.VISIBLE : View.GONE);
                        tv_more.setText(loading ? "正在加载中..." : "没有数据了");
                        // Called after every change so the subclass's adapter reflects items.
                        showItems(activity);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        srl.setRefreshing(false);
                        // Same rule as with no network: only a later-page failure re-arms the
                        // flag.
                        loading = loading || which > 1;
                        T.showShort(activity, activity.getString(R.string.network_timeout));
                    }
                });
    }
}
