/*
 * Checks that the ID card screen, opened with extra from=1, sends op 40080, shows the stored user
 * name and the patient hint, and draws the server's qrcodurl value as a QR code. Each test queues
 * its reply before building the activity, because the screen sends its request during setup.
 * idleUntil pumps the main looper until the drawing lands. The test then reads the bitmap's pixels
 * and scans them back to text with ZXing, so it checks the encoded content and not just that an
 * image appeared.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.newdrelation.TabTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MyIdCardActivityTest {

    /**
     * One local server per test, started in setUp and shut down in tearDown, so queued replies
     * never carry over between tests.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        ScreenTasks.setRunningTask();
        server = TabTests.serve();
        // The card's name field shows this preference, so it is set before the activity is built.
        DPApplication.getInstance().preferences.setUserName("王医生");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Runs the screen until it shows a code or a message. */
    private static void idleUntil(ImageView view) throws Exception {
        // Stops after 500 rounds of about 10 ms each, roughly five seconds, or as soon as the view
        // holds a BitmapDrawable or any toast has appeared. A toast ends the wait early, so a
        // failed load fails at the cast below instead of running out the clock.
        for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable)
                && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            // The sleep gives background work time to post its result between rounds, because
            // idling the looper only runs what is already queued on the main thread.
            Thread.sleep(10);
        }
    }

    /** The card draws the code address the server gives as a QR code that scans back to it. */
    @Test
    public void cardShowsTheServersCodeAsQrCode() throws Exception {
        // Queued before the activity exists, since the request goes out during setup; code 0
        // carries the value under data.list.qrcodurl.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"msg\":\"api qrcode success\","
                + "\"data\":{\"list\":{\"qrcodurl\":\"xywy_qr_1604180002446619.png\"}}}"));
        MyIdCardActivity card = Robolectric.buildActivity(MyIdCardActivity.class,
                new Intent().putExtra("from", 1)).setup().get();
        assertEquals("40080", TabTests.sent(server).getString("OPERATE_TYPE"));
        assertEquals("王医生", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(card.getString(R.string.my_card_hint_patient), ((TextView) card.findViewById(R.id.tv_hint)).getText().toString());

        ImageView qr = (ImageView) card.findViewById(R.id.iv_qr);
        idleUntil(qr);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels writes one ARGB int per pixel, row after row, with the stride equal to the
        // width, so the array needs width × height slots.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Pixels equal to 0 are fully transparent black; without turning them opaque white, the
        // luminance source would read them as dark and the code would have no light modules.
        for (int i = 0; i < pixels.length; i++) {
            // the code's light modules are transparent: the card's white shows through
            pixels[i] = pixels[i] == 0 ? 0xFFFFFFFF : pixels[i];
        }
        // HybridBinarizer thresholds the luminance into black and white; decode throws if it finds
        // no readable code, which fails the test.
        String scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("xywy_qr_1604180002446619.png", scanned);
    }
}
