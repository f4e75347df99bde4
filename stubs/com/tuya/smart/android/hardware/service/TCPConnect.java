/* Stand-in for the IoT vendor SDK's TCPConnect, which no registry serves. */
package com.tuya.smart.android.hardware.service;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.hardware.intranet.api.response.HResponse;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.common.FrameDecoder;
import com.tuya.smart.common.FrameEncoder;
import com.tuya.smart.common.HeartBeatHandler;
import com.tuya.smart.common.TcpConnectHandler;
import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

/**
 * The TCP connection to one LAN gateway (port 6668 at the address its broadcast gave): frames are
 * decoded, heartbeats kept, and each answer handed to the transfer service with the gateway's id.
 */
public class TCPConnect implements Runnable, ITCPConnect {
    static final int PORT = 6668;
    private final HgwBean gw;
    private final IGwTransferCallback callback;
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private volatile Channel channel;

    public TCPConnect(HgwBean gw, IGwTransferCallback callback) {
        this.gw = gw;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            Bootstrap bootstrap = new Bootstrap().group(group).channel(NioSocketChannel.class)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            ch.pipeline().addLast(new FrameDecoder(), new FrameEncoder(), new HeartBeatHandler(), new TcpConnectHandler(TCPConnect.this));
                        }
                    });
            Channel ch = bootstrap.connect(gw.getIp(), PORT).sync().channel();
            ch.closeFuture().sync();
        } catch (Exception e) {
            L.e("TCPConnect", "gateway " + gw.getGwId() + ": " + e);
        } finally {
            channel = null;
            callback.onGwOnlineChanged(gw.getGwId(), false);
        }
    }

    @Override
    public void active(ChannelHandlerContext ctx) {
        channel = ctx.channel();
        callback.onGwOnlineChanged(gw.getGwId(), true);
    }

    @Override
    public void response(HResponse response) {
        response.setGwId(gw.getGwId());
        response.setDevId(gw.getGwId());
        callback.onResult(response);
    }

    /** Sends frame bytes; false when the gateway is not connected. */
    public boolean control(byte[] frame) {
        Channel ch = channel;
        if (ch == null || !ch.isActive()) return false;
        // The bytes are a whole frame already, so they go out past the pipeline's frame encoder.
        ch.pipeline().context(FrameEncoder.class).writeAndFlush(Unpooled.wrappedBuffer(frame));
        return true;
    }

    public void onDestroy() {
        Channel ch = channel;
        if (ch != null) ch.close();
        group.shutdownGracefully();
    }
}
