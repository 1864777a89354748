package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.SilksResponse;
import net.taldatec.wet.liverdoctor_d.utils.CommonViewHolder;

/**
 * Contacts, one row each: avatar, name, sex and age (R.layout.item_contact). The row is the
 * person row of the patient lists too (see bindPerson).
 */
public class ContactsAd extends CommonBaseAdapter<SilksResponse.Silk> {

	static final DisplayImageOptions AVATAR = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_photo_def)
			.showImageForEmptyUri(R.drawable.icon_photo_def)
			.showImageOnFail(R.drawable.icon_photo_def)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public ContactsAd(Context context, List<SilksResponse.Silk> list) {
		super(context, list, R.layout.item_contact);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mItemLayoutId, parent, false);
		}
		SilksResponse.Silk silk = getItem(position);
		// sex is 1 for a man and 2 for a woman; 0 means it was never given.
		String sex = silk.sex == 1 ? "男" : silk.sex == 2 ? "女" : "";
		bindPerson(mImageLoader, convertView, silk.headimg, silk.realname, sex, silk.age);
		return convertView;
	}

	/** Fills a person row (R.layout.item_contact); an empty sex or age is left out. */
	static void bindPerson(ImageLoader loader, View row, String photo, String name, String sex, String age) {
		ImageView iv_head = CommonViewHolder.getView(row, R.id.iv_head);
		loader.displayImage(photo, iv_head, AVATAR);
		CommonViewHolder.<TextView>getView(row, R.id.tv_name).setText(name == null ? "" : name);
		StringBuilder info = new StringBuilder();
		if (!TextUtils.isEmpty(sex)) {
			info.append(sex);
		}
		if (!TextUtils.isEmpty(age)) {
			if (info.length() > 0) {
				info.append("  ");
			}
			info.append(age).append("岁");
		}
		CommonViewHolder.<TextView>getView(row, R.id.tv_info).setText(info);
	}
}
