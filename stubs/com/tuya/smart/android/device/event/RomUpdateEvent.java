/* Stand-in for the IoT vendor SDK's RomUpdateEvent, which no registry serves. */
package com.tuya.smart.android.device.event;

public interface RomUpdateEvent {
    void onEventMainThread(RomUpdateModel model);
}
