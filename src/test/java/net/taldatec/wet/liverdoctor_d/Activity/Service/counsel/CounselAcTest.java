/*
 * Drives the paid consultation screen against OpServer, which answers each request by its
 * operation code and keeps what the screen sent. Each test stages answers, builds the activity
 * from an intent, acts on views, and then calls settle before it reads either the sent fields or
 * the screen. The open and price extras set the starting state: open "0" leaves the closed panel
 * ll_is_close showing, while open "1" with a price goes straight to the order list. The 40204
 * answer decides whether opening succeeds, and each 40205 answer fills or pages the list.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.counsel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.time.Duration;

import net.taldatec.wet.liverdoctor_d.Activity.Service.OpServer;
import net.taldatec.wet.liverdoctor_d.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Open the paid consultation at a price and browse its paid question orders. */
@RunWith(RobolectricTestRunner.class)
public class CounselAcTest {
    /**
     * The default 40205 answer holds one order. Tests that need another page size or an error
     * replace it with answer, either before building the activity or between actions.
     */
    @Rule
    public final OpServer server = new OpServer()
            .answer("40205", "{\"code\":\"0\",\"data\":{\"list\":["
                + "{\"id\":\"q3\",\"nickname\":\"小张\",\"content\":\"乙肝复查\",\"status\":\"1\"}]}}");

    @Test
    public void openingAtAPriceShowsTheOrders() throws Exception {
        // Staged before the activity is built, so the opening request sent later from the dialog
        // finds a success answer with its msg.
        server.answer("40204", "{\"code\":\"0\",\"msg\":\"开通成功\"}");
        // Starting closed with an empty price still loads the order list once, and the closed
        // panel shows above it.
        CounselAc screen = Robolectric.buildActivity(CounselAc.class,
                new Intent().putExtra("open", "0").putExtra("price", "")).setup().get();
        server.settle();
        assertEquals("1", server.last("40205").getString("SOURCE"));
        // One order in the answer gives one adapter item, with no footer, because the page is
        // shorter than ten rows.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_is_close).getVisibility());

        // The dialog reuses the id btn_open for its confirm button, so the second lookup must go
        // through the dialog and not the activity.
        screen.findViewById(R.id.btn_open).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_open).performClick();
        assertTrue("an empty amount keeps the dialog", dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_price)).setText("20.55");
        // With 20.55 entered, the confirm button closes the dialog and sends the opening request.
        dialog.findViewById(R.id.btn_open).performClick();
        assertFalse(dialog.isShowing());
        server.settle();

        JSONObject open = server.last("40204");
        assertEquals("2", open.getString("TYPE"));
        // The amount is cut to one decimal place: 20.55 becomes 20.5 rather than being rounded up
        // to 20.6. TYPE goes out as "2".
        assertEquals("20.5", open.getString("PRICE"));
        // The toast repeats the server's msg rather than a text of the app's own.
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
        // On success the closed panel hides, tv_right appears and the list is fetched again, so
        // 40205 counts two requests.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_is_close).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_right).getVisibility());
        assertEquals(2, server.count("40205"));
    }

    /** A refused switch keeps the service shown as closed, with the server's word. */
    @Test
    public void refusedOpeningStaysClosed() throws Exception {
        // A nonzero code refuses the opening, and its msg is still what the toast shows.
        server.answer("40204", "{\"code\":\"1\",\"msg\":\"价格超出范围\"}");
        CounselAc screen = Robolectric.buildActivity(CounselAc.class,
                new Intent().putExtra("open", "0").putExtra("price", "")).setup().get();
        server.settle();
        screen.findViewById(R.id.btn_open).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_price)).setText("999");
        dialog.findViewById(R.id.btn_open).performClick();
        server.settle();
        assertEquals("价格超出范围", ShadowToast.getTextOfLatestToast());
        // After a refusal the closed panel stays visible and no second list request goes out, so
        // 40205 still counts one.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_is_close).getVisibility());
        assertEquals(1, server.count("40205"));
    }

    /** A full page of ten leads to the next page on a scroll to the bottom; a short one ends the list. */
    @Test
    public void aFullPageLeadsToTheNextUntilAShortOne() throws Exception {
        // A full page is ten rows. With ten rows the adapter adds one footer item, which gives
        // eleven.
        server.answer("40205", page(10));
        CounselAc screen = Robolectric.buildActivity(CounselAc.class,
                new Intent().putExtra("open", "1").putExtra("price", "20")).setup().get();
        server.settle();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        assertEquals(11, list.getAdapter().getItemCount());
        // The next answer is staged before the scroll that asks for it.
        server.answer("40205", page(3));
        scrollToTheEnd(list);
        server.settle();
        // The second request asks for page 2 through BEGIN, so BEGIN counts pages and not rows.
        assertEquals("2", server.last("40205").getString("BEGIN"));
        // 10 + 3 rows = 13 once the footer is dropped.
        assertEquals("a short page ends the list: no footer", 13, list.getAdapter().getItemCount());
        // A second scroll to the end after a short page must send nothing, so the request count
        // stays at two.
        scrollToTheEnd(list);
        server.settle();
        assertEquals(2, server.count("40205"));
    }

    /** No orders yet: the empty note shows and the list can still be pulled to refresh. */
    @Test
    public void anEmptyListKeepsItsPullToRefresh() throws Exception {
        // page(0) gives an empty list array, and that is what brings up the no-data note.
        server.answer("40205", page(0));
        CounselAc screen = Robolectric.buildActivity(CounselAc.class,
                new Intent().putExtra("open", "1").putExtra("price", "20")).setup().get();
        server.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_no_data).getVisibility());
        // The refresh layout stays visible beside the note, so the pull gesture is still available
        // on an empty list.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.swipe_refresh_layout).getVisibility());
    }

    /** A refused pull-to-refresh leaves the list to the doctor's touch. */
    @Test
    public void aRefusedRefreshLeavesTheListTouchable() throws Exception {
        CounselAc screen = Robolectric.buildActivity(CounselAc.class,
                new Intent().putExtra("open", "1").putExtra("price", "20")).setup().get();
        server.settle();
        // The error is staged only after the first load has succeeded, so only the refresh fails.
        server.answer("40205", "{\"code\":\"1\",\"msg\":\"系统繁忙\"}");
        // Reaches the refresh listener through SwipeRefreshLayout's private mListener field so
        // that onRefresh can be fired directly, without simulating a pull. This ties the test to
        // that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        server.settle();
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // A plain ACTION_DOWN at 10,10 probes the list's touch listener.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // onTouch returning false means the touch passes through to the list. The assertion fails
        // whenever the listener still consumes touches after the error.
        assertFalse(shadowOf(list).getOnTouchListener().onTouch(list, down));
    }

    /**
     * Asks for a smooth scroll to the last adapter item, footer included. It then runs two seconds
     * of main-looper time so the animation and the scroll callbacks that trigger loading can
     * finish.
     */
    private static void scrollToTheEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Builds a 40205 success answer with the given number of rows, ids q0 upward. Zero rows gives
     * an empty list.
     */
    private static String page(int rows) {
        StringBuilder json = new StringBuilder("{\"code\":\"0\",\"data\":{\"list\":[");
        for (int i = 0; i < rows; i++) {
            // A comma goes before every row but the first, which keeps the JSON array valid.
            json.append(i == 0 ? "" : ",").append("{\"id\":\"q").append(i).append("\",\"nickname\":\"小张\",\"content\":\"乙肝复查\",\"status\":\"1\"}");
        }
        return json.append("]}}").toString();
    }
}
