/* Stand-in for the IoT vendor SDK's TuyaSmartLink, which no registry serves. */
package com.tuya.smart.android.device;

/**
 * The "smart link" that hands Wi-Fi credentials to a gateway in pairing mode by the lengths of UDP
 * broadcasts. A gateway is a device, not rebuilt here: this stand-in keeps the credentials it is
 * given and sends nothing (returns 0, sent; -1 for missing values).
 */
public class TuyaSmartLink {
    private static volatile String ssid;

    public static int smartLink(String ssid, String pwd, String token, int a, int b, int c, int d, int e) {
        if (ssid == null || token == null) return -1;
        TuyaSmartLink.ssid = ssid;
        return 0;
    }

    public static void sendStatusStop() {
        ssid = null;
    }
}
