/*
 * Binds news articles to list rows. getView takes the InformationList at the row's position, loads
 * its image through LoadImage, and fills the title, summary, time and read count. It greys the
 * text when the article's id is among those recorded by the app's read-news data source. The
 * constructor also builds DisplayImageOptions with memory and disk caching and placeholder
 * drawables for loading, failure and an empty address.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.CommonBaseAdapter;
import net.taldatec.wet.liverdoctor_d.response.InformationResponse.InformationList;
import net.taldatec.wet.liverdoctor_d.tools.DLog;
import net.taldatec.wet.liverdoctor_d.tools.LoadImage;
import net.taldatec.wet.liverdoctor_d.utils.CommonViewHolder;

public class NewsListAdapter extends CommonBaseAdapter<InformationList>
{
	private static final String LOG_TAG = "NewsListAdapter";

	private DisplayImageOptions options;

	public NewsListAdapter(Context context, List<InformationList> mDatas,
			int itemLayoutId)
	{
		super(context, mDatas, itemLayoutId);

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.icon_photo_def)
				.showImageOnFail(R.drawable.img_default_bg)
				.showImageOnLoading(R.drawable.img_default_bg)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mLayoutInflater.inflate(mItemLayoutId, parent,
					false);
		}

		ImageView newsImg = CommonViewHolder.getView(convertView,
				R.id.news_list_img);

		TextView newsTitle = CommonViewHolder.getView(convertView,
				R.id.news_list_title);

		TextView newsSummary = CommonViewHolder.getView(convertView,
				R.id.news_list_summary);

		ImageView newsOnly = CommonViewHolder.getView(convertView,
				R.id.news_list_only);

		TextView newsTime = CommonViewHolder.getView(convertView,
				R.id.news_list_time);

		TextView newsRead_Count = CommonViewHolder.getView(convertView,
				R.id.news_list_read_count);
		
		// This runs on every getView call, so it is logged once for each row bound, and it reports
		// the size of the whole list rather than the position.
		DLog.d(LOG_TAG, "adapter_size = " + mDatas.size());

		InformationList bean = mDatas.get(position);
		// A null entry skips all binding, leaving every child view as it came from inflation or
		// recycling.
		if (bean != null)
		{
			LoadImage.loadImg(mContext, bean.image, newsImg);
			newsTitle.setText(bean.title == null ? "" : bean.title);
			
			//判断此文章是否已读
			boolean readStatus = DPApplication.getNewsReadDataSource().getAllReadNews().contains(bean.id);
			// readStatus comes from fetching the whole read-news collection and testing bean.id
			// against it on each bind. Both branches set colors because rows are recycled: without
			// the else branch, a view reused from a read article would stay grey for an unread
			// one.
			if (readStatus)
			{
				newsTitle.setTextColor(Color.parseColor("#999999"));
				newsSummary.setTextColor(Color.parseColor("#999999"));
			}
			else
			{
				newsTitle.setTextColor(Color.parseColor("#333333"));
				newsSummary.setTextColor(Color.parseColor("#666666"));
			}
			// Null fields become empty text, so a reused row never keeps the previous article's
			// summary, time or read count.
			newsSummary.setText(bean.vector == null ? "" : bean.vector);
			newsTime.setText(bean.createtime == null ? "" : bean.createtime);
			newsRead_Count.setText(bean.readnum == null ? "" : bean.readnum);
			// The news_list_only image is hidden for every non-null entry.
			newsOnly.setVisibility(View.GONE);
		}

		return convertView;
	}

}
