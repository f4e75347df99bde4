/* Stand-in for the IoT vendor SDK's IHardwareCheckCallback, which no registry serves. */
package com.tuya.smart.android.hardware.api;

import com.tuya.smart.android.hardware.intranet.bean.HgwBean;

public interface IHardwareCheckCallback {
    boolean isOk(HgwBean gw);
}
