/*
 * Declares gateway operations: sending a data map, querying a device's data points, configuring an
 * access point and activating ids. Each reports success as a boolean.
 */
package com.tuya.smart.android.hardware.model;

import com.tuya.smart.android.device.bean.SandR;

import java.util.Map;

public interface IControlModel{
    boolean control(String gwId, String exclusive, String uid, Map<String, Object> data, SandR sandR);
    boolean queryDp(String gwId,String devId);
    boolean configAp(String ssid,String passwd,String exclusive);
    boolean active(String gwId,String exclusive,String[] ids);
}
