package cn.elbedor.zzkit;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Small helpers of the kit: the debug log and the short message.
 */
public class ZZUtil {

    private static final String TAG = "ZZUtil";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
