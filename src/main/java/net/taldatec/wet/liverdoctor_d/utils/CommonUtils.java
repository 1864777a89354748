package net.taldatec.wet.liverdoctor_d.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * Helpers the screens share: the status bar's colour and the prompt shown to a doctor who is not
 * certified yet.
 */
public class CommonUtils {

    /**
     * Colours the status bar like the title bars. Called before setContentView. From Android 5 the
     * window draws the bar in that colour; on Android 4.4 the bar is made translucent.
     */
    public static void initSystemBar(Activity activity) {
        Window win = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(ContextCompat.getColor(activity, R.color.system_bar_tint));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The certification prompt. Callers show it instead of a screen when the stored status
     * (DPApplication preferences.getStatus()) is not "1"; msg names what certification opens and
     * may be empty.
     */
    public static void showApproveDialog1(Activity activity, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("您还没有进行专业认证");
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        builder.setPositiveButton("确定", null).show();
    }
}
