/*
 * Checks that PhoneDocAd, whenever its data changes, shows the refresh layout when the list it was
 * given holds orders and shows the note view tv_set when that list is empty. The test changes the
 * same list instance it passed to the constructor and follows each change with
 * notifyDataSetChanged, so the adapter must read that list and not a copy.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service.phone.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.Activity.Service.phone.bean.OrderListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneDocAdTest {

    @Test
    public void noOrdersShowTheServiceNoteInsteadOfTheList() {
        Context context = RuntimeEnvironment.getApplication();
        SwipeRefreshLayout srl = new SwipeRefreshLayout(context);
        TextView tv_set = new TextView(context);
        List<OrderListBean> list = new ArrayList<>();
        PhoneDocAd ad = new PhoneDocAd(context, list, srl, tv_set, "1");

        // A blank OrderListBean is enough, because the visibility follows the list size and not
        // the row's fields.
        list.add(new OrderListBean());
        ad.notifyDataSetChanged();
        assertEquals(View.VISIBLE, srl.getVisibility());
        assertEquals(View.GONE, tv_set.getVisibility());

        // Clearing and notifying again must swap the two views back, so the toggle runs on every
        // change and not only the first.
        list.clear();
        ad.notifyDataSetChanged();
        assertEquals(View.GONE, srl.getVisibility());
        assertEquals(View.VISIBLE, tv_set.getVisibility());
    }
}
