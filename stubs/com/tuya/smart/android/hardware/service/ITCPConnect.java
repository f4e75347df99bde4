/* Stand-in for the IoT vendor SDK's ITCPConnect, which no registry serves. */
package com.tuya.smart.android.hardware.service;

import com.tuya.smart.android.hardware.intranet.api.response.HResponse;
import io.netty.channel.ChannelHandlerContext;

public interface ITCPConnect {
    void active(ChannelHandlerContext ctx);
    void response(HResponse response);
}
