/* Stand-in for the IoT vendor SDK's TyCommonUtil, which no registry serves. */
package com.tuya.smart.android.common.utils;

import java.util.Locale;
import java.util.TimeZone;

public class TyCommonUtil {
    /** The time zone as "+08:00". */
    public static String getTimeZone() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return String.format(Locale.US, "%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }
}
