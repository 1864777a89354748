/*
 * Checks when XListView calls onLoadMore. It must not load while pull-load is off or while the
 * footer is off screen. It loads once when the end comes into view, and again only after
 * stopLoadMore ends the running load. rows also supplies the list data for MyLoadMoreListViewTest.
 */
package net.taldatec.wet.liverdoctor_d.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    private int loads;

    /**
     * Builds n labels, row 0 to row n-1; it is package-private so the other list test can share
     * it. An n of 0 gives an empty list.
     */
    static List<String> rows(int n) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            rows.add("row " + i);
        }
        return rows;
    }

    private static void relayout(android.view.View v) {
        v.requestLayout();
        // Idling 100 ms of main-looper time lets the queued layout and its scroll callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void loadsMoreWhenTheLastRowShowsAndNotWhileLoading() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity, Robolectric.buildAttributeSet().build());
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows(50)));
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(list);
        // Even at the end of the list nothing loads, because setPullLoadEnable has not been called
        // yet.
        list.setSelection(list.getCount() - 2);
        relayout(list);
        assertEquals("load-more is off until a full page came", 0, loads);

        list.setPullLoadEnable(true);
        // Scrolled back to the top, the footer is off screen, so enabling load-more alone does not
        // load.
        list.setSelection(0);
        relayout(list);
        assertEquals("the footer is not on screen", 0, loads);

        list.setSelection(list.getCount() - 2);
        relayout(list);
        assertEquals(1, loads);
        relayout(list);
        assertEquals("still loading", 1, loads);

        // stopLoadMore clears the loading state; the list is still at the end, so the next pass
        // loads again and the count becomes 2.
        list.stopLoadMore();
        relayout(list);
        assertEquals(2, loads);
    }
}
