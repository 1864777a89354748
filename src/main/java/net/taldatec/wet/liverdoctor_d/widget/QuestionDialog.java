package net.taldatec.wet.liverdoctor_d.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/**
 * Tells the doctor a new question came in; "查看" calls the listener, which opens it.
 * Shown from a broadcast receiver too: without an Activity it needs its own overlay window.
 */
public class QuestionDialog extends DeleteDialog {

    public QuestionDialog(Context context, OnBackListener listener) {
        super(context, "您有一个新的问题，是否查看？", listener);
        tv_ok.setText("查看");
        if (!(context instanceof Activity)) {
            dialogWindow.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    public interface OnBackListener extends DeleteDialog.OnBackListener {
    }
}
