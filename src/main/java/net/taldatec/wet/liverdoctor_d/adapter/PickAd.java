package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestion list under a text field: holds every entry loaded, shows those whose name contains
 * what the user typed, and on a tap hands the entry over and hides the list.
 */
abstract class PickAd<T> extends RowAd<T> {

	/** Every entry loaded; mDatas holds the ones matching the keyword. */
	private final List<T> all;
	private final ListView listView;
	private String keyword = "";

	PickAd(Context context, List<T> all, ListView listView) {
		super(context, new ArrayList<T>());
		this.all = all;
		this.listView = listView;
		filter();
	}

	abstract String nameOf(T item);

	abstract void picked(T item);

	/** Appends entries (a null list adds none) and shows those that match the keyword. */
	public void addData(List<T> list) {
		if (list != null) {
			all.addAll(list);
		}
		filter();
		notifyDataSetChanged();
	}

	/** Shows the entries whose name contains the keyword, ignoring case; an empty one shows all. */
	public void screen(String keyword) {
		this.keyword = keyword == null ? "" : keyword.trim().toLowerCase();
		filter();
		notifyDataSetChanged();
	}

	private void filter() {
		mDatas.clear();
		for (T item : all) {
			String name = nameOf(item);
			if (name != null && name.toLowerCase().contains(keyword)) {
				mDatas.add(item);
			}
		}
	}

	@Override
	String titleOf(T item) {
		return nameOf(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final T item = getItem(position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setVisibility(View.GONE);
				picked(item);
			}
		});
		return view;
	}
}
