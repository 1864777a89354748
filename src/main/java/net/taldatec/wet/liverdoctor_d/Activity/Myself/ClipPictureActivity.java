package net.taldatec.wet.liverdoctor_d.Activity.Myself;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.BitmapUtils;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

/**
 * 说明：裁剪头像. Cuts the picture at "path" to the largest square in its middle (upright, at most
 * SIZE pixels a side) and shows it; "确定" saves it as a JPEG file and returns that file's path
 * as "path" with RESULT_OK, "取消" returns nothing.
 */
public class ClipPictureActivity extends BaseActivity {

    /** Longest side of the cut picture, in pixels. */
    private static final int SIZE = 640;

    private Bitmap clipped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_clip_picture);
        CommonUtils.initSystemBar(this);
        setTitle(getString(R.string.viewer_clip_title));
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        clipped = clip(getIntent().getStringExtra("path"));
        if (clipped == null) {
            T.showNoRepeatShort(this, getString(R.string.viewer_clip_failed));
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_clip)).setImageBitmap(clipped);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                String path = save(clipped);
                if (path == null) {
                    T.showNoRepeatShort(this, getString(R.string.viewer_clip_failed));
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("path", path));
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    /** The middle square of the picture at path, turned upright; null if it can't be read. */
    private static Bitmap clip(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapUtils.decodeFile(path, options);
        int shorter = Math.min(options.outWidth, options.outHeight);
        if (shorter <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        while (shorter / (options.inSampleSize * 2) >= SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapUtils.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        float scale = Math.min(1f, (float) SIZE / side);
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation(path));
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side, matrix, true);
    }

    /** How far the camera's EXIF data says the picture is turned, in degrees. */
    private static int rotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Writes the picture as a JPEG file in the app's pictures folder; its path, or null. */
    private String save(Bitmap bitmap) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getFilesDir(), "Pictures");
        }
        dir.mkdirs();
        File file = new File(dir, "clip_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
