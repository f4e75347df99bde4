/* Stand-in for the IoT vendor SDK's ApSearcher, which no registry serves. */
package com.tuya.smart.common;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.device.bean.ActiveTokenBean;
import com.tuya.smart.android.device.event.DeviceFindEvent;
import com.tuya.smart.android.device.event.DeviceFindEventModel;
import com.tuya.smart.android.device.link.APConfigBuilder;
import com.tuya.smart.android.hardware.TuyaSmartHardwareManager;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.security.device.link.BaseECSearch;

/** AP pairing: watches the LAN broadcasts for the gateway that joined with the token, and reports it. */
public class ApSearcher extends BaseECSearch implements DeviceFindEvent {
    private ActiveTokenBean token;
    private boolean searching;

    public ApSearcher(APConfigBuilder builder) {
        super(builder.getContext());
    }

    public void setActiveToken(ActiveTokenBean token) {
        this.token = token;
    }

    @Override
    public void startSearch() {
        if (searching) return;
        searching = true;
        TuyaSmartSdk.getEventBus().register(this);
        TuyaSmartHardwareManager.getInstance().checkServiceAndStart();
    }

    @Override
    public void stopSearch() {
        if (!searching) return;
        searching = false;
        TuyaSmartSdk.getEventBus().unregister(this);
    }

    @Override
    public void onEventMainThread(DeviceFindEventModel model) {
        HgwBean gw = model.getGw();
        if (searching && token != null && gw != null && activeGWListener != null) activeGWListener.onActivated(gw.getGwId());
    }

    @Override
    public void onDestroy() {
        stopSearch();
        super.onDestroy();
    }
}
