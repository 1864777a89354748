package net.taldatec.wet.liverdoctor_d.newdrelation.adapter;

import android.app.Activity;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.adapter.InteresteAdapter;
import net.taldatec.wet.liverdoctor_d.response.WhoCheckMeListResponse;

/**
 * The "who viewed me" list under its name in this package: the same as adapter.InteresteAdapter.
 */
public class InterestAdapter extends InteresteAdapter {

    public InterestAdapter(Activity context, List<WhoCheckMeListResponse.WhoCheckMeList> list, String type) {
        super(context, list, type);
    }
}
