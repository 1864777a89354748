package net.taldatec.wet.liverdoctor_d.tools;

import android.util.Log;

/**
 * The app's debug log (tools.Utils.e and DPApplication.Trace log the same way).
 */
public class DLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
