/*
 * Converts between dp and pixels, and reads the screen size and package name, all from the given
 * context's resources.
 */
package com.pdragon.common.utils;

import android.content.Context;

public class CommonUtil {

    public static int dip2px(Context ctx, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values half up. For example, 15 dp at
        // density 1.5 is 22.5, plus 0.5 gives 23 px.
        return (int) (dpValue * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context ctx, float pxValue) {
        return (int) (pxValue / ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The screen width in pixels (display metrics).
     */
    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The screen height in pixels (display metrics).
     */
    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getAppPkgName(Context ctx) {
        return ctx.getPackageName();
    }
}
