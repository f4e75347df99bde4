/* Stand-in for the IoT vendor SDK's StringUtils, which no registry serves. */
package com.tuya.smart.android.common.utils;

public class StringUtils {
    public static String substring(String s, int start, int end) {
        if (s == null) return null;
        start = Math.max(0, Math.min(start, s.length()));
        end = Math.max(start, Math.min(end, s.length()));
        return s.substring(start, end);
    }
}
