/*
 * Extends ListView with a hidden header row that grows as the user drags down from the top, and a
 * footer row that asks for the next page. Touch moves resize the header through setHeaderHeight,
 * which also picks the header's text from the refreshing flag and the current height. Letting go
 * past the header content's height sets mPullRefreshing and calls onRefresh. Scrolling the footer
 * into view, or tapping it, sets mPullLoading and calls onLoadMore. Each flag blocks a second
 * request until the screen calls stopRefresh or stopLoadMore. The footer exists only after
 * setAdapter has run.
 */
package net.taldatec.wet.liverdoctor_d.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * ListView of the chat screens with pull-to-refresh (drag the top down past the header and let
 * go) and load-more (the footer row comes into view). Both report to an IXListViewListener; the
 * screen calls stopRefresh / stopLoadMore when its request has answered.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** A pull moves the header by the finger's distance divided by this, so it feels heavy. */
    private static final float PULL_RESISTANCE = 1.8f;

    /**
     * Receives onRefresh and onLoadMore; while it is null a release still shows the refreshing
     * state, but no load-more starts.
     */
    private IXListViewListener mListener;

    private final View mHeaderView;
    private final TextView mHeaderText;
    private final View mHeaderProgress;
    /**
     * The refresh threshold, read from the fixed height of the header's content view. A pull
     * taller than this arms a refresh, and a refresh parks the header at exactly this height.
     */
    private final int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;
    /**
     * -1 means no finger position is known yet. onTouchEvent fills it in before the first MOVE, so
     * that MOVE's delta is 0 instead of a jump measured from -1.
     */
    private float mLastY = -1;

    private final View mFooterView;
    private final TextView mFooterText;
    private final View mFooterProgress;
    /**
     * Guards against adding the footer twice when setAdapter is called again, and tells onScroll
     * that the footer row is present.
     */
    private boolean mFooterAdded;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderView = inflater.inflate(R.layout.view_xlistview_header, this, false);
        mHeaderText = (TextView) mHeaderView.findViewById(R.id.view_header_text);
        mHeaderProgress = mHeaderView.findViewById(R.id.view_header_progress);
        mHeaderHeight = mHeaderView.findViewById(R.id.view_header_content).getLayoutParams().height;
        // Starting at height 0 keeps the header present but invisible until a pull grows it.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView, null, false);

        mFooterView = inflater.inflate(R.layout.view_load_more_footer, this, false);
        mFooterText = (TextView) mFooterView.findViewById(R.id.view_footer_text);
        mFooterProgress = mFooterView.findViewById(R.id.view_footer_progress);
        mFooterView.setVisibility(View.GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The list listens to its own scrolling to detect the footer. A later setOnScrollListener
        // call replaces this listener, and load-more on scroll then stops.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, as the last row, before the adapter is wrapped.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Collapses a header that is already pulled out so it does not stay half open once
            // pulling is off.
            setHeaderHeight(0);
        }
    }

    /**
     * Shows the load-more footer and lets it load, or hides it (no further page).
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Turning loading on drops any pending load state, so a later stopLoadMore for that
            // load does nothing and the footer returns to its idle text.
            mPullLoading = false;
            showFooter(false);
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
        }
    }

    public void stopRefresh() {
        // Only a running refresh collapses the header; calling this at other times leaves a pull
        // in progress alone.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            showFooter(false);
        }
    }

    private void startLoadMore() {
        // Skips the request when paging is off, a page is already loading, or nobody would receive
        // it. This is what keeps repeated onScroll calls from firing onLoadMore more than once.
        if (!mEnablePullLoad || mPullLoading || mListener == null) {
            return;
        }
        mPullLoading = true;
        showFooter(true);
        mListener.onLoadMore();
    }

    private void showFooter(boolean loading) {
        mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mFooterText.setText(loading ? R.string.view_loading : R.string.view_load_more);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Shrinking moves can ask for a negative height, so the value is clamped at 0.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
        if (mPullRefreshing) {
            mHeaderProgress.setVisibility(View.VISIBLE);
            mHeaderText.setText(R.string.view_refreshing);
        } else {
            mHeaderProgress.setVisibility(View.GONE);
            // For example, with a 60-pixel threshold a 61-pixel header shows the release text and
            // a 60-pixel one shows the pull text.
            mHeaderText.setText(lp.height > mHeaderHeight
                    ? R.string.view_release_refresh : R.string.view_pull_refresh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int visible = mHeaderView.getLayoutParams().height;
                // The header only moves while refreshing is allowed and not running, and the list
                // is at its top. It must also be either already showing or being pulled down, so
                // an upward swipe on a closed header scrolls the list normally.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (visible > 0 || deltaY > 0)) {
                    // Resistance in action: a finger move of 90 pixels down grows the header by 90
                    // / 1.8 = 50 pixels, and a move up shrinks it the same way.
                    setHeaderHeight(visible + (int) (deltaY / PULL_RESISTANCE));
                    setSelection(0);
                    // Consuming the move stops ListView from also scrolling its rows during the
                    // pull.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // A lift or a cancel with the header past the threshold starts a refresh and snaps
                // the header back to the threshold height while the screen loads.
                if (mEnablePullRefresh && !mPullRefreshing
                        && mHeaderView.getLayoutParams().height > mHeaderHeight) {
                    mPullRefreshing = true;
                    setHeaderHeight(mHeaderHeight);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else if (!mPullRefreshing) {
                    // A short pull collapses. During a refresh the header is left at the threshold
                    // height until stopRefresh.
                    setHeaderHeight(0);
                }
                break;
        }
        // DOWN, UP, CANCEL and moves not used by the pull still reach ListView, so taps, flings
        // and normal scrolling keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer is the last row: once it is on screen the next page is asked for.
        if (mFooterAdded && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    /**
     * Each call must be answered with stopRefresh or stopLoadMore; until then, further refreshes
     * or loads of the same kind are blocked.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
