/*
 * Lays MyLoadMoreListView out again and again to see when it calls its OnLoadMore listener. It
 * should call once the end of the list is on screen, once per page while that page loads, and
 * never while loading is set on or the list is empty. Each layout pass is forced with
 * requestLayout and 100 ms of main-looper time.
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

@RunWith(RobolectricTestRunner.class)
public class MyLoadMoreListViewTest {

    /**
     * Counts loadMore calls; JUnit makes a new instance for each test, so every test starts from
     * zero.
     */
    private int loads;

    private static void relayout(MyLoadMoreListView list) {
        list.requestLayout();
        // Layout, and the scroll checks that follow it, run only while the main looper is idled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void loadsMoreWhenTheLastRowShowsUnlessLoadingOrAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyLoadMoreListView list = new MyLoadMoreListView(activity, Robolectric.buildAttributeSet().build());
        list.setLoadMoreListen(new MyLoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                loads++;
            }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                XListViewTest.rows(50)));
        activity.setContentView(list);
        relayout(list);
        // Fifty rows overflow the screen, so the first layout does not reach the end.
        assertEquals("the footer is not on screen", 0, loads);

        // Selecting the second-to-last row brings the end of the list into view, which triggers
        // the first load.
        list.setSelection(list.getCount() - 2);
        relayout(list);
        assertEquals(1, loads);
        // A second pass with the end still showing must not load again while the first page is
        // pending.
        relayout(list);
        assertEquals("the page is still loading", 1, loads);

        // The last page arrived: the screen sets loading on, so no more loads.
        list.setLoading(true);
        // onLoadComplete does not reopen loading while setLoading(true) is in force.
        list.onLoadComplete();
        relayout(list);
        assertEquals(1, loads);

        // A full page arrived instead.
        list.setLoading(false);
        // Clearing the flag lets the next pass, still at the bottom, ask for the next page.
        relayout(list);
        assertEquals(2, loads);
    }

    @Test
    public void anEmptyListDoesNotLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyLoadMoreListView list = new MyLoadMoreListView(activity, Robolectric.buildAttributeSet().build());
        list.setLoadMoreListen(new MyLoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                loads++;
            }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                XListViewTest.rows(0)));
        activity.setContentView(list);
        relayout(list);
        // With no rows, no pass calls loadMore.
        assertEquals(0, loads);
    }
}
