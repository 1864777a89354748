package net.taldatec.wet.liverdoctor_d.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import net.taldatec.wet.liverdoctor_d.Activity.Service.ServiceQueActivity;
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

    /**
     * Opens the question square. A push of kind type (1 questions to me, 2 follow-ups, as its
     * notification id) opens the tab of that kind; anything else the first tab.
     */
    public static void gotoQuestions(Activity activity, boolean isPush, int type) {
        int first = isPush && type >= 1 && type <= ServiceQueActivity.TYPES.length ? type - 1 : 0;
        activity.startActivity(new Intent(activity, ServiceQueActivity.class).putExtra("first", first));
    }
}
