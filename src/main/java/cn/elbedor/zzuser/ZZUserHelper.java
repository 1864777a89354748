package cn.elbedor.zzuser;

import android.content.Context;

import net.taldatec.wet.liverdoctor_d.DPApplication;

/**
 * The signed-in user's stored data, kept in the application's user preferences.
 */
public class ZZUserHelper {

    /** Stores the login token; "" clears it. */
    public static void writeToken(Context context, String token) {
        ((DPApplication) context.getApplicationContext()).preferences.setToken(token);
    }
}
