/*
 * Outbound Netty encoder that writes each outgoing TuyaFrame as the byte array produced by
 * FrameCodec.encode.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.hardware.intranet.frame.TuyaFrame;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class FrameEncoder extends MessageToByteEncoder {

    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) throws Exception {
        // Any message that is not a TuyaFrame fails here with ClassCastException.
        TuyaFrame frame = (TuyaFrame) msg;
        encodeFrame(ctx, frame, out);
    }

    /**
     * Protected hook, so a subclass can change how a frame becomes bytes while encode keeps the
     * cast.
     */
    protected void encodeFrame(ChannelHandlerContext ctx, TuyaFrame msg,
                               ByteBuf out) throws Exception {
        byte[] bytes = FrameCodec.encode(msg);
        out.writeBytes(bytes);
    }


}
