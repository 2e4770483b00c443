/*
 * Converts dp to pixels by the display density and truncates the fraction, so 3.5 dp at density
 * 1.5 gives 5 px.
 */
package com.ixnorio.app.util;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {
    public static int dpToPx(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }
}
