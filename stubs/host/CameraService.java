/*
 * Stand-in for the camera, a device: on one TCP port it answers the /custom/*.cgi and
 * /cgi-bin/getWifiStatus.cgi HTTP API in the JSON its callers read ("result":"OK" and the fields),
 * keeping what it is set to, serves its record files, and answers RTSP with a stream description
 * (live, or a record file's at /playback/<its path>);
 * on UDP (the same port) it takes talk-back audio, and on the WS-Discovery port it answers a probe
 * with its address. It reports itself to the cloud stand-in's online table, and again every
 * 20 s while it runs, as a camera keeps its link to the p2p server.
 */
package host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CameraService {
    public static final int WS_DISCOVERY_PORT = 3702;
    static final int WIDTH = 640, HEIGHT = 480;

    public final String serial;
    /** The state behind each get*.cgi, which the matching set*.cgi changes. */
    final Map<String, JSONObject> settings = new LinkedHashMap<>();
    /** name -> bytes of the files on its SD card */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    /** bytes of talk-back audio it has heard */
    public volatile long audioBytes;
    public volatile int reboots;
    private ServerSocket server;
    /** Its address on the LAN, where it answers HTTP on port 80 and RTSP on port 554 as a camera does (discovery, its own Wi-Fi). */
    private ServerSocket lan, lanRtsp;
    private DatagramSocket audio;
    /** The cameras on this machine's network, and the one socket that takes their probes: each of them answers a probe. */
    private static final List<CameraService> network = new ArrayList<>();
    private static DatagramSocket discovery;
    private volatile boolean running;

    public CameraService(String serial, String name, String firmware) {
        this.serial = serial;
        put("getDeviceInformation", "serial_number", serial, "device_name", name, "software_version", firmware,
                "wifi_essid", "", "unknown", "", "svr_register", 0);
        put("getNetworkProfiles", "ipv4_addr", "127.0.0.1", "ipv4_netmask", "255.0.0.0", "gateway_addr", "127.0.0.1",
                "dns1_addr", "127.0.0.1", "dns2_addr", "127.0.0.1", "dhcp_on", 1, "onvif_on", 0, "onvif_auth_on", 0);
        put("getMDParam", "enable", 0, "sensitivity_0", 3, "alarm_delay_time", 60, "record_on_alarm", 0, "ftpupload_on_alarm", 0, "snapshot_on_alarm", 0);
        put("getImageSetting", "mirror", 3);
        put("getSystemTime", "timezone", "GMT+9", "ntpserver", "pool.ntp.org", "time", "");
        put("getRecordStatus", "recStatus", 0);
        put("getRecordConfig", "recAudio", 1, "overWrite", 1, "recLength", 180);
        put("getWifiConfig", "enableWifi", 1, "ESSID", "", "security_mode", 0, "enableDHCP", 1);
        put("getFtpConfig", "enableFtp", 0);
        put("getSDCardInfo", "capacity", 7580L * 1024 * 1024, "used", 0L, "format_type", "FAT32"); // in bytes, as the app reads them
        put("getVideoProfiles", "width", WIDTH, "height", HEIGHT);
        put("scanWifiAP", "list", new JSONArray());
    }

    private void put(String cgi, Object... kv) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        settings.put(cgi, o);
    }

    public synchronized JSONObject setting(String cgi) {
        return settings.get(cgi);
    }

    /** A recording or snapshot on the SD card. */
    public synchronized void addFile(String name, byte[] bytes) {
        files.put(name, bytes);
        JSONObject sd = settings.get("getSDCardInfo");
        sd.put("used", sd.getLongValue("used") + bytes.length);
    }

    /**
     * Listens on the address (any free port) for the tunnel and on its LAN address (ports 80 and 554),
     * answers WS-Discovery on the address and reports to the cloud until it stops.
     */
    public CameraService start(String address, String lanAddress, CloudService cloud) throws IOException {
        while (audio == null) { // a free TCP port whose UDP twin is free too
            server = new ServerSocket();
            server.bind(new InetSocketAddress(address, 0));
            try {
                audio = new DatagramSocket(new InetSocketAddress(address, server.getLocalPort()));
            } catch (java.net.BindException e) {
                server.close();
            }
        }
        lan = new ServerSocket();
        lan.setReuseAddress(true);
        lan.bind(new InetSocketAddress(lanAddress, 80));
        lanRtsp = new ServerSocket();
        lanRtsp.setReuseAddress(true);
        lanRtsp.bind(new InetSocketAddress(lanAddress, 554));
        running = true;
        accept(server);
        accept(lan);
        accept(lanRtsp);
        // Talk-back audio is only counted in audioBytes and is never decoded or played, unlike a
        // camera, which plays what it receives through its speaker.
        thread("camera audio", () -> {
            byte[] buf = new byte[2048];
            while (running) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    audio.receive(p);
                    audioBytes += p.getLength();
                } catch (IOException e) {
                    return;
                }
            }
        });
        synchronized (network) {
            if (network.isEmpty()) {
                try {
                    discovery = new DatagramSocket(null);
                    discovery.setReuseAddress(true);
                    discovery.bind(new InetSocketAddress(address, WS_DISCOVERY_PORT));
                    DatagramSocket socket = discovery;
                    thread("camera ws-discovery", () -> answerProbes(socket));
                } catch (IOException e) {
                    discovery = null; // another process's cameras answer probes on this machine
                }
            }
            network.add(this);
        }
        if (cloud != null) {
            int port = server.getLocalPort();
            cloud.cameraOnline(serial, address, port, lanAddress, 80);
            thread("camera keep-alive", () -> {
                while (running) {
                    try {
                        Thread.sleep(20000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (running) cloud.cameraOnline(serial, address, port, lanAddress, 80);
                }
            });
        }
        return this;
    }

    private void accept(ServerSocket socket) {
        thread("camera " + serial, () -> {
            while (running) {
                try {
                    Socket s = socket.accept();
                    thread("camera client", () -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The LAN address of the running camera whose MAC (serial) this is, or null: its own Wi-Fi reaches it there. */
    public static String lanAddressOf(String mac) {
        synchronized (network) {
            for (CameraService camera : network) {
                if (camera.serial.equalsIgnoreCase(mac)) return camera.lan.getInetAddress().getHostAddress();
            }
        }
        return null;
    }

    public void stop() throws IOException {
        running = false;
        server.close();
        lan.close();
        lanRtsp.close();
        audio.close();
        synchronized (network) {
            network.remove(this);
            if (network.isEmpty() && discovery != null) discovery.close();
        }
    }

    private static void thread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    /**
     * The reply carries only Types and XAddrs, without the EndpointReference and MetadataVersion
     * that WS-Discovery requires in a ProbeMatch, or the Scopes that ONVIF devices send.
     */
    private String probeMatch(String relatesTo) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<e:Envelope xmlns:e=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:w=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\""
                + " xmlns:d=\"http://schemas.xmlsoap.org/ws/2005/04/discovery\" xmlns:dn=\"http://www.onvif.org/ver10/network/wsdl\">"
                + "<e:Header><w:RelatesTo>" + relatesTo + "</w:RelatesTo>"
                + "<w:Action>http://schemas.xmlsoap.org/ws/2005/04/discovery/ProbeMatches</w:Action></e:Header>"
                + "<e:Body><d:ProbeMatches><d:ProbeMatch><d:Types>dn:NetworkVideoTransmitter</d:Types>"
                + "<d:XAddrs>http://" + lan.getInetAddress().getHostAddress() + "/onvif/device_service</d:XAddrs>"
                + "</d:ProbeMatch></d:ProbeMatches></e:Body></e:Envelope>";
    }

    private static void answerProbes(DatagramSocket socket) {
        byte[] buf = new byte[8192];
        while (true) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                String probe = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                if (!probe.contains("Probe")) continue;
                Matcher id = Pattern.compile("MessageID>([^<]*)<").matcher(probe);
                String relatesTo = id.find() ? id.group(1) : "";
                List<CameraService> cameras;
                synchronized (network) {
                    cameras = new ArrayList<>(network);
                }
                for (CameraService camera : cameras) {
                    byte[] out = camera.probeMatch(relatesTo).getBytes(StandardCharsets.UTF_8);
                    // Every reply leaves from the one discovery socket's address, not from the LAN
                    // address named in its XAddrs, unlike separate cameras, which each answer from
                    // their own address.
                    socket.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty()) continue;
                String[] request = line.split(" ");
                Map<String, String> headers = new HashMap<>();
                while ((line = reader.readLine()) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
                char[] body = new char[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
                int read = 0;
                while (read < body.length) {
                    int n = reader.read(body, read, body.length - read);
                    if (n < 0) break;
                    read += n;
                }
                if (request.length > 2 && request[2].startsWith("RTSP")) {
                    rtsp(out, request, headers);
                    continue;
                }
                http(out, request.length > 1 ? request[1] : "/", new String(body));
                return;
            }
        } catch (IOException ignored) {
        }
    }

    private void rtsp(OutputStream out, String[] request, Map<String, String> headers) throws IOException {
        // a recording plays from /playback/<its name>; the live stream is any other path
        String path = java.net.URI.create(request[1]).getPath();
        boolean found = !path.startsWith("/playback") || path.startsWith("/playback/") && file(path.substring(10)) != null;
        StringBuilder answer = new StringBuilder(found ? "RTSP/1.0 200 OK\r\nCSeq: " : "RTSP/1.0 404 Not Found\r\nCSeq: ").append(headers.getOrDefault("cseq", "0")).append("\r\n");
        if (!found) {
            answer.append("\r\n");
        } else if (request[0].equals("DESCRIBE")) {
            String sdp = "v=0\r\no=- 0 0 IN IP4 " + server.getInetAddress().getHostAddress() + "\r\ns=" + serial + "\r\nt=0 0\r\n"
                    + "m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=x-dimensions:" + WIDTH + "," + HEIGHT + "\r\n";
            answer.append("Content-Type: application/sdp\r\nContent-Length: ").append(sdp.length()).append("\r\n\r\n").append(sdp);
        } else {
            // SETUP and PLAY get only a Session header. No Transport header is returned and no RTP
            // packets are ever sent, unlike an RTSP server, which streams media after PLAY.
            answer.append("Session: ").append(serial.replace(":", "")).append("\r\n\r\n");
        }
        out.write(answer.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    private void http(OutputStream out, String target, String body) throws IOException {
        String path = target, query = "";
        int q = target.indexOf('?');
        if (q >= 0) {
            path = target.substring(0, q);
            query = target.substring(q + 1);
        }
        Map<String, String> params = form(query);
        params.putAll(form(body));
        String cgi = path.substring(path.lastIndexOf('/') + 1).replace(".cgi", "");
        if (cgi.equals("getFile")) {
            byte[] file = file(params.getOrDefault("filename", ""));
            respond(out, file == null ? 404 : 200, params.getOrDefault("filename", "").endsWith(".mp4") ? "video/mp4" : "image/jpeg",
                    file == null ? new byte[0] : file);
            return;
        }
        JSONObject answer = answer(cgi, params);
        respond(out, answer == null ? 404 : 200, "application/json",
                (answer == null ? "" : answer.toJSONString()).getBytes(StandardCharsets.UTF_8));
    }

    /** The file on its SD card at the path (with or without its leading separator), or null. */
    synchronized byte[] file(String path) {
        return files.get(path.startsWith("/") ? path.substring(1) : path);
    }

    /** The JSON of one CGI call, or null for an unknown one. */
    synchronized JSONObject answer(String cgi, Map<String, String> params) {
        JSONObject r = new JSONObject(new LinkedHashMap<String, Object>());
        r.put("result", "OK");
        if (cgi.startsWith("get") && settings.containsKey(cgi)) {
            if (cgi.equals("getSystemTime")) settings.get(cgi).put("time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            r.putAll(settings.get(cgi));
            return r;
        }
        switch (cgi) {
            case "getWifiStatus":
                r.put("ESSID", settings.get("getWifiConfig").getString("ESSID"));
                return r;
            case "scanWifiAP":
                r.put("list", settings.get("scanWifiAP").getJSONArray("list"));
                return r;
            case "getRecordFilesList": {
                // Recordings are named kind_yyyyMMddHHmmss.mp4 (kind alm for an alarm, rec for
                // continuous recording), each with a .jpg thumbnail; type 1 asks for alarms, 2 for
                // recordings, anything else for both, from and to bound the time.
                String type = params.getOrDefault("type", "0");
                JSONArray list = new JSONArray();
                for (String name : files.keySet()) {
                    if (!name.endsWith(".mp4") || name.length() < 18) continue;
                    String time = name.substring(4, 18);
                    if (type.equals("1") && !name.startsWith("alm_") || type.equals("2") && !name.startsWith("rec_")) continue;
                    if (params.containsKey("from") && time.compareTo(params.get("from")) < 0) continue;
                    if (params.containsKey("to") && time.compareTo(params.get("to")) >= 0) continue;
                    JSONObject f = new JSONObject();
                    f.put("name", "/" + name); // a path on its SD card
                    list.add(f);
                }
                r.put("recordFiles", list);
                return r;
            }
            case "startRecord":
                // Recording only changes recStatus and never writes a file into files, unlike a
                // camera, which records to its card until it is stopped.
                settings.get("getRecordStatus").put("recStatus", 3);
                return r;
            case "stopRecord":
                settings.get("getRecordStatus").put("recStatus", 0);
                return r;
            case "formatSDCard":
                files.clear();
                settings.get("getSDCardInfo").put("used", 0L);
                r.put("information", "format ok");
                return r;
            // A reboot only increments the counter and the camera keeps serving without a pause,
            // unlike a device, which cannot be reached while it restarts.
            case "reboot":
                reboots++;
                return r;
            case "snapshot":
                return r;
            case "prepareFirmwareUpgrade":
                settings.get("getDeviceInformation").put("upgrade_ready", 1);
                return r;
            case "saveFirmware": {
                String name = params.getOrDefault("filename", "");
                if (!settings.get("getDeviceInformation").containsKey("upgrade_ready") || !name.startsWith("urImage_crc_")) {
                    r.put("result", "FAIL");
                    return r;
                }
                // Only the file name is kept and no firmware bytes are read, unlike a device,
                // which stores the image it receives. The text after the prefix later becomes
                // software_version.
                settings.get("getDeviceInformation").put("saved_firmware", name.substring(12));
                return r;
            }
            case "firmwareUpgrade": {
                JSONObject info = settings.get("getDeviceInformation");
                String saved = (String) info.remove("saved_firmware");
                info.remove("upgrade_ready");
                if (saved == null) {
                    r.put("result", "FAIL");
                    return r;
                }
                info.put("software_version", saved);
                reboots++;
                return r;
            }
            default:
                break;
        }
        // A set call only stores the values. A new Wi-Fi or network profile does not move the
        // camera's sockets, unlike a device, which rejoins the network with the new settings.
        if (cgi.startsWith("set")) {
            JSONObject target = settings.get("get" + cgi.substring(3));
            if (cgi.equals("setnetworkProfiles") || cgi.equals("setNetworkProfiles")) target = settings.get("getNetworkProfiles");
            if (target == null) return null;
            for (Map.Entry<String, String> e : params.entrySet()) {
                Object old = target.get(e.getKey());
                target.put(e.getKey(), old instanceof Integer ? (Object) Integer.parseInt(e.getValue()) : e.getValue());
            }
            return r;
        }
        return null;
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        if (text.trim().startsWith("{")) {
            for (Map.Entry<String, Object> e : JSON.parseObject(text).entrySet()) map.put(e.getKey(), String.valueOf(e.getValue()));
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
        }
        return map;
    }

    private static void respond(OutputStream out, int code, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** A plain JPEG of one colour, for snapshots and thumbnails. */
    public static byte[] jpeg(int rgb) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(WIDTH / 4, HEIGHT / 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
