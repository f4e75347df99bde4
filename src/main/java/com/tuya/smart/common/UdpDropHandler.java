/*
 * Datagram handler that closes its channel as soon as any packet arrives or an exception is
 * raised; the base class releases each received packet automatically.
 */
package com.tuya.smart.common;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

public class UdpDropHandler extends SimpleChannelInboundHandler {

    @Override
    protected void messageReceived(ChannelHandlerContext channelHandlerContext, Object o) throws Exception {
        DatagramPacket packet = (DatagramPacket) o;
        dropPacket(channelHandlerContext, packet);
    }

    public UdpDropHandler() {
        super(true);
    }

    /**
     * Packet contents are ignored; only the context is closed.
     */
    protected void dropPacket(ChannelHandlerContext ctx, DatagramPacket packet) throws Exception {
        ctx.close();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx,
                                Throwable cause) throws Exception {
        ctx.close();
    }
}
