/*
 * Finds gateways from DeviceFindEvent broadcasts while the hardware service runs, and reports a
 * gateway to activeGWListener only when its version is empty. The constructor registers on the
 * event bus and starts the hardware service. pause and resume toggle a flag that drops events
 * without unregistering, and onDestroy pauses first, then unregisters.
 */
package com.tuya.smart.common;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.device.event.DeviceFindEvent;
import com.tuya.smart.android.device.event.DeviceFindEventModel;
import com.tuya.smart.android.hardware.TuyaSmartHardwareManager;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.security.device.link.BaseECSearch;

public class OldSearcher extends BaseECSearch implements DeviceFindEvent {

    private boolean paused;

    public OldSearcher(Context context) {
        super(context);

        TuyaSmartSdk.getEventBus().register(this);
        TuyaSmartHardwareManager.getInstance().checkServiceAndStart();
    }


    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }


    @Override
    public void onEventMainThread(DeviceFindEventModel model) {
        if (paused) return;

        HgwBean bean = model.getGw();
        if (activeGWListener != null) {
            // A gateway that reports a non-empty version is not passed to the listener.
            if (TextUtils.isEmpty(bean.getVersion())) {
                activeGWListener.onActivated(bean.getGwId());
            }
        }


    }

    @Override
    public void onDestroy() {
        pause();
        super.onDestroy();
        TuyaSmartSdk.getEventBus().unregister(this);
    }
}
