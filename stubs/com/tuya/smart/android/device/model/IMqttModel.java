/* Stand-in for the IoT vendor SDK's IMqttModel, which no registry serves. */
package com.tuya.smart.android.device.model;

import com.tuya.smart.android.device.mqtt.IMqttCallback;
import com.tuya.smart.android.mvp.model.IModel;

public interface IMqttModel extends IModel {
    void close();
    boolean isRealConnect();
    IMqttModel setCallback(IMqttCallback callback);
    void connect();
    void subscribe(String topic);
}
