/*
 * Tests LiveAc's live list (lv_kx) and replay list (lv_hb) against a LiveServer whose answers are
 * keyed by operation name or by name/TYPE. setUp answers the banner and both first pages, builds
 * the activity and polls until both lists hold their rows, so each test starts from a filled
 * screen. Filtering goes through ScreenAc, whose result the test hands to the replay fragment
 * itself. Paging is driven by the fragments' onRefresh and the list's onScroll. Each test then
 * checks the requests the server recorded, such as their TYPE, BEGIN and filter fields.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.Activity.Live.response.KXResponse;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.utils.WBAuthActivity;
import net.taldatec.wet.liverdoctor_d.view.MyLoadMoreListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The live and replay lists, their search, filters and share. */
@RunWith(RobolectricTestRunner.class)
public class LiveAcTest {

    /**
     * Two live rows: the first (status 1) is the one opened in the live room, and the second has
     * status 0.
     */
    static final String LIVE_LIST = "{\"code\":\"0\",\"data\":{\"shareurl\":\"http://live.example/share\",\"list\":["
            + "{\"id\":\"11\",\"status\":\"1\",\"isrc\":\"1\",\"isyy\":\"0\",\"rcdate\":\"4102444800\",\"name\":\"肝病年会\",\"img\":\"\"},"
            + "{\"id\":\"12\",\"status\":\"0\",\"isrc\":\"1\",\"name\":\"直播中的会\",\"img\":\"\"}]}}";
    /**
     * One replay row with status 2; its shareurl is what the share test expects once the replay
     * tab is checked.
     */
    static final String REPLAY_LIST = "{\"code\":\"0\",\"data\":{\"shareurl\":\"http://live.example/replays\",\"list\":["
            + "{\"id\":\"21\",\"status\":\"2\",\"isrc\":\"1\",\"name\":\"回播一\",\"start_time\":\"2017-05-01\","
            + "\"end_time\":\"2017-05-02\",\"tags\":\"肝炎\",\"dztotal\":\"5\",\"pltotal\":\"2\",\"img\":\"\"}]}}";

    private LiveServer server;
    private LiveAc live;

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        // findZhiboList is answered per TYPE: 1 fills the live tab and 2 the replay tab, as the
        // TYPE checks below confirm.
        server = new LiveServer()
                .answer("findBannerList", "{\"code\":\"0\",\"data\":{\"list\":[{\"type\":\"1\",\"sptype\":\"2\","
                        + "\"mid\":\"31\",\"imgurl\":\"\",\"title\":\"回放\"}]}}")
                .answer("findZhiboList/1", LIVE_LIST)
                .answer("findZhiboList/2", REPLAY_LIST);
        live = Robolectric.buildActivity(LiveAc.class).setup().get();
        server.await("findBannerList", 1);
        server.await("findZhiboList", 2);
        // Polls until the adapters hold the answered rows: two live and one replay.
        LiveServer.until(() -> rows(list(R.id.lv_kx)) == 2 && rows(list(R.id.lv_hb)) == 1, "both lists filled");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private ListView list(int id) {
        return (ListView) live.findViewById(id);
    }

    /**
     * Counts data rows only, leaving out the live list's banner-and-search header and the
     * load-more footers.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Casts the adapter item at a position to the answer's row type; positions include headers.
     */
    private static KXResponse.KXList row(ListView list, int position) {
        return (KXResponse.KXList) list.getItemAtPosition(position);
    }

