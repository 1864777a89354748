package net.taldatec.wet.liverdoctor_d.view;

import android.content.Context;
import android.util.AttributeSet;

import net.taldatec.wet.liverdoctor_d.widget.OtherGridView;

/**
 * GridView that shows all its rows inside a scrolling parent; the full-height onMeasure is the one
 * of widget.OtherGridView.
 */
public class MyGridView extends OtherGridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
