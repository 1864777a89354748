/*
 * Stand-in for MPAndroidChart (v2.x API, served on JitPack only): the easing of a chart animation.
 */
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption { EaseInOutQuart }
}
