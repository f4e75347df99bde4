/* Stand-in for the IoT vendor SDK's MqttArrivedEventModel, which no registry serves. */
package com.tuya.smart.android.device.event;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttArrivedEventModel {
    private final String topic;
    private final MqttMessage message;

    public MqttArrivedEventModel(String topic, MqttMessage message) {
        this.topic = topic;
        this.message = message;
    }

    public String getTopic() {
        return topic;
    }

    public MqttMessage getMessage() {
        return message;
    }
}
