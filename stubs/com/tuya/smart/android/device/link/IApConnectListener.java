/* Stand-in for the IoT vendor SDK's IApConnectListener, which no registry serves. */
package com.tuya.smart.android.device.link;

public interface IApConnectListener {
    void onDeviceConnect(String gwId);
    void onActiveError(String code, String error);
}
