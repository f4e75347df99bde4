/* Stand-in for the IoT vendor SDK's GwRelationUpdateEventModel, which no registry serves. */
package com.tuya.smart.android.device.event;

public class GwRelationUpdateEventModel {
    private boolean success;

    public GwRelationUpdateEventModel() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
