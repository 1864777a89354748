package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.response.ContactsPatientResponse;
import net.taldatec.wet.liverdoctor_d.utils.CommonViewHolder;

/**
 * All patients under their initial letters: one row per letter as the server groups them, the
 * letter on top and a person row for each patient below it.
 */
public class PatientLetterAd extends CommonBaseAdapter<ContactsPatientResponse.PatientList> {

	public PatientLetterAd(Context context, List<ContactsPatientResponse.PatientList> list) {
		super(context, list, R.layout.item_patient_letter);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mItemLayoutId, parent, false);
		}
		ContactsPatientResponse.PatientList group = getItem(position);
		CommonViewHolder.<TextView>getView(convertView, R.id.tv_letter).setText(group.letter);
		LinearLayout ll_patients = CommonViewHolder.getView(convertView, R.id.ll_patients);
		// Rebuilt on each bind, so a recycled row shows only this letter's patients.
		ll_patients.removeAllViews();
		if (group.list != null) {
			for (ContactsPatientResponse.Patient patient : group.list) {
				View row = mLayoutInflater.inflate(R.layout.item_contact, ll_patients, false);
				ContactsAd.bindPerson(mImageLoader, row, patient.photo, patient.realname, patient.sex, patient.age);
				ll_patients.addView(row);
			}
		}
		return convertView;
	}
}
