/* Stand-in for the IoT vendor SDK's TuyaFrameBuilder, which no registry serves. */
package com.tuya.smart.android.hardware.intranet.frame;

import com.tuya.smart.security.hardware.enums.FrameTypeEnum;

public class TuyaFrameBuilder {
    public static TuyaFrame heartBeat() {
        return new TuyaFrame(0, FrameTypeEnum.HEART_BEAT.type, 0, new byte[0]);
    }
}
