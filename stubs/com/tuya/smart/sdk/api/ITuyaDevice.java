/* Stand-in for the IoT vendor SDK's ITuyaDevice, which no registry serves. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.android.hardware.model.IControlCallback;

public interface ITuyaDevice {
    void registerDevListener(IDevListener listener);
    void unRegisterDevListener();
    void publishDps(String dps, IControlCallback callback);
    void onDestroy();
}
