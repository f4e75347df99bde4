/*
 * Holds a gateway id and access-point credentials for AP-mode setup and hands them to the hardware
 * manager. sendApConfig pushes the SSID and password to the gateway, and active asks it to
 * activate against the current gateway API and MQTT URLs. Both do nothing until setGwId gives a
 * non-empty id, and sendApConfig also needs setApConfig first. onDestroy clears both fields, so
 * later calls do nothing until the fields are set again.
 */
package com.tuya.smart.common;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.model.IActiveModel;
import com.tuya.smart.android.hardware.TuyaSmartHardwareManager;
import com.tuya.smart.android.hardware.intranet.bean.APConfigBean;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.TuyaSmartNetWork;

public class ApActiveModel extends BaseModel implements IActiveModel {
    /**
     * Volatile, so an id set on one thread is seen by active and isGWExists on another.
     */
    private volatile String gwId;
    private APConfigBean apConfig;

    public String getGwId() {
        return this.gwId;
    }

    public ApActiveModel(Context context) {
        super(context);
    }

    @Override
    public void onDestroy() {
        this.apConfig = null;
        this.gwId = null;
    }

    @Override
    public void setApConfig(APConfigBean apConfig) {
        this.apConfig = apConfig;
    }

    @Override
    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    @Override
    public void active() {
        L.d("ActiveModelggg", "ap active send");
        if (!TextUtils.isEmpty(this.gwId)) {
            TuyaSmartHardwareManager.getInstance().active(this.gwId, TuyaSmartNetWork.getGwApiUrl(), TuyaSmartNetWork.getGwMqttUrl());
        }

    }

    @Override
    public boolean isGWExists() {
        return !TextUtils.isEmpty(this.gwId);
    }

    public void sendApConfig() {
        if (this.apConfig != null && !TextUtils.isEmpty(this.gwId)) {
            L.d("ActiveModelggg", "ap config send");
            TuyaSmartHardwareManager.getInstance().configAp(this.gwId, this.apConfig.getSsid(), this.apConfig.getPasswd());
        }

    }
}
