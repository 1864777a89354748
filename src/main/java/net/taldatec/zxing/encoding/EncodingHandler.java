/*
 * Renders text as black-on-transparent Android bitmaps using ZXing: a square QR code with a
 * portrait bitmap drawn over its centre, or a fixed-size CODE_128 one-dimensional barcode. Both
 * public methods share one path. ZXing encodes the contents into a BitMatrix, each set module
 * becomes an opaque black ARGB pixel in a row-major int array, and the array is copied into a new
 * ARGB_8888 bitmap. The QR path then passes that bitmap to a private helper that paints the
 * portrait onto it in place.
 */
package net.taldatec.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public final class EncodingHandler {
    /**
     * Opaque black in ARGB; pixels the loops never set keep the array default of 0, which is fully
     * transparent in ARGB_8888.
     */
    private static final int BLACK = 0xff000000;
    // 生成二维码
    public static Bitmap createQRCode(String str, int widthAndHeight, Bitmap portrait)
            throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
        // Makes ZXing encode the string as UTF-8, so non-ASCII text such as Chinese survives in
        // the QR payload.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
        // Size is read back from the matrix rather than assumed to be widthAndHeight, so the pixel
        // array always matches what the encoder produced.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Row-major index: in a 400-wide matrix, module (3, 2) lands at 2*400+3 = 803.
                    pixels[y * width + x] = BLACK;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // Stride equals width because the array holds rows back to back with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // 将头像绘制到二维码中央
        createQRCodeBitmapWithPortrait(bitmap, portrait);
        return bitmap;
    }
    private static void createQRCodeBitmapWithPortrait(
            Bitmap qrBitmap, Bitmap portrait) {
        int portrait_W = portrait.getWidth();
        int portrait_H = portrait.getHeight();
        // Centres the portrait: a 400-pixel QR and an 80-pixel portrait give left = 160, so it
        // spans 160 to 240; a portrait wider than the QR gives a negative offset and the canvas
        // clips it.
        int left = (qrBitmap.getWidth() - portrait_W) / 2;
        int top = (qrBitmap.getHeight() - portrait_H) / 2;
        Rect rect = new Rect(left, top, left + portrait_W, top + portrait_H);
        Canvas canvas = new Canvas(qrBitmap);
        Rect rect2 = new Rect(0, 0, portrait_W, portrait_H);
        // Source and destination rects are the same size, so the portrait is copied 1:1 with no
        // scaling; the null paint uses default drawing.
        canvas.drawBitmap(portrait, rect2, rect, null);
    }






    /*
      一维条码（CODE_128）
     */


    public static Bitmap createOneQRCode(String contents) throws Exception {
        // Barcode size is fixed at 500 by 200 regardless of contents length.
        int width = 500;
        int height = 200;

        // No hints are passed here, unlike the QR path, so ZXing's default character handling
        // applies.
        BitMatrix result = new MultiFormatWriter().encode(
                contents, BarcodeFormat.CODE_128, width, height);
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (result.get(x, y)) {
                    pixels[y * w + x] = BLACK;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

}
