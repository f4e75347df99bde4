/*
 * Netty handler that keeps a connection alive. When the channel becomes active it schedules a
 * heartbeat frame every 10 seconds on the channel's event loop. Incoming heartbeat frames are
 * dropped here, so later handlers never see them. The schedule is cancelled when the channel goes
 * inactive or reports an exception.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.hardware.intranet.frame.TuyaFrame;
import com.tuya.smart.android.hardware.intranet.frame.TuyaFrameBuilder;
import com.tuya.smart.security.hardware.enums.FrameTypeEnum;

import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class HeartBeatHandler extends ChannelHandlerAdapter {

    /**
     * Set on activation and cleared after cancelling, so a second inactive or exception event
     * finds null and does nothing.
     */
    private volatile ScheduledFuture<?> heartBeatTask;

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        //连接建立后，每10秒发送一次心跳包
        heartBeatTask = ctx.executor().scheduleAtFixedRate(new HeartBeatTask(ctx), 0, 10000, TimeUnit.MILLISECONDS);
        // The first heartbeat goes out at once (delay 0), and the activation is still passed on to
        // later handlers.
        ctx.fireChannelActive();
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        TuyaFrame frame = (TuyaFrame) msg;
        FrameTypeEnum frameTypeEnum = FrameTypeEnum.to(frame.getType());
        // Every frame whose looked-up type is not HEART_BEAT is forwarded unchanged.
        if (frameTypeEnum != FrameTypeEnum.HEART_BEAT) {
            ctx.fireChannelRead((TuyaFrame) msg);
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        if (heartBeatTask != null) {
            heartBeatTask.cancel(true);
            heartBeatTask = null;
        }
        ctx.fireChannelInactive();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx,
                                Throwable cause) throws Exception {
        if (heartBeatTask != null) {
            heartBeatTask.cancel(true);
            heartBeatTask = null;
        }
        ctx.fireExceptionCaught(cause);
    }

    //循环发送心跳包
    class HeartBeatTask implements Runnable {
        private ChannelHandlerContext ctx;

        public HeartBeatTask(ChannelHandlerContext ctx) {
            this.ctx = ctx;
        }

        @Override
        public void run() {
            // Each run writes a fresh heartbeat frame from this handler's context, so it passes
            // only the outbound handlers placed before this one.
            ctx.writeAndFlush(TuyaFrameBuilder.heartBeat());

        }
    }

}
