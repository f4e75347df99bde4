/* Stand-in for the IoT vendor SDK's HgwUpdateEvent, which no registry serves. */
package com.tuya.smart.android.hardware.event;

public interface HgwUpdateEvent {
    void onEventAsync(HgwUpdateEventModel model);
}
