package net.taldatec.wet.liverdoctor_d.tools;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar of a screen whose status bar is translucent
 * (FLAG_TRANSLUCENT_STATUS): a view of the bar's height at the top of the window, behind the
 * bar, shows the drawable given.
 */
public class SystemBarTintManager {

    private final View tintView;
    private final boolean translucent;

    public SystemBarTintManager(Activity activity) {
        translucent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        int height = 0;
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            height = activity.getResources().getDimensionPixelSize(id);
        }
        tintView = new View(activity);
        tintView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        tintView.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(tintView);
    }

    /** Shows the tint; only where the status bar is translucent, elsewhere it would hide content. */
    public void setStatusBarTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled && translucent ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int res) {
        tintView.setBackgroundResource(res);
    }
}
