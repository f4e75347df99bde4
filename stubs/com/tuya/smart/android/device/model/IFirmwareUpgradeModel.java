/* Stand-in for the IoT vendor SDK's IFirmwareUpgradeModel, which no registry serves. */
package com.tuya.smart.android.device.model;

import com.tuya.smart.android.device.api.IHardwareUpdateAction;
import com.tuya.smart.android.device.api.IHardwareUpdateInfo;
import com.tuya.smart.android.mvp.model.IModel;

public interface IFirmwareUpgradeModel extends IModel {
    void getUpgradeInfo(IHardwareUpdateInfo callback);
    void upgradeNow(IHardwareUpdateAction callback);
    void upgradeGWNow(IHardwareUpdateAction callback);
}
