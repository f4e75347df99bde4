/* Stand-in for the IoT vendor SDK's PhoneUtil, which no registry serves. */
package com.tuya.smart.android.common.utils;

import android.content.Context;
import android.provider.Settings;

public class PhoneUtil {
    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
