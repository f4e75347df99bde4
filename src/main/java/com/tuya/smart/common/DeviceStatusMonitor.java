/*
 * Bridges event-bus traffic for one device id to an IDevListener. The constructor subscribes the
 * instance and pushes an initial network state. After that, each handler filters events by devId,
 * looks the device or gateway up again in TuyaSmartDevice, and reports removal, online state or DP
 * data. Network and MQTT events both feed updateNetworkStatus, which also counts LAN control as
 * reachable. The subscription lasts until unregisterEvents is called.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.base.event.MqttStatusEvent;
import com.tuya.smart.android.base.event.MqttStatusEventModel;
import com.tuya.smart.android.base.event.NetWorkStatusEvent;
import com.tuya.smart.android.base.event.NetWorkStatusEventModel;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.bean.DevWrapperBean;
import com.tuya.smart.android.device.bean.GwWrapperBean;
import com.tuya.smart.android.device.event.DevInfoUpdateEvent;
import com.tuya.smart.android.device.event.DevInfoUpdateEventModel;
import com.tuya.smart.android.device.event.DevUpdateEvent;
import com.tuya.smart.android.device.event.DevUpdateEventModel;
import com.tuya.smart.android.device.event.DpUpdateEvent;
import com.tuya.smart.android.device.event.DpUpdateEventModel;
import com.tuya.smart.android.device.event.GwRelationEvent;
import com.tuya.smart.android.device.event.GwRelationUpdateEventModel;
import com.tuya.smart.android.device.event.GwUpdateEvent;
import com.tuya.smart.android.device.event.GwUpdateEventModel;
import com.tuya.smart.sdk.api.IDevListener;

public class DeviceStatusMonitor implements MqttStatusEvent, NetWorkStatusEvent, DevInfoUpdateEvent, DevUpdateEvent, DpUpdateEvent, GwRelationEvent, GwUpdateEvent {
    private final String devId;
    private final IDevListener listener;

    public DeviceStatusMonitor(String devId, IDevListener listener) {
        // A null listener is rejected at once because every handler calls it without a null check.
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        this.devId = devId;
        TuyaSmartSdk.getEventBus().register(this);
        this.listener = listener;
        // Gives the listener a network state right away instead of waiting for the first network
        // or MQTT event.
        updateNetworkStatus(NetworkUtil.isNetworkAvailable(TuyaSmartSdk.getContext()), TuyaSmartDevice.getInstance().isMqttConnect());
    }

    @Override
    public void onEventMainThread(DevInfoUpdateEventModel event) {
        // There is no devId check here, so an info update for any device reaches this listener.
        listener.onDevInfoUpdate(devId);
    }

    @Override
    public void onEventMainThread(DevUpdateEventModel event) {
        if (TextUtils.equals(devId, event.getDevId())) {
            GwWrapperBean gwWrapperBean = TuyaSmartDevice.getInstance().getGw(event.getGwId());
            // A missing device or a missing gateway both count as removal. Only when both exist is
            // the gateway's online flag reported as the device's status.
            if (TuyaSmartDevice.getInstance().getDev(event.getGwId(), event.getDevId()) == null
                    || gwWrapperBean == null) {
                listener.onRemoved(devId);
            } else {
                listener.onStatusChanged(devId, gwWrapperBean.isOnline());
            }
        }
    }

    @Override
    public void onEventMainThread(DpUpdateEventModel event) {
        if (TextUtils.equals(devId, event.getDevId())) {
            if (!TextUtils.isEmpty(event.getDp())) {
                listener.onDpUpdate(devId, event.getDp());
            }
        }
    }

    @Override
    public void onEventMainThread(GwRelationUpdateEventModel event) {
        // devId is used both as the gateway id and as the device id, so this works only when the
        // device has its own gateway entry. No such gateway is reported as removal.
        GwWrapperBean gw = TuyaSmartDevice.getInstance().getGw(devId);
        if (gw == null) {
            listener.onRemoved(devId);
        } else {
            // A failed relation update produces no callback.
            if (event.isSuccess()) {
                DevWrapperBean bean = TuyaSmartDevice.getInstance().getDev(devId, devId);
                if (bean == null) {
                    return;
                }
                // The JSON round trip builds a separate DevWrapperBean, so the online change below
                // is made on the copy and not on the bean TuyaSmartDevice holds.
                DevWrapperBean bean2 = JSON.parseObject(JSON.toJSONString(bean), DevWrapperBean.class);
                boolean online = gw.isOnline();
                bean2.getDevBean().setIsOnline(bean2.getDevBean().getIsOnline() && online);
                // The device's whole DP map goes out as one JSON string, so after a relation
                // change the listener gets a full snapshot rather than a single DP.
                listener.onDpUpdate(devId, JSON.toJSONString(bean2.getDps()));
            }
        }
    }

    @Override
    public void onEventMainThread(GwUpdateEventModel event) {
        // Gateway events are matched by comparing the gateway id with devId.
        if (TextUtils.equals(devId, event.getGwId())) {
            GwWrapperBean gwWrapperBean = TuyaSmartDevice.getInstance().getGw(event.getGwId());
            if (gwWrapperBean == null) {
                listener.onRemoved(devId);
            } else {
                listener.onStatusChanged(devId, gwWrapperBean.isOnline());
            }
        }
    }

    @Override
    public void onEvent(NetWorkStatusEventModel netWorkStatusEventModel) {
        // Each network event pairs the new network flag with the MQTT flag read now. The MQTT
        // handler does the reverse, so both inputs are current on every call.
        updateNetworkStatus(netWorkStatusEventModel.isAvailable(), TuyaSmartDevice.getInstance().isMqttConnect());
    }

    @Override
    public void onEvent(MqttStatusEventModel event) {
        updateNetworkStatus(NetworkUtil.isNetworkAvailable(TuyaSmartSdk.getContext()), event.isAvailable());
    }

    public void updateNetworkStatus(boolean networkAvailable, boolean mqttAvailable) {

        GwWrapperBean gwWrapperBean = TuyaSmartDevice.getInstance().getGw(devId);
        // LAN control wins: a gateway with isIntranetControl is reported reachable even with
        // network and MQTT both down. Otherwise both must be up; for example, network true and
        // MQTT false gives false.
        if (gwWrapperBean != null && gwWrapperBean.isIntranetControl()) {
            listener.onNetworkStatusChanged(devId, true);
        } else if (networkAvailable && mqttAvailable) {
            listener.onNetworkStatusChanged(devId, true);
        } else {
            listener.onNetworkStatusChanged(devId, false);
        }
    }

    public void unregisterEvents() {
        TuyaSmartSdk.getEventBus().unregister(this);
    }
}
