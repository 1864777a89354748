package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.response.ServiceCenterResponse;

/**
 * Common questions of the help centre, one title per row.
 */
public class ServiceCenterAd2 extends RowAd<ServiceCenterResponse.QuesList> {

	public ServiceCenterAd2(Context context, List<ServiceCenterResponse.QuesList> list) {
		super(context, list);
	}

	@Override
	String titleOf(ServiceCenterResponse.QuesList item) {
		return item.title;
	}
}
