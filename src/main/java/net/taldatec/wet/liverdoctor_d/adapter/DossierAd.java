package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;

import java.util.ArrayList;

import net.taldatec.wet.liverdoctor_d.response.DossierResponse;

/**
 * The doctor's case files: patient name, kind of record, date and illness description.
 */
public class DossierAd extends RowAd<DossierResponse.DossierList> {

	/** list holds DossierResponse.DossierList rows. */
	@SuppressWarnings("unchecked")
	public DossierAd(Context context, ArrayList list) {
		super(context, list);
	}

	@Override
	String titleOf(DossierResponse.DossierList item) {
		return item.username;
	}

	@Override
	String tagOf(DossierResponse.DossierList item) {
		return item.rtype;
	}

	@Override
	String timeOf(DossierResponse.DossierList item) {
		return item.rdate;
	}

	@Override
	String textOf(DossierResponse.DossierList item) {
		return item.bqdesc;
	}
}
