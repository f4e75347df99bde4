/*
 * Pairs a firmware upgrade record with the firmware type it belongs to, so both travel as one
 * value.
 */
package com.tuya.smart.android.bean;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.sdk.enums.FirmwareUpgradeEnum;

public class UpgradeInfoWrapperBean {

    public UpgradeInfoBean upgradeInfo;
    public FirmwareUpgradeEnum romType;

    public UpgradeInfoWrapperBean(UpgradeInfoBean upgradeInfo, FirmwareUpgradeEnum romType) {
        this.upgradeInfo = upgradeInfo;
        this.romType = romType;
    }
}
