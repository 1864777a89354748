package net.taldatec.wet.liverdoctor_d.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import net.taldatec.wet.liverdoctor_d.widget.flowlayout.FlowLayout;

/**
 * RadioGroup that lays its children out left to right and wraps them onto a new line when the
 * width runs out (the names of the doctors who liked a post).
 */
public class FlowRadioGroup extends RadioGroup {

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = FlowLayout.measureRows(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        FlowLayout.layoutRows(this, r - l);
    }
}
