/*
 * Converts dp to whole pixels.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget;

import android.content.Context;

public final class MagicHeaderUtils {

    private MagicHeaderUtils() {
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
