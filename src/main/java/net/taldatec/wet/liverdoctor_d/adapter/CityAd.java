package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;

import net.taldatec.wet.liverdoctor_d.response.HospitalResponse;

/**
 * Hospitals matching what the user types into the hospital field; the picked one goes to the
 * listener and the list closes.
 */
public class CityAd extends PickAd<HospitalResponse.HospitalList> {

	private OnSeleceItemListener listener;

	public CityAd(Context context, ListView listView) {
		super(context, new ArrayList<HospitalResponse.HospitalList>(), listView);
	}

	public void setOnSeleceItemListener(OnSeleceItemListener listener) {
		this.listener = listener;
	}

	@Override
	String nameOf(HospitalResponse.HospitalList item) {
		return item.hospital_name;
	}

	@Override
	void picked(HospitalResponse.HospitalList item) {
		if (listener != null) {
			listener.result(item);
		}
	}

	public interface OnSeleceItemListener {
		void result(HospitalResponse.HospitalList item);
	}
}
