/*
 * Drives the private-doctor order screen against scripted answers: 20005 gives the doctor's
 * service flags and 20006 lists one order. The single test checks the order query, the one-row
 * list, and which screen each click starts with which extras.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.privates;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import net.taldatec.wet.liverdoctor_d.Activity.Service.OpServer;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The private-doctor orders, their settings, and the way to open the service when it is closed. */
@RunWith(RobolectricTestRunner.class)
public class PrivateDocAcTest {
    /**
     * Answers are keyed by operation code; the 20005 flags here leave tv_set hidden, and the one
     * 20006 order supplies the id "s7" that the row click must pass on.
     */
    @Rule
    public final OpServer server = new OpServer()
            .answer("20005", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"PRIVATE_DOCTOR\":\"1\",\"PRIVATE_ISSET\":\"0\"}}")
            .answer("20006", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":[{\"ID\":\"s7\",\"STATUS\":\"1\",\"USERNAME\":\"郑十一\"}]}");

    @Test
    public void ordersListOpenAndTheClosedServiceOpens() throws Exception {
        PrivateDocAc screen = Robolectric.buildActivity(PrivateDocAc.class).setup().get();
        // Lets the screen's requests and their answers finish before any view or recorded request
        // is read.
        server.settle();
        assertEquals("1", server.last("20006").getString("TYPE"));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_set).getVisibility());
        ListView list = (ListView) screen.findViewById(R.id.lv_phone_doc);
        assertEquals(1, list.getAdapter().getCount());
        // The click passes a null view, so the screen has to take the order from its adapter data;
        // position 0 is the "s7" order.
        list.performItemClick(null, 0, 0);
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrivateDocDetailAc.class.getName(), order.getComponent().getClassName());
        assertEquals("s7", order.getStringExtra("id"));

        // The settings screen and the open screen both receive the same status value "1".
        screen.findViewById(R.id.tv_right).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrivateDocSetAc.class.getName(), settings.getComponent().getClassName());
        assertEquals("1", settings.getStringExtra("status"));
        // tv_set is GONE, but performClick still calls its listener, so the open-service path can
        // be checked without making it visible.
        screen.findViewById(R.id.tv_set).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(OpenPrivateDocAc.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("status"));
    }
}
