/* Stand-in for the IoT vendor SDK's GwUpdateEventModel, which no registry serves. */
package com.tuya.smart.android.device.event;

public class GwUpdateEventModel {
    private final String gwId;
    private final Boolean isShare;
    private final int action;

    public GwUpdateEventModel(String gwId, Boolean isShare, int action) {
        this.gwId = gwId;
        this.isShare = isShare;
        this.action = action;
    }

    public String getGwId() {
        return gwId;
    }

    public Boolean getIsShare() {
        return isShare;
    }

    public int getAction() {
        return action;
    }
}
