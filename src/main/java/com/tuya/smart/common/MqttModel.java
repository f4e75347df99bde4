/*
 * Keeps one shared MQTT client for the logged-in user: it builds the connection, connects,
 * subscribes to topics, publishes messages and reconnects. initConnection prepares a Paho client
 * and sets connected, and connect then starts an asynchronous connect whose result arrives in
 * ConnectListener. A 60 s timeout message, network-status events and failures all lead to
 * reconnectIfNeeded. That method decides from the connected, connecting and connectTime fields
 * whether to post a retry to the main-thread handler. subscribedTopics caches the device topics
 * the broker has confirmed, so devices already subscribed are not sent again.
 */
package com.tuya.smart.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.base.event.NetWorkStatusEvent;
import com.tuya.smart.android.base.event.NetWorkStatusEventModel;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.common.utils.PhoneUtil;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.model.IMqttManager;
import com.tuya.smart.android.device.model.IMqttModel;
import com.tuya.smart.android.device.mqtt.Connection;
import com.tuya.smart.android.device.mqtt.IMqttCallback;
import com.tuya.smart.android.device.mqtt.TuyaMqttCallback;
import com.tuya.smart.android.device.mqtt.TuyaMqttTraceHandler;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.user.TuyaSmartUserManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.LogManager;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;

public class MqttModel extends BaseModel implements Handler.Callback, NetWorkStatusEvent,IMqttModel {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MqttModel instance;
    private Connection connection;
    private IMqttActionListener connectListener;
    private TuyaMqttCallback mqttCallback;
    private SafeHandler handler;
    private IMqttCallback callback;
    /**
     * True once initConnection has built a Connection, not once the broker link is up;
     * isRealConnect checks both.
     */
    private AtomicBoolean connected;
    /**
     * True from the start of a connect attempt until ConnectListener reports success or failure.
     */
    private AtomicBoolean connecting;
    private int mqttUrlIndex = 0;
    private IMqttManager mqttManager;
    /**
     * Start time of the latest connect attempt; shouldReconnect uses it to give that attempt a 60
     * s window.
     */
    private long connectTime;
    /**
     * Topics the broker acknowledged through subscribeTopics; ConnectListener clears it on each
     * new connection.
     */
    private ArrayList<String> subscribedTopics;

    private MqttModel(Context context) {
        // Picks the credential source from TuyaSmartNetWork.mSdk before init, because
        // initConnection reads the username and password from mqttManager.
        super(context, new SafeHandler(Looper.getMainLooper()));
        if (TuyaSmartNetWork.mSdk) {
            mqttManager = new SdkMqttManager();
        } else {
            mqttManager = new UserMqttManager();
        }
        init();
    }

