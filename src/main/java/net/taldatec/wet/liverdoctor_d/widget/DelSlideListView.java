package net.taldatec.wet.liverdoctor_d.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose rows slide open to a delete button: dragging a row to the left scrolls its
 * ScrollLinerLayout by up to the width set with setWith (dp); let go past half of it and the row
 * stays open. While a row is open, taps on its buttons reach them; any other touch only closes it.
 */
public class DelSlideListView extends ListView {

    private static final int NONE = 0, SLIDE = 1, LIST = 2, BLOCKED = 3;

    private int with;
    private final int touchSlop;
    private View openRow, touchRow;
    private float downX, downY;
    private int startScroll;
    private int mode = NONE;

    public DelSlideListView(Context context) {
        this(context, null);
    }

    public DelSlideListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DelSlideListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Width in dp that an open row shows of its delete button.
     */
    public void setWith(int dp) {
        with = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                mode = NONE;
                touchRow = slideViewAt(pointToPosition((int) x, (int) y));
                if (openRow != null && openRow.getScrollX() != 0) {
                    if (touchRow != openRow || x < rightOf(openRow) - openRow.getScrollX()) {
                        openRow.scrollTo(0, 0);
                        openRow = null;
                        mode = BLOCKED;
                        return true;
                    }
                }
                startScroll = touchRow == null ? 0 : touchRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == BLOCKED) {
                    return true;
                }
                float dx = downX - x;
                if (mode == NONE && touchRow != null && with > 0) {
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(y - downY)) {
                        mode = SLIDE;
                        // The list and the row under the finger stop treating this as a press.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(y - downY) > touchSlop) {
                        mode = LIST;
                    }
                }
                if (mode == SLIDE) {
                    touchRow.scrollTo((int) Math.max(0, Math.min(with, startScroll + dx)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == BLOCKED) {
                    return true;
                }
                if (mode == SLIDE) {
                    boolean open = ev.getActionMasked() == MotionEvent.ACTION_UP && touchRow.getScrollX() > with / 2;
                    touchRow.scrollTo(open ? with : 0, 0);
                    openRow = open ? touchRow : null;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The sliding part of the row at this adapter position, or null.
     */
    private View slideViewAt(int position) {
        if (position == INVALID_POSITION) {
            return null;
        }
        return findSlideView(getChildAt(position - getFirstVisiblePosition()));
    }

    private static View findSlideView(View view) {
        if (view instanceof ScrollLinerLayout) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findSlideView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Right edge of the view in this list's coordinates.
     */
    private int rightOf(View view) {
        int[] at = new int[2];
        int[] me = new int[2];
        view.getLocationInWindow(at);
        getLocationInWindow(me);
        return at[0] - me[0] + view.getWidth();
    }
}
