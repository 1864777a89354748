/*
 * Broadcast receiver that, for every intent delivered to it, reads the from and type string extras
 * and writes one debug line tagged CallReceiver.
 */
package net.taldatec.wet.liverdoctor_d.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String from = intent.getStringExtra("from");
        String type = intent.getStringExtra("type");
        Log.d("CallReceiver","app received a incoming call");
    }
}
