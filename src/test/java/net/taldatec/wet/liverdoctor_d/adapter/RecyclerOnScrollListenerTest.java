/*
 * Checks when RecyclerOnScrollListener calls onLoadMore. Each list is laid out 800 pixels tall
 * with 100-pixel rows, and the listener is then told of a drag followed by an idle state. loads
 * counts the calls across three list sizes.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** When the paged question lists (QueListPage2, CounselAc) ask for their next page. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerOnScrollListenerTest {

	/**
	 * Shared by the three lists built in one test, so each assertion checks the running total.
	 */
	private int loads;

	private RecyclerOnScrollListener listenerOnList(int rows) {
		RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
		LinearLayoutManager manager = new LinearLayoutManager(list.getContext());
		list.setLayoutManager(manager);
		list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				TextView row = new TextView(parent.getContext());
				row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
				return new RecyclerView.ViewHolder(row) { };
			}
			@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
			@Override public int getItemCount() { return rows; }
		});
		// Measuring and laying out the list binds its rows, so the layout manager knows which row
		// is the last one visible.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		RecyclerOnScrollListener listener = new RecyclerOnScrollListener(manager) {
			@Override public void onLoadMore() { loads++; }
			@Override public void onScrolling() { }
		};
		// A drag followed by idle reports a scroll that has come to rest.
		listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_DRAGGING);
		listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
		return listener;
	}

	@Test
	public void aScrollThatStopsOnTheLastRowLoadsOnePageAndNoneElsewhere() {
		listenerOnList(5);
		// Five 100-pixel rows fit in 800 pixels, so the last row is visible and one load happens.
		assertEquals(1, loads);
		listenerOnList(50);
		// With 50 rows only 8 fit and the last is out of view, so the total stays 1.
		assertEquals(1, loads);
		listenerOnList(0);
		// An empty list triggers no load either.
		assertEquals(1, loads);
	}
}
