/*
 * Drives DelSlideListView with synthetic touch events on rows built from ScrollLinerLayout, each a
 * content view followed by a 70-pixel delete button. A tap on a closed row is an item click, and a
 * leftward drag opens the row by scrolling it 70 pixels, the width given to setWith. A tap on the
 * open row's button deletes that row's position, and a tap elsewhere only closes the open row,
 * with no click.
 */
package net.taldatec.wet.liverdoctor_d.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DelSlideListViewTest {

    /**
     * Height of every row in pixels, so row n spans y from n*50 to (n+1)*50; ROW * 1.5 is the
     * middle of row 1.
     */
    private static final int ROW = 50;

    /**
     * Events go to the list, not to the row, so the list's own handling decides between click,
     * slide and delete.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal; the final 0 is the meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // recycle returns the event to its pool once it has been dispatched.
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // Idling for a second lets the click and any scroll animation the tap posted finish before
        // the assertions run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void slidOpenRowDeletesItsOwnPosition() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> deleted = new ArrayList<>();
        final List<Integer> clicked = new ArrayList<>();
        DelSlideListView list = new DelSlideListView(activity);
        // Matches the delete button's width, so an open row scrolls by exactly that much.
        list.setWith(70);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A fresh row on every call, never reusing convertView.
                ScrollLinerLayout row = new ScrollLinerLayout(activity);
                TextView content = new TextView(activity);
                content.setText("row " + position);
                row.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ROW));
                TextView delete = new TextView(activity);
                delete.setText("删除");
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleted.add(position);
                    }
                });
                row.addView(delete, new LinearLayout.LayoutParams(70, ROW));
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked.add(position);
            }
        });
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();
        // The width is known only after the idle above has run layout; the x values below count
        // back from the right edge.
        int w = list.getWidth();
        float y = ROW * 1.5f;

        // Closed, the row's content covers where the button will be.
        tap(list, w - 35, y);
        // w - 35 is the middle of where the 70-wide button will be; with the row closed, the tap
        // clicks item 1.
        assertEquals(Arrays.asList(1), clicked);

        // The drag goes from w - 10 to w - 110, 100 pixels left and past the button width; on
        // release, row 1 settles fully open at 70.
        touch(list, MotionEvent.ACTION_DOWN, w - 10, y);
        touch(list, MotionEvent.ACTION_MOVE, w - 60, y);
        touch(list, MotionEvent.ACTION_MOVE, w - 110, y);
        touch(list, MotionEvent.ACTION_UP, w - 110, y);
        ShadowLooper.idleMainLooper();
        assertEquals(70, list.getChildAt(1).getScrollX());

        // The same spot now hits the delete button, so position 1 is deleted and no item click is
        // added.
        tap(list, w - 35, y);
        assertEquals(Arrays.asList(1), deleted);

        // Another row's tap only closes the open one.
        tap(list, 20, ROW / 2f);
        // The tap on row 0's left side, at y 25, scrolls row 1 back to 0 and is not reported as a
        // click.
        assertEquals(0, list.getChildAt(1).getScrollX());
        assertEquals(Arrays.asList(1), clicked);
    }
}
