package net.taldatec.wet.liverdoctor_d.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import net.taldatec.wet.liverdoctor_d.R;

/**
 * The box a line chart shows over the entry the user touches: the entry's value, as a whole
 * number when it has no fraction (a count of people is 12, not 12.0). The layout passed in holds
 * the TextView tv_marker_content.
 */
public class MyMarkerView extends MarkerView {

    private final TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tv_marker_content);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        float val = e.getVal();
        tvContent.setText(val == (long) val ? String.valueOf((long) val) : String.valueOf(val));
    }

    /** Centred over the entry. */
    @Override
    public int getXOffset(float xpos) {
        return -(getWidth() / 2);
    }

    /** Above the entry. */
    @Override
    public int getYOffset(float ypos) {
        return -getHeight();
    }
}
