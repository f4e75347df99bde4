package kr.co.welmevia.iotcam.utils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The reversible encoding of serials and passwords. A camera's plain serial is its MAC
 * ("AA:BB:CC:DD:EE:FF"); the user-facing serial is "NC" and its twelve hex digits in reverse order.
 * Any other text (a password) encodes as "~" and the hex of its UTF-8 bytes. {@link #dec} gives back
 * the plain text, and returns text that is not encoded (a plain serial or password) as it is.
 */
public class CubeEnc {
    private static final String SERIAL = "NC";
    private static final String TEXT = "~";

    public static String enc(String plain) {
        if (plain == null) return null;
        if (isMac(plain)) {
            String hex = plain.replace(":", "").toUpperCase(Locale.US);
            return SERIAL + new StringBuilder(hex).reverse();
        }
        StringBuilder out = new StringBuilder(TEXT);
        for (byte b : plain.getBytes(StandardCharsets.UTF_8)) out.append(String.format("%02X", b));
        return out.toString();
    }

    public static String dec(String text) {
        if (text == null) return null;
        String t = text.trim();
        if (t.length() == 14 && t.startsWith(SERIAL) && isHex(t.substring(2))) {
            String hex = new StringBuilder(t.substring(2).toUpperCase(Locale.US)).reverse().toString();
            StringBuilder mac = new StringBuilder();
            for (int i = 0; i < 12; i += 2) {
                if (i > 0) mac.append(':');
                mac.append(hex, i, i + 2);
            }
            return mac.toString();
        }
        if (t.startsWith(TEXT) && t.length() % 2 == 1 && isHex(t.substring(1))) {
            byte[] bytes = new byte[(t.length() - 1) / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(t.substring(1 + 2 * i, 3 + 2 * i), 16);
            }
            return new String(bytes, StandardCharsets.UTF_8);
        }
        return text;
    }

    private static boolean isMac(String s) {
        return s.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");
    }

    private static boolean isHex(String s) {
        return s.matches("[0-9A-Fa-f]*");
    }
}
