/* Stand-in for the IoT vendor SDK's PreferencesUtil, which no registry serves. */
package com.tuya.smart.android.device.utils;

import android.content.Context;
import android.content.SharedPreferences;
import com.tuya.smart.android.base.TuyaSmartSdk;

/** The SDK's own preferences file. */
public class PreferencesUtil {
    private static SharedPreferences prefs() {
        return TuyaSmartSdk.getContext().getSharedPreferences("tuya_preferences", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void set(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void set(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
