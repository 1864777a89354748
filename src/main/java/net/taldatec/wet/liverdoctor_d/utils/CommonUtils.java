package net.taldatec.wet.liverdoctor_d.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import net.taldatec.wet.liverdoctor_d.Activity.Myself.CheckStateActivity;
import net.taldatec.wet.liverdoctor_d.Activity.Myself.IDCardUpStuActivity;
import net.taldatec.wet.liverdoctor_d.DPApplication;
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
     * may be empty. 去认证 opens the review state (CheckStateActivity, 审核中) once an application
     * was sent (the flag user id + "expertapp" of the preferences "save_user"), otherwise the
     * certification from its start (IDCardUpStuActivity).
     */
    public static void showApproveDialog1(final Activity activity, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("您还没有进行专业认证");
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        builder.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String userid = DPApplication.getInstance().preferences.getUserId();
                if (activity.getSharedPreferences("save_user", Activity.MODE_PRIVATE)
                        .getBoolean(userid + "expertapp", false)) {
                    activity.startActivity(new Intent(activity, CheckStateActivity.class)
                            .putExtra("type", "checking").putExtra("title", "审核中"));
                } else {
                    activity.startActivity(new Intent(activity, IDCardUpStuActivity.class));
                }
            }
        });
        builder.setNegativeButton("取消", null).show();
    }
}
