/*
 * Checks RefreshBaseAdapter's optional footer: a subclass supplies three content rows and switches
 * useFooter on. The footer's view type and its text are then checked as setCanLoadMore changes.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The footer row that the paged question lists (QueListPage2, CounselAc) show and hide. */
@RunWith(RobolectricTestRunner.class)
public class RefreshBaseAdapterTest {

	/**
	 * Three content rows of type 0 with blank views; the footer field drives useFooter.
	 */
	static class ThreeRows extends RefreshBaseAdapter {
		boolean footer;

		@Override public int getContentItemType(int position) { return 0; }
		@Override public boolean useFooter() { return footer; }
		@Override public RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
			return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
		}
		@Override public void onBindContentItemView(RecyclerView.ViewHolder holder, int position) { }
		@Override public int getContentItemCount() { return 3; }
	}

	@Test
	public void footerFollowsTheContentAndTellsWhetherMoreIsComing() {
		ThreeRows adapter = new ThreeRows();
		// Without a footer the count is just the content.
		assertEquals(3, adapter.getItemCount());

		adapter.footer = true;
		assertEquals(4, adapter.getItemCount());
		assertEquals(0, adapter.getItemViewType(2));
		// The footer comes after the last content position 2 and has its own type, different from
		// the content type 0.
		int footerType = adapter.getItemViewType(3);
		assertNotEquals(0, footerType);

		// Creating a holder for the footer type gives a view holding tv_loading and pb_loading.
		RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(
				new FrameLayout(RuntimeEnvironment.getApplication()), footerType);
		TextView text = (TextView) holder.itemView.findViewById(R.id.tv_loading);
		View progress = holder.itemView.findViewById(R.id.pb_loading);
		adapter.onBindViewHolder(holder, 3);
		// By default more can load, so the footer shows the loading text with its spinner.
		assertEquals("正在加载...", text.getText().toString());
		assertEquals(View.VISIBLE, progress.getVisibility());

		adapter.setCanLoadMore(false);
		// Binding again after setCanLoadMore(false) switches to the no-more text and hides the
		// spinner.
		adapter.onBindViewHolder(holder, 3);
		assertEquals("没有更多了", text.getText().toString());
		assertEquals(View.GONE, progress.getVisibility());
	}
}
