/*
 * Fills RowAd's shared row from one diagnosis record, one field per text slot. Unlike the setData
 * adapters, it takes its list only once, at construction.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.response.DiagnoseLogResponse;

/**
 * A patient's diagnosis records: disease, diagnosis, date and illness description.
 */
public class BaseDiagnoseloglistAdapter extends RowAd<DiagnoseLogResponse.DiagnoseLogList> {

	/**
	 * The list goes straight to RowAd, and this class never replaces it.
	 */
	public BaseDiagnoseloglistAdapter(Context context, List<DiagnoseLogResponse.DiagnoseLogList> list) {
		super(context, list);
	}

	@Override
	String titleOf(DiagnoseLogResponse.DiagnoseLogList item) {
		return item.realname;
	}

	@Override
	String tagOf(DiagnoseLogResponse.DiagnoseLogList item) {
		return item.zd;
	}

	@Override
	String timeOf(DiagnoseLogResponse.DiagnoseLogList item) {
		return item.addtime;
	}

	@Override
	String textOf(DiagnoseLogResponse.DiagnoseLogList item) {
		return item.bqdesc;
	}
}
