package net.taldatec.wet.liverdoctor_d.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener of a paged RecyclerView list: onLoadMore() when a scroll comes to rest with the
 * last row on screen, onScrolling() on every scroll step.
 */
public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener
{
	private final LinearLayoutManager linearLayoutManager;

	public RecyclerOnScrollListener(LinearLayoutManager linearLayoutManager)
	{
		this.linearLayoutManager = linearLayoutManager;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState)
	{
		super.onScrollStateChanged(recyclerView, newState);
		if (newState == RecyclerView.SCROLL_STATE_IDLE)
		{
			int count = linearLayoutManager.getItemCount();
			// Once per scroll that ends at the bottom, so one fling asks for one page.
			if (count > 0 && linearLayoutManager.findLastVisibleItemPosition() == count - 1)
			{
				onLoadMore();
			}
		}
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy)
	{
		super.onScrolled(recyclerView, dx, dy);
		onScrolling();
	}

	public abstract void onLoadMore();

	public abstract void onScrolling();
}
