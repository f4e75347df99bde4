/*
 * Keeps one MQTT connection per device serial and mirrors device state into a DeviceAdapter.
 * Initialize must run first: it stores the serial, builds the client and connects, and only after
 * the broker accepts does it subscribe to the control and service topics for that serial. Control
 * messages replace the adapter's data and service messages update it, then the view is refreshed
 * on the main thread. The adapter publishes back onto the control topic through a callback, and
 * disConnect releases the client. TOPIC and TOPIC_OLD are static, so every instance shares them.
 */
package kr.co.welmevia.iotcam.IOT;

import android.text.TextUtils;
import android.util.Log;

import kr.co.welmevia.iotcam.baseActivity;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

public class IoTService {
    String TAG = "IoTService";
    static final String serverUrl = "tcp://iot.example:1883";

    static final String ServiceTopic = "iot/service/";
    static final String ControlTopic = "iot/control/";
    static final String GroupTopic = "0000/";
    /**
     * Holds the last subscribed service topic across all instances; serviceSubscribe compares
     * against it to avoid resubscribing, and Initialize clears it.
     */
    static String TOPIC_OLD;
    static String TOPIC;

    private String mSerialNo;

    private String getSerialNo() {
        return mSerialNo;
    }

    private String getServiceTopic() {
        // Topics are prefix, group and serial joined with no separator added, e.g. serial "S1"
        // gives "iot/service/0000/S1" here and "iot/control/0000/S1" below.
        return ServiceTopic + GroupTopic + getSerialNo();
    }

    private String getControlTopic() {
        return ControlTopic + GroupTopic + getSerialNo();
    }



    private DeviceAdapter deviceAdapter = new DeviceAdapter();

    public DeviceAdapter getAdapter() {
        return deviceAdapter;
    }

    /**
     * Null until Initialize runs; disConnect checks for that, but the subscribe and publish paths
     * assume it is set.
     */
    private MqttAndroidClient mqttAndroidClient = null;

    /**
     * Moves the service subscription to the current serial's topic. Example: TOPIC_OLD
     * "iot/service/0000/A" with serial B unsubscribes A, subscribes B at QoS 1 and records B. If
     * the topic is unchanged, nothing is sent. A thrown MqttException is only printed, and the
     * result is true in every case.
     */
    private boolean serviceSubscribe() {
        TOPIC = getServiceTopic();
        try {
            if( !TextUtils.isEmpty(TOPIC_OLD) )
                if (!TOPIC.equals(TOPIC_OLD)) {
                    Log.d(TAG, "MQTT: Unsubscribe " + TOPIC_OLD);
                    mqttAndroidClient.unsubscribe(TOPIC_OLD);
                }
            if( !TextUtils.isEmpty(TOPIC))
                if( !TOPIC.equals(TOPIC_OLD) ) {
                    Log.d(TAG, "MQTT: Subscribe " + TOPIC);
                    mqttAndroidClient.subscribe(TOPIC, 1);
                    // Recorded only after subscribe returns, so a throwing subscribe leaves the
                    // old value for the next comparison.
                    TOPIC_OLD = TOPIC;
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
        return  true;
    }

    /**
     * Subscribes to the control topic on every call, with no old-topic bookkeeping; errors are
     * printed and true is returned regardless.
     */
    private boolean controlSubscribe() {
        String t = getControlTopic();
        try {
            if( !TextUtils.isEmpty(t) ) {
                Log.d("MQTT: Subscribe", t);
                mqttAndroidClient.subscribe(t, 1);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
        return  true;
    }

    public void disConnect() {
        Log.d(TAG, "MQTT: disConnecting");
        if( mqttAndroidClient != null ) {
            // Captured in a final local so the listener releases this exact client even if a later
            // Initialize replaces the field.
            final MqttAndroidClient client = mqttAndroidClient;
            if( client.isConnected() ) {
                try {
                    // Disconnect is asynchronous, and resources are released in the listener on
                    // both success and failure.
                    client.disconnect(null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            client.unregisterResources();
                            client.close();
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            client.unregisterResources();
                            client.close();
                        }
                    });
                    // Returning here stops the code below from closing the client before the
                    // asynchronous disconnect finishes.
                    return;
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
            // Reached when the client is not connected or disconnect threw, so it is released
            // straight away.
            client.unregisterResources();
            client.close();
        }
    }

    public void Initialize(final baseActivity baseActivity, String serialNo ) {
        mSerialNo = serialNo;
        // Clearing the shared old topic makes the first serviceSubscribe after connecting
        // subscribe unconditionally, rather than skip a matching topic from an earlier session.
        TOPIC_OLD = null;

        // A random client id is generated on each call, so every Initialize appears to the broker
        // as a new client.
        mqttAndroidClient = new MqttAndroidClient(baseActivity, serverUrl, MqttClient.generateClientId() );

        try{
            Log.d(TAG, "MQTT: Connecting");
            MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
            // With a clean session the broker keeps no subscriptions between connections, which is
            // why both topics are subscribed again in onSuccess.
            mqttConnectOptions.setCleanSession(true);

            IMqttToken imqttToken = mqttAndroidClient.connect(mqttConnectOptions);
            imqttToken.setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // Subscriptions need a live connection, so they are issued from this callback
                    // rather than after connect returns.
                    controlSubscribe();
                    serviceSubscribe();
                    Log.d(TAG, "MQTT: Connected successfully");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e(TAG, "MQTT: Connection failed " + exception.toString());
                }

            });
            mqttAndroidClient.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    Log.d(TAG, "MQTT: Connection lo" );
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    // The payload must be a UTF-8 JSON object; otherwise the JSONObject
                    // constructor throws and neither branch runs.
                    String _str = new String(message.getPayload(), "UTF-8");
                    JSONObject jsonObject = new JSONObject(_str);

                    // Topics are matched ignoring case against the current serial's topics;
                    // messages on any other topic are ignored.
                    if ( topic.compareToIgnoreCase(getControlTopic()) == 0) {
                        // reset and clean run on the MQTT callback thread, and only the notify is
                        // posted to the UI thread, since Android views must be touched there.
                        deviceAdapter.reset(jsonObject);
                        deviceAdapter.clean();
                        baseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                deviceAdapter.notifyDataSetChanged();
                            }
                        });
                        Log.d(TAG, "MQTT:" + topic);
                        Log.d(TAG, "     " + new String(message.getPayload()));
                    } else
                    if (topic.compareToIgnoreCase(getServiceTopic()) == 0) {
                        // A service message is merged with update rather than replacing the
                        // adapter's data.
                        deviceAdapter.update(jsonObject );
                        baseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                deviceAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {

                }
            });

            deviceAdapter.setCallback(new DeviceAdapter.IPublish() {
                @Override
                public void callback_publish(String s) {
                    // An empty string is dropped without publishing.
                    if( "".equals(s) ) return;
                    Log.d(TAG, "MQTT:PUB:"+s);
                    try {
                        // Published at QoS 1 with the retained flag, so the broker keeps this as
                        // the topic's last message. Because this client also subscribes to the
                        // control topic, the message comes back to messageArrived and resets the
                        // adapter.
                        mqttAndroidClient.publish(getControlTopic(), s.getBytes(), 1, true);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }

    }


}
