package net.taldatec.wet.liverdoctor_d.Activity.Tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import net.taldatec.wet.liverdoctor_d.utils.MiPictureHelper;

/**
 * Picture picking for the chat and report screens: a photo from the camera (request 11) or one
 * from the gallery (request 22), handed back as a file path; and a local picture shown in an
 * ImageView.
 */
public class BitmapUtil2 {

    public static final int REQUEST_CAMERA = 11;
    public static final int REQUEST_ALBUM = 22;

    /** Authority of the FileProvider (manifest) through which the camera writes the photo. */
    private static final String PROVIDER_SUFFIX = ".fileprovider";
    /** Folder under the app's files (res/xml/file_paths_utils.xml) that holds camera photos. */
    private static final String PHOTO_DIR = "photos";

    /** Where the camera was last asked to write its photo. */
    private static String cameraPath;

    /**
     * Opens the camera (takePhoto) or the gallery. The result comes back to the activity's
     * onActivityResult under REQUEST_CAMERA or REQUEST_ALBUM. No caller asks for cropping (crop is
     * always false): the picture comes back as taken or picked.
     */
    public static void intentMediaStore(Activity activity, boolean takePhoto, boolean crop) {
        if (takePhoto) {
            File dir = new File(activity.getFilesDir(), PHOTO_DIR);
            dir.mkdirs();
            File photo = new File(dir, System.currentTimeMillis() + ".jpg");
            cameraPath = photo.getPath();
            Uri uri = FileProvider.getUriForFile(activity,
                    activity.getPackageName() + PROVIDER_SUFFIX, photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_ALBUM);
        }
    }

    /**
     * The path of the picture a camera or gallery result carries, or "" for a result that is
     * cancelled, carries no picture or answers another request.
     */
    public static String onActivityResult(Activity activity, int requestCode, int resultCode,
                                          Intent data, boolean crop) {
        if (resultCode != Activity.RESULT_OK) {
            return "";
        }
        if (requestCode == REQUEST_CAMERA) {
            return cameraPath != null && new File(cameraPath).length() > 0 ? cameraPath : "";
        }
        if (requestCode == REQUEST_ALBUM && data != null) {
            return MiPictureHelper.getPath(activity, data.getData());
        }
        return "";
    }

    /** The picture as JPEG bytes, what the upload sends (named "jpg"). */
    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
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
