package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * Base of the adapters that show one item layout per element of a list. Subclasses write only
 * getView: they inflate mItemLayoutId with mLayoutInflater, find its views with
 * utils.CommonViewHolder and bind mDatas.get(position); pictures go through mImageLoader.
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter
{
	protected Context mContext;
	/** The caller's list itself, not a copy, so changes to it show after notifyDataSetChanged. */
	protected List<T> mDatas;
	protected int mItemLayoutId;
	protected LayoutInflater mLayoutInflater;
	protected ImageLoader mImageLoader;

	protected CommonBaseAdapter(Context context, List<T> mDatas, int itemLayoutId)
	{
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mImageLoader = ImageLoader.getInstance();
		// The loader refuses to show anything before it has a configuration; the first adapter
		// gives it the default one.
		if (!mImageLoader.isInited())
		{
			mImageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	@Override
	public int getCount()
	{
		// A list not handed in yet shows no rows.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position)
	{
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
}
