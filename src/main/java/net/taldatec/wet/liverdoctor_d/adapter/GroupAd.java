package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.response.ContactsPatientResponse;

/**
 * The doctor's patient groups with the number of patients in each.
 */
public class GroupAd extends RowAd<ContactsPatientResponse.GroupList> {

	/**
	 * The search the screen last sent; the groups and their counts shown come from the reply to
	 * that same search.
	 */
	public String keyword = "";

	public GroupAd(Context context, List<ContactsPatientResponse.GroupList> list) {
		super(context, list);
	}

	@Override
	String titleOf(ContactsPatientResponse.GroupList item) {
		return item.groupname;
	}

	@Override
	String tagOf(ContactsPatientResponse.GroupList item) {
		return item.sl == null ? null : item.sl + "人";
	}
}
