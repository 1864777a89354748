package net.taldatec.wet.liverdoctor_d.tools;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels and its density, read once a screen starts.
 */
public class ScreenUtils {

    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    public static void initScreen(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }
}
