/*
 * Renders PraiseList entries as a row of avatar images. Each row's photo address goes to the
 * inherited mImageLoader together with OPTIONS, while rows without an address get icon_photo_def
 * set directly.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.CommonBaseAdapter;
import net.taldatec.wet.liverdoctor_d.model.doctor.PraiseList;
import net.taldatec.wet.liverdoctor_d.utils.CommonViewHolder;

public class PraiseImgsAdapter extends CommonBaseAdapter<PraiseList> {
	/**
	 * This is the constructor's list, which getView indexes by position for every row.
	 */
	private List<PraiseList> mDatas;
	private final DisplayImageOptions OPTIONS;
	
	public PraiseImgsAdapter(Context context, List<PraiseList> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.mDatas = mDatas;
		
		// icon_photo_def stands in while loading, on failure and for an empty address. Bitmaps are
		// cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel.
		OPTIONS = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.icon_photo_def).showImageForEmptyUri(R.drawable.icon_photo_def)
				.cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.icon_photo_def).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mItemLayoutId, parent, false);
		}
		ImageView praiseAvatar = CommonViewHolder.getView(convertView, R.id.praise_avatar);
		
		// A null or "" photo skips the loader. Assigning the default explicitly keeps a recycled
		// view from showing the avatar of its previous entry.
		if (mDatas.get(position).getPhoto() != null && !mDatas.get(position).getPhoto().equals("")) {
			mImageLoader.displayImage(mDatas.get(position).getPhoto(), praiseAvatar, OPTIONS);
		}
		else 
		{
			praiseAvatar.setImageResource(R.drawable.icon_photo_def);
		}
		
		return convertView;
	}

}
