package net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget.tabs.com.astuetz.PagerSlidingTabStrip;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget.util.IntegerVariable;

/**
 * A header (the views given to {@link #addHeaderView}, then the tabs area) lying over a ViewPager.
 * Each page's inner scroller leaves the header's height free at its top; scrolling the page shown
 * moves the header up with it until only the tabs are left in sight.
 */
public abstract class MagicHeaderViewPager extends FrameLayout implements OuterScroller {

    private final ViewPager mViewPager;
    private final LinearLayout mHeader;
    private final LinearLayout mTabsArea;
    private ViewGroup mTabsView;
    private PagerSlidingTabStrip mTabStrip;
    private final SparseArray<InnerScroller> mInnerScrollers = new SparseArray<>();
    /** Pixels of the header hidden above the top now. */
    private int mHeaderOffset;

    public MagicHeaderViewPager(Context context) {
        super(context);
        mViewPager = new ViewPager(context);
        // FragmentPagerAdapter adds its pages to the container with this id.
        mViewPager.setId(R.id.magic_header_pager);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.VERTICAL);
        mTabsArea = new LinearLayout(context);
        mTabsArea.setOrientation(LinearLayout.VERTICAL);
        mHeader.addView(mTabsArea, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        final IntegerVariable headerHeight = new IntegerVariable(-1);
        mHeader.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom - top == headerHeight.getValue()) {
                    return;
                }
                // A header scrolled away before stays scrolled away at its new height.
                int oldMax = headerHeight.getValue() - getTabsHeight();
                boolean collapsed = oldMax > 0 && mHeaderOffset >= oldMax;
                headerHeight.setValue(bottom - top);
                setHeaderOffset(collapsed ? Integer.MAX_VALUE : mHeaderOffset);
                for (int i = 0; i < mInnerScrollers.size(); i++) {
                    mInnerScrollers.valueAt(i).onHeaderHeightChanged();
                }
                // Once the pages have made room for the new height, they take the header's place.
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mInnerScrollers.size(); i++) {
                            mInnerScrollers.valueAt(i).syncScroll(mHeaderOffset);
                        }
                    }
                });
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                InnerScroller innerScroller = mInnerScrollers.get(position);
                if (innerScroller != null) {
                    innerScroller.syncScroll(mHeaderOffset);
                }
            }
        });

        initTabsArea(mTabsArea);
    }

    /** Fills the tabs area (below the header views) and names its tabs and tab strip. */
    protected abstract void initTabsArea(LinearLayout tabsArea);

    /** The part of the tabs area that stays in sight when the header is scrolled away. */
    protected void setTabsArea(ViewGroup tabsView) {
        mTabsView = tabsView;
    }

    protected void setPagerSlidingTabStrip(PagerSlidingTabStrip tabStrip) {
        mTabStrip = tabStrip;
        if (mViewPager.getAdapter() != null) {
            tabStrip.setViewPager(mViewPager);
        }
    }

    /** Adds a view to the header, above the tabs area. */
    public void addHeaderView(View view) {
        mHeader.addView(view, mHeader.getChildCount() - 1);
    }

    public void setPagerAdapter(PagerAdapter adapter) {
        if (adapter instanceof OuterPagerAdapter) {
            ((OuterPagerAdapter) adapter).setOuterScroller(this);
        }
        mViewPager.setAdapter(adapter);
        if (mTabStrip != null) {
            mTabStrip.setViewPager(mViewPager);
        }
    }

    /** Listens to the page changes, through the tab strip when there is one. */
    public void setTabOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (mTabStrip != null) {
            mTabStrip.setOnPageChangeListener(listener);
        } else {
            mViewPager.addOnPageChangeListener(listener);
        }
    }

    @Override
    public int getCurrentInnerScrollerIndex() {
        return mViewPager.getCurrentItem();
    }

    @Override
    public void onInnerScrollerStop() {
        int current = getCurrentInnerScrollerIndex();
        for (int i = 0; i < mInnerScrollers.size(); i++) {
            if (mInnerScrollers.keyAt(i) != current) {
                mInnerScrollers.valueAt(i).syncScroll(mHeaderOffset);
            }
        }
    }

    @Override
    public void registerInnerScroller(int index, InnerScroller innerScroller) {
        mInnerScrollers.put(index, innerScroller);
    }

    @Override
    public void onInnerScroll(int index, int scrollY) {
        if (index == getCurrentInnerScrollerIndex()) {
            setHeaderOffset(scrollY);
        }
    }

    /** The header is measured first: the pages' lists measure their header space from it. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mHeader, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public int getHeaderHeight() {
        return mHeader.getMeasuredHeight();
    }

    @Override
    public int getTabsHeight() {
        return mTabsView != null ? mTabsView.getMeasuredHeight() : mTabsArea.getMeasuredHeight();
    }

    private void setHeaderOffset(int offset) {
        mHeaderOffset = Math.max(0, Math.min(offset, getHeaderHeight() - getTabsHeight()));
        mHeader.setTranslationY(-mHeaderOffset);
    }
}
