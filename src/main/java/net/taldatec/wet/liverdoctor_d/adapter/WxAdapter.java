package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;

import java.util.List;

/**
 * Names of the downloaded literature files, one per row.
 */
public class WxAdapter extends RowAd<String> {

	public WxAdapter(Context context, List<String> names) {
		super(context, names);
	}

	@Override
	String titleOf(String item) {
		return item;
	}
}
