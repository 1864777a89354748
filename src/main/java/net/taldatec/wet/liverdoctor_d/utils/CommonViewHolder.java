package net.taldatec.wet.liverdoctor_d.utils;

import android.util.SparseArray;
import android.view.View;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * Looks up the views of an adapter row once and keeps them on the row, so a recycled row finds
 * them again without searching its tree.
 */
public class CommonViewHolder {

	/**
	 * The view with the given id inside the row, typed as the caller assigns it. The found views
	 * are kept under a tag of their own, so the row's plain tag stays free for other use.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T getView(View convertView, int id) {
		SparseArray<View> views = (SparseArray<View>) convertView.getTag(R.id.common_view_holder);
		if (views == null) {
			views = new SparseArray<View>();
			convertView.setTag(R.id.common_view_holder, views);
		}
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}
}
