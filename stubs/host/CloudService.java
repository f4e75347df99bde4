/*
 * Stand-in for the app's cloud service, which can't be had here: a small working replacement of every
 * endpoint the app calls, on the JDK's HTTP server, keeping real state in memory (registered cameras
 * with their master and shared phones, share keys, the online table the cameras feed, motion files,
 * 433 MHz sensors, firmware files, guide video ids, pushes waiting for their phone). Its data file
 * (host/cloud.json, or the one the setting iotcam.cloud names) holds what the service starts with.
 * Runs in-process (start) or as a process (main). The https ports serve the certificate in the
 * key store that the setting iotcam.keystore names.
 */
package host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CloudService {
    /** The ports of the hosts the app names: api (https), stream (https), upgrade, p2p, 433 sensors, video ids, web. */
    public static final int API = 8443, STREAM = 8080, UPGRADE = 8081, P2P = 8510, IOT = 9082, VIDEO = 9083, WEB = 80;

    final JSONObject data;
    /** sn -> {name, master (uuid), users {uuid: {apply, token, os}}, password} */
    final Map<String, JSONObject> cameras = new LinkedHashMap<>();
    /** sn -> {ip, port, private_ip, private_port, last_access} */
    final Map<String, JSONObject> onlines = new HashMap<>();
    /** key -> {data, expires} */
    final Map<String, JSONObject> shares = new HashMap<>();
    /** sn -> motion file names, oldest first */
    final Map<String, List<String>> motionFiles = new HashMap<>();
    final Map<String, byte[]> snapshots = new HashMap<>();
    /** sn + "/" + iotdevid -> {devtype, pushon, pir_mode, pir_time, uuid} */
    final Map<String, JSONObject> sensors = new LinkedHashMap<>();
    final Map<String, Boolean> regflags = new HashMap<>();
    /** token -> push payloads waiting for the phone */
    final Map<String, List<String>> pushes = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();

    public CloudService(JSONObject data) {
        this.data = data;
    }

    /** The data file the setting names, else the one shipped beside this class. */
    public static JSONObject loadData() throws IOException {
        String path = System.getProperty("iotcam.cloud");
        if (path != null) return JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        try (InputStream in = CloudService.class.getResourceAsStream("cloud.json")) {
            return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        new CloudService(loadData()).start(System.getProperty("iotcam.host", "127.0.0.1"));
        System.out.println("cloud service running");
    }

    public synchronized CloudService start(String address) throws Exception {
        SSLContext ssl = sslContext();
        serve(https(address, API, ssl), "/reg", this::registration);
        HttpServer api = servers.get(servers.size() - 1);
        api.createContext("/res", wrap(this::shareAnswer));
        api.createContext("/cleanup", wrap(this::cleanup));
        api.createContext("/setshare", wrap(this::setShare));
        api.createContext("/getshare", wrap(this::getShare));
        HttpServer stream = https(address, STREAM, ssl);
        serve(stream, "/dir", this::motionList);
        stream.createContext("/", this::snapshot);
        serve(http(address, UPGRADE), "/", this::firmwareList);
        serve(http(address, P2P), "/onlines", this::online);
        HttpServer iot = http(address, IOT);
        serve(iot, "/reg", this::sensorRegistration);
        for (String path : new String[]{"/ispushon", "/pushon", "/regflag", "/del", "/GetPIRMode", "/SetPIRMode"}) {
            iot.createContext(path, wrap(this::sensor));
        }
        serve(http(address, VIDEO), "/getYoutubeID", this::youtubeId);
        http(address, WEB).createContext("/cube_android_app_version.txt", wrap(p -> data.getJSONObject("appVersion")));
        for (HttpServer s : servers) s.start();
        return this;
    }

    /** Stops the servers outside the lock: stop waits for a handler, and each handler takes the lock. */
    public void stop() {
        List<HttpServer> running;
        synchronized (this) {
            running = new ArrayList<>(servers);
            servers.clear();
        }
        for (HttpServer s : running) s.stop(0);
    }

    // ---- what the cameras and the test runs hand the cloud

    /** A camera reports itself (the p2p server's view of it: its public and LAN addresses): it is online from now. */
    public synchronized void cameraOnline(String sn, String ip, int port, String lanIp, int lanPort) {
        JSONObject o = new JSONObject();
        o.put("public_ip", ip);
        o.put("public_port", port);
        o.put("private_ip", lanIp);
        o.put("private_port", lanPort);
        o.put("last_access", System.currentTimeMillis());
        onlines.put(sn, o);
    }

    /** A camera uploads a motion snapshot; the master phone gets a type-1 push. */
    public synchronized void motionDetected(String sn, String file, byte[] jpeg) {
        motionFiles.computeIfAbsent(sn, k -> new ArrayList<>()).add(file);
        snapshots.put("/" + sn + "/" + file, jpeg);
        JSONObject camera = cameras.get(sn);
        if (camera == null) return;
        JSONObject msg = new JSONObject();
        msg.put("type", 1);
        msg.put("sn", sn);
        msg.put("file", "/" + sn + "/" + file);
        push(camera.getJSONObject("users").getJSONObject(camera.getString("master")), msg);
    }

    /** A sensor paired with its camera (the camera's report after regflag): the phones get a type-101 push. */
    public synchronized boolean sensorTriggered(String sn, String iot) {
        if (!Boolean.TRUE.equals(regflags.get(sn))) return false;
        JSONObject camera = cameras.get(sn);
        if (camera == null) return false;
        JSONObject msg = new JSONObject();
        msg.put("type", 101);
        msg.put("sn", sn);
        msg.put("iot", iot);
        for (Object user : camera.getJSONObject("users").values()) push((JSONObject) user, msg);
        return true;
    }

    /**
     * A sensor's alarm that its camera reports with its snapshot: a sensor the 433 service holds
     * pushes type 100 to the camera's phones while its push is on; any other (an RF447 sensor, its
     * kind in the last 4 hex digits of its id) pushes type 103.
     */
    public synchronized void sensorAlarm(String sn, String iot, String file, byte[] jpeg) {
        JSONObject sensor = sensors.get(sn + "/" + iot);
        if (sensor == null || sensor.getIntValue("pushon") == 1) sensorPush(sensor == null ? 103 : 100, sn, iot, file, jpeg, null);
    }

    /** The camera reports no movement at a care-mode (pir_mode 1) PIR sensor since lastPir (ms): a type-201 push. */
    public synchronized void careAlarm(String sn, String iot, String file, byte[] jpeg, long lastPir) {
        JSONObject sensor = sensors.get(sn + "/" + iot);
        if (sensor == null || sensor.getIntValue("pir_mode") != 1) return;
        sensorPush(201, sn, iot, file, jpeg, utc(lastPir));
    }

    /** A time (ms) as the app reads the cloud's times: UTC with milliseconds, e.g. 2024-01-02T03:04:05.678Z. */
    private static String utc(long millis) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(new Date(millis));
    }

    private void sensorPush(int type, String sn, String iot, String file, byte[] jpeg, String lastPir) {
        JSONObject camera = cameras.get(sn);
        if (camera == null) return;
        snapshots.put("/" + sn + "/" + file, jpeg);
        JSONObject msg = new JSONObject();
        msg.put("type", type);
        msg.put("sn", sn);
        msg.put("iot", iot);
        msg.put("file", "/" + sn + "/" + file);
        if (lastPir != null) msg.put("lastpirtime", lastPir);
        for (Object user : camera.getJSONObject("users").values()) push((JSONObject) user, msg);
    }

    /** The phone (uuid) registered as the camera's master, or null. */
    public synchronized String masterOf(String sn) {
        JSONObject camera = cameras.get(sn);
        return camera == null ? null : camera.getString("master");
    }

    /** The pushes waiting for a phone's token, taken. */
    public synchronized List<String> takePushes(String token) {
        List<String> list = pushes.remove(token);
        return list == null ? new ArrayList<String>() : list;
    }

    private void push(JSONObject user, JSONObject cubeMsg) {
        if (user == null || user.getString("token") == null) return;
        JSONObject payload = new JSONObject();
        payload.put("cube-msg", cubeMsg);
        JSONObject aps = new JSONObject();
        aps.put("alert", "type " + cubeMsg.getIntValue("type"));
        payload.put("aps", aps);
        pushes.computeIfAbsent(user.getString("token"), k -> new ArrayList<>()).add(payload.toJSONString());
    }

    // ---- api server

    synchronized Object registration(Map<String, String> p) {
        JSONObject r = new JSONObject();
        String sn = p.get("sn"), uuid = p.get("uuid");
        JSONObject camera = cameras.get(sn);
        String apply = p.get("apply");
        // a camera with no master yet (added on its own Wi-Fi, out of the cloud's reach) takes the first phone that
        // refreshes its registration as its master
        if (apply == null && (camera == null || camera.getString("master") == null)) apply = "1";
        if (apply == null) {
            // a refresh of a registration the phone has: its name, push token and os
            JSONObject user = camera == null ? null : camera.getJSONObject("users").getJSONObject(uuid);
            if (user == null) {
                r.put("result", -1);
                return r;
            }
            user.put("token", p.get("token"));
            user.put("os", p.get("os"));
            r.put("result", 0);
            r.put("master", camera.getString("master").equals(uuid) ? 1 : 0);
            return r;
        }
        if (!onlines.containsKey(sn) && camera == null) {
            r.put("result", -1); // no such camera has ever reached the cloud
            return r;
        }
        if ("1".equals(apply)) {
            boolean known = camera != null;
            if (camera == null) {
                camera = new JSONObject();
                camera.put("users", new JSONObject());
                cameras.put(sn, camera);
            }
            camera.put("name", p.get("name"));
            camera.put("master", uuid);
            camera.getJSONObject("users").put(uuid, user(p, 1));
            r.put("result", known ? 1 : 0);
            r.put("master", 1);
            return r;
        }
        if (camera == null || camera.getString("master") == null) {
            r.put("result", 0);
            r.put("master", -1);
            return r;
        }
        JSONObject users = camera.getJSONObject("users");
        boolean known = users.containsKey(uuid);
        if (!known) users.put(uuid, user(p, 0));
        JSONObject msg = new JSONObject();
        msg.put("type", 2);
        msg.put("sn", sn);
        msg.put("name", p.get("name"));
        msg.put("token", p.get("token"));
        push(users.getJSONObject(camera.getString("master")), msg);
        r.put("result", known ? 1 : 0);
        r.put("master", 0);
        return r;
    }

    private static JSONObject user(Map<String, String> p, int apply) {
        JSONObject u = new JSONObject();
        u.put("apply", apply);
        u.put("token", p.get("token"));
        u.put("os", p.get("os"));
        return u;
    }

    /** The master's answer to a share request: the asking phone (by its token) gets the password. */
    synchronized Object shareAnswer(Map<String, String> p) {
        JSONObject r = new JSONObject();
        JSONObject camera = cameras.get(p.get("sn"));
        JSONObject asking = null;
        if (camera != null) {
            for (Object u : camera.getJSONObject("users").values()) {
                if (p.get("token") != null && p.get("token").equals(((JSONObject) u).getString("token"))) asking = (JSONObject) u;
            }
        }
        if (asking == null) {
            r.put("result", -1);
            return r;
        }
        asking.put("apply", Integer.parseInt(p.getOrDefault("apply", "0")));
        camera.put("password", p.get("password"));
        JSONObject msg = new JSONObject();
        msg.put("type", 3);
        msg.put("sn", p.get("sn"));
        msg.put("password", p.get("password"));
        push(asking, msg);
        r.put("result", 0);
        return r;
    }

    /** The phone keeps only the cameras it lists: its registrations for the others end. */
    synchronized Object cleanup(Map<String, String> p) {
        JSONObject body = JSON.parseObject(p.get(BODY));
        JSONArray kept = body.getJSONArray("sn");
        String uuid = body.getString("uuid");
        int removed = 0;
        for (Map.Entry<String, JSONObject> e : cameras.entrySet()) {
            if (kept.contains(e.getKey())) continue;
            if (e.getValue().getJSONObject("users").remove(uuid) != null) removed++;
            if (uuid.equals(e.getValue().getString("master"))) e.getValue().remove("master");
        }
        JSONObject r = new JSONObject();
        r.put("result", 0);
        r.put("removed", removed);
        return r;
    }

    synchronized Object setShare(Map<String, String> p) {
        JSONObject body = JSON.parseObject(p.get(BODY));
        JSONObject share = new JSONObject();
        share.put("data", body.getJSONObject("data"));
        share.put("expires", System.currentTimeMillis() + data.getLongValue("shareLifeMs"));
        String key = UUID.randomUUID().toString().replace("-", "");
        shares.put(key, share);
        JSONObject r = new JSONObject();
        r.put("result", 0);
        r.put("key", key);
        return r;
    }

    synchronized Object getShare(Map<String, String> p) {
        JSONObject share = shares.get(JSON.parseObject(p.get(BODY)).getString("key"));
        JSONObject r = new JSONObject();
        if (share == null) {
            r.put("result", -2);
        } else if (share.getLongValue("expires") < System.currentTimeMillis()) {
            r.put("result", -1);
        } else {
            r.put("result", 0);
            r.put("data", share.getJSONObject("data"));
        }
        return r;
    }

    // ---- stream server

    synchronized Object motionList(Map<String, String> p) {
        JSONObject r = new JSONObject();
        JSONObject camera = cameras.get(p.get("sn"));
        if (camera == null || !camera.getJSONObject("users").containsKey(p.get("uuid"))) {
            r.put("result", -1);
            return r;
        }
        r.put("result", 0);
        r.put("list", motionFiles.getOrDefault(p.get("sn"), new ArrayList<String>()));
        return r;
    }

    void snapshot(HttpExchange ex) throws IOException {
        byte[] jpeg;
        synchronized (this) {
            jpeg = snapshots.get(ex.getRequestURI().getPath());
        }
        if (jpeg == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "image/jpeg", jpeg);
        }
    }

    // ---- upgrade, p2p, 433 sensors, video ids

    /** The firmware files of the path's product line, newest last, under baseurl. */
    synchronized Object firmwareList(Map<String, String> p) {
        JSONObject lines = data.getJSONObject("firmware");
        JSONObject line = lines.getJSONObject(p.get(PATH));
        JSONObject r = new JSONObject();
        if (line == null || !cameras.containsKey(p.get("sn"))) {
            r.put("result", -1);
            return r;
        }
        r.put("result", 0);
        r.put("baseurl", line.getString("baseurl"));
        r.put("list", line.getJSONArray("list"));
        return r;
    }

    synchronized Object online(Map<String, String> p) {
        JSONObject r = new JSONObject();
        JSONArray list = new JSONArray();
        JSONObject o = onlines.get(p.get("sn"));
        if (o != null) {
            JSONObject entry = new JSONObject();
            entry.putAll(o);
            entry.put("last_access", utc(o.getLongValue("last_access")));
            list.add(entry);
        }
        r.put("data", list);
        r.put("my_public_ip", p.get(CLIENT_IP));
        r.put("my_public_port", Integer.parseInt(p.get(CLIENT_PORT)));
        return r;
    }

    /** A sensor of a known camera, from its master or from a phone its share link reached. */
    synchronized Object sensorRegistration(Map<String, String> p) {
        JSONObject r = new JSONObject();
        JSONObject camera = cameras.get(p.get("sn"));
        if (camera == null) {
            r.put("result", -1);
            return r;
        }
        JSONObject sensor = new JSONObject();
        sensor.put("devtype", Integer.parseInt(p.get("devtype")));
        sensor.put("pushon", Integer.parseInt(p.getOrDefault("pushon", "1")));
        sensor.put("pir_mode", 0);
        sensor.put("pir_time", 30);
        sensors.put(p.get("sn") + "/" + p.get("iotdevid"), sensor);
        r.put("result", 0);
        return r;
    }

    synchronized Object sensor(Map<String, String> p) {
        JSONObject r = new JSONObject();
        String path = p.get(PATH), sn = p.get("sn");
        JSONObject camera = cameras.get(sn);
        if (camera == null || !camera.getJSONObject("users").containsKey(p.get("uuid"))) {
            r.put("result", -1);
            return r;
        }
        if (path.equals("/regflag")) {
            regflags.put(sn, "1".equals(p.get("regflag")));
            r.put("result", 0);
            return r;
        }
        String key = sn + "/" + p.get("iotdevid");
        JSONObject sensor = sensors.get(key);
        if (sensor == null) {
            r.put("result", -2);
            return r;
        }
        switch (path) {
            case "/ispushon":
                r.put("pushon", sensor.getIntValue("pushon"));
                break;
            case "/pushon":
                sensor.put("pushon", Integer.parseInt(p.get("pushon")));
                break;
            case "/del":
                sensors.remove(key);
                break;
            case "/GetPIRMode":
                r.put("pir_mode", sensor.getIntValue("pir_mode"));
                r.put("pir_time", sensor.getIntValue("pir_time"));
                break;
            case "/SetPIRMode":
                sensor.put("pir_mode", Integer.parseInt(p.get("pir_mode")));
                sensor.put("pir_time", Integer.parseInt(p.get("pir_time")));
                break;
            default:
                break;
        }
        r.put("result", 0);
        return r;
    }

    /** The guide video of a device type and step, from the data file. */
    synchronized Object youtubeId(Map<String, String> p) {
        String id = data.getJSONObject("youtube").getString(p.get("device_type") + "/" + p.get("movie_type"));
        JSONObject r = new JSONObject();
        r.put("result", id == null ? -1 : 0);
        if (id != null) r.put("youtube_id", id);
        return r;
    }

    // ---- plumbing: forms and JSON bodies in, JSON out

    static final String BODY = "\u0000body", PATH = "\u0000path", CLIENT_IP = "\u0000ip", CLIENT_PORT = "\u0000port";

    interface Endpoint {
        Object answer(Map<String, String> params) throws Exception;
    }

    private void serve(HttpServer server, String path, Endpoint endpoint) {
        server.createContext(path, wrap(endpoint));
    }

    private HttpHandler wrap(Endpoint endpoint) {
        return ex -> {
            try {
                Map<String, String> params = new HashMap<>();
                String query = ex.getRequestURI().getRawQuery();
                byte[] body = readAll(ex.getRequestBody());
                String text = new String(body, StandardCharsets.UTF_8);
                parseForm(query, params);
                if (text.trim().startsWith("{")) params.put(BODY, text);
                else parseForm(text, params);
                params.put(PATH, ex.getRequestURI().getPath());
                params.put(CLIENT_IP, ex.getRemoteAddress().getAddress().getHostAddress());
                params.put(CLIENT_PORT, String.valueOf(ex.getRemoteAddress().getPort()));
                send(ex, 200, "application/json", JSON.toJSONString(endpoint.answer(params)).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private HttpServer http(String address, int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(address, port), 0);
        servers.add(s);
        return s;
    }

    private HttpServer https(String address, int port, SSLContext ssl) throws IOException {
        HttpsServer s = HttpsServer.create(new InetSocketAddress(address, port), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        servers.add(s);
        return s;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("iotcam.keystore.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("iotcam.keystore"))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }
}
