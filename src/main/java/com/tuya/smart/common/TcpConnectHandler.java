/*
 * Last inbound step for a TCP connection to a gateway. It reports channel activation to the
 * ITCPConnect and turns each decoded TuyaFrame into an HResponse carrying its code, data, sequence
 * and type. It closes the channel on any exception.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.hardware.intranet.api.response.HResponse;
import com.tuya.smart.android.hardware.intranet.frame.TuyaFrame;
import com.tuya.smart.android.hardware.service.ITCPConnect;

import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

public class TcpConnectHandler extends ChannelHandlerAdapter {

    private ITCPConnect connection;

    public TcpConnectHandler(ITCPConnect connection) {
        this.connection = connection;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        connection.active(ctx);
    }

    @Override
    public void close(ChannelHandlerContext ctx, ChannelPromise promise) throws Exception {
        ctx.close(promise);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        TuyaFrame frame = (TuyaFrame) msg;
        HResponse hResponse = new HResponse();
        hResponse.setCode(frame.getCode());
        // The frame bytes become a String using the platform default charset.
        hResponse.setData(new String(frame.getData()));
        hResponse.setSeq(frame.getSeq());
        hResponse.setType(frame.getType());
        connection.response(hResponse);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        L.d("TCPConnectggg", "TCPConnect handler Exception  " + cause.getMessage());
        // Closing here ends the connection after logging, and the exception is not passed further.
        ctx.close();
    }
}