    public static MqttModel getInstance() {
        if (instance == null) {
            synchronized (MqttModel.class) {
                if (instance == null) {
                    // Built with the application context, so the singleton never holds an
                    // activity.
                    instance = new MqttModel(TuyaSmartNetWork.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * Creates the state flags and handler and registers for network events; without an app id and
     * secret no connection is built here, and connect will try again later.
     */
    public void init() {
        connected = new AtomicBoolean(false);
        connecting = new AtomicBoolean(false);
        subscribedTopics = new ArrayList<>(3);
        handler = new SafeHandler(Looper.getMainLooper(), this);
        TuyaSmartSdk.getEventBus().register(this);
        mqttCallback = new TuyaMqttCallback(mContext, this);
        connectListener = new ConnectListener();
        if (!TextUtils.isEmpty(TuyaSmartNetWork.mAppSecret)
                && !TextUtils.isEmpty(TuyaSmartNetWork.mAppId)) {
            initConnection();
        }
    }

    @Override
    public void onDestroy() {
        // Runs close first so retries stop and the broker link is dropped before the instance is
        // cleared; a null instance then makes reconnectIfNeeded return.
        close();
        TuyaSmartSdk.getEventBus().unregister(this);
        callback = null;
        instance = null;
    }

    @Override
    public void close() {
        if (handler != null) {
            // Pending retry and timeout messages are removed so no reconnect fires after closing.
            cancelRetry();
            handler.destroy();
        }
        disconnect2();
        // Cleared after disconnect2, because disconnect2 only acts while the flag is still set.
        connected.set(false);
    }

    @Override
    public boolean isRealConnect() {
        return connected.get() && connection.isConnected();
    }

    private synchronized void initConnection() {
        // A no-op when no user is logged in or a connection was already built, so repeated connect
        // calls reuse the same client.
        if (!TuyaSmartUserManager.getInstance().isLogin() || connected.get()) {
            return;
        }
        MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();

        String[] hosts = TuyaSmartNetWork.getMqttUrl();
        // Only the first host, mqttUrlIndex 0, goes into the client URL; the full list goes to
        // setServerURIs below.
        String host = hosts[mqttUrlIndex];
        String clientId = String.format("%s_mb_%s", TuyaSmartSdk.getContext().getPackageName(),
                PhoneUtil.getDeviceID(mContext));

        String dataFormat = "{\"clientId\":\"%s\",\"deviceType\":\"%s\",\"message\":\"%s\",\"userName\":\"%s\"}";
        // The will payload is a JSON object with this client id, device type ANDROID, an empty
        // message and the user's sid; the broker publishes it if the link drops.
        String payload = String.format(dataFormat, clientId, "ANDROID", "", TuyaSmartUserManager.getInstance().getUser().getSid());
        Integer qos = 1;

        String username = mqttManager.getUsername();
        String password = mqttManager.getPassword();
        String url = String.format("tcp://%s:%s", host, "1883");
        // The previous client's resources are released before it is replaced, so two clients never
        // stay registered at once.
        if (connection != null && connection.getClient() != null) {
            connection.getClient().unregisterResources();
            connection.getClient().close();
        }
        MqttAndroidClient client = createClient(mContext, url, clientId);
        connection = new Connection(url + clientId, clientId, host, 1883, mContext,
                client, false);
        connection.changeConnectionStatus(Connection.ConnectionStatus.CONNECTING);

        // With a clean session the broker keeps no subscriptions between connects, which is why
        // ConnectListener clears subscribedTopics and subscribes again.
        mqttConnectOptions.setCleanSession(true);
        mqttConnectOptions.setConnectionTimeout(15);
        mqttConnectOptions.setKeepAliveInterval(60);

        for (int v = 0; v < hosts.length; v++) {
            hosts[v] = "tcp://" + hosts[v] + ":1883";
        }
        mqttConnectOptions.setServerURIs(hosts);

        if (!TextUtils.isEmpty(username)) {
            mqttConnectOptions.setUserName(username);
        }
        if (!TextUtils.isEmpty(password)) {
            mqttConnectOptions.setPassword(password.toCharArray());
        }
        if (!TextUtils.isEmpty(payload) || !TextUtils.isEmpty("tuya/smart/will")) {
            try {
                mqttConnectOptions.setWill("tuya/smart/will", payload.getBytes(),
                        qos.intValue(), false);
            } catch (Exception e) {
                // A failure to set the will is only logged and the connection is still built.
                L.e("MqttModel ggggg", "Exception Occured" + e.getMessage());
            }

        }
        client.setCallback(mqttCallback);
        client.setTraceCallback(new TuyaMqttTraceHandler());
        connection.addConnectionOptions(mqttConnectOptions);
        if (TuyaSmartSdk.DEBUG) {
            enableTrace();
        } else {
            disableTrace();
        }
        // Set last, so connected is true only once the client, callback and options are all in
        // place.
        connected.set(true);
    }


    private MqttAndroidClient createClient(Context context, String serverURI, String clientId) {
        return new MqttAndroidClient(context, serverURI, clientId);
    }


    /**
     * Returns this so the caller can chain a call such as connect.
     */
    @Override
    public IMqttModel setCallback(IMqttCallback callback) {
        this.callback = callback;
        return this;
    }


    @Override
    public void connect() {
        // If no connection exists yet it tries to build one, and reports error code 1 when that is
        // still impossible, for example when no user is logged in.
        if (!connected.get()) {
            if (!TextUtils.isEmpty(TuyaSmartNetWork.mAppSecret) && !TextUtils.isEmpty(TuyaSmartNetWork.mAppId)) {
                initConnection();
            }
            if (!connected.get()) {
                if (null != callback) {
                    callback.onConnectError(1, "need login first");
                }
            }
        }
        if (connected.get()) {
            // The callback is told of success at once when the link is already live, and no second
            // connect is started.
            if (connection.isConnected()) {
                if (null != callback) {
                    callback.onConnectSuccess();
                }
                return;
            }
            L.d("MqttModel ggggg", "connect");
            connecting.set(true);
            connectTime = System.currentTimeMillis();
            // If neither listener method runs within 60 s, MSG_CONNECT_TIMEOUT sends handleMessage
            // to reconnectIfNeeded.
            handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, 60000);
            connection.changeConnectionStatus(Connection.ConnectionStatus.CONNECTING);
            try {
                connection.getClient().connect(connection.getConnectionOptions(), null, connectListener);
            } catch (MqttException e) {
                L.e("MqttModel ggggg", "Failed to connect the client with the handle: " + e.getMessage());
                // A connect call that throws is fed into the same failure path as an asynchronous
                // failure, so it also schedules a retry.
                connectListener.onFailure(null, e);
            }
        }
    }

    private void disconnect2() {
        // Sends a disconnect only while the link is live; the result is only logged and no state
        // is changed here.
        if (connected.get() && connection.isConnected()) {
            try {
                connection.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
                connection.getClient().disconnect(null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        L.d("MqttModel ggggg", "disconnect success");
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        L.d("MqttModel ggggg", "disconnect failure");
                    }
                });
            } catch (MqttException e) {
                L.e("MqttModel ggggg", "Failed to disconnect the client with the handle: " + e.getMessage());
            }
        }
    }


    @Override
    public void subscribe(final String deviceId) {
        try {
            L.d("MqttModel ggggg", "subscribe: " + deviceId);
            connection.getClient().subscribe(deviceId, 1, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    L.d("MqttModel ggggg", "subscribe success");
                    if (null != callback) {
                        callback.onSubscribeSuccess(deviceId);
                    }
                    // After the subscription succeeds, TuyaSmartDevice.queryGwListWithOutLimit is
                    // called.
                    TuyaSmartDevice.getInstance().queryGwListWithOutLimit();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    try {
                        L.d("MqttModel ggggg", "subscribe error: " + exception.getMessage());
                    } catch (Exception e) {
                    }
                    if (null != callback) {
                        try {
                            callback.onSubscribeError(deviceId, 3, exception.getMessage());
                        } catch (Exception e) {
                        }
                    }
                }
            });
        } catch (MqttSecurityException e) {
            L.e("MqttModel ggggg", "Failed to subscribe: " + e.getMessage());
            if (null != callback) {
                callback.onSubscribeError(deviceId, 3, e.getMessage());
            }
        } catch (MqttException e) {
            L.e("MqttModel ggggg", "Failed to subscribe: " + e.getMessage());
            if (null != callback) {
                callback.onSubscribeError(deviceId, 3, e.getMessage());
            }
        }
    }

