/*
 * Tests deleting a price row against a real MockWebServer instead of OpServer. CommonUrl points at
 * the server and the user id is set to 42. Each delete taps the row's button, confirms in a
 * dialog, then reads the request body off the server. The adapter removes the row from the list it
 * was given only when RESULTCODE is "0"; otherwise the row stays and the DESCRIPTION is toasted.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.PriceBean;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PhonePriceAdTest {

    /**
     * Each test instance gets a fresh server, which is started inside the test and shut down after
     * it.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // @After runs after every test, pass or fail, so the server is always shut down.
        server.shutdown();
    }

    /**
     * Only ID varies between rows; the length and price are fixed filler.
     */
    private static PriceBean price(String id) {
        PriceBean price = new PriceBean();
        price.ID = id;
        price.LEN_SERVICE_VAL = "15分钟";
        price.PRICE = "50";
        return price;
    }

    /** Taps the row's delete button, confirms, and waits for the server's answer. */
    private JSONObject deleteRow(Activity activity, PhonePriceAd ad, int position) throws Exception {
        // A FrameLayout parent lets getView inflate the row with layout params, and a null
        // convertView forces a fresh row each time.
        View row = ad.getView(position, null, new FrameLayout(activity));
        row.findViewById(R.id.tv_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // tv_ok confirms the dialog and sends the delete request.
        dialog.findViewById(R.id.tv_ok).performClick();
        // takeRequest blocks until a request arrives, so the body is read only after the adapter
        // has actually sent it.
        JSONObject sent = new JSONObject(server.takeRequest().getBody().readUtf8());
        // The answer is handled off the main thread. Idling the main looper and sleeping 10 ms a
        // hundred times, about one second in all, gives its callback time to reach the main thread
        // and run.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return sent;
    }

    @Test
    public void aPriceLeavesTheListOnlyWhenTheServerDeletedIt() throws Exception {
        server.start();
        // Points the app's base URL at the local server.
        CommonUrl.setBaseUrl(server.url("/").toString());
        DPApplication.getInstance().preferences.setUserId("42");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<PriceBean> list = new ArrayList<>();
        list.add(price("7"));
        list.add(price("8"));
        // The 1 given here reappears as TYPE "1" in the request.
        PhonePriceAd ad = new PhonePriceAd(activity, list, 1);

        server.enqueue(new MockResponse().setBody("{\"RESULTCODE\":\"1\",\"DESCRIPTION\":\"删除失败\"}"));
        JSONObject sent = deleteRow(activity, ad, 1);
        // Row 1 is the second price, so ID "8" is sent, with 20003 as OPERATE_TYPE and DID 42 from
        // the stored user id.
        assertEquals("20003", sent.getString("OPERATE_TYPE"));
        assertEquals("1", sent.getString("TYPE"));
        assertEquals("42", sent.getString("DID"));
        assertEquals("8", sent.getString("ID"));
        // A failed answer leaves both rows in place.
        assertEquals(2, ad.getCount());
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());

        // MockWebServer serves queued responses in order, one per request, so this one answers the
        // second delete.
        server.enqueue(new MockResponse().setBody("{\"RESULTCODE\":\"0\"}"));
        deleteRow(activity, ad, 1);
        assertEquals(1, ad.getCount());
        // The removal went through the caller's list, so the remaining row is price 7.
        assertEquals("7", list.get(0).ID);
    }
}
