/* Stand-in for the IoT vendor SDK's IGetDevicesInGroupCallback, which no registry serves. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.GroupDeviceBean;
import java.util.List;

public interface IGetDevicesInGroupCallback {
    void onSuccess(List<GroupDeviceBean> beans);
    void onError(String code, String error);
}
