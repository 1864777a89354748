/*
 * Places a MagicHeaderViewPager with a PagerSlidingTabStrip in a bare activity. It checks that the
 * strip builds one tab per page title, follows the pager's page, and selects a page when a tab is
 * clicked. initTabsArea is overridden to inflate the tab layout and give both the tabs view and
 * the strip back to the header. The test adapter records the outer scroller the header hands it.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget.tabs.com.astuetz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget.MagicHeaderViewPager;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget.OuterPagerAdapter;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget.OuterScroller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {

    /** Pages with titles, as NewHomeFragment's adapter: it is handed the outer scroller. */
    private static class TitlesAdapter extends PagerAdapter implements OuterPagerAdapter {
        final String[] titles;
        /**
         * Set by the header through setOuterScroller; the test asserts that it is the header
         * itself.
         */
        OuterScroller outerScroller;

        TitlesAdapter(String... titles) {
            this.titles = titles;
        }

        @Override
        public void setOuterScroller(OuterScroller outerScroller) {
            this.outerScroller = outerScroller;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles become the tab texts, so with A, B and C the tab at index 1 reads B.
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Test
    public void stripFollowsPagerAndTabClickSelectsPage() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous subclass pass the strip out, since a local it
        // captures must be effectively final.
        final PagerSlidingTabStrip[] strip = new PagerSlidingTabStrip[1];
        MagicHeaderViewPager header = new MagicHeaderViewPager(activity) {
            @Override
            protected void initTabsArea(LinearLayout tabsArea) {
                // Inflated without a parent and added by hand. setTabsArea and
                // setPagerSlidingTabStrip then give the header the tabs view and the strip it
                // drives.
                ViewGroup tabsView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.news_tab_layout, null);
                tabsArea.addView(tabsView);
                strip[0] = (PagerSlidingTabStrip) tabsView.findViewById(R.id.tabs);
                setTabsArea(tabsView);
                setPagerSlidingTabStrip(strip[0]);
            }
        };
        activity.setContentView(header);
        TitlesAdapter adapter = new TitlesAdapter("A", "B", "C");
        header.setPagerAdapter(adapter);
        final List<Integer> selected = new ArrayList<>();
        header.setTabOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        // Idling runs posted work, so the tabs exist and the scroller is set before the asserts.
        ShadowLooper.idleMainLooper();
        assertSame(header, adapter.outerScroller);

        // The strip's first child holds the tab views: three, for A, B and C, with tab 0 selected
        // at the start.
        ViewGroup tabs = (ViewGroup) strip[0].getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("B", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());

        ViewPager pager = (ViewPager) header.findViewById(R.id.magic_header_pager);
        // setCurrentItem(2) moves the selection to tab 2 and reports page 2 to the listener.
        pager.setCurrentItem(2);
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        // Clicking tab 1 sets the pager and the header's inner index to 1 and reports 1. The
        // listener therefore holds [2, 1]; the starting page 0 is never reported.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, header.getCurrentInnerScrollerIndex());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertEquals("[2, 1]", selected.toString());
    }
}
