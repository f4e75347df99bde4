/* Stand-in for the IoT vendor SDK's DpUpdateEvent, which no registry serves. */
package com.tuya.smart.android.device.event;

public interface DpUpdateEvent {
    void onEventMainThread(DpUpdateEventModel model);
}
