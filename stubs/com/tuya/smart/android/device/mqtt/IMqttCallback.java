/* Stand-in for the IoT vendor SDK's IMqttCallback, which no registry serves. */
package com.tuya.smart.android.device.mqtt;

public interface IMqttCallback {
    void onConnectSuccess();
    void onConnectError(int code, String error);
    void onSubscribeSuccess(String topic);
    void onSubscribeError(String topic, int code, String error);
}
