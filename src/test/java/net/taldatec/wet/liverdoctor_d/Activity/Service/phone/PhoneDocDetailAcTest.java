/*
 * Tests the order detail screen, which requests 20007 with the id from its intent and fills its
 * views from three maps in the answer. orderMap holds the callback number, order code, price and
 * length; patientMap holds the patient; bqMap holds the description and the picture paths. Tapping
 * a picture opens a viewer with every full picture URL and the tapped index. The customer-service
 * button sends 20017 and then offers a dial confirmation.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;

import net.taldatec.wet.liverdoctor_d.Activity.Service.OpServer;
import net.taldatec.wet.liverdoctor_d.Activity.Service.SeePicActivty;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A phone-doctor order, its pictures, and a call back from customer service. */
@RunWith(RobolectricTestRunner.class)
public class PhoneDocDetailAcTest {
    /**
     * orderMap carries no talk time, which is why the screen falls back to its fixed
     * not-yet-booked text.
     */
    @Rule
    public final OpServer server = new OpServer()
            .answer("20007", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":{"
                + "\"orderMap\":{\"JT_PHONE\":\"13900000000\",\"ORDERCODE\":\"T77\",\"PRICE\":\"30\",\"LEN_SERVICE_VAL\":\"15分钟\"},"
                + "\"patientMap\":{\"USERNAME\":\"钱七\"},"
                + "\"bqMap\":{\"BQDESC\":\"乏力\",\"IMGLIST\":[{\"PATH\":\"a.jpg\"},{\"PATH\":\"b.jpg\"}]}}}");

    @Test
    public void orderShowsAndCustomerServiceIsCalled() throws Exception {
        server.answer("20017", "{\"RESULTCODE\":\"0\"}");
        PhoneDocDetailAc screen = Robolectric.buildActivity(PhoneDocDetailAc.class,
                new Intent().putExtra("id", "o3").putExtra("status", "2")).setup().get();
        server.settle();
        // The detail request carries TYPE "0" and ID o3, the id extra.
        assertEquals("0", server.last("20007").getString("TYPE"));
        assertEquals("o3", server.last("20007").getString("ID"));
        assertTrue(text(screen, R.id.tv_phone).contains("13900000000"));
        assertEquals("患者暂未预约通话", text(screen, R.id.tv_talk_time));
        // The price text joins LEN_SERVICE_VAL, then PRICE, then a currency suffix, with no
        // separators.
        assertEquals("15分钟30元", text(screen, R.id.tv_price));
        assertEquals("钱七", text(screen, R.id.tv_name));

        GridView pictures = (GridView) screen.findViewById(R.id.gv_pic);
        // There is one grid item per IMGLIST entry: two paths give two items.
        assertEquals(2, pictures.getAdapter().getCount());
        // Taps the second picture, index 1.
        pictures.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(SeePicActivty.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets every picture, not just the tapped one, in IMGLIST order, with each path
        // prefixed by CommonUrl.BASE_DOWN_URL.
        assertEquals(Arrays.asList(CommonUrl.BASE_DOWN_URL + "a.jpg", CommonUrl.BASE_DOWN_URL + "b.jpg"),
                viewer.getStringArrayListExtra("imgs"));
        // The index travels as the string "1", not as an int.
        assertEquals("1", viewer.getStringExtra("curentItem"));

        screen.findViewById(R.id.btn_service).performClick();
        server.settle();
        // ROLE "0" is sent, and the dialog is looked up only after settle.
        assertEquals("0", server.last("20017").getString("ROLE"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that anything the click posted has run.
        shadowOf(Looper.getMainLooper()).idle();
        // ACTION_DIAL opens the dialer with the number rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, shadowOf(screen).getNextStartedActivity().getAction());
    }

    private static String text(PhoneDocDetailAc screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
