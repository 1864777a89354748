/*
 * Stand-in for MPAndroidChart (v2.x API, served on JitPack only): what the axes and the legend have
 * in common: whether they show, and their text colour.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    protected boolean enabled = true;
    protected int textColor = 0xFF000000;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
