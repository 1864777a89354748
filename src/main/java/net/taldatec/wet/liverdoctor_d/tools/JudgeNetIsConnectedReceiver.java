package net.taldatec.wet.liverdoctor_d.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Told of connectivity changes (the login and register screens register it for
 * CONNECTIVITY_ACTION while they are shown); tells the user when the network is gone.
 */
public class JudgeNetIsConnectedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                && !judgeNetIsConnected(context)) {
            T.showNoRepeatShort(context, "网络连接失败");
        }
    }

    /** Same check as NetworkUtil.isNetWorkConnected. */
    public static boolean judgeNetIsConnected(Context context) {
        return NetworkUtil.isNetWorkConnected(context);
    }
}
