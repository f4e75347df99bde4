/*
 * Sets the status bar colour of an activity's window to the given colour value.
 */
package com.tuya.smart.android.utils;

import android.app.Activity;

public class CommonUtil {
    public static void initSystemBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
