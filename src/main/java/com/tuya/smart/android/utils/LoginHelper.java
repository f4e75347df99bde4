package com.tuya.smart.android.utils;

import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.common.GwDeviceStorage;
import com.tuya.smart.sdk.TuyaUser;

public class LoginHelper {
    /** After a login: the device list of the logged-in user is fetched and its MQTT connection opened. */
    public static void afterLogin() {
        TuyaUser.getDeviceInstance().queryDevList();
    }

    /**
     * A logout: the user is cleared and the account's SDK session ends with it. MQTT closes, and the device caches and
     * the gateways kept for the next start clear, so the next account is not given this one's; the next login connects again.
     */
    public static void logout() {
        TuyaSmartUserManager.getInstance().saveUser(null);
        TuyaSmartDevice.getInstance().onDestroy();
        GwDeviceStorage.getInstance().clearGwDevs();
    }
}
