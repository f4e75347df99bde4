/* Stand-in for the IoT vendor SDK's RomUpdateProgressEvent, which no registry serves. */
package com.tuya.smart.android.device.event;

public interface RomUpdateProgressEvent {
    void onEventMainThread(RomUpdateProgressEventModel model);
}
