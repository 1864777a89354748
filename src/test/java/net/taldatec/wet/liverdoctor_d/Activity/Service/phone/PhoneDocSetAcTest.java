/*
 * Tests the settings screen, which loads its price list from 20004 and its hours and callback
 * number from 20016, and draws the on/off switch from the status extra. Tapping the switch image
 * opens the password-confirm screen for a result, passing the current status. The status that
 * comes back in that result becomes the new current state: it redraws the switch and is passed on
 * the next tap.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.Activity.Service.OpServer;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The phone-doctor settings: hours, callback number, prices, and the service switch. */
@RunWith(RobolectricTestRunner.class)
public class PhoneDocSetAcTest {
    /**
     * 20004 returns a single price row, so the list should hold exactly one item.
     */
    @Rule
    public final OpServer server = new OpServer()
            .answer("20004", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":[{\"ID\":\"p2\",\"LEN_SERVICE_VAL\":\"15分钟\",\"PRICE\":\"30\"}]}")
            .answer("20016", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{\"STARTTIME\":\"08:00\",\"ENDTIME\":\"12:00\",\"JT_PHONE\":\"13900000000\"}}");

    @Test
    public void settingsShowAndTheSwitchFollowsItsResult() throws Exception {
        PhoneDocSetAc screen = Robolectric.buildActivity(PhoneDocSetAc.class,
                new Intent().putExtra("status", "0")).setup().get();
        server.settle();
        // The hours show as STARTTIME and ENDTIME joined by a hyphen.
        assertEquals("08:00-12:00", text(screen, R.id.tv_talk_time));
        assertEquals("13900000000", text(screen, R.id.tv_talk_phone));
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv_talk_price)).getAdapter().getCount());
        // Status "0" draws cb_check.
        assertEquals(R.drawable.cb_check, switchArt(screen));

        // Tapping the number opens TalkPhoneSetAc to change it.
        screen.findViewById(R.id.tv_talk_phone).performClick();
        assertEquals(TalkPhoneSetAc.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.iv_open).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(OpenPhoneDocAc.class.getName(), open.getComponent().getClassName());
        assertEquals("0", open.getStringExtra("status"));
        // receiveResult hands back RESULT_OK with status "1", as the password screen returns it,
        // without running that screen.
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("status", "1"));
        // After "1" the switch shows cb_uncheck: "0" draws the checked art and "1" the unchecked
        // one.
        assertEquals(R.drawable.cb_uncheck, switchArt(screen));
        screen.findViewById(R.id.iv_open).performClick();
        assertEquals("the next switch starts from the new state", "1", shadowOf(screen).getNextStartedActivity().getStringExtra("status"));
    }

    /**
     * Reads back the drawable resource the switch image was created from, via the drawable's
     * shadow, so the test compares resource ids rather than pixels.
     */
    private static int switchArt(PhoneDocSetAc screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.iv_open)).getDrawable()).getCreatedFromResId();
    }

    private static String text(PhoneDocSetAc screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
