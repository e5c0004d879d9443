/*
 * Singleton that converts dp to pixels with the application's display density.
 */
package com.bralevo.lib.util;

import com.bralevo.lib.BaseApplication;

public class ScreenUtility {

    private static final ScreenUtility INSTANCE = new ScreenUtility();

    public static ScreenUtility getInstance() {
        return INSTANCE;
    }

    public int dip2px(float dp) {
        float density = BaseApplication.appContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
        return (int) (dp * density + 0.5f);
    }
}
