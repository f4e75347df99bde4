/* Stand-in for the IoT vendor SDK's DeviceFindEventModel, which no registry serves. */
package com.tuya.smart.android.device.event;

import com.tuya.smart.android.hardware.intranet.bean.HgwBean;

public class DeviceFindEventModel {
    private final HgwBean gw;

    public DeviceFindEventModel(HgwBean gw) {
        this.gw = gw;
    }

    public HgwBean getGw() {
        return gw;
    }
}
