/* Stand-in for the IoT vendor SDK's IBroadcastMonitor, which no registry serves. */
package com.tuya.smart.android.hardware.service;

import com.tuya.smart.android.hardware.intranet.bean.HgwBean;

public interface IBroadcastMonitor {
    void dataReceived(HgwBean gw);
}
