package net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The list of a page under a {@link MagicHeaderViewPager}. Its first row is an empty space as high
 * as the header; below the rows come the custom empty view (while the list has no rows) and, last,
 * a filler that makes a short list long enough to scroll the header away.
 */
public class InnerListView extends ListView implements InnerScroller {

    private OuterScroller mOuterScroller;
    private int mIndex;
    private OnScrollListener mClientScrollListener;
    private ListAdapter mContentAdapter;
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mEmptyContainer.requestLayout();
        }

        @Override
        public void onInvalidated() {
            mEmptyContainer.requestLayout();
        }
    };

    private final View mHeaderSpace;
    private final SizedFrame mEmptyContainer;
    private final View mCompletion;
    private int mEmptyViewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mEmptyViewOffset;

    private int mRecordedPosition;
    private int mRecordedTop;

    public InnerListView(Context context) {
        this(context, null);
    }

    public InnerListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public InnerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeaderSpace = new View(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                        mOuterScroller == null ? 0 : mOuterScroller.getHeaderHeight());
            }
        };
        addHeaderView(mHeaderSpace, null, false);

        mEmptyContainer = new SizedFrame(context) {
            @Override
            int height() {
                if (getChildCount() == 0 || (mContentAdapter != null && mContentAdapter.getCount() > 0)) {
                    return 0;
                }
                if (mEmptyViewHeight != ViewGroup.LayoutParams.MATCH_PARENT) {
                    return mEmptyViewHeight;
                }
                int tabs = mOuterScroller == null ? 0 : mOuterScroller.getTabsHeight();
                return Math.max(0, InnerListView.this.getHeight() - tabs - mEmptyViewOffset);
            }
        };
        addHeaderView(mEmptyContainer, null, false);

        mCompletion = new SizedFrame(context);
        super.addFooterView(mCompletion, null, false);

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mClientScrollListener != null) {
                    mClientScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                triggerOuterScroll();
                if (mClientScrollListener != null) {
                    mClientScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void register2Outer(OuterScroller outerScroller, int index) {
        mOuterScroller = outerScroller;
        mIndex = index;
        if (outerScroller != null) {
            outerScroller.registerInnerScroller(index, this);
        }
        onHeaderHeightChanged();
    }

    /** Reports this list's scroll position to the outer scroller while this page is shown. */
    public void triggerOuterScroll() {
        if (mOuterScroller != null && mOuterScroller.getCurrentInnerScrollerIndex() == mIndex) {
            mOuterScroller.onInnerScroll(mIndex, getInnerScrollY());
        }
    }

    /** Remembers where the list rests, to come back there when the header is scrolled away. */
    public void recordScrollPosition(int firstVisible) {
        View child = getChildAt(firstVisible - getFirstVisiblePosition());
        mRecordedPosition = firstVisible;
        mRecordedTop = child == null ? 0 : child.getTop();
    }

    @Override
    public void syncScroll(int headerOffset) {
        if (mOuterScroller == null) {
            return;
        }
        int max = mOuterScroller.getHeaderHeight() - mOuterScroller.getTabsHeight();
        int scrollY = getInnerScrollY();
        if (headerOffset >= max) {
            if (scrollY >= max) {
                return;
            }
            if (mRecordedPosition >= getHeaderViewsCount() && mRecordedPosition < getCount()) {
                setSelectionFromTop(mRecordedPosition, mRecordedTop);
                return;
            }
        } else if (scrollY == headerOffset) {
            return;
        }
        // The first row below the header space and the empty view, placed where that puts the
        // header space headerOffset px above the top (the header rows themselves take no selection).
        setSelectionFromTop(getHeaderViewsCount(),
                mOuterScroller.getHeaderHeight() + mEmptyContainer.height() - headerOffset);
    }

    @Override
    public void onHeaderHeightChanged() {
        mHeaderSpace.requestLayout();
        mEmptyContainer.requestLayout();
    }

    /** Colour of the filler below the rows of a short list. */
    public void setContentAutoCompletionColor(int color) {
        mCompletion.setBackgroundColor(color);
    }

    /** A view shown below the header while the list has no rows. */
    public void setCustomEmptyView(View emptyView) {
        mEmptyContainer.removeAllViews();
        mEmptyContainer.addView(emptyView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Height of the empty view; MATCH_PARENT fills the list below the tabs, less offset px.
     */
    public void setCustomEmptyViewHeight(int height, int offset) {
        mEmptyViewHeight = height;
        mEmptyViewOffset = offset;
        mEmptyContainer.requestLayout();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mClientScrollListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mContentAdapter != null) {
            mContentAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mContentAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        super.setAdapter(adapter);
    }

    /** Footers are added above the filler, which stays last. */
    @Override
    public void addFooterView(View v, Object data, boolean isSelectable) {
        super.removeFooterView(mCompletion);
        super.addFooterView(v, data, isSelectable);
        super.addFooterView(mCompletion, null, false);
    }

    /** The filler is not counted. */
    @Override
    public int getFooterViewsCount() {
        return super.getFooterViewsCount() - 1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mEmptyContainer.requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() == 0 || getFirstVisiblePosition() != 0) {
            return;
        }
        // Rows below the header space; once the filler is laid out they are all known.
        int tabs = mOuterScroller == null ? 0 : mOuterScroller.getTabsHeight();
        View last = getChildAt(getChildCount() - 1);
        boolean all = getLastVisiblePosition() == getCount() - 1;
        int rows = (all ? last.getTop() : last.getBottom()) - getChildAt(0).getBottom();
        int need = Math.max(0, getHeight() - tabs - rows);
        int height = ((SizedFrame) mCompletion).mHeight;
        if (all ? need != height : need < height) {
            ((SizedFrame) mCompletion).mHeight = need;
            mCompletion.requestLayout();
        }
    }

    /** Scrolled distance from the top, or more than the header when its space is out of sight. */
    private int getInnerScrollY() {
        if (getChildCount() == 0) {
            return 0;
        }
        if (getFirstVisiblePosition() == 0) {
            return -getChildAt(0).getTop();
        }
        return Integer.MAX_VALUE;
    }

    /** A frame whose height is set in code. */
    private static class SizedFrame extends FrameLayout {
        int mHeight;

        SizedFrame(Context context) {
            super(context);
        }

        int height() {
            return mHeight;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height(), MeasureSpec.EXACTLY));
        }
    }
}
