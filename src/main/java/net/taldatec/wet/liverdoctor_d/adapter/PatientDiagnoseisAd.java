package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The diagnoses of a case log, one per row.
 */
public class PatientDiagnoseisAd extends RowAd<String> {

	public PatientDiagnoseisAd(Context context, ArrayList<String> diagnoses) {
		super(context, diagnoses);
	}

	@Override
	String titleOf(String item) {
		return item;
	}
}
