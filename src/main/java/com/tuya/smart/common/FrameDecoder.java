/*
 * Inbound Netty handler that turns each received ByteBuf into a TuyaFrame through
 * FrameCodec.decode and passes only non-null frames down the pipeline.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.hardware.intranet.frame.TuyaFrame;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.ReferenceCountUtil;

public class FrameDecoder extends ChannelHandlerAdapter {

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        try {
            TuyaFrame frame = FrameCodec.decode((ByteBuf) msg);
            if (frame != null) {
                ctx.fireChannelRead(frame);
            }
        } finally {
            // The buffer is released whether decoding succeeds, returns null or throws, because
            // this handler consumes it and never forwards it.
            ReferenceCountUtil.release(msg);
        }

    }
}
