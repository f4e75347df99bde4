/* Stand-in for the IoT vendor SDK's BaseEventSender, which no registry serves. */
package com.tuya.smart.android.base.event;

import com.tuya.smart.android.base.TuyaSmartSdk;

public class BaseEventSender {
    public static void sendMqttStatus(boolean available) {
        TuyaSmartSdk.getEventBus().post(new MqttStatusEventModel(available));
    }

    public static void sendNetworkStatus(boolean available) {
        TuyaSmartSdk.getEventBus().post(new NetWorkStatusEventModel(available));
    }
}
