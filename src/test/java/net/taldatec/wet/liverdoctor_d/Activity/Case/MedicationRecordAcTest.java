/*
 * Checks MedicationRecordAc's paging against OpServer: page() builds a 40146 answer of numbered
 * rows, the list's scroll listener is driven by hand to reach the end, and the count of 40146
 * bodies sent shows whether another page was asked for. A full page of ten leads to a further
 * request; a shorter page ends paging.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Case;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import net.taldatec.wet.liverdoctor_d.Activity.Dossier.OpServer;
import net.taldatec.wet.liverdoctor_d.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A patient's medication records, ten a page. */
@RunWith(RobolectricTestRunner.class)
public class MedicationRecordAcTest {
    private OpServer server;

    @Before
    public void setUp() throws Exception {
        server = new OpServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Builds rows first through first + rows - 1, named 药 plus the number: page(11, 3) gives 药11
     * to 药13, and page(1, 0) an empty list.
     */
    private static String page(int first, int rows) {
        StringBuilder sb = new StringBuilder("{'code':'0','data':{'list':[");
        for (int i = first; i < first + rows; i++) {
            sb.append(i == first ? "" : ",").append("{'MED_NAME':'药").append(i).append("','DOSAGE':'2','UNIT':'片'}");
        }
        return sb.append("]}}").toString();
    }

    private MedicationRecordAc start() {
        return Robolectric.buildActivity(MedicationRecordAc.class, new Intent().putExtra("uid", "77")).setup().get();
    }

    @Test
    public void scrollingToTheEndAsksForTheNextPageUntilAShortOne() throws Exception {
        server.answer("40146", page(1, 10));
        ListView list = start().findViewById(R.id.lv_record);
        JSONObject first = server.await1("40146", 1);
        // The first ask is page 1 of size 10 for uid 77; BEGIN counts pages rather than rows, as
        // the second ask's 2 shows.
        assertEquals("77|10|1", first.getString("PATIENTID") + "|" + first.getString("SIZE") + "|" + first.getString("BEGIN"));
        assertTrue(OpServer.rowText(list, 0).contains("药1"));

        server.answer("40146", page(11, 3));
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // First visible 0 plus 10 visible reaches the total of 10, the end of the list; the idle
        // state that follows asks for the next page.
        scroll.onScroll(list, 0, 10, 10);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        JSONObject second = server.await1("40146", 2);
        assertEquals("2", second.getString("BEGIN"));
        assertFalse(second.has("BEGIN   "));
        // The second page's rows appear only once its reply is handled, so the test waits for 10 +
        // 3 rows.
        server.waitFor(() -> list.getAdapter().getCount() == 13);
        assertTrue(OpServer.rowText(list, 12).contains("药13"));

        // At the end again after a 3-row page, no third ask is made; the sleep gives any stray
        // request time to arrive before counting.
        scroll.onScroll(list, 3, 10, 13);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Thread.sleep(200);
        assertEquals(2, server.sent("40146").size());
    }

    @Test
    public void aPatientWithoutRecordsSeesTheEmptyNote() throws Exception {
        server.answer("40146", page(1, 0));
        MedicationRecordAc ac = start();
        server.await("40146", 1);
        // An empty first page shows the empty view.
        assertEquals(View.VISIBLE, ac.findViewById(R.id.empty).getVisibility());
    }
}
