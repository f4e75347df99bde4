/* Stand-in for the IoT vendor SDK's TuyaSmartLink, which no registry serves. */
package com.tuya.smart.android.device;

import com.tuya.smart.android.network.VendorCloud;

/**
 * The "smart link" that hands Wi-Fi credentials to a gateway in pairing mode by the lengths of UDP
 * broadcasts. A gateway is a device, not rebuilt here: this stand-in hands the credentials and the
 * token (region, token and secret joined) to the gateways waiting in the vendor cloud's stand-in, as
 * one in pairing mode would hear them (returns 0, sent; -1 for missing values).
 */
public class TuyaSmartLink {
    private static volatile String ssid;

    public static int smartLink(String ssid, String pwd, String token, int a, int b, int c, int d, int e) {
        if (ssid == null || token == null || token.length() < 10) return -1;
        TuyaSmartLink.ssid = ssid;
        VendorCloud.get().pairingHeard(ssid, pwd, token.substring(2, 10));
        return 0;
    }

    public static void sendStatusStop() {
        ssid = null;
    }
}
