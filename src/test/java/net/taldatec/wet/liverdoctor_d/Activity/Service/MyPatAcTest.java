/*
 * Checks the patient list screen, which has a phone tab and a private-service tab. Both tabs fetch
 * pages through operation 20018, which the OpServer rule answers. A page holds 8 rows. A full page
 * keeps a loading row below it, and a shorter page ends the list. Tapping a patient opens the
 * order screen with that patient's id and status. Because `answer` replaces the stored reply for
 * an operation, a test can swap the reply between scrolls. `settle` drains the pending round trips
 * before each check.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import net.taldatec.wet.liverdoctor_d.Activity.Service.privates.PrivateDocDetailAc;
import net.taldatec.wet.liverdoctor_d.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My phone and private service patients, a tab each; a patient opens the order. */
@RunWith(RobolectricTestRunner.class)
public class MyPatAcTest {
    /**
     * The rule starts with a two-patient reply that serves both tabs. Any test that puts its own
     * 20018 answer overrides it.
     */
    @Rule
    public final OpServer server = new OpServer()
            .answer("20018", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"RESULT\":["
                + "{\"ID\":\"o1\",\"STATUS\":\"3\",\"USERNAME\":\"孙八\"},{\"ID\":\"o2\",\"STATUS\":\"4\",\"USERNAME\":\"周九\"}]}}");

    @Test
    public void tabsListTheirPatientsAndOpenTheOrder() throws Exception {
        MyPatAc screen = Robolectric.buildActivity(MyPatAc.class).setup().get();
        server.settle();
        // The phone tab asks first, with TYPE "0", starting at row 0. UID is 42, the doctor the
        // rule logs in.
        JSONObject phone = server.last("20018");
        assertEquals("0", phone.getString("TYPE"));
        assertEquals("8", phone.getString("SIZE"));
        assertEquals("0", phone.getString("BEGIN"));
        assertEquals("42", phone.getString("UID"));
        ListView phones = (ListView) screen.findViewById(R.id.lv_phone);
        assertEquals("a short page ends the list: no loading row", 2, phones.getAdapter().getCount());

        // Switching to the private tab sends one more 20018 request, this time with TYPE "1".
        screen.findViewById(R.id.tv_private).performClick();
        server.settle();
        assertEquals("1", server.last("20018").getString("TYPE"));
        ListView privates = (ListView) screen.findViewById(R.id.lv_private);
        assertEquals(View.VISIBLE, privates.getVisibility());
        // Position 1 is the second patient, so the order opened is o2 with status "4".
        privates.performItemClick(null, 1, 1);
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrivateDocDetailAc.class.getName(), order.getComponent().getClassName());
        assertEquals("o2", order.getStringExtra("id"));
        assertEquals("4", order.getStringExtra("status"));
    }

    /** A full page keeps the loading row below it; tapping that row opens no order. */
    @Test
    public void theLoadingRowOpensNoOrder() throws Exception {
        server.answer("20018", page(8));
        MyPatAc screen = Robolectric.buildActivity(MyPatAc.class).setup().get();
        server.settle();
        ListView phones = (ListView) screen.findViewById(R.id.lv_phone);
        // A full page of 8 plus the loading row gives 9 items, and position 8 is that loading row.
        assertEquals(9, phones.getAdapter().getCount());
        phones.performItemClick(null, 8, 8);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** A next page the server refuses is asked for again, from the same row, on the next scroll. */
    @Test
    public void aRefusedPageIsAskedForAgain() throws Exception {
        server.answer("20018", page(8));
        MyPatAc screen = Robolectric.buildActivity(MyPatAc.class).setup().get();
        server.settle();
        ListView phones = (ListView) screen.findViewById(R.id.lv_phone);
        // The next page is refused, so the list should still ask again from row 8.
        server.answer("20018", "{\"RESULTCODE\":\"1\",\"DESCRIPTION\":\"系统繁忙\"}");
        scrollToTheEnd(screen, phones);
        server.settle();
        assertEquals("8", server.last("20018").getString("BEGIN"));

        server.answer("20018", page(8));
        scrollToTheEnd(screen, phones);
        server.settle();
        // Three requests in all: the first page, the refused one and the retry. The count 17 is 8
        // + 8 rows plus the loading row.
        assertEquals(3, server.count("20018"));
        assertEquals("8", server.last("20018").getString("BEGIN"));
        assertEquals(17, phones.getAdapter().getCount());
    }

    /**
     * Reports the whole list as visible, with the first visible item at 0 and all rows shown, so
     * the last visible item reaches the total. The idle scroll state then triggers the screen's
     * next-page check.
     */
    private static void scrollToTheEnd(MyPatAc screen, ListView list) {
        int rows = list.getAdapter().getCount();
        screen.onScroll(list, 0, rows, rows);
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Builds a successful 20018 reply with `rows` patients, ids o0 to o(rows-1), all with status
     * "3".
     */
    private static String page(int rows) {
        StringBuilder json = new StringBuilder("{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"RESULT\":[");
        for (int i = 0; i < rows; i++) {
            json.append(i == 0 ? "" : ",").append("{\"ID\":\"o").append(i).append("\",\"STATUS\":\"3\",\"USERNAME\":\"孙八\"}");
        }
        return json.append("]}}").toString();
    }
}
