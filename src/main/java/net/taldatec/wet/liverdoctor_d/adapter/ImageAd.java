package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.utils.CommonViewHolder;

/**
 * Grid of pictures, one cell per address in the list. A picture that is loading, missing or
 * fails to load shows the default picture.
 */
public class ImageAd extends CommonBaseAdapter<String> {

	static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_default_bg)
			.showImageForEmptyUri(R.drawable.img_default_bg)
			.showImageOnFail(R.drawable.img_default_bg)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/** Keeps the caller's list itself; callers fill it and then notify. */
	public ImageAd(Context context, List<String> urls) {
		super(context, urls, R.layout.item_image);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mItemLayoutId, parent, false);
		}
		ImageView iv_pic = CommonViewHolder.getView(convertView, R.id.iv_pic);
		mImageLoader.displayImage(getItem(position), iv_pic, OPTIONS);
		return convertView;
	}
}
