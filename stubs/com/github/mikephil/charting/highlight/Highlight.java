/*
 * Stand-in for MPAndroidChart (v2.x API, served on JitPack only): the entry a marker is shown for,
 * by its x index and data set.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final int xIndex;
    private final int dataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }
}
