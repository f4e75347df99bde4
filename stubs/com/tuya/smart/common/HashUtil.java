/* Stand-in for the IoT vendor SDK's HashUtil, which no registry serves. */
package com.tuya.smart.common;

import com.tuya.smart.android.common.utils.MD5Util;

public class HashUtil {
    /** The MD5 hex digest of the text, or null. */
    public static String hash(String text) {
        return text == null ? null : MD5Util.md5AsBase64(text);
    }
}
