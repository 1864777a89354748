/*
 * Stand-in for MPAndroidChart (v2.x API, served on JitPack only): a value axis.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
