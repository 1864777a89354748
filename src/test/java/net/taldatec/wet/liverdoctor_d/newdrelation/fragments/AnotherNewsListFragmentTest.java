/*
 * Tests a news list fragment hosted through TabTests and fed op 40051 pages of 20, starting at
 * BEGIN 1. The first test opens an article and checks that its title turns from dark to grey and
 * that the read id is kept in NewsReadDataSource. The other two drive the paging that runs when
 * the scroll listener reports SCROLL_STATE_IDLE. A failed or empty page 2 leaves the list as it
 * was, and the next idle asks for page 2 again. A page with rows is appended and the loading
 * footer is hidden. Each test queues the first page before hosting the fragment, because the
 * fragment asks for it at once.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.Service.InfoDetailActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.newdrelation.TabTests;
import net.taldatec.wet.liverdoctor_d.newdrelation.db.NewsReadDataSource;
import net.taldatec.wet.liverdoctor_d.response.InformationResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AnotherNewsListFragmentTest {

    /**
     * Two articles: the first has every field, and the second lacks vector and readnum, so rows
     * are built from both a full item and a sparse one.
     */
    private static final String PAGE = "{\"code\":\"0\",\"data\":{\"total\":\"2\",\"list\":["
            + "{\"id\":\"501\",\"title\":\"肝移植新进展\",\"vector\":\"综述\",\"url\":\"http://news.example/501\",\"readnum\":\"12\"},"
            + "{\"id\":\"502\",\"title\":\"胆结石指南\",\"url\":\"http://news.example/502\"}]}}";

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = TabTests.serve();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a new row view for the position, so the colour reflects the adapter's state at the
     * moment of the call rather than a view drawn earlier.
     */
    private static TextView title(ListView list, int position) {
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.news_list_title);
    }

    /** The first page of the feed shows; an opened article shows and stays as read. */
    @Test
    public void openedArticleIsMarkedRead() throws Exception {
        server.enqueue(new MockResponse().setBody(PAGE));
        FragmentActivity host = TabTests.host(AnotherNewsListFragment.newInstance(57));
        JSONObject sent = TabTests.sent(server);
        assertEquals("40051", sent.getString("OPERATE_TYPE"));
        assertEquals("1", sent.getString("BEGIN"));
        assertEquals("20", sent.getString("SIZE"));
        final ListView list = (ListView) host.findViewById(R.id.news_listView);
        // Adapter positions count the list's header views first, so every article position below
        // is offset by this.
        final int first = list.getHeaderViewsCount();
        // Waits until the second article is a news item, which means the whole first page is in.
        TabTests.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > first + 1
                        && list.getAdapter().getItem(first + 1) instanceof InformationResponse.InformationList;
            }
        });
        assertEquals("肝移植新进展", title(list, first).getText().toString());
        // Unread titles are drawn 0xFF333333 and read ones 0xFF999999.
        assertEquals(0xFF333333, title(list, first).getCurrentTextColor());

        // performItemClick takes list positions that include the headers, so first is the first
        // article.
        list.performItemClick(null, first, 0);
        Intent article = shadowOf(host).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://news.example/501", article.getStringExtra("url"));
        // The article id travels under the extra named ids.
        assertEquals("501", article.getStringExtra("ids"));
        // The title may turn grey only after the start, hence the wait instead of a direct assert.
        TabTests.await(new Callable<Boolean>() {
            public Boolean call() {
                return title(list, first).getCurrentTextColor() == 0xFF999999;
            }
        });
        // Only the clicked article changes colour.
        assertEquals(0xFF333333, title(list, first + 1).getCurrentTextColor());
        // kept on the device: a new data source (a new start of the app) still knows it
        NewsReadDataSource again = new NewsReadDataSource(RuntimeEnvironment.getApplication());
        assertTrue(again.getAllReadNews().contains("501"));
        assertTrue(again.readNews("501"));
        // A null id counts as not read.
        assertFalse(again.readNews(null));
        // The app-wide data source holds the same single entry as the new one.
        assertEquals(1, DPApplication.getNewsReadDataSource().getAllReadNews().size());
    }

    /** A failed next page frees the footer and is asked for again; a next page with rows hides it. */
    @Test
    public void aFailedNextPageIsAskedAgainAndALoadedOneHidesTheFooter() throws Exception {
        server.enqueue(new MockResponse().setBody(PAGE));
        FragmentActivity host = TabTests.host(AnotherNewsListFragment.newInstance(57));
        TabTests.sent(server);
        final ListView list = (ListView) host.findViewById(R.id.news_listView);
        // Waits for the second article, the last row of page 1.
        TabTests.await(() -> list.getAdapter().getItem(list.getHeaderViewsCount() + 1) instanceof InformationResponse.InformationList);
        // the loading footer, above the list's filler
        final View footer = list.getAdapter().getView(list.getAdapter().getCount() - 2, null, list);
        // Order matters: the first next-page request gets a 500 and the second gets the page body
        // again.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(PAGE));
        // Two rounds. Each idle must ask for BEGIN 2, the second time because the failed round did
        // not move the page on.
        for (int page = 0; page < 2; page++) {
            // Runs posted work first so the list is settled before the scroll event.
            ShadowLooper.idleMainLooper();
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            assertEquals("2", TabTests.sent(server).getString("BEGIN"));
            // The footer is hidden after the failure just as after the success, so loading is
            // freed either way.
            TabTests.await(() -> footer.getVisibility() == View.GONE);
        }
        // After the good page, the two articles appear again at headers + 2 and + 3, so the list
        // grew from two articles to four.
        TabTests.await(() -> list.getAdapter().getItem(list.getHeaderViewsCount() + 3) instanceof InformationResponse.InformationList);
    }

    /** A refused page changes nothing; an empty next page says so and is asked for again next time. */
    @Test
    public void refusedAndEmptyPagesKeepTheList() throws Exception {
        server.enqueue(new MockResponse().setBody(PAGE));
        FragmentActivity host = TabTests.host(AnotherNewsListFragment.newInstance(57));
        TabTests.sent(server);
        final ListView list = (ListView) host.findViewById(R.id.news_listView);
        final int last = list.getHeaderViewsCount() + 1;
        TabTests.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItem(last) instanceof InformationResponse.InformationList;
            }
        });
        // The fragment sits in android.R.id.content of the host; it is fetched there to call
        // startRefresh and read its last parsed reply.
        final AnotherNewsListFragment fragment = (AnotherNewsListFragment)
                host.getSupportFragmentManager().findFragmentById(android.R.id.content);

        // A code other than 0 refuses the refresh.
        server.enqueue(new MockResponse().setBody("{\"code\":\"1\",\"msg\":\"失败\"}"));
        fragment.startRefresh();
        TabTests.sent(server);
        TabTests.await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits on the parsed code, because a refused refresh changes nothing visible.
                return "1".equals(fragment.informationResponse.code);
            }
        });
        // The old page survives the refusal.
        assertEquals("胆结石指南", title(list, last).getText().toString());

        // scrolled to the bottom: page 2 comes empty, the next scroll asks for page 2 again
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"data\":{\"list\":[]}}"));
        // Two empty bodies, one for each round below.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"data\":{\"list\":[]}}"));
        for (int page = 0; page < 2; page++) {
            ShadowLooper.idleMainLooper();
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            JSONObject sent = TabTests.sent(server);
            // BEGIN stays 2 both times, because an empty page does not advance the page number.
            assertEquals("2", sent.getString("BEGIN"));
            TabTests.await(new Callable<Boolean>() {
                public Boolean call() {
                    return "暂无更多数据".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // Clears the toast so the next round's wait needs a new one.
            ShadowToast.reset();
        }
        // The empty pages appended nothing.
        assertEquals("胆结石指南", title(list, last).getText().toString());
    }
}
