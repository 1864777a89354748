package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.response.Disease2Response;

/**
 * Disease records linked to a case log: kind, date and description, as DiseaseAc shows one.
 */
public class DiseaseAd extends RowAd<Disease2Response.Disease2List> {

	public DiseaseAd(Context context, List<Disease2Response.Disease2List> list) {
		super(context, list);
	}

	@Override
	String tagOf(Disease2Response.Disease2List item) {
		return item.RTYPE_VAL;
	}

	@Override
	String timeOf(Disease2Response.Disease2List item) {
		return item.RDATE;
	}

	@Override
	String textOf(Disease2Response.Disease2List item) {
		return item.RDESC;
	}
}
