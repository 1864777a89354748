/*
 * Adds no behaviour to ProgressBar; each constructor passes straight through, so its look comes
 * from the style and attributes given in layout.
 */
package net.taldatec.wet.liverdoctor_d.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Round spinner of the "loading more" list footers.
 */
public class CircleProgressBar extends ProgressBar {

    public CircleProgressBar(Context context) {
        super(context);
    }

    /**
     * The constructor used when the bar is inflated from XML.
     */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
