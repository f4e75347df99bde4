/* Stand-in for the IoT vendor SDK's DeviceEventSender, which no registry serves. */
package com.tuya.smart.android.device.event;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.event.DeviceListUpdateModel;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.security.hardware.enums.FrameTypeEnum;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/** Posts the SDK's device events on its bus. */
public class DeviceEventSender {
    private static void post(Object event) {
        TuyaSmartSdk.getEventBus().post(event);
    }

    public static void mqttArrived(String topic, MqttMessage message) {
        post(new MqttArrivedEventModel(topic, message));
    }

    public static void actionError(FrameTypeEnum type, String gwId, String devId, String data) {
        post(new ActionResultEventModel(type, gwId, devId, false, data));
    }

    public static void actionSuccess(FrameTypeEnum type, String gwId, String devId) {
        post(new ActionResultEventModel(type, gwId, devId, true, null));
    }

    public static void devInfoUpdate(String gwId, String devId) {
        post(new DevInfoUpdateEventModel(gwId, devId));
    }

    public static void devUpdate(String gwId, String devId) {
        post(new DevUpdateEventModel(gwId, devId));
    }

    public static void deviceFind(HgwBean gw) {
        post(new DeviceFindEventModel(gw));
    }

    public static void deviceListChanged() {
        post(new DeviceListUpdateModel());
    }

    public static void dpUpdate(String gwId, String devId, String dps, boolean isCloud) {
        post(new DpUpdateEventModel(gwId, devId, dps, isCloud));
    }

    public static void groupDeviceListChanged() {
        post(new GroupDevicesUpdateModel());
    }

    public static void gwRelationUpdate(boolean success) {
        GwRelationUpdateEventModel model = new GwRelationUpdateEventModel();
        model.setSuccess(success);
        post(model);
    }

    public static void gwUpdate(String gwId, Boolean isShare, int action) {
        post(new GwUpdateEventModel(gwId, isShare, action));
    }

    /** status: 1 upgrading, 2 upgraded, anything else an error. */
    public static void romUpdate(String gwId, String devId, int status, int type) {
        RomUpdateModel.Status s = status == 2 ? RomUpdateModel.Status.UPDATED
                : status == 1 ? RomUpdateModel.Status.UPDATING : RomUpdateModel.Status.ERROR;
        post(new RomUpdateModel(gwId, devId, s, type));
    }

    public static void romUpdateProgress(RomUpdateProgressEventModel model) {
        post(model);
    }

    public static void timerChange() {
        post(new TimerChangeEventModel());
    }
}
