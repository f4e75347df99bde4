package com.tuya.smart.android.utils;

import android.app.Activity;
import android.content.Intent;
import com.tuya.smart.android.MainActivity;

/** Opens the demo's screens; smart_mode is what the device screen controls (0 plug, 1 bulb). */
public class ActivityUtils {
    public static int smart_mode = 0;
    public static final int ANIMATE_NONE = 0;

    /** Opens the main menu for plugs (0) or bulbs (1). */
    public static void gotoHomeActivity(Activity activity, int mode) {
        gotoHomeActivity(activity, mode, false);
    }

    public static void gotoHomeActivity(Activity activity, int mode, boolean finish) {
        if (mode >= 0) smart_mode = mode;
        startActivity(activity, new Intent(activity, MainActivity.class), ANIMATE_NONE, finish);
    }

    public static void gotoActivity(Activity activity, Class<?> target, int animate, boolean finish) {
        startActivity(activity, new Intent(activity, target), animate, finish);
    }

    public static void gotoActivity(Activity activity, Class<?> target, int animate, boolean finish, int mode) {
        smart_mode = mode;
        gotoActivity(activity, target, animate, finish);
    }

    /** Starts the screen, then closes the caller when finish is set. */
    public static void startActivity(Activity activity, Intent intent, int animate, boolean finish) {
        activity.startActivity(intent);
        if (finish) activity.finish();
    }

    public static void back(Activity activity) {
        activity.finish();
    }
}
