/*
 * Tests the scanner's picture path. pickFrom builds CaptureActivity and expects it to start an
 * ACTION_PICK for a result. It then writes the given bitmap as a PNG in the cache directory and
 * hands the file Uri back as that result. Native graphics mode gives real Bitmap pixels and PNG
 * encoding, which decoding the code needs.
 */
package net.taldatec.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    @Before
    public void runningTask() {
        ScreenTasks.setRunningTask();
    }

    /** Without a camera the code is read from a picked picture and its text returned as "result". */
    @Test
    public void pickedPictureReturnsTheCode() throws Exception {
        // matrix.get(x, y) is true for a dark module; at 300 by 300 the writer scales the modules
        // up and pads them with a quiet zone.
        BitMatrix matrix = new QRCodeWriter().encode("uid=42", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap code = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        CaptureActivity capture = pickFrom(code);

        assertTrue(capture.isFinishing());
        ShadowActivity shadow = shadowOf(capture);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("uid=42", shadow.getResultIntent().getExtras().getString("result"));
    }

    /** A picture without a code is reported, and the scanner closes with nothing. */
    @Test
    public void pictureWithoutCodeReturnsNothing() throws Exception {
        // Plain white has no finder patterns, so nothing can be decoded from it.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        CaptureActivity capture = pickFrom(blank);

        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(capture.isFinishing());
        // RESULT_CANCELED is also what an activity reports when setResult was never called.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
    }

    private static CaptureActivity pickFrom(Bitmap picture) throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Null here would mean no activity was started for a result, and this line would then
        // fail.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File file = new File(capture.getCacheDir(), "code.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless and ignores the quality argument, so the modules keep their exact black
        // and white.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Closed before the result is delivered so that the file is complete when the activity
        // reads it.
        out.close();
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return capture;
    }
}