    public void publish2(final String gid, final String message, final IControlCallback callback) {
        // Fails at once through the callback instead of queuing the message while no link is live.
        if (!connected.get() || !connection.isConnected()) {
            callback.onError("Network Error", "network error");
            return;
        }
        // Messages go to smart/mb/out/ followed by gid, at QoS 1 and not retained; for example gid
        // g1 gives topic smart/mb/out/g1.
        final String topic = "smart/mb/out/" + gid;
        int qos = 1;
        boolean retained = false;

        try {
            connection.getClient().publish(topic, message.getBytes(), qos, retained, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.d("MqttModel ggggg", "publish success");
                    callback.onSuccess();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    try {
                        // If the token or the exception is null this throws, and the fallback
                        // below still reports an error so the caller always hears back.
                        callback.onError(String.valueOf(asyncActionToken.getMessageId()), exception.getMessage());
                    } catch (Exception e) {
                        callback.onError("null", "Null Exception");
                    }
                }
            });
        } catch (MqttSecurityException e) {
            L.e("MqttModel ggggg", "Failed to publish a messged: " + e.getMessage());
            callback.onError(String.valueOf(e.getReasonCode()), e.getMessage());
        } catch (MqttException e) {
            L.e("MqttModel ggggg", "Failed to publish a messged: " + e.getMessage());
            callback.onError(String.valueOf(e.getReasonCode()), e.getMessage());
        }
    }

    private void enableTrace() {
        try {
            // Loads java.util.logging settings from an asset; if the asset cannot be read the
            // IOException is swallowed and tracing stays off.
            InputStream inputStream = mContext.getResources().getAssets().open("jsr47android.properties");
            try {
                LogManager.getLogManager().readConfiguration(inputStream);
            } finally {
                inputStream.close();
            }
            connection.getClient().setTraceEnabled(true);
        } catch (IOException e) {

        }
    }

    private void disableTrace() {
        // Resets the global java.util.logging configuration for the whole process, not only for
        // this client.
        LogManager.getLogManager().reset();
        connection.getClient().setTraceEnabled(false);
    }

    public Connection getConnection() {
        return connection;
    }

    public AtomicBoolean getConnectedState() {
        return connected;
    }

    public AtomicBoolean getConnectingState() {
        return connecting;
    }

    private static final int MSG_RECONNECT = 1;

    private static final int MSG_RECONNECT_NO_NETWORK = 2;

    private static final int MSG_CONNECT_TIMEOUT = 3;

    @Override
    public void onEvent(NetWorkStatusEventModel statusModel) {
        if (statusModel.isAvailable()) {
            reconnectIfNeeded();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // MSG_RECONNECT tries connect directly, while the timeout and no-network messages first
        // check again whether a retry is still needed.
        switch (msg.what) {
            case MSG_RECONNECT:
                connect();
                break;
            case MSG_CONNECT_TIMEOUT:
            case MSG_RECONNECT_NO_NETWORK:
                reconnectIfNeeded();
                break;
        }
        // Returns false, so under the Android Handler contract the handler's own handleMessage
        // also runs.
        return false;
    }

    private void subscribeTopics(final String[] topics) {
        try {
            // Nothing is sent unless the link is live; in that case the topics stay out of
            // subscribedTopics and are retried on the next subscribeDevicesIfNeeded call.
            if (isRealConnect()) {
                L.d("MqttModel ggggg", "subscribe:Devs " + Arrays.toString(topics));
                int[] qoss = new int[topics.length];
                Arrays.fill(qoss, 1);
                connection.getClient().subscribe(topics, qoss, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        // Topics are cached only after the broker confirms them, so a failed batch
                        // is not marked as subscribed.
                        subscribedTopics.addAll(Arrays.asList(topics));
                        L.d("MqttModel ggggg", "subscribe success devs");
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        try {
                            L.d("MqttModel ggggg", "subscribe error: " + exception.getMessage());

                        } catch (Exception e) {
                        }

                    }
                });

            }

        } catch (MqttSecurityException e) {
            L.e("MqttModel ggggg", "Failed to subscribe: " + e.getMessage());
        } catch (MqttException e) {
            L.e("MqttModel ggggg", "Failed to subscribe: " + e.getMessage());
        }
    }

    /**
     * Subscribes the device's smart/mb/in/ topic unless it is already cached.
     */
    public void subscribeDevice(String devId) {
        subscribeDevicesIfNeeded(new String[]{devId});
    }

    private void subscribeDevicesIfNeeded(String[] devIds) {
        if (null != devIds && devIds.length > 0) {
            String[] topics = new String[devIds.length];
            boolean need = false;
            // If any one topic is missing, the whole batch is sent again; for example with
            // smart/mb/in/a cached, ids a and b still send both topics.
            for (int i = 0; i < devIds.length; i++) {
                String devId = devIds[i];
                String topic = "smart/mb/in/" + devId;
                topics[i] = topic;
                if (!need) {
                    if (!subscribedTopics.contains(topic)) {
                        need = true;
                    }
                }
            }
            if (need) {
                subscribeTopics(topics);
            }
        }
    }

    /**
     * Unsubscribes without checking the cache, so topics never subscribed are sent as well.
     */
    public void unsubscribeDevices(String[] devIds) {
        if (null != devIds && devIds.length > 0) {
            String[] topics = new String[devIds.length];
            for (int i = 0; i < devIds.length; i++) {
                String devId = devIds[i];
                String topic = "smart/mb/in/" + devId;
                topics[i] = topic;
            }
            unsubscribeTopics(topics);
        }
    }

    public void unsubscribeDevice(String devId) {
        unsubscribeDevices(new String[]{devId});
    }

    private void unsubscribeTopics(final String[] topics) {
        try {
            if (isRealConnect()) {
                L.d("MqttModel ggggg", "unDoDevs:Devs " + Arrays.toString(topics));

                connection.getClient().unsubscribe(topics, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        L.d("MqttModel ggggg", "unDoDevs success");
                        // Topics leave the cache only after the broker confirms the unsubscribe.
                        subscribedTopics.removeAll(Arrays.asList(topics));
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        try {
                            L.d("MqttModel ggggg", "unDoDevs error: " + exception.getMessage());

                        } catch (Exception e) {
                        }
                    }
                });

            }

        } catch (MqttSecurityException e) {
            L.e("MqttModel ggggg", "Failed to unDoDevs: " + e.getMessage());
        } catch (MqttException e) {
            L.e("MqttModel ggggg", "Failed to unDoDevs: " + e.getMessage());
        }
    }

    public void reconnectIfNeeded() {
        // Returns at once once onDestroy has cleared the instance, so late events or messages
        // cause no retry.
        if (instance == null) {
            return;
        }
        if (shouldReconnect()) {
            if (null != callback) {
                // Error code 5 tells the callback the link is lost before a retry is scheduled.
                callback.onConnectError(5, "connect lost.");
            }
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                retryConnect();
            } else {
                retryConnectNoNetwork();
            }
        }
    }

    private void retryConnect() {
        L.d("MqttModel ggggg", "retry connect mqtt");
        // Clears every pending message, including the connect timeout, so only one reconnect is
        // ever queued.
        cancelRetry();
        handler.sendEmptyMessageDelayed(MSG_RECONNECT, 3000);
    }

    private void retryConnectNoNetwork() {
        L.d("MqttModel ggggg", "retry connect mqtt with no network");
        // The timeout message is kept, and the network is checked again after 30 s instead of
        // trying to connect.
        handler.removeMessages(MSG_RECONNECT);
        handler.removeMessages(MSG_RECONNECT_NO_NETWORK);
        handler.sendEmptyMessageDelayed(MSG_RECONNECT_NO_NETWORK, 30000);
    }

    // A connection attempt still within its 60 s window is not treated as lost.
    private boolean shouldReconnect() {
        // Example: connected true, client down and connecting true; at 20 s after connectTime this
        // returns false, and at 70 s it returns true. With no built connection it always returns
        // true.
        if (connected.get()
                && (connection.getClient().isConnected()
                || (connecting.get() && (System.currentTimeMillis() - connectTime) < 60000))) {
            return false;
        }
        return true;
    }

    private void cancelRetry() {
        handler.removeMessages(MSG_RECONNECT);
        handler.removeMessages(MSG_CONNECT_TIMEOUT);
        handler.removeMessages(MSG_RECONNECT_NO_NETWORK);
    }

    /**
     * The user topic comes from mqttManager; subscribe sends it even when it is empty, as with
     * UserMqttManager when no user is set.
     */
    private void subscribeUserTopic() {
        if (isRealConnect() && mqttManager != null) {
            subscribe(mqttManager.getUserTopic());
        }
    }

    /**
     * Receives the asynchronous result of connect and updates the flags, the status and the
     * callback.
     */
    class ConnectListener implements IMqttActionListener {
        private ConnectListener() {
        }

        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            L.d("MqttModel ggggg", "connect onSuccess");
            handler.removeMessages(MSG_CONNECT_TIMEOUT);
            // A result that arrives after close has cleared connected is ignored, so a closed
            // model does not resubscribe.
            if (connected.get()) {
                connecting.set(false);
                connection.changeConnectionStatus(Connection.ConnectionStatus.CONNECTED);
                // The cache is cleared because a clean session starts with no subscriptions on the
                // broker.
                subscribedTopics.clear();
                subscribeUserTopic();
                if (null != callback) {
                    callback.onConnectSuccess();
                }
            }
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            L.d("MqttModel ggggg", "connect onFailure");
            handler.removeMessages(MSG_CONNECT_TIMEOUT);
            if (connected.get()) {
                connecting.set(false);
                connection.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
                if (null != callback) {
                    String msg = exception != null ? exception.getMessage() : "";
                    // Error code 2 reports a failed connect; reconnectIfNeeded then schedules the
                    // next attempt.
                    callback.onConnectError(2, msg);
                }
                reconnectIfNeeded();
            }
        }
    }
}
