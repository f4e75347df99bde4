/* Stand-in for the IoT vendor SDK's TuyaFrame, which no registry serves. */
package com.tuya.smart.android.hardware.intranet.frame;

/** One frame of the LAN protocol: sequence number, type, return code and payload. */
public class TuyaFrame {
    private final int seq;
    private final int type;
    private final int code;
    private final byte[] data;

    public TuyaFrame(int seq, int type, int code, byte[] data) {
        this.seq = seq;
        this.type = type;
        this.code = code;
        this.data = data == null ? new byte[0] : data;
    }

    public int getSeq() {
        return seq;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public byte[] getData() {
        return data;
    }
}
