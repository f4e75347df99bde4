/* Stand-in for the IoT vendor SDK's IFirmwareUpgradeListener, which no registry serves. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.enums.FirmwareUpgradeEnum;

public interface IFirmwareUpgradeListener {
    void onSuccess(FirmwareUpgradeEnum type);
    void onFailure(FirmwareUpgradeEnum type, String code, String error);
    void onProgress(FirmwareUpgradeEnum type, int progress);
}
