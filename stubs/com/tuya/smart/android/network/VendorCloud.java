/* Stand-in for the IoT vendor SDK's VendorCloud, which no registry serves. */
package com.tuya.smart.android.network;

import android.util.Log;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.bean.PublishBean;
import com.tuya.smart.android.device.event.DeviceEventSender;
import com.tuya.smart.common.PayloadCodec;
import com.tuya.smart.common.SignUtil;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.tuya.smart.android.device.bean.PublishBean2_1;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The vendor's cloud, which commands other machines, is not rebuilt: this stand-in holds the
 * users, gateways with their devices and data points, and groups it is given in the JSON file that
 * the setting iotcam.vendorCloud names, else in vendor-cloud.json beside this class (see the README),
 * and keeps what the app changes in memory.
 * A data point set here is reported back to the app as the gateway's MQTT message: on the MQTT broker
 * (Debian's mosquitto, which host.Hosts starts) for gateways of protocol 2.0 or later, where the
 * stand-in also takes the app's commands, else handed to the SDK in-process.
 */
public class VendorCloud {
    /** The partner identity the cloud gives its users: a user's messages come on the topic <partnerIdentity>/mb/<uid>. */
    public static final String PARTNER_IDENTITY = "iotcam";
    private static VendorCloud instance;
    public final JSONObject data;

    /** The gateways' side of the MQTT broker, or null where no broker answers. */
    private MqttClient broker;
    private final ExecutorService commands = Executors.newSingleThreadExecutor();
    private final List<ApGateway> accessPoints = new ArrayList<>();

    private VendorCloud(JSONObject data) {
        this.data = data;
        for (String key : new String[]{"users", "gateways", "groups", "shares", "pairing"}) {
            if (data.getJSONArray(key) == null) data.put(key, new JSONArray());
        }
        playGateways();
        JSONArray waiting = data.getJSONArray("pairing");
        for (int i = 0; i < waiting.size(); i++) {
            try {
                if (waiting.getJSONObject(i).containsKey("ap")) accessPoints.add(new ApGateway(this, waiting.getJSONObject(i)));
            } catch (IOException e) {
                Log.w("VendorCloud", "no access point for " + waiting.getJSONObject(i).getString("gwId") + ": " + e);
            }
        }
    }

    /**
     * Plays the gateways on the MQTT broker: each takes the commands sent to its topic
     * smart/mb/out/gwId (encrypted and signed with its local key), applies them and reports back.
     */
    private void playGateways() {
        try {
            broker = new MqttClient("tcp://" + TuyaSmartNetWork.getMqttUrl()[0] + ":1883", "vendor-cloud-" + System.nanoTime(), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setConnectionTimeout(2);
            broker.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                }

                @Override
                public void messageArrived(final String topic, final MqttMessage message) {
                    commands.execute(new Runnable() {
                        @Override
                        public void run() {
                            command(topic.substring("smart/mb/out/".length()), new String(message.getPayload(), StandardCharsets.UTF_8));
                        }
                    });
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            broker.connect(options);
            broker.subscribe("smart/mb/out/+", 1);
        } catch (MqttException e) {
            Log.w("VendorCloud", "no MQTT broker, gateways report in-process: " + e);
            broker = null;
        }
    }

    /** A command as a gateway takes it: protocol 2.0 JSON, or 2.1 (version, sign, body); a wrong sign is ignored. */
    void command(String gwId, String payload) {
        JSONObject gw = gateway(gwId);
        if (gw == null) return;
        String key = gw.getString("localKey");
        if (payload.startsWith("{")) {
            PublishBean bean = JSON.parseObject(payload, PublishBean.class);
            if (!SignUtil.sign(bean, key).equals(bean.getSign())) return;
            JSONObject control = JSON.parseObject(PayloadCodec.decryptPublishData(bean, key).getData());
            publishDps(gwId, control.getString("devId"), control.getJSONObject("dps"));
        } else if (payload.length() > 19) {
            String version = payload.substring(0, 3), body = payload.substring(19);
            if (!payload.substring(3, 19).equals(SignUtil.sign(version, body, key))) return;
            PublishBean2_1 bean = PayloadCodec.decodePublishBean2_1(body, key);
            if (bean != null) publishDps(gwId, bean.getData().getDevId(), bean.getData().getDps());
        }
    }

    public static synchronized VendorCloud get() {
        if (instance == null) {
            JSONObject loaded = new JSONObject();
            // the file the setting names, else the one shipped beside this class
            String path = System.getProperty("iotcam.vendorCloud");
            try (InputStream in = path != null ? new FileInputStream(path) : VendorCloud.class.getResourceAsStream("vendor-cloud.json")) {
                loaded = JSON.parseObject(in, StandardCharsets.UTF_8, JSONObject.class);
            } catch (IOException e) {
                Log.e("VendorCloud", "cannot read " + path + ": " + e);
            }
            instance = new VendorCloud(loaded);
        }
        return instance;
    }

    /** Drops what was loaded and changed, so the next get() reads the file again. */
    public static synchronized void reset() {
        if (instance == null) return;
        instance.commands.shutdown();
        for (ApGateway accessPoint : instance.accessPoints) accessPoint.close();
        if (instance.broker != null) {
            try {
                instance.broker.disconnectForcibly(100, 100);
                instance.broker.close();
            } catch (MqttException e) {
                Log.w("VendorCloud", "broker connection not closed: " + e);
            }
        }
        instance = null;
    }

    public synchronized JSONArray users() {
        return data.getJSONArray("users");
    }

    public synchronized JSONObject user(String countryCode, String account) {
        for (int i = 0; i < users().size(); i++) {
            JSONObject u = users().getJSONObject(i);
            if (account != null && account.equals(u.getString("mobile"))
                    && (countryCode == null || countryCode.equals(u.getString("countryCode")))) return u;
        }
        return null;
    }

    /** The user whose field (mobile, email or uid) holds this value, or null. */
    public synchronized JSONObject account(String field, String value) {
        for (int i = 0; i < users().size(); i++) {
            JSONObject u = users().getJSONObject(i);
            if (value != null && value.equals(u.getString(field))) return u;
        }
        return null;
    }

    public synchronized List<GwDevResp> gateways() {
        return data.getJSONArray("gateways").toJavaList(GwDevResp.class);
    }

    /**
     * The gateways a user sees: those that belong to the user (ownerId), and those holding devices
     * shared with the user, with only those devices.
     */
    public synchronized List<GwDevResp> gatewaysOf(String uid) {
        JSONArray seen = new JSONArray();
        JSONArray gws = data.getJSONArray("gateways");
        for (int i = 0; uid != null && i < gws.size(); i++) {
            JSONObject gw = gws.getJSONObject(i);
            if (uid.equals(gw.getString("ownerId"))) {
                seen.add(gw);
                continue;
            }
            JSONArray shared = new JSONArray();
            JSONArray devs = gw.getJSONArray("devices");
            for (int j = 0; devs != null && j < devs.size(); j++) {
                if (sharedWith(uid, devs.getJSONObject(j).getString("devId"))) shared.add(devs.getJSONObject(j));
            }
            if (shared.isEmpty()) continue;
            JSONObject copy = gw.clone();
            copy.put("devices", shared);
            seen.add(copy);
        }
        return seen.toJavaList(GwDevResp.class);
    }

    public synchronized boolean sharedWith(String uid, String devId) {
        for (int i = 0; i < shares().size(); i++) {
            JSONObject share = shares().getJSONObject(i);
            if (uid.equals(share.getString("to")) && share.getJSONArray("devIds").contains(devId)) return true;
        }
        return false;
    }

    public synchronized boolean owns(String uid, String gwId) {
        JSONObject gw = gateway(gwId);
        return uid != null && gw != null && uid.equals(gw.getString("ownerId"));
    }

    /** A user's number, by which shares name their receivers: its uid where that is a number, else one it is given. */
    public synchronized long number(JSONObject user) {
        if (user.get("number") == null) {
            long next = 1;
            for (int i = 0; i < users().size(); i++) {
                JSONObject u = users().getJSONObject(i);
                if (u.get("number") != null) next = Math.max(next, u.getLongValue("number") + 1);
                else if (u.getString("uid").matches("\\d{1,18}")) next = Math.max(next, Long.parseLong(u.getString("uid")) + 1);
            }
            String uid = user.getString("uid");
            user.put("number", uid.matches("\\d{1,18}") ? Long.parseLong(uid) : next);
        }
        return user.getLongValue("number");
    }

    public synchronized JSONObject userByNumber(long number) {
        for (int i = 0; i < users().size(); i++) {
            if (number(users().getJSONObject(i)) == number) return users().getJSONObject(i);
        }
        return null;
    }

    public synchronized JSONObject gateway(String gwId) {
        JSONArray gws = data.getJSONArray("gateways");
        for (int i = 0; i < gws.size(); i++) {
            if (gws.getJSONObject(i).getString("gwId").equals(gwId)) return gws.getJSONObject(i);
        }
        return null;
    }

    public synchronized JSONObject device(String gwId, String devId) {
        JSONObject gw = gateway(gwId);
        JSONArray devs = gw == null ? null : gw.getJSONArray("devices");
        for (int i = 0; devs != null && i < devs.size(); i++) {
            if (devs.getJSONObject(i).getString("devId").equals(devId)) return devs.getJSONObject(i);
        }
        return null;
    }

    /** The gateways waiting to pair by smart link (under "pairing", with no access point of their own) hear one. */
    public synchronized void pairingHeard(String ssid, String password, String token) {
        JSONArray waiting = data.getJSONArray("pairing");
        for (int i = 0; i < waiting.size(); i++) {
            if (!waiting.getJSONObject(i).containsKey("ap")) join(waiting.getJSONObject(i), ssid, password, token);
        }
    }

    /** A gateway waiting to pair is given a Wi-Fi: if it is the one it waits for, it joins it and registers under the token. */
    synchronized void join(JSONObject gw, String ssid, String password, String token) {
        if (ssid.equals(gw.getString("ssid")) && String.valueOf(password).equals(String.valueOf(gw.getString("password")))) gw.put("token", token);
    }

    public synchronized List<GwDevResp> gatewaysWithToken(String token) {
        JSONArray registered = new JSONArray();
        JSONArray waiting = data.getJSONArray("pairing");
        for (int i = 0; i < waiting.size(); i++) {
            if (token != null && token.equals(waiting.getJSONObject(i).getString("token"))) registered.add(waiting.getJSONObject(i));
        }
        return registered.toJavaList(GwDevResp.class);
    }

    /** Binds a gateway registered under the token to the user: it leaves pairing and belongs to the user. */
    public synchronized boolean bind(String gwId, String token, String uid) {
        JSONArray waiting = data.getJSONArray("pairing");
        for (int i = 0; uid != null && i < waiting.size(); i++) {
            JSONObject gw = waiting.getJSONObject(i);
            if (gwId.equals(gw.getString("gwId")) && token != null && token.equals(gw.getString("token"))) {
                waiting.remove(i);
                gw.put("ownerId", uid);
                gw.put("isActive", true);
                data.getJSONArray("gateways").add(gw);
                return true;
            }
        }
        return false;
    }

    public synchronized boolean removeGateway(String gwId) {
        return data.getJSONArray("gateways").remove(gateway(gwId));
    }

    public synchronized JSONArray groups() {
        return data.getJSONArray("groups");
    }

    public synchronized JSONArray shares() {
        return data.getJSONArray("shares");
    }

    /**
     * A gateway goes off or on line (the device's own act): the cloud keeps it and tells each user who sees the gateway
     * on the user's topic (protocol 1), on the broker, else handed to the SDK in-process.
     */
    public void gatewayOnline(String gwId, boolean online) {
        List<String> topics = new ArrayList<>();
        synchronized (this) {
            JSONObject gw = gateway(gwId);
            if (gw == null) return;
            gw.put("isOnline", online);
            for (int i = 0; i < users().size(); i++) {
                String uid = users().getJSONObject(i).getString("uid");
                for (GwDevResp seen : gatewaysOf(uid)) {
                    if (gwId.equals(seen.getGwId())) topics.add(PARTNER_IDENTITY + "/mb/" + uid);
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("gwId", gwId);
        data.put("online", online);
        JSONObject message = new JSONObject();
        message.put("protocol", 1);
        message.put("data", data);
        byte[] payload = message.toJSONString().getBytes(StandardCharsets.UTF_8);
        for (String topic : topics) deliver(topic, new MqttMessage(payload), true);
    }

    /**
     * Sets data points of a device and reports them back as the gateway's MQTT message (protocol 4,
     * encrypted and signed with the gateway's local key) would. Returns false for an unknown device.
     */
    public boolean publishDps(String gwId, String devId, Map<String, Object> dps) {
        JSONObject gw;
        synchronized (this) {
            JSONObject dev = device(gwId, devId);
            if (dev == null) return false;
            JSONObject stored = dev.getJSONObject("dps");
            if (stored == null) dev.put("dps", stored = new JSONObject());
            stored.putAll(dps);
            gw = gateway(gwId);
        }
        JSONObject body = new JSONObject();
        body.put("devId", devId);
        body.put("gwId", gwId);
        body.put("dps", dps);
        String pv = gw.getString("pv");
        long t = System.currentTimeMillis() / 1000;
        PublishBean bean = PayloadCodec.newPublishBean(gwId, t, pv, 4, body.toJSONString());
        bean = PayloadCodec.encryptPublishData(bean, gw.getString("localKey"));
        JSONObject message = new JSONObject();
        message.put("protocol", 4);
        message.put("pv", pv);
        message.put("t", t);
        message.put("gwId", gwId);
        message.put("data", bean.getData());
        message.put("sign", SignUtil.signPublishBean(bean, gw.getString("localKey")));
        MqttMessage report = new MqttMessage(message.toJSONString().getBytes(StandardCharsets.UTF_8));
        // A gateway of protocol 2.0 or later reports on the broker, where the app subscribes to it.
        deliver("smart/mb/in/" + gwId, report, TuyaUtil.checkPvVersion(pv, 2.0f));
        return true;
    }

    /** A message on the broker where it is meant to go there and one answers, else handed to the SDK in-process. */
    private void deliver(String topic, MqttMessage message, boolean onBroker) {
        try {
            if (onBroker && broker != null && broker.isConnected()) {
                broker.publish(topic, message);
                return;
            }
        } catch (MqttException e) {
            Log.w("VendorCloud", "not published on " + topic + ": " + e);
        }
        DeviceEventSender.mqttArrived(topic, message);
    }
}
