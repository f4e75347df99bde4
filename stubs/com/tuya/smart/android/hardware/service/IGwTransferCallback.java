/* Stand-in for the IoT vendor SDK's IGwTransferCallback, which no registry serves. */
package com.tuya.smart.android.hardware.service;

import com.tuya.smart.android.hardware.intranet.api.response.HResponse;

public interface IGwTransferCallback {
    void onGwOnlineChanged(String gwId, boolean isOnline);
    void onResult(HResponse response);
}
