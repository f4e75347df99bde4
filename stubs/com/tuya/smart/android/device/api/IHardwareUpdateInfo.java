/* Stand-in for the IoT vendor SDK's IHardwareUpdateInfo, which no registry serves. */
package com.tuya.smart.android.device.api;

import com.tuya.smart.android.device.bean.HardwareUpgradeBean;

public interface IHardwareUpdateInfo {
    void onSuccess(HardwareUpgradeBean bean);
    void onError(String code, String error);
}
