/*
 * Hosts the two feeds as child fragments in R.id.fl_circle, switched by the radio group.
 * onViewCreated adds the real-name feed only when no child is tagged "real", so a restored state
 * keeps its fragments instead of gaining a duplicate. show hides the other tag's fragment, then
 * either adds a new fragment or shows the existing one. It commits synchronously, so the next
 * findFragmentByTag sees the result at once. goToTop forwards to whichever feed is not hidden.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import net.taldatec.wet.liverdoctor_d.Activity.Service.DoctorNotNameFragment;
import net.taldatec.wet.liverdoctor_d.Activity.Service.DoctorRealNameFragment;
import net.taldatec.wet.liverdoctor_d.R;

/**
 * The doctor-circle tab of the main screen: the real-name feed (DoctorRealNameFragment) and the
 * anonymous feed (DoctorNotNameFragment) under two tabs; each feed is made when its tab is first
 * chosen and kept while the other shows.
 */
public class DocCircleFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * The tags are the only way show, onViewCreated and the tab switch find the two feeds in the
     * child manager.
     */
    private static final String REAL = "real";
    private static final String NONAME = "noname";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_doc_circle, container, false);
        RadioGroup rg = (RadioGroup) v.findViewById(R.id.rg_circle);
        rg.setOnCheckedChangeListener(this);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentByTag(REAL) == null) {
            show(REAL);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than rb_noname, including -1 when the group is cleared, selects the
        // real-name feed.
        show(checkedId == R.id.rb_noname ? NONAME : REAL);
    }

    private void show(String tag) {
        FragmentManager fm = getChildFragmentManager();
        Fragment shown = fm.findFragmentByTag(tag);
        // With two tags, this is the feed not requested; it is null until that feed is first
        // chosen.
        Fragment other = fm.findFragmentByTag(REAL.equals(tag) ? NONAME : REAL);
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
        if (other != null) {
            ft.hide(other);
        }
        if (shown == null) {
            ft.add(R.id.fl_circle, REAL.equals(tag) ? new DoctorRealNameFragment() : new DoctorNotNameFragment(), tag);
        } else {
            ft.show(shown);
        }
        // Synchronous commit, so a quick second tab change finds the fragment just added and does
        // not add another.
        ft.commitNow();
    }

    /** Scrolls the feed on show to its first post (the tab tapped again). */
    public void goToTop() {
        // The hidden feed is skipped, so only the visible one scrolls; before any feed is added,
        // the loop does nothing.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                if (f instanceof DoctorRealNameFragment) {
                    ((DoctorRealNameFragment) f).goToTop();
                } else if (f instanceof DoctorNotNameFragment) {
                    ((DoctorNotNameFragment) f).goToTop();
                }
            }
        }
    }
}
