/* Stand-in for the IoT vendor SDK's MqttStatusEventModel, which no registry serves. */
package com.tuya.smart.android.base.event;

public class MqttStatusEventModel {
    private final boolean available;

    public MqttStatusEventModel(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }
}
