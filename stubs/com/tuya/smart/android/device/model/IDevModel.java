/* Stand-in for the IoT vendor SDK's IDevModel, which no registry serves. */
package com.tuya.smart.android.device.model;

import com.tuya.smart.android.device.api.IGetDataPointStatCallback;
import com.tuya.smart.android.device.api.IPropertyCallback;
import com.tuya.smart.android.device.enums.DataPointTypeEnum;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.mvp.model.IModel;
import java.util.Map;

public interface IDevModel extends IModel {
    void renameGw(String gwId, String name, IControlCallback callback);
    void send(String dps, IControlCallback callback);
    void removeDevice(IControlCallback callback);
    void getDp(String dpId, IControlCallback callback);
    boolean isIntranetControl();
    boolean intranetControl(String dps, IControlCallback callback);
    void getDeviceProperty(String gwId, String devId, IPropertyCallback<Map> callback);
    void saveDeviceProperty(String gwId, String devId, String code, String value, IControlCallback callback);
    void getDataPointStat(DataPointTypeEnum type, long time, int number, String dpId, String gwId, IGetDataPointStatCallback callback);
}
