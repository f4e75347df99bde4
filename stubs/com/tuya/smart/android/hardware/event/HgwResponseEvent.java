/* Stand-in for the IoT vendor SDK's HgwResponseEvent, which no registry serves. */
package com.tuya.smart.android.hardware.event;

public interface HgwResponseEvent {
    void onEventAsync(HgwResponseEventModel model);
}
