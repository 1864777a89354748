package net.taldatec.wet.liverdoctor_d.Activity.Service;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.adapter.DoctorCircleAdapter;

/**
 * The doctor circle's real-name feed (DoctorCircleAdapter rows, ten posts a page).
 */
public class DoctorRealNameFragment extends CircleFeedFragment {
    /**
     * Ids of real-name posts deleted on their detail screen or from a feed row: they leave the feed
     * when it shows again.
     */
    public static List<String> messageId = new ArrayList<String>();
    private DoctorCircleAdapter adapter;

    @Override
    protected String type() {
        return "0";
    }

    @Override
    protected int pageSize() {
        return 10;
    }

    @Override
    protected List<String> removedIds() {
        return messageId;
    }

    @Override
    protected void showItems(Activity activity) {
        String status = DPApplication.getInstance().preferences.getStatus();
        if (adapter == null) {
            adapter = new DoctorCircleAdapter(items, activity, status, lin_nodata, srl);
            lv.setAdapter(adapter);
        } else {
            adapter.addData(items, status);
        }
    }
}
