/* Stand-in for the IoT vendor SDK's IHardwareUpdateAction, which no registry serves. */
package com.tuya.smart.android.device.api;

public interface IHardwareUpdateAction {
    void onUpdating();
    void sendUpgradeCommandSuccess();
    void onUpdated();
    void onReady();
    void onProgress(int progress);
    void onError(String code, String error);
}
