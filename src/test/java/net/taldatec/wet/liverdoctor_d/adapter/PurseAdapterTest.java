/*
 * Checks how PurseAdapter flattens months into one list: each month gives a header row followed by
 * one row per bill. bindData rebuilds the positions from the whole list, and headers are told
 * apart from bill rows by position and section.
 */
package net.taldatec.wet.liverdoctor_d.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.model.BillItem;
import net.taldatec.wet.liverdoctor_d.model.PurseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurseAdapterTest {

    /**
     * Builds a month whose bills carry the given amounts in order, each timed with the month's
     * date.
     */
    private static PurseInfo month(String date, String... amounts) {
        PurseInfo info = new PurseInfo();
        info.setDate(date);
        List<BillItem> bills = new ArrayList<>();
        for (String amount : amounts) {
            BillItem bill = new BillItem();
            bill.setHnum(amount);
            bill.setHtime(date);
            bills.add(bill);
        }
        info.setBillLists(bills);
        return info;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachMonthIsAHeaderFollowedByItsBills() {
        Context context = RuntimeEnvironment.getApplication();
        List<PurseInfo> months = new ArrayList<>();
        months.add(month("2017-03", "+5", "-2"));
        PurseAdapter adapter = new PurseAdapter(context, months);
        // One month with two bills gives a header plus two rows: 3 positions.
        assertEquals(3, adapter.getCount());

        // a later page adds a month (an empty one among them) and is bound again
        months.add(month("2017-02"));
        months.add(month("2017-01", "+9"));
        // The same list, now holding three months, is bound again: 3 + 1 + 2 = 6 positions, the
        // empty month adding only its header.
        adapter.bindData(months);
        assertEquals(6, adapter.getCount());

        // Position 3 is the empty month's header, followed at once by the next month's header at
        // 4.
        boolean[] headers = {true, false, false, true, true, false};
        int[] sections = {0, 0, 0, 1, 2, 2};
        for (int i = 0; i < headers.length; i++) {
            assertEquals("header at " + i, headers[i], adapter.isSectionHeader(i));
            assertEquals("section at " + i, sections[i], adapter.getSectionForPosition(i));
        }
        // Headers are not enabled, so only bill rows respond to clicks.
        assertFalse(adapter.isEnabled(0));
        assertTrue(adapter.isEnabled(5));

        FrameLayout parent = new FrameLayout(context);
        // Position 2 is the second bill of the first month.
        assertEquals("-2", text(adapter.getView(2, null, parent), R.id.tv_num));
        assertEquals("+9", text(adapter.getView(5, null, parent), R.id.tv_num));
        // getView on a header position shows the month's date.
        assertEquals("2017-01", text(adapter.getView(4, null, parent), R.id.tv_date));
        // getSectionHeaderView takes a section index, not a position: section 1 is the second
        // month.
        assertEquals("2017-02", text(adapter.getSectionHeaderView(1, null, parent), R.id.tv_date));
    }
}
