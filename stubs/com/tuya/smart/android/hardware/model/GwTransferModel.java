/* Stand-in for the IoT vendor SDK's GwTransferModel, which no registry serves. */
package com.tuya.smart.android.hardware.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.hardware.ITransferAidlInterface;
import com.tuya.smart.android.hardware.ITransferServiceAidlInterface;
import com.tuya.smart.android.hardware.api.IHardwareCheckCallback;
import com.tuya.smart.android.hardware.event.HgwResponseEventModel;
import com.tuya.smart.android.hardware.event.HgwUpdateEventModel;
import com.tuya.smart.android.hardware.intranet.api.request.HRequest;
import com.tuya.smart.android.hardware.intranet.api.response.HResponse;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.android.hardware.service.GwTransferService;
import com.tuya.smart.android.hardware.service.IBroadcastMonitor;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.common.UdpBroadcastHandler;
import com.tuya.smart.security.hardware.enums.ActiveEnum;
import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;
import java.util.List;

/**
 * The app's side of the LAN transport: listens for gateway broadcasts (UDP 6666), hands the
 * accepted gateways to the transfer service, and posts the service's news on the SDK's bus.
 */
public class GwTransferModel implements ITransferModel, IBroadcastMonitor {
    static final int BROADCAST_PORT = 6666;
    private final Context context;
    private volatile ITransferServiceAidlInterface service;
    private IHardwareCheckCallback filter;
    private EventLoopGroup udpGroup;
    private Channel udpChannel;

    private final ITransferAidlInterface.Stub callback = new ITransferAidlInterface.Stub() {
        @Override
        public String getAppId() {
            return context.getPackageName();
        }

        @Override
        public void closeService() {
            service = null;
        }

        @Override
        public void gwOn(HgwBean gw) {
            TuyaSmartSdk.getEventBus().post(new HgwUpdateEventModel(gw, true));
        }

        @Override
        public void gwOff(HgwBean gw) {
            TuyaSmartSdk.getEventBus().post(new HgwUpdateEventModel(gw, false));
        }

        @Override
        public void response(String gwId, String devId, int type, int seq, int code, String data) {
            HResponse r = new HResponse();
            r.setGwId(gwId);
            r.setDevId(devId);
            r.setType(type);
            r.setSeq(seq);
            r.setCode(code);
            r.setData(data);
            TuyaSmartSdk.getEventBus().post(new HgwResponseEventModel(r));
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ITransferServiceAidlInterface.Stub.asInterface(binder);
            try {
                if (service != null) service.registerCallback(callback);
            } catch (RemoteException e) {
                service = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public GwTransferModel(Context context, Object unused) {
        this.context = context;
    }

    @Override
    public void startTCPService() {
        if (context == null) return;
        context.bindService(new Intent(context, GwTransferService.class), connection, Context.BIND_AUTO_CREATE);
        listenForBroadcasts();
    }

    private synchronized void listenForBroadcasts() {
        if (udpGroup != null) return;
        udpGroup = new NioEventLoopGroup(1);
        udpChannel = new Bootstrap().group(udpGroup).channel(NioDatagramChannel.class)
                .option(ChannelOption.SO_BROADCAST, true)
                .handler(new ChannelInitializer<NioDatagramChannel>() {
                    @Override
                    protected void initChannel(NioDatagramChannel ch) {
                        ch.pipeline().addLast(new UdpBroadcastHandler(GwTransferModel.this));
                    }
                }).bind(BROADCAST_PORT).awaitUninterruptibly().channel();
    }

    @Override
    public void dataReceived(HgwBean gw) {
        gw.setLastSeenTime(System.currentTimeMillis());
        ITransferServiceAidlInterface s = service;
        // The filter admits the user's gateways; one not activated yet is open to pairing.
        if (s == null || gw.getActive() != ActiveEnum.UNACTIVE.getType() && filter != null && !filter.isOk(gw)) return;
        try {
            s.addGw(gw);
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public void setFilter(IHardwareCheckCallback filter) {
        this.filter = filter;
    }

    @Override
    public List<HgwBean> queryGw() {
        try {
            return service == null ? null : service.queryGw();
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public HgwBean getGw(String gwId) {
        try {
            return service == null ? null : service.getGw(gwId);
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public void deleteGw(String gwId) {
        try {
            if (service != null) service.deleteGw(gwId);
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public void checkServiceAndStart() {
        if (service == null) startTCPService();
    }

    @Override
    public boolean control(HRequest request) {
        try {
            User user = TuyaSmartUserManager.getInstance().getUser();
            return service != null && service.control(request.getGwId(), user == null ? null : user.getUid(),
                    request.getGwId(), request.getType(), request.getData());
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (service != null) service.unRegisterCallback(context.getPackageName());
            context.unbindService(connection);
        } catch (Exception ignored) {
        }
        if (udpChannel != null) udpChannel.close().awaitUninterruptibly();
        if (udpGroup != null) udpGroup.shutdownGracefully();
    }
}
