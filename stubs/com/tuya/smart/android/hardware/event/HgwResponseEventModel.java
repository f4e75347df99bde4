/* Stand-in for the IoT vendor SDK's HgwResponseEventModel, which no registry serves. */
package com.tuya.smart.android.hardware.event;

import com.tuya.smart.android.hardware.intranet.api.response.HResponse;

public class HgwResponseEventModel {
    private final HResponse response;

    public HgwResponseEventModel(HResponse response) {
        this.response = response;
    }

    public HResponse getResponse() {
        return response;
    }
}
