/*
 * Checks the screen that lists other doctors who looked at the user's profile. The screen is fed
 * from a CircleServer rule, and `open` puts one answer for operation 40076 before the activity is
 * built. The "type" extra decides which list and title the screen shows. The first test checks the
 * request, the filtering of nameless entries and the row text. The second checks the empty page.
 */
package net.taldatec.wet.liverdoctor_d.Activity.Service;

import static net.taldatec.wet.liverdoctor_d.Activity.Service.CircleServer.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.taldatec.wet.liverdoctor_d.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterestePersonActivityTest {
    @Rule
    public final CircleServer server = new CircleServer();

    private InterestePersonActivity open(String type, String list) {
        // Each test calls `open` before building the activity, so the answer is already in place
        // when the screen's first request goes out. An empty `list` gives a list with no entries.
        server.answer("40076", "{'code':'0','data':{'list':[" + list + "]}}");
        return Robolectric.buildActivity(InterestePersonActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    @Test
    public void theDoctorsWhoViewedMeAreListedWithoutNamelessOnes() {
        final RecyclerView list = open("1", "{'username':'李医生','hospital_name':'人民医院','deptname':'肝病科'},"
                + "{'username':''}").findViewById(R.id.my_recycler_view);
        until(() -> list.getAdapter() != null);
        // The first page asks for up to 100 entries, starting at 1.
        assertEquals("100 1", server.last("40076", "SIZE", "BEGIN"));
        // The second entry has an empty username, so it is dropped: two served entries become one
        // row.
        assertEquals(1, list.getAdapter().getItemCount());
        // The row is created and bound by hand so its views can be read without a layout pass.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("人民医院 肝病科", ((TextView) row.itemView.findViewById(R.id.tv_hospital)).getText().toString());
    }

    @Test
    public void noViewersShowTheEmptyPage() {
        final InterestePersonActivity screen = open("2", "");
        // Type "2" sets this title as soon as the activity is set up, before any answer arrives.
        assertEquals("TA看了我的个人资料", ((TextView) screen.findViewById(R.id.in_tv_title)).getText().toString());
        until(() -> screen.findViewById(R.id.lin_nodata).getVisibility() == View.VISIBLE);
    }
}
