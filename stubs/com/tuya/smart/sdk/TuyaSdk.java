/* Stand-in for the IoT vendor SDK's TuyaSdk, which no registry serves. */
package com.tuya.smart.sdk;

import android.app.Application;

public class TuyaSdk {
    public static Application application;
    private static String latitude = "0";
    private static String longitude = "0";

    public static Application getApplication() {
        return application;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static String getLongitude() {
        return longitude;
    }
}
