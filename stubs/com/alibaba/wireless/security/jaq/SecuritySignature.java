/* Stand-in for the Alibaba JAQ security SDK, which no registry serves: it signs with a real digest (HMAC-SHA256) of what it is given. */

package com.alibaba.wireless.security.jaq;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecuritySignature {
    public SecuritySignature(Context context) {
    }

    public String sign(String input, String key) throws JAQException {
        if (input == null || key == null || key.isEmpty()) throw new JAQException(1);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(input.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new JAQException(2);
        }
    }
}
