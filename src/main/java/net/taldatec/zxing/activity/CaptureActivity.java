/*
 * Scanning loops between the UI thread and one decoder thread: the camera hands over one preview
 * frame, the decoder reads it, and the UI thread asks for the next frame only while the camera is
 * still open. The camera starts from onResume or surfaceCreated, whichever finds both the surface
 * and the permission ready. It is released in onPause and surfaceDestroyed. The flags
 * cameraFailed, permissionAsked and picking steer onResume between asking for permission, starting
 * the camera and opening the photo library. Decoded text from either source ends the activity
 * through deliver.
 */
package net.taldatec.zxing.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.taldatec.wet.liverdoctor_d.Activity.BaseActivity;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.tools.BitmapUtil;
import net.taldatec.wet.liverdoctor_d.tools.T;
import net.taldatec.wet.liverdoctor_d.utils.BitmapUtils;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

/**
 * 说明：扫一扫. Reads a QR code and returns its text to the caller: RESULT_OK with the text in the
 * extras' "result". The frames come from the device's camera and are read one after another
 * until one holds a code; "相册" (and a device without a usable camera or without the permission
 * to use it) reads the code from a picture picked from the photo library instead.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    /**
     * Request code for the camera permission. onResume runs again once the prompt closes and reads
     * the outcome through cameraAllowed.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    /** Longest side a picked picture is decoded to. */
    private static final int PICTURE_SIZE = 1024;

    private SurfaceHolder holder;
    private boolean hasSurface;
    private Camera camera;
    /** The camera could not be opened. */
    private boolean cameraFailed;
    /** The permission to use the camera has been asked for. */
    private boolean permissionAsked;
    /** The photo library is open. */
    private boolean picking;
    /**
     * A single thread, so frames are decoded one at a time and in order.
     */
    private ExecutorService decoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_capture);
        CommonUtils.initSystemBar(this);
        setTitle(getString(R.string.viewer_scan_title));
        findViewById(R.id.tv_album).setOnClickListener(this);
        holder = ((SurfaceView) findViewById(R.id.sv_preview)).getHolder();
        holder.addCallback(this);
        decoder = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the library is open, or after finishing, the camera stays off. onActivityResult
        // clears picking before this method runs again.
        if (picking || isFinishing()) {
            return;
        }
        if (Camera.getNumberOfCameras() == 0 || cameraFailed) {
            pick();
        } else if (!cameraAllowed()) {
            // The permission is asked for only once. If it was refused, the next onResume falls
            // back to the photo library instead of asking again.
            if (permissionAsked) {
                pick();
            } else {
                permissionAsked = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA_PERMISSION);
            }
        } else if (hasSurface) {
            startCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause and reopened by the next onResume.
        stopCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued frames and interrupts any decode still running.
        decoder.shutdownNow();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_album) {
            pick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared first so that the onResume that follows can restart the camera.
        picking = false;
        String path = BitmapUtil.onActivityResult(this, requestCode, resultCode, data, false);
        // An empty path skips decoding, and the camera check below decides what happens next.
        if (path.length() > 0) {
            String text = decodePicture(path);
            if (text != null) {
                deliver(text);
                return;
            }
            T.showNoRepeatShort(this, getString(R.string.viewer_scan_none));
        }
        // Without a usable camera there is nothing to show once the library closes, and onResume
        // would reopen the library at once, so the activity finishes.
        if (Camera.getNumberOfCameras() == 0 || cameraFailed || !cameraAllowed()) {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // Same conditions as onResume, plus camera == null, so a camera already opened there is
        // not opened twice.
        if (!picking && camera == null && Camera.getNumberOfCameras() > 0 && !cameraFailed
                && cameraAllowed()) {
            startCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        // The preview needs the surface, so losing the surface releases the camera.
        stopCamera();
    }

    /** A frame from the camera: read on the decoder thread, the next frame asked for if it holds no code. */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Read on the UI thread before the hand-off, while the camera is surely still open.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                // PlanarYUVLuminanceSource reads only the luminance plane at the start of the
                // frame, so the default NV21 preview data needs no conversion. TRY_HARDER stays
                // off because another frame follows anyway.
                final String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
                        0, 0, size.width, size.height, false), false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            deliver(text);
                        } else if (camera != null) {
                            // With one-shot callbacks, the next frame is requested only after this
                            // one is decoded, so frames never pile up on the decoder. A null
                            // camera means scanning has stopped in the meantime.
                            camera.setOneShotPreviewCallback(CaptureActivity.this);
                        }
                    }
                });
            }
        });
    }

    private boolean cameraAllowed() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void startCamera() {
        try {
            camera = Camera.open(0);
            // Rotates only the on-screen preview; frames given to onPreviewFrame keep the sensor
            // orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only when the camera offers it; otherwise the camera's
            // default focus mode stays.
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.startPreview();
            // Starts the read loop by asking for a single frame.
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Marked as failed so onResume and surfaceCreated never retry. stopCamera releases a
            // camera that opened but failed in a later step.
            cameraFailed = true;
            stopCamera();
            pick();
        }
    }

    private void stopCamera() {
        if (camera != null) {
            // Clearing the callback here and nulling camera below stop a decode still running from
            // asking for another frame.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Opens the photo library; its answer comes to onActivityResult. */
    private void pick() {
        // Set before stopping the camera so that onResume and surfaceCreated leave it off while
        // the library is in front.
        picking = true;
        stopCamera();
        BitmapUtil.intentMediaStore(this, false);
    }

    private void deliver(String text) {
        Bundle bundle = new Bundle();
        bundle.putString("result", text);
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }

    /** The text of the QR code in the picture at path, or null. */
    static String decodePicture(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass asks only for the picture's size.
        options.inJustDecodeBounds = true;
        BitmapUtils.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles inSampleSize until the longer side fits PICTURE_SIZE. Example: 4000 by 3000
        // tries 4000, then 2000, then 1000, giving inSampleSize 4 and about 1000 by 750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > PICTURE_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap picture = BitmapUtils.decodeFile(path, options);
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        // On white, so that a code drawn on a transparent ground reads as black on white.
        Bitmap opaque = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(opaque);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(picture, 0, 0, null);
        // getPixels fills ARGB ints row by row, which is the layout RGBLuminanceSource takes.
        int[] pixels = new int[width * height];
        opaque.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels), true);
    }

    private static String decode(LuminanceSource source, boolean tryHarder) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Byte-mode content is read as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        if (tryHarder) {
            // Only picked pictures get TRY_HARDER, because a picture gets a single attempt while
            // camera frames keep coming.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
