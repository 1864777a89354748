/*
 * Adds a price for a length of service on the price screen. On start the screen loads the lengths
 * (21015) and the existing prices (20004). Saving first checks for a length, then for a price, and
 * only after both sends 20002; a success clears the price field and reloads the price list.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.privates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

/** A price for a length of private-doctor service, added to the list of prices. */
@RunWith(RobolectricTestRunner.class)
public class PrivatePriceSetAcTest {
    /**
     * 21015 gives two lengths, each with a CODE and a VALUE; 20004 gives one existing price; 20002
     * accepts the addition with a description.
     */
    @Rule
    public final OpServer server = new OpServer()
            .answer("21015", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":[{\"CODE\":\"W1\",\"VALUE\":\"一周\"},{\"CODE\":\"M1\",\"VALUE\":\"一个月\"}]}")
            .answer("20004", "{\"RESULTCODE\":\"0\",\"RESULTLIST\":[{\"ID\":\"p1\",\"LEN_SERVICE_VAL\":\"一周\",\"PRICE\":\"100\"}]}")
            .answer("20002", "{\"RESULTCODE\":\"0\",\"DESCRIPTION\":\"添加成功\"}");

    @Test
    public void lengthAndPriceAreAddedAndTheListReloads() throws Exception {
        PrivatePriceSetAc screen = Robolectric.buildActivity(PrivatePriceSetAc.class).setup().get();
        server.settle();
        // The length request carries TYPE "PRIVATE_LEN", and the price request carries TYPE "1".
        assertEquals("PRIVATE_LEN", server.last("21015").getString("TYPE"));
        assertEquals("1", server.last("20004").getString("TYPE"));
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv_price)).getAdapter().getCount());

        // With no length chosen, saving stops at the length message.
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择服务时长", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tv_time).performClick();
        Dialog lengths = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) lengths.findViewById(R.id.lv_phone_doc);
        // Position 1 is the second length, so tv_time shows its VALUE "一个月" and the request later
        // carries its CODE "M1".
        choices.performItemClick(null, 1, 1);
        assertEquals("一个月", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals("请填写服务报价", ShadowToast.getTextOfLatestToast());
        // Neither refused save reached the server through 20002.
        assertNull(server.last("20002"));

        ((EditText) screen.findViewById(R.id.et_price)).setText(" 300 ");
        screen.findViewById(R.id.tv_right).performClick();
        server.settle();
        JSONObject added = server.last("20002");
        assertEquals("1", added.getString("TYPE"));
        assertEquals("300", added.getString("PRICE"));
        assertEquals("M1", added.getString("LENSERVICE"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) screen.findViewById(R.id.et_price)).getText().toString());
        // A count of 2 is one price load at start plus the reload after the successful add.
        assertEquals(2, server.count("20004"));
    }
}
