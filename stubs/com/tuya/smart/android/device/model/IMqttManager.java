/* Stand-in for the IoT vendor SDK's IMqttManager, which no registry serves. */
package com.tuya.smart.android.device.model;

public interface IMqttManager {
    String getUserTopic();
    String getUsername();
    String getPassword();
}
