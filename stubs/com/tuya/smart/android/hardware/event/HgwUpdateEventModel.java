/* Stand-in for the IoT vendor SDK's HgwUpdateEventModel, which no registry serves. */
package com.tuya.smart.android.hardware.event;

import com.tuya.smart.android.hardware.intranet.bean.HgwBean;

public class HgwUpdateEventModel {
    private final HgwBean gw;
    public final boolean isOnline;

    public HgwUpdateEventModel(HgwBean gw, boolean isOnline) {
        this.gw = gw;
        this.isOnline = isOnline;
    }

    public HgwBean getGw() {
        return gw;
    }

    public boolean isOnline() {
        return isOnline;
    }
}
