/*
 * Contract that DevModel calls for its MQTT send path, passing the gateway pv, local key, data
 * points and an optional SandR; remove takes one or several device ids.
 */
package com.tuya.smart.android.device.model;

import com.tuya.smart.android.device.bean.SandR;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.mvp.model.IModel;

import java.util.Map;

public interface ICloudControlModel extends IModel {
    void control(String gwId, String devId, String pv, String localKey, Map<String, Object> data, SandR sandR, IControlCallback callback);
    void remove(String[] devIds);
    void remove(String devId);
}
