/* Stand-in for the IoT vendor SDK's TuyaDevice, which no registry serves. */
package com.tuya.smart.sdk;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.model.DevModel;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.common.DeviceStatusMonitor;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

/** One device of the user: its status events and data point commands. */
public class TuyaDevice implements ITuyaDevice {
    private final String devId;
    private DeviceStatusMonitor monitor;
    private DevModel model;

    public TuyaDevice(String devId) {
        this.devId = devId;
    }

    @Override
    public void registerDevListener(IDevListener listener) {
        unRegisterDevListener();
        monitor = new DeviceStatusMonitor(devId, listener);
    }

    @Override
    public void unRegisterDevListener() {
        if (monitor != null) monitor.unregisterEvents();
        monitor = null;
    }

    @Override
    public void publishDps(String dps, IControlCallback callback) {
        if (model == null) {
            DeviceBean dev = TuyaSmartDevice.getInstance().getDev(devId);
            if (dev == null) {
                if (callback != null) callback.onError("11002", "unknown device " + devId);
                return;
            }
            model = new DevModel(TuyaSmartSdk.getContext(), devId, devId);
        }
        model.send(dps, callback);
    }

    @Override
    public void onDestroy() {
        unRegisterDevListener();
        if (model != null) model.onDestroy();
    }
}
