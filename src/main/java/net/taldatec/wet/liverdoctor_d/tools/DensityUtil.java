package net.taldatec.wet.liverdoctor_d.tools;

import android.content.Context;

/**
 * dp to pixels (tools.Utils.dip2px does the same through this class).
 */
public class DensityUtil {

    /** The pixels of dpValue on this screen, rounded: 80 dp at density 2 gives 160. */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
