package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.utils.CommonViewHolder;

/**
 * Base of the list adapters whose rows are made of some of: a title, a tag, a time, a text, a
 * check mark and a grid of pictures (R.layout.item_row). Each subclass says which field of its
 * bean goes where; a part left empty is hidden, so a recycled row never shows an old value.
 */
abstract class RowAd<T> extends CommonBaseAdapter<T> {

	RowAd(Context context, List<T> list) {
		super(context, list, R.layout.item_row);
	}

	String titleOf(T item) {
		return null;
	}

	String tagOf(T item) {
		return null;
	}

	String timeOf(T item) {
		return null;
	}

	String textOf(T item) {
		return null;
	}

	/** Addresses of the row's pictures; null or empty hides the grid. */
	List<String> picsOf(T item) {
		return null;
	}

	/** Whether the row at this position shows the check mark. */
	boolean checked(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mItemLayoutId, parent, false);
		}
		T item = getItem(position);
		show(CommonViewHolder.<TextView>getView(convertView, R.id.tv_title), titleOf(item));
		show(CommonViewHolder.<TextView>getView(convertView, R.id.tv_tag), tagOf(item));
		show(CommonViewHolder.<TextView>getView(convertView, R.id.tv_time), timeOf(item));
		show(CommonViewHolder.<TextView>getView(convertView, R.id.tv_desc), textOf(item));
		CommonViewHolder.getView(convertView, R.id.iv_check)
				.setVisibility(checked(position) ? View.VISIBLE : View.GONE);

		GridView gv_photo = CommonViewHolder.getView(convertView, R.id.gv_photo);
		List<String> pics = picsOf(item);
		if (pics == null || pics.isEmpty()) {
			gv_photo.setVisibility(View.GONE);
		} else {
			gv_photo.setVisibility(View.VISIBLE);
			// A new adapter on each bind, so a recycled row never keeps another row's pictures.
			gv_photo.setAdapter(new ImageAd(mContext, new ArrayList<String>(pics)));
		}
		return convertView;
	}

	private static void show(TextView textView, String text) {
		if (TextUtils.isEmpty(text)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
	}
}
