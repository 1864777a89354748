package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.TimeBean;

/**
 * Departments matching what the user types into the department field; the picked one goes to
 * the listener and the list closes.
 */
public class JobAd extends PickAd<TimeBean> {

	private OnSeleceItemListener listener;

	/** list is where the loaded departments are kept; addData appends to it. */
	public JobAd(Context context, List<TimeBean> list, ListView listView) {
		super(context, list, listView);
	}

	public void setOnSeleceItemListener(OnSeleceItemListener listener) {
		this.listener = listener;
	}

	@Override
	String nameOf(TimeBean item) {
		return item.VALUE;
	}

	@Override
	void picked(TimeBean item) {
		if (listener != null) {
			listener.result(item);
		}
	}

	public interface OnSeleceItemListener {
		void result(TimeBean item);
	}
}
