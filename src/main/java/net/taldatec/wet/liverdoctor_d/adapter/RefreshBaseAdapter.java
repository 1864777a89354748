package net.taldatec.wet.liverdoctor_d.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * RecyclerView adapter whose content rows come from the subclass, followed by one footer row
 * while useFooter() is true. The footer shows "loading" while more can be loaded and "no more"
 * after setCanLoadMore(false).
 */
public abstract class RefreshBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/** View type of the footer; subclasses' content types must differ from it. */
	private static final int TYPE_FOOTER = Integer.MIN_VALUE;

	private boolean canLoadMore = true;

	public abstract int getContentItemType(int position);

	public abstract boolean useFooter();

	public abstract RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType);

	public abstract void onBindContentItemView(RecyclerView.ViewHolder holder, int position);

	public abstract int getContentItemCount();

	/**
	 * True while the next page is on its way, false once the last page is in. The footer shows
	 * it from its next bind, so callers notify the change.
	 */
	public void setCanLoadMore(boolean canLoadMore)
	{
		this.canLoadMore = canLoadMore;
	}

	@Override
	public int getItemCount()
	{
		return getContentItemCount() + (useFooter() ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position)
	{
		if (useFooter() && position == getContentItemCount())
		{
			return TYPE_FOOTER;
		}
		return getContentItemType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if (viewType == TYPE_FOOTER)
		{
			return new FooterHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_refresh_footer, parent, false));
		}
		return onCreateContentItemViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (holder instanceof FooterHolder)
		{
			FooterHolder footer = (FooterHolder) holder;
			footer.pb_loading.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
			footer.tv_loading.setText(canLoadMore ? "正在加载..." : "没有更多了");
		}
		else
		{
			onBindContentItemView(holder, position);
		}
	}

	static class FooterHolder extends RecyclerView.ViewHolder
	{
		ProgressBar pb_loading;
		TextView tv_loading;

		FooterHolder(View item)
		{
			super(item);
			pb_loading = (ProgressBar) item.findViewById(R.id.pb_loading);
			tv_loading = (TextView) item.findViewById(R.id.tv_loading);
		}
	}
}
