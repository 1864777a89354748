package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.taldatec.wet.liverdoctor_d.tools.BitmapUtil;

/**
 * Picture picking for the chat and report screens (through tools.BitmapUtil), and a local
 * picture shown in an ImageView.
 */
public class BitmapUtil2 {

    /**
     * Opens the camera (takePhoto) or the gallery, as tools.BitmapUtil does. No caller asks for
     * cropping (crop is always false).
     */
    public static void intentMediaStore(Activity activity, boolean takePhoto, boolean crop) {
        BitmapUtil.intentMediaStore(activity, takePhoto);
    }

    /** The path of the picture a camera or gallery result carries, or "". */
    public static String onActivityResult(Activity activity, int requestCode, int resultCode,
                                          Intent data, boolean crop) {
        return BitmapUtil.onActivityResult(activity, requestCode, resultCode, data, crop);
    }

    /** The picture as JPEG bytes, what the upload sends (named "jpg"). */
    public static byte[] getBytes(Bitmap bitmap) {
        return BitmapUtil.bitmap2Bytes(bitmap);
    }

    /**
     * Shows the picture at path in view, decoded no larger than the view's set size (or the
     * screen, when the view sets none).
     */
    public static void getImageViewBitmap(ImageView view, String path) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int width = lp != null && lp.width > 0 ? lp.width : dm.widthPixels;
        int height = lp != null && lp.height > 0 ? lp.height : dm.heightPixels;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
