package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.response.GroupResponse;

/**
 * The doctor's patient groups by name; when a patient is being moved, the group chosen for him
 * carries the check mark.
 */
public class BasePatientGroupListAdapter extends RowAd<GroupResponse.GroupList> {

	/** Position of the chosen group, -1 for none. */
	public int index = -1;
	/** Whether the chosen group is marked at all. */
	public boolean show;

	public BasePatientGroupListAdapter(Context context) {
		super(context, null);
	}

	public void setData(List<GroupResponse.GroupList> list) {
		mDatas = list;
	}

	@Override
	String titleOf(GroupResponse.GroupList item) {
		return item.name;
	}

	@Override
	boolean checked(int position) {
		return show && position == index;
	}
}