    @Test
    public void rowsOpenTheLiveRoomOrTheReplayByStatus() throws Exception {
        ListView kx = list(R.id.lv_kx);
        // The live list's header takes position 0, so its first item sits at position 1.
        assertEquals("肝病年会", row(kx, 1).name);
        assertEquals("回播一", row(list(R.id.lv_hb), 0).name);

        // The status 1 row opens LiveDetailAc with its id 11.
        kx.performItemClick(null, 1, 1);
        Intent room = shadowOf(live).getNextStartedActivity();
        assertEquals(LiveDetailAc.class.getName(), room.getComponent().getClassName());
        assertEquals("11", room.getStringExtra("id"));

        // A replay row opens OldLiveAc instead.
        list(R.id.lv_hb).performItemClick(null, 0, 0);
        Intent replay = shadowOf(live).getNextStartedActivity();
        assertEquals(OldLiveAc.class.getName(), replay.getComponent().getClassName());
        assertEquals("21", replay.getStringExtra("id"));

        final AdapterView<?> banner = (AdapterView<?>) live.findViewById(R.id.gl_banner);
        // The banner's adapter exists only once its answer is handled, so the click waits for it.
        LiveServer.until(() -> banner.getAdapter() != null, "the banner");
        banner.performItemClick(null, 0, 0);
        // The banner entry opens with its mid 31 as the id.
        assertEquals("31", shadowOf(live).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void searchAndFiltersAskForTheFirstPageAgain() throws Exception {
        // The search box sits in the live list's header, so it is found through the list.
        View header = list(R.id.lv_kx);
        EditText search = (EditText) header.findViewById(R.id.et_search);
        header.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入您要搜索的内容", ShadowToast.getTextOfLatestToast());
        // An empty search shows a toast and sends nothing, so only the two start-up requests are
        // recorded.
        assertEquals(2, server.all("findZhiboList").size());

        search.setText("HBV care");
        header.findViewById(R.id.btn_search).performClick();
        JSONObject sent = server.await("findZhiboList", 3);
        assertEquals("1", sent.getString("TYPE"));
        // The keyword is sent URL-encoded, so the space becomes +.
        assertEquals("HBV+care", sent.getString("KEYWORD"));
        // A search restarts the live tab at BEGIN 1.
        assertEquals("1", sent.getString("BEGIN"));

        // the replay tab's filter button opens ScreenAc, whose choice comes back to the tab
        HBFragment hb = (HBFragment) live.getSupportFragmentManager().getFragments().get(1);
        hb.getView().findViewById(R.id.tv_screen).performClick();
        Intent open = shadowOf(live).getNextStartedActivity();
        // No filter has been chosen yet, so level 0 is passed to ScreenAc.
        assertEquals(0, open.getIntExtra("level", -1));
        // This is answered only now, since ScreenAc asks for its options when it is built.
        server.answer("findSeach", "{\"code\":\"0\",\"data\":{"
                + "\"levels\":[{\"name\":\"省级\",\"value\":\"2\"},{\"name\":\"国家级\",\"value\":\"3\"}],"
                + "\"years\":[{\"name\":\"2016年\",\"value\":\"2016\"}],"
                + "\"category\":[{\"name\":\"学术会议\",\"value\":\"c1\"}],"
                + "\"tags\":[{\"name\":\"肝癌\",\"value\":\"t1\"}]}}");
        final ScreenAc screen = Robolectric.buildActivity(ScreenAc.class, open).setup().get();
        server.await("findSeach", 1);
        final ViewGroup levels = (ViewGroup) screen.findViewById(R.id.tfl_level);
        // Three level chips: 全部 first, then the two answered levels.
        LiveServer.until(() -> levels.getChildCount() == 3, "the levels after 全部");
        // Chip 2 is 国家级 (value 3); date chip 1 on the next line is 2016.
        levels.getChildAt(2).performClick();
        ((ViewGroup) screen.findViewById(R.id.tfl_date)).getChildAt(1).performClick();
        screen.findViewById(R.id.btn_ok).performClick();
        Intent chosen = shadowOf(screen).getResultIntent();
        // With no category picked, the illness name comes back as 全部.
        assertEquals("全部", chosen.getStringExtra("illnessName"));

        // The result is passed straight to the fragment under request code 1001.
        hb.onActivityResult(1001, shadowOf(screen).getResultCode(), chosen);
        // The filter resends the replay page with TYPE 2, LEVEL 3, YEARS 2016 and empty TAGS.
        sent = server.await("findZhiboList", 4);
        assertEquals("2", sent.getString("TYPE"));
        assertEquals("3", sent.getString("LEVEL"));
        assertEquals("2016", sent.getString("YEARS"));
        assertEquals("", sent.getString("TAGS"));
        // The filter bar shows the chosen level name, while the illness part stays hidden because
        // 全部 was kept.
        assertEquals(View.VISIBLE, hb.getView().findViewById(R.id.ll_screen).getVisibility());
        assertEquals("国家级", ((TextView) hb.getView().findViewById(R.id.tv_level)).getText().toString());
        assertEquals(View.GONE, hb.getView().findViewById(R.id.layout_illness).getVisibility());
    }

    /** A full page of 10 (the SIZE asked) leaves both lists open to page 2. */
    @Test
    public void fullPagesLeaveMoreToLoad() throws Exception {
        // Builds ten rows with status 2, used as the page for both tabs.
        StringBuilder page = new StringBuilder("{\"code\":\"0\",\"data\":{\"list\":[");
        for (int i = 0; i < 10; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i)
                    .append("\",\"status\":\"2\",\"name\":\"n\",\"start_time\":\"2017-05-01\",\"img\":\"\"}");
        }
        server.answer("findZhiboList/1", page + "]}}").answer("findZhiboList/2", page + "]}}");
        ((KXFragment) live.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        ((HBFragment) live.getSupportFragmentManager().getFragments().get(1)).onRefresh();
        LiveServer.until(() -> rows(list(R.id.lv_kx)) == 10 && rows(list(R.id.lv_hb)) == 10, "full pages");
        // Both footers show the load-more text, so neither list marked itself finished.
        assertEquals(live.getString(R.string.view_load_more) + live.getString(R.string.view_load_more),
                ((TextView) list(R.id.lv_kx).findViewById(R.id.view_footer_text)).getText().toString()
                + ((TextView) list(R.id.lv_hb).findViewById(R.id.view_footer_text)).getText());
    }

    /** A next page that the server refuses is asked for again at the next scroll, not skipped. */
    @Test
    public void aRefusedPageIsAskedForAgain() throws Exception {
        // Starts from two full first pages, so page 2 is the next to load.
        fullPagesLeaveMoreToLoad();
        // Every further page now answers code 1.
        server.answer("findZhiboList/1", "{\"code\":\"1\"}").answer("findZhiboList/2", "{\"code\":\"1\"}");
        int sent = server.all("findZhiboList").size();
        for (int id : new int[] {R.id.lv_kx, R.id.lv_hb}) {
            final MyLoadMoreListView list = (MyLoadMoreListView) list(id);
            final TextView footer = (TextView) list.findViewById(R.id.view_footer_text);
            for (int scroll = 0; scroll < 2; scroll++) {
                // Scrolling to the last row triggers a next-page load.
                list.onScroll(list, list.getCount() - 1, 1, list.getCount());
                // Both scrolls ask for BEGIN 2, because a refused page does not advance the page
                // count.
                assertEquals("2", server.await("findZhiboList", ++sent).getString("BEGIN"));
                // The next scroll waits until the footer shows load-more again.
                LiveServer.until(() -> live.getString(R.string.view_load_more).equals(footer.getText().toString()),
                        "the footer ready to load again");
            }
        }
    }

    /** The live list's header (banner, search) and the filter's OK before its options open nothing. */
    @Test
    public void tapsWithNothingBehindThemDoNothing() {
        // Position 0 is the header, and clicking it starts nothing.
        list(R.id.lv_kx).performItemClick(null, 0, 0);
        assertNull(shadowOf(live).getNextStartedActivity());

        // Built without an intent, ScreenAc has no options, and OK leaves it open.
        ScreenAc screen = Robolectric.buildActivity(ScreenAc.class).setup().get();
        screen.findViewById(R.id.btn_ok).performClick();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void shareOffersThePlatformsAndHandsWeiboTheTabsPage() {
        ((android.widget.RadioButton) live.findViewById(R.id.rb_hb)).setChecked(true);
        // With the replay tab checked, share opens a panel of five entries.
        live.findViewById(R.id.btn_share).performClick();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(panel.isShowing());
        assertEquals(5, panel.getListView().getAdapter().getCount());

        // Item 4 starts WBAuthActivity.
        shadowOf(panel).clickOnItem(4);
        Intent weibo = shadowOf(live).getNextStartedActivity();
        assertEquals(WBAuthActivity.class.getName(), weibo.getComponent().getClassName());
        // tagurl comes from the checked tab's list answer, here the replay list's shareurl.
        assertEquals("http://live.example/replays", weibo.getStringExtra("tagurl"));
        assertEquals("【康医通】专业医学视频直播平台", weibo.getStringExtra("title"));
    }
}
