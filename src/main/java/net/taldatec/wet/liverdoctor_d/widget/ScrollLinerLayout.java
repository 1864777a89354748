package net.taldatec.wet.liverdoctor_d.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of a swipe-to-delete list (DelSlideListView): its first child, the row's content, fills the
 * row; the children after it (the delete button) lie beyond the right edge until the list scrolls
 * the row sideways. scrollTo(0, 0) closes it again.
 */
public class ScrollLinerLayout extends LinearLayout {

    public ScrollLinerLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ScrollLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public ScrollLinerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }
}
