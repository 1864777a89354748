/*
 * Walks the price list and the service switch on the settings screen. With status "1" it loads one
 * price through 20004 and shows the switch unchecked; a tap opens the password screen for a
 * result, that screen sends 20001 with STATUS "0", and the result fed back turns the switch to
 * checked. The next tap then passes status "0".
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.privates;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;

import net.taldatec.wet.liverdoctor_d.Activity.Service.OpServer;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The private-doctor prices and the service's switch, through the password screen and back. */
@RunWith(RobolectricTestRunner.class)
public class PrivateDocSetAcTest {
    /**
     * 20004 returns a single price, so the list should hold one row; 20001 answers the switch
     * change made from the password screen.
     */
    @Rule
    public final OpServer server = new OpServer()
            .answer("20004", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":[{\"ID\":\"q1\",\"LEN_SERVICE_VAL\":\"一个月\",\"PRICE\":\"200\"}]}")
            .answer("20001", "{\"RESULTCODE\":\"0\"}");

    @Test
    public void theSwitchOpensTheServiceAndFollowsIt() throws Exception {
        // The saved login is written before either screen starts; the password typed at 185 equals
        // its stored pass_word.
        RuntimeEnvironment.getApplication().getSharedPreferences("save_user", Context.MODE_PRIVATE).edit()
                .putString("user_name", "13800000000").putString("pass_word", "abc123").commit();
        PrivateDocSetAc set = Robolectric.buildActivity(PrivateDocSetAc.class,
                new Intent().putExtra("status", "1")).setup().get();
        server.settle();
        assertEquals("1", server.last("20004").getString("TYPE"));
        assertEquals(1, ((ListView) set.findViewById(R.id.lv_talk_price)).getAdapter().getCount());
        // With status "1" the switch art is cb_uncheck.
        assertEquals(R.drawable.cb_uncheck, switchArt(set));

        set.findViewById(R.id.iv_open).performClick();
        // The for-result record keeps the request intent, so the result can be delivered back to
        // this screen at 191.
        ShadowActivity.IntentForResult started = shadowOf(set).getNextStartedActivityForResult();
        // The started password screen is built by hand from that intent, because Robolectric only
        // records started activities and does not launch them.
        OpenPrivateDocAc open = Robolectric.buildActivity(OpenPrivateDocAc.class, started.intent).setup().get();
        ((EditText) open.findViewById(R.id.et_pwd)).setText("abc123");
        open.findViewById(R.id.btn_next).performClick();
        server.settle();
        assertEquals("1", server.last("20001").getString("TYPE"));
        assertEquals("0", server.last("20001").getString("STATUS"));
        // Runs whatever the password screen scheduled within the next 3 seconds, so its result
        // code and data are set before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Delivers the password screen's result to the settings screen, as a finished child
        // activity would.
        shadowOf(set).receiveResult(started.intent, shadowOf(open).getResultCode(), shadowOf(open).getResultIntent());
        assertEquals(R.drawable.cb_check, switchArt(set));

        set.findViewById(R.id.iv_open).performClick();
        // After the switch has flipped, the status handed on becomes "0".
        assertEquals("0", shadowOf(set).getNextStartedActivity().getStringExtra("status"));
    }

    /**
     * Returns the resource id the switch's current drawable was created from, so the check or
     * uncheck art can be compared by id.
     */
    private static int switchArt(PrivateDocSetAc screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.iv_open)).getDrawable()).getCreatedFromResId();
    }
}
