/*
 * Model contract for firmware upgrades: a user-requested upgrade check and an automatic check.
 */
package com.tuya.smart.android.presenter.firmware;

import com.tuya.smart.android.mvp.model.IModel;

public interface IFirmwareUpgrade extends IModel {

    /**
     * device upgrade check
     */
    public void upgradeCheck();

    /**
     * 自动升级检测
     */
    void autoCheck();

}
