/*
 * Fills each cell of the help centre's topic grid from one ServiceList entry: its icon is loaded
 * from the address in img, and its name is set underneath.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.ServiceCenterResponse;
import net.taldatec.wet.liverdoctor_d.utils.CommonViewHolder;

/**
 * Grid of the help centre's topics: the topic's icon with its name under it.
 */
public class ServiceCenterAd extends CommonBaseAdapter<ServiceCenterResponse.ServiceList> {

	public ServiceCenterAd(Context context, List<ServiceCenterResponse.ServiceList> list) {
		super(context, list, R.layout.item_icon_text);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell gets both its icon and its name set again, so it never keeps another
			// topic's content.
			convertView = mLayoutInflater.inflate(mItemLayoutId, parent, false);
		}
		ServiceCenterResponse.ServiceList item = getItem(position);
		ImageView iv_icon = CommonViewHolder.getView(convertView, R.id.iv_icon);
		// The image loader fetches item.img asynchronously, using the display options that ImageAd
		// shares.
		mImageLoader.displayImage(item.img, iv_icon, ImageAd.OPTIONS);
		CommonViewHolder.<TextView>getView(convertView, R.id.tv_name).setText(item.name);
		return convertView;
	}
}
