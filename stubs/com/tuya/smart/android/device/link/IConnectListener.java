/* Stand-in for the IoT vendor SDK's IConnectListener, which no registry serves. */
package com.tuya.smart.android.device.link;

import com.tuya.smart.android.device.api.response.GwDevResp;

public interface IConnectListener {
    void onConfigStart();
    void onConfigEnd();
    void onWifiError(String code);
    void onDeviceFind(String gwId);
    void onDeviceBindSuccess(GwDevResp resp);
    void onActiveSuccess(GwDevResp resp);
    void onActiveError(String code, String error);
}
