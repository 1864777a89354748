/*
 * Shows a live event's agenda: the days sit in a ViewPager with left and right arrows, and one
 * day's sessions appear in a list. onActivityCreated creates the pager adapter over an empty list
 * that it shares with this fragment. setData then marks a day as selected, fills the session list
 * for that day, appends every day to the shared list and refreshes the pager. setList lets a
 * caller replace the sessions shown. setData needs the views from onActivityCreated.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Live.adapter.MyViewPagerAdapter;
import net.taldatec.wet.liverdoctor_d.Activity.Live.adapter.RcAdapter;
import net.taldatec.wet.liverdoctor_d.Activity.Live.response.LiveDetailResponse;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.utils.DateUtil;

//直播的议程
public class ScheduleFragment extends Fragment implements View.OnClickListener {
    View view;
    private ViewPager vp_day;
    private ListView lv_rc;
    private ImageButton btn_left, btn_right;
    /**
     * The current ViewPager page. The arrows keep it between 0 and pagerAdapter.pagerCount - 1.
     */
    private int page = 0;
    private RcAdapter adapter;
    private MyViewPagerAdapter pagerAdapter;
    /**
     * The same list instance is given to MyViewPagerAdapter and passed back through updateData.
     */
    private List<LiveDetailResponse.ScheduleList> list;
    /**
     * Set when any day matches today's date. It is never reset, so it keeps that value across
     * later setData calls.
     */
    private boolean hasDay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_schedule, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        btn_left = (ImageButton) view.findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        btn_right = (ImageButton) view.findViewById(R.id.btn_right);
        btn_right.setOnClickListener(this);
        vp_day = (ViewPager) view.findViewById(R.id.vp_day);
        list = new ArrayList<>();
        pagerAdapter = new MyViewPagerAdapter(vp_day, list, getActivity());
        vp_day.setAdapter(pagerAdapter);
        lv_rc = (ListView) view.findViewById(R.id.lv_rc);


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Each arrow hides and disables itself at its end of the range 0..pagerCount - 1 and re-enables
     * the opposite arrow.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                // With pagerCount 3, pressing left from page 1 moves to 0, hides the left arrow
                // and shows the right one.
                if (page > 0) {
                    page--;
                    vp_day.setCurrentItem(page);
                }
                if (page == 0) {
                    btn_left.setEnabled(false);
                    btn_left.setVisibility(View.INVISIBLE);
                }
                if (page!=pagerAdapter.pagerCount){
                    btn_right.setEnabled(true);
                    btn_right.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_right:
                // Pressing right at the last page leaves page unchanged; the arrow checks below
                // still run and hide the right arrow.
                if (page < pagerAdapter.pagerCount - 1) {
                    page++;
                    vp_day.setCurrentItem(page);
                }
                if (page != 0) {
                    btn_left.setEnabled(true);
                    btn_left.setVisibility(View.VISIBLE);
                }
                if (page == pagerAdapter.pagerCount - 1) {
                    btn_right.setEnabled(false);
                    btn_right.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    void setData(LiveDetailResponse.LiveDetailData data) {

        // Every day whose date equals today gets select 1 and the others get 0. If several days
        // match, the last match supplies the session list.
        for (int i = 0; i < data.rclist.size(); i++) {
            if (data.rclist.get(i).date.equals(DateUtil.getDateToDay())){
                hasDay = true;
                data.rclist.get(i).select = 1;
                adapter = new RcAdapter(getActivity(), data.rclist.get(i).list);
                lv_rc.setAdapter(adapter);
            } else {
                data.rclist.get(i).select = 0;
            }
        }

        // When no day is today, the first day is selected and its sessions are shown, provided
        // rclist is non-empty.
        if (!hasDay){
            if (data.rclist != null && data.rclist.size() > 0) {
                data.rclist.get(0).select = 1;
                adapter = new RcAdapter(getActivity(), data.rclist.get(0).list);
                lv_rc.setAdapter(adapter);
            }
        }
        // Days are appended, so each call adds its days after any already held.
        list.addAll(data.rclist);

        pagerAdapter.updateData(list);
        // A single page hides and disables both arrows. With more pages, the arrows keep their
        // current state until one is pressed.
        if (pagerAdapter.pagerCount == 1) {
            btn_left.setEnabled(false);
            btn_left.setVisibility(View.INVISIBLE);
            btn_right.setEnabled(false);
            btn_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces the session list with the given items; the pager selection is not changed.
     */
    public void setList(List<LiveDetailResponse.ScheduleList2> list) {
        adapter = new RcAdapter(getActivity(), list);
        lv_rc.setAdapter(adapter);
    }

}
