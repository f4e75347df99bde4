/* Stand-in for the IoT vendor SDK's SignUtil, which no registry serves. */
package com.tuya.smart.common;

import com.tuya.smart.android.device.bean.PublishBean;

/** Signs what goes to and comes from a gateway with its local key (see PayloadCodec.computeSign). */
public class SignUtil {
    public static String sign(PublishBean bean, String localKey) {
        return PayloadCodec.computeSign(bean.getPv(), bean.getData(), localKey);
    }

    public static String sign(String version, String body, String localKey) {
        return PayloadCodec.computeSign(version, body, localKey);
    }

    public static String signPublishBean(PublishBean bean, String localKey) {
        return sign(bean, localKey);
    }

    public static String signPayload(String version, String payload, String localKey) {
        return sign(version, payload, localKey);
    }
}
