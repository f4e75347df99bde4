/* Stand-in for the IoT vendor SDK's TuyaSmartNetWork, which no registry serves. */
package com.tuya.smart.android.network;

import android.content.Context;
import com.tuya.smart.android.base.TuyaSmartSdk;

/** The SDK's network settings: app id and secret, and the host of the vendor's cloud. */
public class TuyaSmartNetWork {
    public enum Region {
        AY, AZ, EU
    }

    public static String mAppId;
    public static String mAppSecret;
    public static String mAppVersion = "1.0";
    public static String mSdkVersion = "1.0";
    public static boolean mSdk = true;

    private static String host() {
        return "cloud.iot-vendor.example";
    }

    public static Context getAppContext() {
        return TuyaSmartSdk.getContext();
    }

    public static String getGwApiUrl() {
        return "http://" + host() + "/d.json";
    }

    public static String[] getGwMqttUrl() {
        return new String[]{host()};
    }

    public static String[] getMqttUrl() {
        return new String[]{host()};
    }

    public static Region getRegion() {
        return Region.AZ;
    }
}
