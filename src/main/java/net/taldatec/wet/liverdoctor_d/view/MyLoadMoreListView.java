package net.taldatec.wet.liverdoctor_d.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * ListView of the paged lists (live, codex, people, plan) with a footer row: when the footer comes
 * into view the OnLoadMore listener is asked for the next page. A new request is not started while
 * one is running (until onLoadComplete) or while the screen has set setLoading(true), which the
 * screens do when the last page has arrived.
 */
public class MyLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private OnLoadMore mListener;
    /** Set by the screen: true stops further loads (last page reached). */
    private boolean mLoading;
    /** A load this list started that has not yet completed. */
    private boolean mRequesting;
    /** The footer still says "loading" (no other text was set since the load started). */
    private boolean mFooterBusy;

    private final TextView mFooterText;
    private final View mFooterProgress;

    public MyLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View footer = LayoutInflater.from(context).inflate(R.layout.view_load_more_footer, this, false);
        mFooterText = (TextView) footer.findViewById(R.id.view_footer_text);
        mFooterProgress = footer.findViewById(R.id.view_footer_progress);
        addFooterView(footer, null, false);
        super.setOnScrollListener(this);
    }

    public void setLoadMoreListen(OnLoadMore listener) {
        mListener = listener;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    /** The screen's request has answered (or failed): the footer stops showing progress. */
    public void onLoadComplete() {
        mRequesting = false;
        if (mFooterBusy) {
            hasMoreLayout();
        }
    }

    public void noMoreLayout() {
        mFooterBusy = false;
        mFooterProgress.setVisibility(View.GONE);
        mFooterText.setText(R.string.no_more);
    }

    public void hasMoreLayout() {
        mFooterBusy = false;
        mFooterProgress.setVisibility(View.GONE);
        mFooterText.setText(R.string.view_load_more);
    }

    public void LoadingMoreText(String text) {
        mFooterBusy = false;
        mFooterProgress.setVisibility(View.GONE);
        mFooterText.setText(text);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a list with rows of its own asks for more, once its footer (the last row) shows.
        if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && !mLoading && !mRequesting && mListener != null) {
            mRequesting = true;
            mFooterBusy = true;
            mFooterProgress.setVisibility(View.VISIBLE);
            mFooterText.setText(R.string.view_loading);
            mListener.loadMore();
        }
    }

    public interface OnLoadMore {
        void loadMore();
    }
}
