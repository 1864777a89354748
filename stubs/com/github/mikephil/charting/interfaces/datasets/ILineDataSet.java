/*
 * Stand-in for MPAndroidChart (v2.x API, served on JitPack only): a data set of a line chart.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
