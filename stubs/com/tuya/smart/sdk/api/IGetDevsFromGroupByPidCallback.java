/* Stand-in for the IoT vendor SDK's IGetDevsFromGroupByPidCallback, which no registry serves. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.GroupDeviceBean;
import java.util.List;

public interface IGetDevsFromGroupByPidCallback {
    void onSuccess(List<GroupDeviceBean> beans);
    void onError(String code, String error);
}
