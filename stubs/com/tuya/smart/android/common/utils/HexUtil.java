/* Stand-in for the IoT vendor SDK's HexUtil, which no registry serves. */
package com.tuya.smart.android.common.utils;

public class HexUtil {
    public static boolean checkHexString(String s) {
        return s != null && s.matches("[0-9A-Fa-f]*");
    }

    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) return null;
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) return null;
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b));
        return sb.toString();
    }
}
