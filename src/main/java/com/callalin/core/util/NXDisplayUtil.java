/*
 * Converts dp to pixels by the screen density; 10 dp at density 2.0 gives 20.
 */
package com.callalin.core.util;

import android.content.Context;

public class NXDisplayUtil {

    public static float dpToPx(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
