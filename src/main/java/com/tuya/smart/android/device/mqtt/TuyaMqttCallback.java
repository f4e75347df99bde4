/*
 * Paho MQTT client callback that logs events and forwards each incoming message with its topic to
 * DeviceEventSender. On a lost connection it updates the shared MqttModel state and asks the model
 * to reconnect.
 */
package com.tuya.smart.android.device.mqtt;

import android.content.Context;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.event.DeviceEventSender;
import com.tuya.smart.common.MqttModel;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class TuyaMqttCallback implements MqttCallback {
    public static final String TAG = "TuyaMqttCallbackggg";

    private Context context;
    private MqttModel mMqttModel;
    public  TuyaMqttCallback(Context context, MqttModel model){

        this.context = context;
        this.mMqttModel=model;
    }

    @Override
    public void connectionLost(Throwable cause) {
        if (cause == null) {
            L.d(TAG, "connectionLost");
        } else {
            L.d(TAG, "connectionLost exception: "+cause.getMessage());
            cause.printStackTrace();
        }
        // Acts only while the model still reports connected: it marks the connection DISCONNECTED
        // and clears the connecting flag, then calls reconnectIfNeeded. A loss seen while already
        // disconnected is only logged.
        if (mMqttModel.getConnectedState().get()) {
            mMqttModel.getConnection().changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
            mMqttModel.getConnectingState().set(false);
            mMqttModel.reconnectIfNeeded();
        }

    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        // The payload is decoded with the platform default charset for the log only; the message
        // object is forwarded unchanged.
        L.d(TAG, "messageArrived : "+ new String(message.getPayload()));
        DeviceEventSender.mqttArrived(topic, message);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        L.d(TAG, "deliveryComplete");
    }
}
