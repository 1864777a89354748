/*
 * Drives the evaluations list through MeServer's operation 40017. The first page loads on start,
 * and scrolling to the end asks for the next page. A page shorter than ten rows ends the loading.
 * A failed request, whether from scrolling or pulling down, leaves the page number where it was.
 * BEGIN counts pages from 1, and SIZE is 10. Stopping MeServer makes requests fail; a new MeServer
 * takes over with an empty record of sent bodies.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static net.taldatec.wet.liverdoctor_d.Activity.Myself.MeServer.until;
import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.MyEvaluateResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The patients' evaluations, page by page. */
@RunWith(RobolectricTestRunner.class)
public class MyEvaluateAcTest {

    private MeServer server;

    @Before
    public void setUp() throws Exception {
        server = new MeServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Builds an answer with n rows named 患者 plus their index, running from from to from+n-1. For
     * example, page(10, 3) gives 患者10 to 患者12, and page(0, 0) gives an empty list.
     */
    private static String page(int from, int n) {
        StringBuilder rows = new StringBuilder();
        for (int i = from; i < from + n; i++) {
            rows.append(i == from ? "" : ",").append("{'nickname':'患者").append(i)
                    .append("','g_cons':'很耐心','g_date':'2017-05-01','g_stat':'5'}");
        }
        return "{'code':'0','data':{'list':[" + rows + "]}}";
    }

    /** Scrolls the list to its last row and lets it rest there, as the user does. */
    private static void scrollToEnd(ListView list) {
        // The list's own scroll listener is read by reflection and called directly, since nothing
        // scrolls in this test.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // First visible 0 with every row visible tells the listener the last row is on screen.
        scroll.onScroll(list, 0, list.getCount(), list.getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void evaluationsLoadPageByPageUntilAShortOne() throws Exception {
        server.answer("40017", page(0, 10));
        MyEvaluateAc evaluations = Robolectric.buildActivity(MyEvaluateAc.class).setup().get();
        final ListView list = evaluations.findViewById(R.id.lv_evaluate);
        // ten rows and the loading footer; the short page below takes the footer away
        until(() -> list.getCount() == 11);
        // The first request asks for doctor 7's page 1 of 10 rows.
        assertEquals("7 1 10", server.sent("40017").get(0).getString("DOCTOR_ID") + " "
                + server.sent("40017").get(0).getString("BEGIN") + " " + server.sent("40017").get(0).getString("SIZE"));
        assertEquals(View.GONE, evaluations.findViewById(R.id.ll_no_data).getVisibility());

        server.answer("40017", page(10, 3));
        scrollToEnd(list);
        // 13 is 10 plus 3 rows, with no footer left.
        until(() -> list.getCount() == 13);
        assertEquals("2", server.sent("40017").get(1).getString("BEGIN"));
        assertEquals("患者12", ((MyEvaluateResponse.MyEvaluateList) list.getItemAtPosition(12)).nickname);

        // After the short page, a further scroll must send nothing; the wait gives a stray request
        // time to arrive.
        scrollToEnd(list);
        Thread.sleep(300);
        assertEquals(2, server.sent("40017").size());
    }

    /** A page that fails to load, by scrolling or by pulling down, is asked for again. */
    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        server.answer("40017", page(0, 10));
        MyEvaluateAc evaluations = Robolectric.buildActivity(MyEvaluateAc.class).setup().get();
        final ListView list = evaluations.findViewById(R.id.lv_evaluate);
        SwipeRefreshLayout pull = evaluations.findViewById(R.id.swipe_refresh_layout);
        until(() -> list.getCount() == 11);

        // With the server stopped, the next-page request fails.
        server.stop();
        scrollToEnd(list);
        until(() -> "加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // A new MeServer also resets the base URL, so later requests reach it.
        server = new MeServer().answer("40017", page(10, 10));
        scrollToEnd(list);
        // 21 is 20 rows plus the footer, so the failed page was asked for again.
        until(() -> list.getCount() == 21);

        server.stop();
        // Reset so the wait below needs a toast from the failed refresh.
        ShadowToast.reset();
        pull.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        until(() -> !pull.isRefreshing() && ShadowToast.getTextOfLatestToast() != null);
        server = new MeServer().answer("40017", page(20, 3));
        scrollToEnd(list);
        until(() -> list.getCount() == 23);
        // The failed refresh left the count at two pages, so the next scroll asks for page 3.
        assertEquals("3", server.sent("40017").get(0).getString("BEGIN"));
    }

    @Test
    public void noEvaluationsShowTheEmptyNote() throws Exception {
        server.answer("40017", page(0, 0));
        final MyEvaluateAc evaluations = Robolectric.buildActivity(MyEvaluateAc.class).setup().get();
        until(() -> evaluations.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
    }
}
