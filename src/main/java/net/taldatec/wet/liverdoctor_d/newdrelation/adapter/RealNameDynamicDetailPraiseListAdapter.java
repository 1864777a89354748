/*
 * Lists PraiseList avatars and builds each full image address before handing it to this class's
 * own ImageLoader reference. The caching options use icon_photo_def as the placeholder for
 * loading, failure and an empty address. Only photos already beginning with http are used as they
 * are; everything else is treated as a path under the download base.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.adapter.CommonBaseAdapter;
import net.taldatec.wet.liverdoctor_d.model.doctor.PraiseList;
import net.taldatec.wet.liverdoctor_d.tools.CommonUrl;
import net.taldatec.wet.liverdoctor_d.tools.Utils;
import net.taldatec.wet.liverdoctor_d.utils.CommonViewHolder;

public class RealNameDynamicDetailPraiseListAdapter extends
		CommonBaseAdapter<PraiseList> {
	/**
	 * getView displays through this singleton obtained from ImageLoader.getInstance().
	 */
	private final ImageLoader mImageLoader = ImageLoader.getInstance();
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisk(true).cacheInMemory(true)
			.showImageForEmptyUri(R.drawable.icon_photo_def)
			.showImageOnLoading(R.drawable.icon_photo_def)
			.showImageOnFail(R.drawable.icon_photo_def)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public RealNameDynamicDetailPraiseListAdapter(Context context,
			List<PraiseList> mDataList, int itemLayoutId) {
		super(context, mDataList, itemLayoutId);
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		if (view == null) {
			view = mLayoutInflater.inflate(mItemLayoutId, arg2, false);
		}

		ImageView praiseAvatar = CommonViewHolder.getView(view,
				R.id.praise_avatar);

		mImageLoader.displayImage(!Utils.isEmpty(mDatas.get(position)
				.getPhoto())
				&& mDatas.get(position).getPhoto().startsWith("http") ? mDatas
				.get(position).getPhoto() : CommonUrl.BASE_DOWN_URL
				+ mDatas.get(position).getPhoto(), praiseAvatar, options);

		return view;
	}

}
