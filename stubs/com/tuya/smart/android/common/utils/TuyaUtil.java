/* Stand-in for the IoT vendor SDK's TuyaUtil, which no registry serves. */
package com.tuya.smart.android.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TuyaUtil {
    private static boolean atLeast(String version, float min) {
        if (TextUtils.isEmpty(version)) return false;
        try {
            return Float.parseFloat(version) >= min;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean checkPvVersion(String pv, float min) {
        return atLeast(pv, min);
    }

    public static boolean checkHgwVersion(String version, float min) {
        return atLeast(version, min);
    }

    public static boolean checkBvVersion(String bv, float min) {
        return atLeast(bv, min);
    }

    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** The intent made explicit for the service that answers it, named by its package or its class. */
    public static Intent getExplicitIntent(Context context, Intent implicit, String packageName) {
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(implicit, 0);
        for (ResolveInfo info : found) {
            if (packageName.equals(info.serviceInfo.packageName) || packageName.equals(info.serviceInfo.name)) {
                Intent explicit = new Intent(implicit);
                explicit.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
                return explicit;
            }
        }
        return null;
    }

    public static boolean hasLatOrLon(String lat, String lon) {
        return !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon) && !"0".equals(lat) && !"0".equals(lon);
    }

    public static int stringToInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long absoluteValue(long value) {
        return Math.abs(value);
    }
}
