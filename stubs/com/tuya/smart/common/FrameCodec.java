/* Stand-in for the IoT vendor SDK's FrameCodec, which no registry serves. */
package com.tuya.smart.common;

import com.tuya.smart.android.hardware.intranet.frame.TuyaFrame;
import io.netty.buffer.ByteBuf;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/**
 * The LAN frame: prefix 0x000055AA, sequence, type, length (of what follows it), return code,
 * payload, CRC32 of everything before it, suffix 0x0000AA55; all ints big-endian.
 */
public class FrameCodec {
    static final int PREFIX = 0x000055AA;
    static final int SUFFIX = 0x0000AA55;
    private static final int HEAD = 16;

    public static byte[] encode(TuyaFrame frame) {
        byte[] data = frame.getData();
        ByteBuffer out = ByteBuffer.allocate(HEAD + 4 + data.length + 8);
        out.putInt(PREFIX).putInt(frame.getSeq()).putInt(frame.getType()).putInt(4 + data.length + 8);
        out.putInt(frame.getCode()).put(data);
        CRC32 crc = new CRC32();
        crc.update(out.array(), 0, out.position());
        out.putInt((int) crc.getValue()).putInt(SUFFIX);
        return out.array();
    }

    /** The next whole frame in the buffer, or null (reading nothing) while it is incomplete; bytes before a prefix are skipped. */
    public static TuyaFrame decode(ByteBuf in) {
        while (in.readableBytes() >= 4 && in.getInt(in.readerIndex()) != PREFIX) in.skipBytes(1);
        if (in.readableBytes() < HEAD) return null;
        int start = in.readerIndex();
        int length = in.getInt(start + 12);
        if (length < 12 || in.readableBytes() < HEAD + length) return null;
        int seq = in.getInt(start + 4);
        int type = in.getInt(start + 8);
        int code = in.getInt(start + HEAD);
        byte[] data = new byte[length - 12];
        in.getBytes(start + HEAD + 4, data);
        in.skipBytes(HEAD + length);
        return new TuyaFrame(seq, type, code, data);
    }

    public static TuyaFrame decodeBroadcast(ByteBuf in) {
        return decode(in);
    }
}
