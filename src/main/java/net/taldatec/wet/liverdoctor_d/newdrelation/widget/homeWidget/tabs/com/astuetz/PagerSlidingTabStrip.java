/*
 * Draws a row of tab titles, one per page of the attached ViewPager, with an indicator line along
 * its bottom edge. setViewPager rebuilds the tabs from the adapter and hooks the inner page
 * listener to the pager. That listener records the pager's position and offset, scrolls the strip
 * to keep the tab in view near the left edge, redraws the line and forwards each event to the
 * listener set with setOnPageChangeListener. onDraw slides the line between the current tab and
 * the next one by the recorded offset. Text color, typeface and selected state are reapplied to
 * all tabs by setViewPager, setTextColor, setTypeface and each page selection.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget.tabs.com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * A row of tabs, one for each page of a ViewPager (titled by the adapter's page titles), over a
 * line that follows the pager's scrolling. A click on a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds one TextView per page in page order, so a child index equals a page position.
     */
    private final LinearLayout mTabsContainer;
    private final PageListener mPageListener = new PageListener();
    /**
     * Gets every pager event after the strip has handled it; null means no forwarding.
     */
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private ViewPager mPager;

    /**
     * The page at the left of the pair being scrolled between, as onPageScrolled reports it;
     * onDraw places the line from this and the offset below.
     */
    private int mCurrentPosition;
    /**
     * Fraction from 0 up to 1 of the way toward the next page.
     */
    private float mCurrentPositionOffset;
    /**
     * Last x passed to scrollTo; a callback asking for the same target scrolls nothing.
     */
    private int mLastScrollX;

    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private final int mTabPadding;
    /** The shown tab is kept this far from the left edge while the strip scrolls. */
    private final int mScrollOffset;

    private int mTextColor;
    private Typeface mTypeface;
    private int mTypefaceStyle = Typeface.NORMAL;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab row to the strip's width when its tabs are narrower than the strip.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default, and without onDraw the indicator line would never
        // be drawn.
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mIndicatorHeight = dp(2);
        mTabPadding = dp(12);
        mScrollOffset = dp(52);
        mIndicatorPaint.setColor(ContextCompat.getColor(context, R.color.nwidget_tab_indicator));
        mTextColor = ContextCompat.getColor(context, R.color.nwidget_tab_text);
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager so its scrolling no longer moves this strip.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager with no adapter leaves the strip with no tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // The line starts under the pager's current item, not between two tabs.
        mCurrentPosition = pager.getCurrentItem();
        mCurrentPositionOffset = 0;
        updateTabStyles();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        mTypeface = typeface;
        mTypefaceStyle = style;
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed when the tab is built; tabs exist only after setViewPager,
                // so mPager is set by the time a click arrives.
                mPager.setCurrentItem(position);
            }
        });
        mTabsContainer.addView(tab, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        // With no pager, -1 matches no index, so no tab is selected.
        int selected = mPager == null ? -1 : mPager.getCurrentItem();
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(mTextColor);
            tab.setTypeface(mTypeface, mTypefaceStyle);
            tab.setSelected(i == selected);
        }
    }

    private void scrollToChild(int position, int offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // With offset 0, tab 2 with its left at 300 px and mScrollOffset 156 px scrolls to 144;
        // only position 0 with no offset scrolls flush to 0.
        int newScrollX = tab.getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= mScrollOffset;
        }
        if (newScrollX != mLastScrollX) {
            mLastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        // Example: current tab spans 0 to 100, next spans 100 to 260, offset 0.25; the line spans
        // 25 to 140.
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (mCurrentPositionOffset > 0f && next != null) {
            left += mCurrentPositionOffset * (next.getLeft() - left);
            right += mCurrentPositionOffset * (next.getRight() - right);
        }
        // The line fills the bottom mIndicatorHeight px of the strip.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }

    private int dp(int dp) {
        // The float result is truncated, not rounded: 52 dp at density 2.625 gives 136.5, so 136
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            View tab = mTabsContainer.getChildAt(position);
            if (tab != null) {
                // The offset in pixels of the current tab's width makes the strip scroll smoothly
                // along with the pager's drag.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
            // Forwarded after the strip has moved, so the delegate sees the strip already updated.
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mPager.getWidth() == 0) {
                // A pager not laid out yet reports no scrolling: the line goes straight there.
                mCurrentPosition = position;
                mCurrentPositionOffset = 0;
                invalidate();
            }
            // Moves the selected state to the new page's tab.
            updateTabStyles();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once the pager settles, the strip snaps to the tab of the current page with no
                // offset, in case the last onPageScrolled left it partway.
                scrollToChild(mPager.getCurrentItem(), 0);
            }
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
