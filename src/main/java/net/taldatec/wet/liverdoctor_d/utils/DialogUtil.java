package net.taldatec.wet.liverdoctor_d.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * The app's confirm dialogs: a question with 确定/取消, and the update prompts.
 */
public class DialogUtil {

    /** Form of showServiceDelDialog with the confirm button only. */
    public static final int TYPE_ONE_BUTTON = 1;
    /** Form of showServiceDelDialog with the confirm button and 取消. */
    public static final int TYPE_TWO_BUTTONS = 2;

    /** Asks msg; 确定 calls onOk, 取消 only closes the dialog. */
    public static void showDialog(Activity activity, String msg, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton("确定", onOk)
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * The forced-update prompt: it can't be dismissed by back or a touch outside, so the user
     * either updates (okText, onOk) or leaves (取消, onCancel). Either button also closes it.
     */
    public static void showHomeUpdateDialog(Activity activity, String msg, String okText,
                                            View.OnClickListener onOk, View.OnClickListener onCancel) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .create();
        setButton(dialog, DialogInterface.BUTTON_POSITIVE, okText, onOk);
        setButton(dialog, DialogInterface.BUTTON_NEGATIVE, "取消", onCancel);
        dialog.show();
    }

    /**
     * A confirm dialog in one of two forms: TYPE_ONE_BUTTON shows okText alone, TYPE_TWO_BUTTONS
     * adds 取消, which only closes it. okText calls onOk and closes the dialog.
     */
    public static void showServiceDelDialog(Activity activity, int type, String msg, String okText,
                                            View.OnClickListener onOk) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(msg)
                .create();
        setButton(dialog, DialogInterface.BUTTON_POSITIVE, okText, onOk);
        if (type == TYPE_TWO_BUTTONS) {
            setButton(dialog, DialogInterface.BUTTON_NEGATIVE, "取消", null);
        }
        dialog.show();
    }

    /** A button that hands its own view to listener, if any; the dialog closes after a click. */
    private static void setButton(final AlertDialog dialog, final int which, String text,
                                  final View.OnClickListener listener) {
        dialog.setButton(which, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int w) {
                if (listener != null) {
                    listener.onClick(dialog.getButton(which));
                }
            }
        });
    }
}
