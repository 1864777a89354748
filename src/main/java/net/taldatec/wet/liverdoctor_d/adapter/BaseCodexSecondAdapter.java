package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.response.ZhiNanResponse;

/**
 * The guidelines of one codex section: title, source, date and author of each.
 */
public class BaseCodexSecondAdapter extends RowAd<ZhiNanResponse.ZhiNan> {

	public BaseCodexSecondAdapter(Context context) {
		super(context, null);
	}

	/** Shows this list itself; callers append pages to it and set it again. */
	public void setData(List<ZhiNanResponse.ZhiNan> list) {
		mDatas = list;
	}

	@Override
	String titleOf(ZhiNanResponse.ZhiNan item) {
		return item.title;
	}

	@Override
	String tagOf(ZhiNanResponse.ZhiNan item) {
		return item.source;
	}

	@Override
	String timeOf(ZhiNanResponse.ZhiNan item) {
		return item.createtime;
	}

	@Override
	String textOf(ZhiNanResponse.ZhiNan item) {
		return item.author;
	}
}
