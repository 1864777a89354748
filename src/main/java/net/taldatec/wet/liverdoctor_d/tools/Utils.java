package net.taldatec.wet.liverdoctor_d.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import net.taldatec.wet.liverdoctor_d.DPApplication;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the H5 requests (their SIGN field) and of the chat screens.
 */
public class Utils {

    /** The confirm dialog showAskDialog shows last; its OK listener dismisses it when done. */
    public static Dialog twoBtnDialog;

    /**
     * SIGN of an H5 request: the MD5 of its "KEY=value" pairs in the order given, joined with
     * "&", followed by DPApplication.md5Key. {"OPERATE_TYPE=60029", "TIMESTAMP=12345"} signs
     * "OPERATE_TYPE=60029&TIMESTAMP=12345" + md5Key.
     */
    public static String getSign(String[] pairs) {
        return MD5Util.MD5(TextUtils.join("&", pairs) + DPApplication.md5Key);
    }

    /**
     * SIGN of a chat message sent (operation 1107), whose optional pairs (VOICE, VIDEO...) come
     * and go: the pairs are signed in their sorted order, otherwise as getSign does.
     */
    public static String getSign2(String[] pairs) {
        String[] sorted = pairs.clone();
        Arrays.sort(sorted);
        return getSign(sorted);
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static int dip2px(Context context, int dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The time in the pattern given: initTime(millis, "yyyy-MM-dd") gives e.g. "2017-03-08". */
    public static String initTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** The picture at path, scaled down and compressed for upload (BitmapUtil.comp). */
    public static Bitmap scal(String path) {
        return BitmapUtil.comp(BitmapFactory.decodeFile(path));
    }

    /**
     * Asks msg with "取消" and "确定". Cancel closes the dialog; OK runs onOk and leaves closing
     * to it (through twoBtnDialog), so the dialog can stay until the action has finished.
     */
    public static void showAskDialog(Context context, String msg, View.OnClickListener onOk) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .create();
        twoBtnDialog = dialog;
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(onOk);
    }
}
