/*
 * Converts dp to pixels by the screen density; for example, 16 dp at density 2.0 gives 32.0 px.
 */
package com.synolix.mythology.quiz.helpers;

import android.content.Context;

public class DimensionUtils {

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
