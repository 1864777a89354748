/*
 * Covers the phone-doctor orders screen, which on creation loads the service state from 20005 and
 * the orders from 20006. When orders exist the list shows, and each row opens its detail with the
 * row's ID and STATUS. When there are none, tv_set shows a note that leads to the missing setting.
 * tv_right opens the settings screen with the PHONE_DOCTOR value from 20005.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.Service.OpServer;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The phone-doctor orders, or the service's state when there are none. */
@RunWith(RobolectricTestRunner.class)
public class PhoneDocAcTest {
    /**
     * PHONE_DOCTOR "0" and PHONE_ISSET "1" are the state both tests start from, and each test
     * supplies its own 20006 list.
     */
    @Rule
    public final OpServer server = new OpServer()
            .answer("20005", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"PHONE_DOCTOR\":\"0\",\"PHONE_ISSET\":\"1\"}}");

    @Test
    public void ordersListAndOpen() throws Exception {
        server.answer("20006", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":[{\"ID\":\"o4\",\"STATUS\":\"2\",\"USERNAME\":\"吴十\"}]}");
        PhoneDocAc screen = Robolectric.buildActivity(PhoneDocAc.class).setup().get();
        server.settle();
        // Orders are requested with TYPE "0".
        assertEquals("0", server.last("20006").getString("TYPE"));
        // The note stays hidden while orders exist.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_set).getVisibility());
        ((ListView) screen.findViewById(R.id.lv_phone_doc)).performItemClick(null, 0, 0);
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhoneDocDetailAc.class.getName(), order.getComponent().getClassName());
        assertEquals("o4", order.getStringExtra("id"));
        assertEquals("2", order.getStringExtra("status"));

        screen.findViewById(R.id.tv_right).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhoneDocSetAc.class.getName(), settings.getComponent().getClassName());
        // The settings screen receives "0", the PHONE_DOCTOR value from 20005, as its status.
        assertEquals("0", settings.getStringExtra("status"));
    }

    /** Without orders the note tells what is missing: here the prices, which it leads to. */
    @Test
    public void withoutOrdersTheNoteLeadsToWhatIsMissing() throws Exception {
        // An empty RESULTLIST is what brings the note up.
        server.answer("20006", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":[]}");
        PhoneDocAc screen = Robolectric.buildActivity(PhoneDocAc.class).setup().get();
        server.settle();
        TextView note = (TextView) screen.findViewById(R.id.tv_set);
        assertEquals(View.VISIBLE, note.getVisibility());
        // Only part of the note's text is matched, so the wording around the missing-price phrase
        // may change freely.
        assertTrue(note.getText().toString().contains("您还未设置电话医生价格"));
        note.performClick();
        // With the price missing, tapping the note leads to TalkPriceSetAc.
        assertEquals(TalkPriceSetAc.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
