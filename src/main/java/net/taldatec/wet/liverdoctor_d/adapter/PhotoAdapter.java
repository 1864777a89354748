package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;

import java.util.List;

/**
 * The pictures of a question, one cell per address: the same grid as ImageAd, for callers that
 * hold the addresses in a raw List.
 */
public class PhotoAdapter extends ImageAd {

	@SuppressWarnings("unchecked")
	public PhotoAdapter(Context context, List list) {
		super(context, list);
	}
}
