/* Stand-in for the IoT vendor SDK's MqttArrivedEvent, which no registry serves. */
package com.tuya.smart.android.device.event;

public interface MqttArrivedEvent {
    void onEventAsync(MqttArrivedEventModel model);
}
