package net.taldatec.wet.liverdoctor_d.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * XListView whose rows slide left to uncover what lies past their right edge (the delete button of
 * the private-plan rows). The sliding part of a row is its view R.id.root, or the row itself; the
 * adapter puts a row back with scrollTo(0, 0).
 */
public class DelSlideListView2 extends XListView {

    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mSliding;
    private View mTouched;
    private View mOpen;
    private int mStartScroll;

    public DelSlideListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSlide(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSliding || startsSlide(ev)) {
                    int x = mStartScroll + (int) (mDownX - ev.getX());
                    mTouched.scrollTo(Math.max(0, Math.min(x, hiddenWidth(mTouched))), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSliding) {
                    mSliding = false;
                    // Past half the hidden width the row stays open, otherwise it closes.
                    int hidden = hiddenWidth(mTouched);
                    boolean open = mTouched.getScrollX() > hidden / 2;
                    mTouched.scrollTo(open ? hidden : 0, 0);
                    mOpen = open ? mTouched : null;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSliding = false;
        mTouched = null;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        if (position != INVALID_POSITION) {
            View row = getChildAt(position - getFirstVisiblePosition());
            View root = row == null ? null : row.findViewById(R.id.root);
            mTouched = root != null ? root : row;
        }
        // Touching any other row closes the one left open.
        if (mOpen != null && mOpen != mTouched) {
            mOpen.scrollTo(0, 0);
            mOpen = null;
        }
        mStartScroll = mTouched == null ? 0 : mTouched.getScrollX();
    }

    /**
     * A move that is mostly sideways, past the touch slop, over a row with something hidden at its
     * right, starts sliding that row; the list's own press and pull are cancelled.
     */
    private boolean startsSlide(MotionEvent ev) {
        if (mSliding) {
            return true;
        }
        float dx = Math.abs(ev.getX() - mDownX), dy = Math.abs(ev.getY() - mDownY);
        if (mTouched == null || dx <= mTouchSlop || dx <= dy || hiddenWidth(mTouched) == 0) {
            return false;
        }
        mSliding = true;
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    /** How far the row's children reach past its right edge. */
    private static int hiddenWidth(View row) {
        int hidden = 0;
        if (row instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) row;
            for (int i = 0; i < group.getChildCount(); i++) {
                hidden = Math.max(hidden, group.getChildAt(i).getRight() - group.getWidth());
            }
        }
        return hidden;
    }
}
