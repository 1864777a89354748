/*
 * Checks the two steps of picking a profile photo. PhotoWallActivity starts a picker for a result.
 * With photoTag "approve", it passes the picked file on to ApproveInfoActivity as code 100 and a
 * "paths" list. ClipPictureActivity crops the picture at "path" to a square and returns the new
 * file's path as its result.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import net.taldatec.wet.liverdoctor_d.Activity.ScreenTasks;
import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipPictureActivityTest {

    @Before
    public void runningTask() {
        ScreenTasks.setRunningTask();
    }

    /** The picture picked in the library goes back to the certification screen (photoTag "approve"). */
    @Test
    public void photoWallBringsThePickedPictureToItsCaller() throws Exception {
        // With "approve", the picked picture is sent to the certification screen.
        DPApplication.photoTag = "approve";
        PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class).setup().get();
        // The wall asks for a picture as soon as it is set up.
        Intent pick = shadowOf(wall).getNextStartedActivityForResult().intent;
        File file = picture(wall, 30, 20);

        shadowOf(wall).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        Intent back = shadowOf(wall).getNextStartedActivity();
        assertEquals("net.taldatec.wet.liverdoctor_d.Activity.Myself.ApproveInfoActivity", back.getComponent().getClassName());
        // Code 100 is the value ApproveInfoActivity's new-intent handling is given in its own
        // test.
        assertEquals(100, back.getIntExtra("code", -1));
        ArrayList<String> paths = back.getStringArrayListExtra("paths");
        assertEquals(file.getAbsolutePath(), paths.get(0));
    }

    /** The middle square is cut out and its file returned as "path". */
    @Test
    public void clipReturnsTheMiddleSquare() throws Exception {
        // For a 300 by 200 picture, the square's side is the shorter side, 200.
        File file = picture(Robolectric.setupActivity(Activity.class), 300, 200);
        ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class,
                new Intent().putExtra("path", file.getAbsolutePath())).setup().get();

        clip.findViewById(R.id.btn_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        FileInputStream in = new FileInputStream(shadowOf(clip).getResultIntent().getStringExtra("path"));
        Bitmap out = BitmapFactory.decodeStream(in);
        in.close();
        assertEquals(200, out.getWidth());
        assertEquals(200, out.getHeight());
    }

    private static File picture(Activity context, int width, int height) throws Exception {
        // The width is in the file name, so the two test sizes get separate files.
        File file = new File(context.getCacheDir(), "pic_" + width + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        // A blank ARGB bitmap compressed as JPEG at quality 90. Only its size matters to these
        // tests.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

}
