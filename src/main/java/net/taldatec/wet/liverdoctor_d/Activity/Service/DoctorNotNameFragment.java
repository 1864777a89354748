package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.adapter.DoctorCircleNotNameAdapter;

/**
 * The doctor circle's anonymous feed (DoctorCircleNotNameAdapter rows, twenty posts a page).
 */
public class DoctorNotNameFragment extends CircleFeedFragment {
    /**
     * Ids of anonymous posts deleted on their detail screen: they leave the feed when it shows
     * again.
     */
    public static List<String> noMessagIds = new ArrayList<String>();
    private DoctorCircleNotNameAdapter adapter;

    @Override
    protected String type() {
        return "1";
    }

    @Override
    protected int pageSize() {
        return 20;
    }

    @Override
    protected List<String> removedIds() {
        return noMessagIds;
    }

    @Override
    protected void showItems(Activity activity) {
        if (adapter == null) {
            adapter = new DoctorCircleNotNameAdapter(items, activity,
                    DPApplication.getInstance().preferences.getStatus(), lin_nodata, srl);
            lv.setAdapter(adapter);
        } else {
            adapter.addData(items);
        }
    }
}
