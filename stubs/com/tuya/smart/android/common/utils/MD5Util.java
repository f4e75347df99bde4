/* Stand-in for the IoT vendor SDK's MD5Util, which no registry serves. */
package com.tuya.smart.android.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class MD5Util {
    /** The MD5 digest of the text's UTF-8 bytes, as 32 lower-case hex digits. */
    public static String md5AsBase64(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return HexUtil.bytesToHexString(digest).toLowerCase(Locale.US);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
