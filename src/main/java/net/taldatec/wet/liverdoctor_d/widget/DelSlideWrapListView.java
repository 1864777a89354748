package net.taldatec.wet.liverdoctor_d.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * DelSlideListView that shows all its rows at full height, for use inside a scrolling parent.
 */
public class DelSlideWrapListView extends DelSlideListView {

    public DelSlideWrapListView(Context context) {
        super(context);
    }

    public DelSlideWrapListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelSlideWrapListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
