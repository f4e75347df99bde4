package com.tuya.smart.android.utils;

import com.tuya.smart.sdk.TuyaUser;

public class LoginHelper {
    /** After a login: the device list of the logged-in user is fetched and its MQTT connection opened. */
    public static void afterLogin() {
        TuyaUser.getDeviceInstance().queryDevList();
    }
}
