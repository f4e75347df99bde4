/* Stand-in for the IoT vendor SDK's MqttStatusEvent, which no registry serves. */
package com.tuya.smart.android.base.event;

public interface MqttStatusEvent {
    void onEvent(MqttStatusEventModel model);
}
