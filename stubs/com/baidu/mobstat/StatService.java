/*
 * Stand-in for Baidu Mobile Statistics' StatService (com.baidu.mobstat:mtj-sdk:4.0.7.6). The served
 * jar can't be loaded on a desktop JVM: its classes are version 51 but carry no stack map frames,
 * so the verifier rejects StatService ("Expecting a stackmap frame") and every screen that extends
 * BaseActivity would fail in onResume. Nothing is sent anywhere: the calls only leave a debug log
 * line. Only the members the app calls.
 */
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class StatService {

    private static final String TAG = "StatService";

    public static void onResume(Activity activity) {
        Log.d(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "pause " + activity.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId, String label, int acc,
                               Map<String, String> attributes) {
        Log.d(TAG, "event " + eventId + " " + label + " " + acc + " " + attributes);
    }
}
