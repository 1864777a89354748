package net.taldatec.wet.liverdoctor_d.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * GridView at full height inside a scrolling parent: OtherGridView under the name most screens use.
 */
public class WrapGridView extends OtherGridView {

    public WrapGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
