/*
 * Converts dp to pixels, rounded: 10 dp at density 2.75 gives 28.
 */
package com.ly.common.utils;

import android.content.Context;

public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
