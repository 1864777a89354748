package net.taldatec.wet.liverdoctor_d.adapter;

import android.app.Activity;

import net.taldatec.wet.liverdoctor_d.response.NotRealNameDetailsResponse;

/**
 * The comments of an anonymous post's detail screen, shown as on a real-name post (authors by
 * their anonymous names and avatars, as the server sends them).
 */
public class DitaileNoNameCommlistAdapter extends DitaileRealCommlistAdapter {
    /**
     * The signed-in doctor's id, set by the detail screen after a login.
     */
    public static String uuid;

    public DitaileNoNameCommlistAdapter(Activity context, NotRealNameDetailsResponse.NotRealName data) {
        super(context, data);
    }
}
