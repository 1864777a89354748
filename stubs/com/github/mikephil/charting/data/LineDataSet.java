/*
 * Stand-in for MPAndroidChart (v2.x API, served on JitPack only): one line of a line chart: its
 * entries, label and look.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {

    private List<Entry> yVals;
    private final String label;
    private int color = 0xFF000000;
    private int circleColor = 0xFF000000;
    private float circleSize = 4f;
    private float lineWidth = 1f;
    private float valueTextSize = 9f;
    private boolean drawValues = true;
    private boolean drawCubic;
    private float[] dashedLine;
    private float[] dashedHighlightLine;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setYVals(List<Entry> yVals) {
        this.yVals = yVals;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    /**
     * Kept as given here; MPAndroidChart clamps a line width to 0.2–10 and converts it from dp to
     * pixels, as it also does for the circle size.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setDrawValues(boolean draw) {
        drawValues = draw;
    }

    public void setDrawCubic(boolean cubic) {
        drawCubic = cubic;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashedLine = new float[] {lineLength, spaceLength, phase};
    }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        dashedHighlightLine = new float[] {lineLength, spaceLength, phase};
    }
}
