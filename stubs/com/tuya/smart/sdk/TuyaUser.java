/* Stand-in for the IoT vendor SDK's TuyaUser, which no registry serves. */
package com.tuya.smart.sdk;

import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.sdk.api.ITuyaDeviceListManager;

/** The SDK's entry points: the user and the device list manager. */
public class TuyaUser {
    public static TuyaSmartUserManager getUserInstance() {
        return TuyaSmartUserManager.getInstance();
    }

    public static ITuyaDeviceListManager getDeviceInstance() {
        return TuyaSmartDevice.getInstance();
    }
}
