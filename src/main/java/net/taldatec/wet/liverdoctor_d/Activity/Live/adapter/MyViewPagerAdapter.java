/*
 * Pages through schedule days three per ViewPager page, drawing each day as a selectable date chip
 * whose colours show whether its select flag is set. Tapping a chip marks that date selected and
 * every other date unselected, pushes the day's sessions to LiveDetailAc's schedule fragment when
 * that activity instance exists, and rebuilds the pager. Page views removed by the pager are
 * hidden and kept in cacheViews, and instantiateItem reuses them before inflating new ones.
 * getItemPosition returning POSITION_NONE makes each notifyDataSetChanged destroy and recreate
 * every page, which is how new selection colours reach the screen.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Live.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Live.LiveDetailAc;
import net.taldatec.wet.liverdoctor_d.Activity.Live.response.LiveDetailResponse;
import net.taldatec.wet.liverdoctor_d.R;

public class MyViewPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private List<LiveDetailResponse.ScheduleList> singerList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Number of pages, recomputed from the list size whenever the data changes.
     */
    public int pagerCount = 0;
    private List<View> cacheViews = new ArrayList<View>();
    /**
     * Kept as a double so size / itemInCount is fractional before rounding up; with an int
     * divisor, 7 days would give 7/3 = 2 pages and drop the seventh day.
     */
    private double itemInCount = 3; // 每个item放置几个内容
    private ViewPager viewPager;

    public MyViewPagerAdapter(ViewPager viewPager, List<LiveDetailResponse.ScheduleList> list, Context mContext) {
        this.singerList = list;
        this.mContext = mContext;
        this.viewPager = viewPager;
        // Ceiling division: 7 days gives ceil(7 / 3.0) = ceil(2.33) = 3 pages, 6 gives 2, and an
        // empty list gives 0.
        pagerCount = (int) Math.ceil(singerList.size() / itemInCount);
        mInflater = LayoutInflater.from(mContext);
    }

    public void updateData(List<LiveDetailResponse.ScheduleList> list) {
        this.singerList = list;
        pagerCount = (int) Math.ceil(singerList.size() / itemInCount);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pagerCount;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed, its three slots are hidden, and it is kept for reuse by the next
        // instantiateItem.
        View itemView = (View) object;
        container.removeView(itemView);
        ViewHolder holder = (ViewHolder) itemView.getTag();
        clearViewContent(holder);
        cacheViews.add(itemView);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewHolder viewHolder = null;
        View view = null;
        // Reused views come from the front of cacheViews with their ViewHolder already in the tag;
        // only an empty cache inflates a new page.
        if (cacheViews.isEmpty()) {
            view = mInflater.inflate(R.layout.item_day, container, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = cacheViews.remove(0);
            viewHolder = (ViewHolder) view.getTag();
        }

        initItemData(viewHolder, view, position);
        container.addView(view);
        return view;
    }

    /**
     * 初始化item数据
     */
    private void initItemData(ViewHolder holder, View v, int position) {

        // Fills up to three slots for the page; a short last page leaves the remaining slots
        // untouched, so a reused view keeps them hidden from clearViewContent.
        int totalCount = singerList.size();

        for (int i = 0; i < (int) itemInCount; i++) {
            // Maps page and slot to a list index: page 2, slot 0 gives p = 3 * 2 + 0 = 6; with 7
            // days, slot 1 gives p = 7 and the loop stops.
            int p = (int) itemInCount * position + i; // 根据itemInCount，以及position来定位listItem的位置
            if (p >= totalCount) {
                break;
            }
            LiveDetailResponse.ScheduleList one = singerList.get(p);
            switch (i) {
                case 0:
                    holder.titleTV1.setText(one.date);
                    // select 0 draws the chip unselected (body text colour on a white background);
                    // any other value draws it selected (white text on blue).
                    if (one.select == 0) {
                        holder.titleTV1.setTextColor(mContext.getResources().getColor(R.color.body_text_1));
                        holder.titleTV1.setBackgroundResource(R.drawable.bg_white_c);
                    } else {
                        holder.titleTV1.setTextColor(mContext.getResources().getColor(R.color.white));
                        holder.titleTV1.setBackgroundResource(R.drawable.bg_blue_c);
                    }
                    // A day with an empty date hides its whole slot frame rather than showing a
                    // blank chip.
                    if (TextUtils.isEmpty(one.date)) {
                        holder.fl_1.setVisibility(View.GONE);
                    } else {
                        holder.fl_1.setVisibility(View.VISIBLE);
                    }
                    // The day is stored in the tag so onClick can recover it without knowing the
                    // page or slot.
                    holder.titleTV1.setTag(one);
                    holder.titleTV1.setOnClickListener(this);
                    break;
                case 1:
                    holder.titleTV2.setText(one.date);
                    if (one.select == 0) {
                        holder.titleTV2.setTextColor(mContext.getResources().getColor(R.color.body_text_1));
                        holder.titleTV2.setBackgroundResource(R.drawable.bg_white_c);
                    } else {
                        holder.titleTV2.setTextColor(mContext.getResources().getColor(R.color.white));
                        holder.titleTV2.setBackgroundResource(R.drawable.bg_blue_c);
                    }
                    if (TextUtils.isEmpty(one.date)) {
                        holder.fl_2.setVisibility(View.GONE);
                    } else {
                        holder.fl_2.setVisibility(View.VISIBLE);
                    }
                    holder.titleTV2.setTag(one);
                    holder.titleTV2.setOnClickListener(this);
                    break;
                case 2:
                    holder.titleTV3.setText(one.date);
                    if (one.select == 0) {
                        holder.titleTV3.setTextColor(mContext.getResources().getColor(R.color.body_text_1));
                        holder.titleTV3.setBackgroundResource(R.drawable.bg_white_c);
                    } else {
                        holder.titleTV3.setTextColor(mContext.getResources().getColor(R.color.white));
                        holder.titleTV3.setBackgroundResource(R.drawable.bg_blue_c);
                    }
                    if (TextUtils.isEmpty(one.date)) {
                        holder.fl_3.setVisibility(View.GONE);
                    } else {
                        holder.fl_3.setVisibility(View.VISIBLE);
                    }
                    holder.titleTV3.setTag(one);
                    holder.titleTV3.setOnClickListener(this);
                    break;
            }
        }
    }

    static class ViewHolder {
        public TextView titleTV1;
        public TextView titleTV2;
        public TextView titleTV3;
        public FrameLayout fl_1;
        public FrameLayout fl_2;
        public FrameLayout fl_3;

        public ViewHolder(View v) {
            titleTV1 = (TextView) v.findViewById(R.id.tv_1);
            titleTV2 = (TextView) v.findViewById(R.id.tv_2);
            titleTV3 = (TextView) v.findViewById(R.id.tv_3);
            fl_1 = (FrameLayout) v.findViewById(R.id.fl_1);
            fl_2 = (FrameLayout) v.findViewById(R.id.fl_2);
            fl_3 = (FrameLayout) v.findViewById(R.id.fl_3);

        }
    }

    /**
     * Hides all three slot frames so a reused page shows only the slots initItemData fills again.
     */
    private void clearViewContent(ViewHolder holder) {
        holder.fl_1.setVisibility(View.GONE);
        holder.fl_2.setVisibility(View.GONE);
        holder.fl_3.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Days are matched by date string, so every entry with the clicked date becomes selected
        // and all others are cleared.
        LiveDetailResponse.ScheduleList one = (LiveDetailResponse.ScheduleList) v.getTag();
        for (int i = 0; i < singerList.size(); i++) {
            if (singerList.get(i).date.equals(one.date)) {
                singerList.get(i).select = 1;
                // The static activity reference may be null when LiveDetailAc is not running, in
                // which case only the chip selection changes.
                if (LiveDetailAc.ac != null)
                    LiveDetailAc.ac.scheduleFragment.setList(one.list);

            } else {
                singerList.get(i).select = 0;
            }
            // updateData recomputes pagerCount and calls notifyDataSetChanged, which rebuilds the
            // pages with the new colours.
            updateData(singerList);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that no existing page is still valid, so every visible
        // page is destroyed and instantiated again on each data change.
        return PagerAdapter.POSITION_NONE;
    }
}
