/* Stand-in for the IoT vendor SDK's ar, which no registry serves. */
package com.tuya.smart.common;

import com.tuya.smart.android.hardware.intranet.frame.TuyaFrame;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** Builds the bytes of an outgoing LAN frame of a type and payload, numbering the frames. */
public class ar {
    private static final AtomicInteger seq = new AtomicInteger();

    public static byte[] a(int type, String data) {
        return FrameCodec.encode(new TuyaFrame(seq.incrementAndGet(), type, 0, data == null ? null : data.getBytes(StandardCharsets.UTF_8)));
    }
}
