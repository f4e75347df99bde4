/* Stand-in for the IoT vendor SDK's ITuyaDeviceListManager, which no registry serves. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import java.util.List;
import java.util.Map;

public interface ITuyaDeviceListManager {
    List<DeviceBean> getDevList();
    DeviceBean getDev(String devId);
    Object getDp(String devId, String dpId);
    Map<String, Object> getDps(String devId);
    Map<String, SchemaBean> getSchema(String devId);
    void queryDevList();
    void queryDevList(IControlCallback callback);
    void queryDev(String devId, IControlCallback callback);
    void queryDev(String devId);
    List<GroupBean> getGroupList();
    GroupBean getGroupBean(long groupId);
    void discoveredLanDevice(ITuyaSearchDeviceListener listener);
}
