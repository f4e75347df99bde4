/*
 * Receives UDP broadcast datagrams and decodes each one into a TuyaFrame. Its payload is parsed as
 * a gateway description (HgwBean), stamped with the receive time and handed to the
 * IBroadcastMonitor. Decode and parse failures are only logged, so a bad packet does not stop
 * later ones.
 */
package com.tuya.smart.common;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.android.hardware.intranet.frame.TuyaFrame;
import com.tuya.smart.android.hardware.service.IBroadcastMonitor;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

public class UdpBroadcastHandler extends SimpleChannelInboundHandler {

    private IBroadcastMonitor broadcastMonitor;

    @Override
    protected void messageReceived(ChannelHandlerContext channelHandlerContext, Object o) throws Exception {
        DatagramPacket packet = (DatagramPacket) o;
        handlePacket(channelHandlerContext, packet);
    }

    public UdpBroadcastHandler(IBroadcastMonitor broadcastMonitor) {
        // true makes the base class release each datagram after messageReceived returns.
        super(true);
        this.broadcastMonitor = broadcastMonitor;
    }

    protected void handlePacket(ChannelHandlerContext ctx, DatagramPacket packet) throws Exception {
        // Decoding works on a copy whose buffer is released in the finally block, separate from
        // the automatic release of the original packet.
        ByteBuf in = packet.copy().content();
        TuyaFrame frame;
        try {
            frame = FrameCodec.decodeBroadcast(in);
        } finally {
            in.release();
        }
        if (frame != null) {
            try {
                HgwBean bean = JSONObject.parseObject(new String(frame.getData()), HgwBean.class);
                // Local clock time in milliseconds, marking when this gateway was last heard.
                bean.setLastSeenTime(System.currentTimeMillis());
                // The monitor is called under this handler's lock, so calls from this instance
                // never overlap.
                synchronized (this) {
                    broadcastMonitor.dataReceived(bean);
                }
            } catch (Exception e) {
                L.e("UDPBroadcastHandlerggg", "UDP decode error: " + e.getMessage());
            }
        } else {
            L.e("UDPBroadcastHandlerggg", "UDP decode error");
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // Only logs; the channel stays open.
        L.e("UDPBroadcastHandlerggg", "udp exceptionCaught" + cause.getMessage());
    }
}
