/*
 * Tests the reference-book screens against a MockWebServer from TabTests, which answers queued
 * responses in order. A section list (40024, with TYPE jcsc, lczn or yd) leads to a section's
 * paged entries (40025, starting at BEGIN 1). An entry leads to BookWebActivity, with the url, the
 * entry id and the book type passed through intents. The tests also check how pages of 15 entries
 * add up, that coming back reloads from page 1, and that refusals keep the list or show the
 * server's message.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.newdrelation.TabTests;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The Discover tab's reference books: their sections, a section's entries, an entry's page. */
@RunWith(RobolectricTestRunner.class)
public class CodexFragActivityTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        // Responses must be queued before each screen is built, because each screen sends its
        // request as soon as it opens.
        server = TabTests.serve();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * This polls until the adapter reports the expected number of groups, since sections arrive
     * asynchronously.
     */
    private static void awaitSections(final ExpandableListView list, final int count) throws Exception {
        TabTests.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getExpandableListAdapter().getGroupCount() == count;
            }
        });
    }

    /** A chapter of the check-up handbook opens its entries, which open in the book page. */
    @Test
    public void checkBookChapterOpensItsEntries() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"msg\":\"\",\"list\":["
                + "{\"id\":\"3\",\"name\":\"血常规\",\"total\":\"12\"},{\"id\":\"4\",\"name\":\"肝功能\",\"total\":\"8\"}]}"));
        CheckBookActivity book = Robolectric.buildActivity(CheckBookActivity.class).setup().get();
        JSONObject sent = TabTests.sent(server);
        assertEquals("40024", sent.getString("OPERATE_TYPE"));
        assertEquals("jcsc", sent.getString("TYPE"));
        ExpandableListView list = (ExpandableListView) book.findViewById(R.id.list_sections);
        awaitSections(list, 2);
        // Group 1 is the second section, id 4, and its total comes through as the string 8.
        assertEquals("8", ((Map<?, ?>) list.getExpandableListAdapter().getGroup(1)).get("total"));

        // Groups here have no children, so position 1 is group 1 and the click opens its entries
        // directly.
        list.performItemClick(null, 1, 1);
        Intent entries = shadowOf(book).getNextStartedActivity();
        assertEquals(CodexSecondActivity.class.getName(), entries.getComponent().getClassName());
        assertEquals("4", entries.getStringExtra("ids"));
        assertEquals("肝功能", entries.getStringExtra("title"));
        // The book type jcsc goes with the intent, so the entries screen asks for the same book's
        // pages.
        assertEquals("jcsc", entries.getStringExtra("type"));

        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"data\":{\"total\":1,\"list\":[{\"id\":\"77\","
                + "\"title\":\"ALT 升高\",\"url\":\"http://book.example/77\",\"source\":\"检查手册\"}]}}"));
        CodexSecondActivity second = Robolectric.buildActivity(CodexSecondActivity.class, entries).setup().get();
        sent = TabTests.sent(server);
        assertEquals("40025", sent.getString("OPERATE_TYPE"));
        assertEquals("4", sent.getString("TID"));
        // The first page requested is BEGIN 1, for the section id passed as ids.
        assertEquals("1", sent.getString("BEGIN"));
        final ListView rows = (ListView) second.findViewById(R.id.list_codex);
        TabTests.await(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getCount() > 0;
            }
        });
        rows.performItemClick(null, 0, 0);
        Intent page = shadowOf(second).getNextStartedActivity();
        assertEquals(BookWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://book.example/77", page.getStringExtra("url"));
        assertEquals("77", page.getStringExtra("collecid"));
        // The page intent carries the entry's url, its id as collecid and the book type as
        // channel.
        assertEquals("jcsc", page.getStringExtra("channel"));
    }

    /** A full second page of entries leaves the list open to page 3. */
    @Test
    public void fullSecondPageLeavesMoreToLoad() throws Exception {
        // Pages here hold 15 entries each.
        StringBuilder page = new StringBuilder("{\"code\":\"0\",\"data\":{\"list\":[");
        for (int i = 0; i < 15; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"title\":\"t\"}");
        }
        server.enqueue(new MockResponse().setBody(page + "]}}"));
        server.enqueue(new MockResponse().setBody(page + "]}}"));
        final CodexSecondActivity second = Robolectric.buildActivity(CodexSecondActivity.class,
                new Intent().putExtra("ids", "4").putExtra("type", "jcsc")).setup().get();
        final ListView rows = (ListView) second.findViewById(R.id.list_codex);
        TabTests.await(new Callable<Boolean>() {
            public Boolean call() {
                // The list shows one row more than its entries: 15 entries give a count of 16.
                return rows.getAdapter() != null && rows.getAdapter().getCount() == 16;
            }
        });
        second.loadMore();
        TabTests.await(new Callable<Boolean>() {
            public Boolean call() {
                // The second page appends 15 more entries, for 30 entries and a count of 31.
                return rows.getAdapter().getCount() == 31;
            }
        });
        // The second page was full, so the footer still offers more to load.
        assertEquals(second.getString(R.string.view_load_more),
                ((TextView) rows.findViewById(R.id.view_footer_text)).getText().toString());
    }

    /** Coming back from an entry loads page 1 again, not the last page a second time; a refused page 1 keeps the list. */
    @Test
    public void comingBackReloadsFromPageOneAndARefusalKeepsTheList() throws Exception {
        StringBuilder page = new StringBuilder("{\"code\":\"0\",\"data\":{\"list\":[");
        for (int i = 0; i < 15; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"title\":\"t\"}");
        }
        // Three pages are queued: page 1, page 2, and the reload after resume.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody(page + "]}}"));
        }
        ActivityController<CodexSecondActivity> screen = Robolectric.buildActivity(CodexSecondActivity.class,
                new Intent().putExtra("ids", "4").putExtra("type", "jcsc")).setup();
        final CodexSecondActivity second = screen.get();
        final ListView rows = (ListView) second.findViewById(R.id.list_codex);
        TabTests.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 16);
        second.loadMore();
        TabTests.await(() -> rows.getAdapter().getCount() == 31);
        // Pausing and resuming the screen makes it request its entries again.
        screen.pause().resume();
        TabTests.sent(server);
        TabTests.sent(server);
        // The two earlier requests are read off first, so this third request is the reload, and it
        // starts again from BEGIN 1.
        assertEquals("1", TabTests.sent(server).getString("BEGIN"));
        // The reload replaces the list instead of adding to it: back to 15 entries and 16 rows,
        // not 46.
        TabTests.await(() -> rows.getAdapter().getCount() == 16);

        server.enqueue(new MockResponse().setBody("{\"code\":\"1\",\"msg\":\"登录已过期\"}"));
        final SwipeRefreshLayout swip = (SwipeRefreshLayout) second.findViewById(R.id.swip_index);
        swip.setRefreshing(true);
        second.onRefresh();
        // A refused refresh still stops the spinner.
        TabTests.await(() -> !swip.isRefreshing());
        // The refused page 1 leaves the 16 rows from before in place.
        assertEquals(16, rows.getAdapter().getCount());
    }

    /** A guideline section with sub-sections opens them, not itself; a refused request is told. */
    @Test
    public void guideSubSectionsOpenAndErrorsAreShown() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"data\":{\"list\":[{\"id\":\"1\",\"name\":\"肝脏\","
                + "\"list\":[{\"id\":\"11\",\"name\":\"肝炎\"},{\"id\":\"12\",\"name\":\"肝癌\"}]}]}}"));
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals("lczn", TabTests.sent(server).getString("TYPE"));
        ExpandableListView list = (ExpandableListView) guide.findViewById(R.id.list_sections);
        awaitSections(list, 1);
        // Group 0 has two sub-sections, so the click expands it and starts no activity.
        list.performItemClick(null, 0, 0);
        assertTrue(list.isGroupExpanded(0));
        assertNull(shadowOf(guide).getNextStartedActivity());
        // With group 0 expanded, position 0 is the group, 1 is sub-section 11 and 2 is sub-section
        // 12, so this click opens 12.
        list.performItemClick(null, 2, 0);
        Intent entries = shadowOf(guide).getNextStartedActivity();
        assertEquals("12", entries.getStringExtra("ids"));
        assertEquals("lczn", entries.getStringExtra("type"));

        server.enqueue(new MockResponse().setBody("{\"code\":\"1\",\"msg\":\"登录已过期\"}"));
        // The yd book is refused. The server's msg becomes the toast, and the section list stays
        // empty.
        CodexFragActivity codex = Robolectric.buildActivity(CodexFragActivity.class).setup().get();
        assertEquals("yd", TabTests.sent(server).getString("TYPE"));
        TabTests.await(new Callable<Boolean>() {
            public Boolean call() {
                return "登录已过期".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        awaitSections((ExpandableListView) codex.findViewById(R.id.list_sections), 0);
    }
}
