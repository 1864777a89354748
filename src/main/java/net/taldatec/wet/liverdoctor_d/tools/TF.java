package net.taldatec.wet.liverdoctor_d.tools;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

/**
 * A short toast that shows a whole layout (e.g. R.layout.toast_withdrawals) in the middle of the
 * screen.
 */
public class TF {

    public static void showShortToast(Activity activity, int layoutResId) {
        Toast toast = new Toast(activity);
        toast.setView(LayoutInflater.from(activity).inflate(layoutResId, null));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
