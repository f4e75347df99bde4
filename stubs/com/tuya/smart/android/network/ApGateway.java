/* Stand-in for a gateway device waiting to pair in AP mode: a device is not rebuilt. */
package com.tuya.smart.android.network;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.hardware.intranet.frame.TuyaFrame;
import com.tuya.smart.common.FrameCodec;
import com.tuya.smart.security.hardware.enums.ActiveEnum;
import com.tuya.smart.security.hardware.enums.FrameTypeEnum;
import com.tuya.smart.security.hardware.enums.GwModeEnum;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A gateway of the vendor cloud's JSON waiting to pair in AP mode (a "pairing" entry with "ap", the name of
 * its own access point). While the phone is on that access point it announces itself every second as the
 * app hears gateways (a LAN frame to UDP port 6666: unactivated, in AP mode, at this machine's loopback
 * address), and takes the app's frames on TCP port 6668. Given a Wi-Fi (AP_CONFIG) and a token (ACTIVE), it
 * leaves its access point and joins that Wi-Fi, registering with the cloud under the token if it is the
 * Wi-Fi it can reach.
 */
class ApGateway {
    static final int BROADCAST_PORT = 6666, PORT = 6668;
    private final VendorCloud cloud;
    private final JSONObject gw;
    private final ServerSocket server = new ServerSocket();
    private final DatagramSocket announcer = new DatagramSocket();
    private volatile boolean waiting = true;
    private String ssid, password, token;

    ApGateway(VendorCloud cloud, JSONObject gw) throws IOException {
        this.cloud = cloud;
        this.gw = gw;
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        new Thread(new Runnable() {
            @Override
            public void run() {
                announce();
            }
        }, "ap-gateway-announce").start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "ap-gateway").start();
    }

    private void announce() {
        JSONObject hello = new JSONObject();
        hello.put("gwId", gw.getString("gwId"));
        hello.put("ip", InetAddress.getLoopbackAddress().getHostAddress());
        hello.put("active", ActiveEnum.UNACTIVE.getType());
        hello.put("mode", GwModeEnum.AP.getType());
        byte[] frame = FrameCodec.encode(new TuyaFrame(0, 0, 0, hello.toJSONString().getBytes(StandardCharsets.UTF_8)));
        while (waiting) {
            try {
                if (phoneOnAccessPoint()) {
                    announcer.send(new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), BROADCAST_PORT));
                }
                Thread.sleep(1000);
            } catch (IOException | InterruptedException e) {
                if (waiting) Log.w("ApGateway", "announce: " + e);
            }
        }
    }

    private boolean phoneOnAccessPoint() {
        Context context = TuyaSmartNetWork.getAppContext();
        WifiInfo wifi = context == null ? null : ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        return wifi != null && gw.getString("ap").equals(wifi.getSSID().replace("\"", ""));
    }

    /** Takes the app's connections, one at a time, and their frames (prefix, sequence, type, length, then code, payload, CRC and suffix). */
    private void serve() {
        while (waiting) {
            try (Socket app = server.accept(); DataInputStream in = new DataInputStream(app.getInputStream())) {
                while (waiting) {
                    in.readInt();
                    in.readInt();
                    int type = in.readInt();
                    byte[] rest = new byte[in.readInt()];
                    in.readFully(rest);
                    take(type, new String(rest, 4, rest.length - 12, StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                if (waiting) Log.d("ApGateway", "app left: " + e);
            }
        }
    }

    private void take(int type, String data) {
        if (type == FrameTypeEnum.AP_CONFIG.type) {
            JSONObject config = JSON.parseObject(data);
            ssid = config.getString("ssid");
            password = config.getString("passwd");
        } else if (type == FrameTypeEnum.ACTIVE.type) {
            token = JSON.parseObject(data).getString("token");
        }
        if (ssid != null && token != null) {
            close();
            cloud.join(gw, ssid, password, token);
        }
    }

    void close() {
        waiting = false;
        announcer.close();
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }
}
