/*
 * Checks the hospital suggestion adapter used by certification. Pages added with addData
 * accumulate, screen filters them by name, and clicking a row reports that hospital to the
 * listener and hides the ListView passed to the constructor.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.response.HospitalResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hospital suggestions of the certification screen; JobAd shares this code. */
@RunWith(RobolectricTestRunner.class)
public class CityAdTest {

	private static HospitalResponse.HospitalList hospital(String id, String name) {
		HospitalResponse.HospitalList h = new HospitalResponse.HospitalList();
		h.id = id;
		h.hospital_name = name;
		return h;
	}

	@Test
	public void typedTextFiltersThePagesLoadedAndAPickClosesTheList() {
		Context context = RuntimeEnvironment.getApplication();
		ListView listView = new ListView(context);
		// This ListView is the one hidden after a pick.
		CityAd ad = new CityAd(context, listView);
		final List<HospitalResponse.HospitalList> picked = new ArrayList<>();
		ad.setOnSeleceItemListener(new CityAd.OnSeleceItemListener() {
			@Override
			public void result(HospitalResponse.HospitalList item) {
				picked.add(item);
			}
		});
		HospitalResponse.HospitalList first = hospital("1", "第一人民医院");
		ad.addData(Arrays.asList(first, hospital("2", "Union Hospital")));
		// A second addData appends rather than replaces, giving 3 rows.
		ad.addData(Arrays.asList(hospital("3", "第二人民医院")));
		assertEquals(3, ad.getCount());

		ad.screen("人民");
		assertEquals(2, ad.getCount());
		// Surrounding spaces are ignored and case does not matter: " union " matches "Union
		// Hospital".
		ad.screen(" union ");
		assertEquals(1, ad.getCount());
		// An empty filter brings back every loaded row.
		ad.screen("");
		assertEquals(3, ad.getCount());
		// After this filter only the first hospital is left at position 0, so the click below must
		// report that exact object.
		ad.screen("第一");

		View row = ad.getView(0, null, new FrameLayout(context));
		row.performClick();
		assertEquals(1, picked.size());
		assertSame(first, picked.get(0));
		assertEquals(View.GONE, listView.getVisibility());
	}
}
