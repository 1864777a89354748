package net.taldatec.wet.liverdoctor_d.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture for upload (camera or photo library) and compresses it. The screen's
 * onActivityResult hands every OK result to onActivityResult here, which answers the path of the
 * picture, or "" for a result that is not a picture pick.
 */
public class BitmapUtil {

    /** Request codes of the camera and the library, as the chat screens also use them. */
    private static final int REQUEST_CAMERA = 11;
    private static final int REQUEST_ALBUM = 22;

    /** The file the camera was last asked to write. */
    private static String cameraPath;

    /** Opens the camera (takePhoto) or the photo library; context is the screen that asks. */
    public static void intentMediaStore(Context context, boolean takePhoto) {
        Activity activity = (Activity) context;
        if (takePhoto) {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = new File(context.getFilesDir(), "Pictures");
            }
            dir.mkdirs();
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            cameraPath = file.getAbsolutePath();
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".tools.fileprovider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, REQUEST_ALBUM);
        }
    }

    /**
     * The path of the picture a camera or library result brings, "" for any other result or
     * none. A library picture is copied into the cache folder so it has a path of its own.
     * (Every caller passes false as flag; no other form is asked for.)
     */
    public static String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                          boolean flag) {
        if (resultCode != Activity.RESULT_OK) {
            return "";
        }
        if (requestCode == REQUEST_CAMERA) {
            return cameraPath != null && new File(cameraPath).length() > 0 ? cameraPath : "";
        }
        if (requestCode != REQUEST_ALBUM || data == null || data.getData() == null) {
            return "";
        }
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return "";
            }
            out = new FileOutputStream(copy);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The picture made small enough to upload: scaled to at most 800 x 600 px (so its pixels
     * stay under the 2,000,000 bytes the screens accept), then JPEG quality lowered in steps of
     * 10 until it is 100 KB or less (or quality 10 is reached).
     */
    public static Bitmap comp(Bitmap image) {
        int w = image.getWidth();
        int h = image.getHeight();
        float scale = Math.min(1f, Math.min(800f / Math.max(w, h), 600f / Math.min(w, h)));
        Bitmap scaled = scale < 1f
                ? Bitmap.createScaledBitmap(image, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true)
                : image;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > 100 * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The picture as JPEG bytes (what the upload sends, named "jpg"). */
    public static byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
