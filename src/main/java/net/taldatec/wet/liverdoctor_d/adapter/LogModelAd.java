package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.response.ModelManageResponse;

/**
 * Dossier templates: name and summary of each; the chosen one carries the check mark.
 */
public class LogModelAd extends RowAd<ModelManageResponse.ModelList> {

	/** Position of the chosen template, -1 for none. */
	public int index = -1;
	/** Whether the chosen template is marked at all. */
	public boolean show;

	/** list holds ModelManageResponse.ModelList rows. */
	@SuppressWarnings("unchecked")
	public LogModelAd(Context context, List list) {
		super(context, list);
	}

	@Override
	String titleOf(ModelManageResponse.ModelList item) {
		return item.template_name;
	}

	@Override
	String textOf(ModelManageResponse.ModelList item) {
		return item.summary;
	}

	@Override
	boolean checked(int position) {
		return show && position == index;
	}
}
