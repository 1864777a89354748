package net.taldatec.wet.liverdoctor_d.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import net.taldatec.wet.liverdoctor_d.Activity.Login_BackActivity;

/**
 * Toasts, the "please log in" prompt for guests, and the checks of the name a doctor registers
 * with.
 */
public class T {

    /** The one toast the "no repeat" calls reuse, so quick calls replace each other's text. */
    private static Toast toast;

    private final Context context;

    public T(Context context) {
        this.context = context;
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showNoRepeatShort(Context context, String msg) {
        showNoRepeat(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showNoRepeatLong(Context context, String msg) {
        showNoRepeat(context, msg, Toast.LENGTH_LONG);
    }

    private static void showNoRepeat(Context context, String msg, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }

    /** The installed versionCode as text, e.g. "12". */
    public static String getVersonCode(Context context) throws PackageManager.NameNotFoundException {
        return String.valueOf(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0).versionCode);
    }

    /** Whether the name is made of Chinese characters only: "张三" is, "张三a" and "" are not. */
    public static boolean checkNameChese(String name) {
        return name != null && name.matches("[\\u4e00-\\u9fa5]+");
    }

    /**
     * Whether the name is free of emoji (表情字符): characters outside the basic plane, the
     * symbol blocks U+2600-U+27BF and the emoji joiners/selectors. "张三" is, "张三😀" is not.
     */
    public static boolean checkIsBQZF(String name) {
        for (int i = 0; i < name.length(); ) {
            int cp = name.codePointAt(i);
            if (Character.isSupplementaryCodePoint(cp) || (cp >= 0x2600 && cp <= 0x27BF)
                    || cp == 0x200D || cp == 0xFE0F) {
                return false;
            }
            i += Character.charCount(cp);
        }
        return true;
    }

    /**
     * Asks a guest to log in; "登录" opens the login screen that returns here afterwards
     * (Login_BackActivity).
     */
    public void LoginDialog() {
        new AlertDialog.Builder(context)
                .setMessage("您还没有登录，请先登录")
                .setNegativeButton("取消", null)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, Login_BackActivity.class));
                    }
                })
                .show();
    }
}
