/* Stand-in for the IoT vendor SDK's Connection, which no registry serves. */
package com.tuya.smart.android.device.mqtt;

import android.content.Context;
import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/** One MQTT connection: its client, options and state. */
public class Connection {
    public enum ConnectionStatus {
        CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED, ERROR, NONE
    }

    private final String handle;
    private final String clientId;
    private final String host;
    private final int port;
    private final MqttAndroidClient client;
    private final boolean ssl;
    private MqttConnectOptions options;
    private volatile ConnectionStatus status = ConnectionStatus.NONE;

    public Connection(String handle, String clientId, String host, int port, Context context, MqttAndroidClient client, boolean ssl) {
        this.handle = handle;
        this.clientId = clientId;
        this.host = host;
        this.port = port;
        this.client = client;
        this.ssl = ssl;
    }

    public void changeConnectionStatus(ConnectionStatus status) {
        this.status = status;
    }

    public boolean isConnected() {
        return status == ConnectionStatus.CONNECTED;
    }

    public MqttAndroidClient getClient() {
        return client;
    }

    public MqttConnectOptions getConnectionOptions() {
        return options;
    }

    public void addConnectionOptions(MqttConnectOptions options) {
        this.options = options;
    }
}
