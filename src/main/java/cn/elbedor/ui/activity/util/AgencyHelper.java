/*
 * Static helpers that route handler messages: parserOtherMessage reacts to a Message's what code
 * in one of three ways. It shows a toast, or clears the stored token and opens a login screen, or
 * shows a shared network-error dialog. The handleSuccessMessage overloads and handleFailedMessage
 * pack a code and a payload into a Message and send it to a Handler. The dialog sits in one static
 * field across calls, and it is set back to null when it is dismissed or when show fails.
 */
package cn.elbedor.ui.activity.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import cn.elbedor.ui.dialog.CustomAlertDialog;
import cn.elbedor.zzkit.ZZUtil;
import cn.elbedor.zzuser.ZZUserHelper;

import com.elbedor.app.aphone.cn.directseller.R;

public class AgencyHelper {


    /**
     * Holds a single network-error dialog across calls, so repeated network-error messages reuse
     * it rather than showing several dialogs.
     */
    @SuppressLint("StaticFieldLeak")
    private static CustomAlertDialog dialog;

    /**
     * Returns at once for a null context, and any what code not matched below is ignored. For -99
     * and 201, msg.obj must be a String because it is cast for the toast.
     */
    public static void parserOtherMessage(Activity activity, Context context, Class<?> loginClazz, Message msg) {
        if (context == null) return;
        switch (msg.what) {
            case -99:
            case 201:
                ZZUtil.showToast(context, (String) msg.obj);
                break;
            case 209:
                ZZUtil.showToast(context, "余额不足");
                break;
            case 202:
            case 401:
                // Clears the stored token by writing an empty string before starting the
                // loginClazz activity.
                ZZUserHelper.writeToken(context, "");
                context.startActivity(new Intent(context, loginClazz));
                break;
            case -100:
                // Reuses the existing dialog if there is one; its message, title and button are
                // set again on each call.
                if (dialog == null) {
                    dialog = new CustomAlertDialog(context);
                }
                dialog.setMessage(context.getString(R.string.error_net_hint));
                dialog.setTitle(context.getString(R.string.system_hint));
                dialog.setPositive(context.getString(R.string.positive), null);
                // Clearing the static field on dismiss means the next -100 message builds a new
                // dialog from the context passed at that time.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AgencyHelper.dialog = null;
                    }
                });
                if (dialog != null && !dialog.isShowing())
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        // If show throws, the field is dropped so that the next attempt starts
                        // with a new dialog.
                        dialog = null;
                    }
                break;

            default:
                break;
        }
    }


    /**
     * Sends exactly as handleSuccessMessage does, with the text as obj, so the receiver tells
     * failure from success only by the what code.
     */
    public static void handleFailedMessage(@NonNull Handler handler, int what, @NonNull String msg) {
        handleSuccessMessage(handler, what, msg);
    }

    public static void handleSuccessMessage(@NonNull Handler handler, int what, @NonNull Object t) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = what;
            message.obj = t;
            handler.sendMessage(message);
        }
    }

    /**
     * Same as the three-argument form, but it also puts success in arg1 for the receiver to check.
     */
    public static void handleSuccessMessage(@NonNull Handler handler, int what, int success, @NonNull Object t) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = what;
            message.obj = t;
            message.arg1 = success;
            handler.sendMessage(message);
        }
    }
}
