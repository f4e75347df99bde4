/*
 * Reports the state of one group by following a single online member device, held in currentDevId,
 * and forwarding that device's status, DP and network events to an IGroupListener.
 * refreshGroupState chooses the device from the cached GroupBean and keeps the current one while
 * it stays online. Switching to a new device reports online and replays a relation event to push
 * its DPs; finding no online device reports offline. Removal of the followed device or its
 * gateway, and group membership updates, trigger a new choice. The constructor subscribes to the
 * event bus until unregisterEvents is called.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.base.event.MqttStatusEvent;
import com.tuya.smart.android.base.event.MqttStatusEventModel;
import com.tuya.smart.android.base.event.NetWorkStatusEvent;
import com.tuya.smart.android.base.event.NetWorkStatusEventModel;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.bean.DevWrapperBean;
import com.tuya.smart.android.device.bean.GwWrapperBean;
import com.tuya.smart.android.device.event.DevUpdateEvent;
import com.tuya.smart.android.device.event.DevUpdateEventModel;
import com.tuya.smart.android.device.event.DpUpdateEvent;
import com.tuya.smart.android.device.event.DpUpdateEventModel;
import com.tuya.smart.android.device.event.GroupDevicesUpdateModel;
import com.tuya.smart.android.device.event.GwRelationEvent;
import com.tuya.smart.android.device.event.GwRelationUpdateEventModel;
import com.tuya.smart.android.device.event.GwUpdateEvent;
import com.tuya.smart.android.device.event.GwUpdateEventModel;
import com.tuya.smart.sdk.TuyaUser;
import com.tuya.smart.sdk.api.IGroupListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;

public class GroupStatusMonitor implements MqttStatusEvent, NetWorkStatusEvent, DevUpdateEvent, DpUpdateEvent, GwRelationEvent, GwUpdateEvent {
    private final long groupId;
    private final IGroupListener listener;
    /**
     * Null until the first choice and "" after markOffline, so the id filters in the handlers
     * match nothing while no device is followed.
     */
    private String currentDevId;//now effective devId for send dps

    public GroupStatusMonitor(long groupId, IGroupListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        this.groupId = groupId;
        TuyaSmartSdk.getEventBus().register(this);
        this.listener = listener;

        // The first network report is made before any device is chosen, so the LAN rule cannot yet
        // come from a followed device's gateway.
        checkNetworkStatus();

        refreshGroupState();
    }

    private void checkNetworkStatus() {
        updateNetworkStatus(NetworkUtil.isNetworkAvailable(TuyaSmartSdk.getContext()), TuyaSmartDevice.getInstance().isMqttConnect());
    }

    @Override
    public void onEventMainThread(DevUpdateEventModel event) {
        if (TextUtils.equals(currentDevId, event.getDevId())) {
            GwWrapperBean gwWrapperBean = TuyaSmartDevice.getInstance().getGw(event.getGwId());
            // Where a single-device monitor would report removal, the group instead looks for
            // another online member.
            if (TuyaSmartDevice.getInstance().getDev(event.getGwId(), event.getDevId()) == null
                    || gwWrapperBean == null) {
                refreshGroupState();
            } else {
                listener.onStatusChanged(gwWrapperBean.isOnline());
            }
        }
    }

    @Override
    public void onEventMainThread(DpUpdateEventModel event) {
        if (TextUtils.equals(currentDevId, event.getDevId())) {
            if (!TextUtils.isEmpty(event.getDp())) {
                listener.onDpUpdate(event.getDp());
            }
        }
    }

    @Override
    public void onEventMainThread(GwRelationUpdateEventModel event) {
        // currentDevId serves as both the gateway id and the device id here, as in the
        // single-device monitor.
        GwWrapperBean gw = TuyaSmartDevice.getInstance().getGw(currentDevId);
        if (gw == null) {
            refreshGroupState();
        } else {
            if (event.isSuccess()) {
                DevWrapperBean bean = TuyaSmartDevice.getInstance().getDev(currentDevId, currentDevId);
                if (bean == null) {
                    return;
                }
                // The copy made by the JSON round trip takes the online change, leaving the cached
                // bean as it was.
                DevWrapperBean bean2 = JSON.parseObject(JSON.toJSONString(bean), DevWrapperBean.class);
                boolean online = gw.isOnline();
                bean2.getDevBean().setIsOnline(bean2.getDevBean().getIsOnline() && online);
                listener.onDpUpdate(JSON.toJSONString(bean2.getDps()));
            }
        }
    }

    @Override
    public void onEventMainThread(GwUpdateEventModel event) {
        if (TextUtils.equals(currentDevId, event.getGwId())) {
            GwWrapperBean gwWrapperBean = TuyaSmartDevice.getInstance().getGw(event.getGwId());
            if (gwWrapperBean == null) {
                refreshGroupState();
            } else {
                listener.onStatusChanged(gwWrapperBean.isOnline());
            }
        }
    }

    @Override
    public void onEvent(NetWorkStatusEventModel netWorkStatusEventModel) {
        updateNetworkStatus(netWorkStatusEventModel.isAvailable(), TuyaSmartDevice.getInstance().isMqttConnect());
    }

    @Override
    public void onEvent(MqttStatusEventModel event) {
        updateNetworkStatus(NetworkUtil.isNetworkAvailable(TuyaSmartSdk.getContext()), event.isAvailable());
    }

    private void refreshGroupState() {
        String devId = findOnlineDevId();
        if (!TextUtils.isEmpty(devId)) {
            // Choosing the same device again reports nothing, so repeated refreshes stay silent
            // while the followed device is online.
            if (!TextUtils.equals(devId, currentDevId)) {//改变了当前有效设备
                currentDevId = devId;
                //默认在线
                listener.onStatusChanged(true);
                //触发dpupdate
                GwRelationUpdateEventModel event = new GwRelationUpdateEventModel();
                // Replays a successful relation event so the listener gets the DP snapshot of the
                // newly chosen device. Because currentDevId is already set, a nested
                // refreshGroupState from that handler finds the same id and stops.
                event.setSuccess(true);
                onEventMainThread(event);
            }
        } else {
            // markOffline runs on every refresh that finds no online device, so offline can be
            // reported more than once.
            markOffline();
        }
    }

    private String findOnlineDevId() {
        GroupBean groupBean = TuyaUser.getDeviceInstance().getGroupBean(groupId);
        if (groupBean == null) {
            return null;
        }
        List<String> devIds = groupBean.getDevIds();
        if (devIds == null) {
            return null;
        }
        // Holds the last online member seen. With members [a,b,c] where a and c are online, a
        // current id of b gives c, while a current id of a returns a at once. The result is null
        // when the group is not cached, has no list, or has no online member.
        String curDevId = null;//当前有效的设备
        for (String id : devIds) {
            DeviceBean deviceBean = TuyaSmartDevice.getInstance().getDev(id);
            if (deviceBean != null && deviceBean.getIsOnline()) {
                curDevId = id;
                //如果在线设备列表中有相同的，则继续监听该设备
                if (TextUtils.equals(currentDevId, id)) {
                    return id;
                }
            }
        }
        return curDevId;
    }

    private void markOffline() {
        // Set to "" so that the next online device found counts as a change.
        currentDevId = "";
        listener.onStatusChanged(false);
    }

    public void onEventMainThread(GroupDevicesUpdateModel event) {
        L.d("TuyaGroupMonitorManager ggg", "GroupDevicesUpdateModel");
        // A membership change may remove the followed device or add online ones, so the choice is
        // redone.
        refreshGroupState();

    }

    public void updateNetworkStatus(boolean networkAvailable, boolean mqttAvailable) {

        // The LAN rule applies only through the followed device's gateway. With no device
        // followed, network and MQTT alone decide.
        GwWrapperBean gwWrapperBean = TuyaSmartDevice.getInstance().getGw(currentDevId);
        if (gwWrapperBean != null && gwWrapperBean.isIntranetControl()) {
            listener.onNetworkStatusChanged(true);
        } else if (networkAvailable && mqttAvailable) {
            listener.onNetworkStatusChanged(true);
        } else {
            //局域网未连接，且网络或服务不可用时离线
            listener.onNetworkStatusChanged(false);
        }
    }

    public void unregisterEvents() {
        TuyaSmartSdk.getEventBus().unregister(this);
    }
}
