/* Stand-in for the IoT vendor SDK's GwRelationEvent, which no registry serves. */
package com.tuya.smart.android.device.event;

public interface GwRelationEvent {
    void onEventMainThread(GwRelationUpdateEventModel model);
}
