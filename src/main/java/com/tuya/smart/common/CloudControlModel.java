/*
 * Builds signed device-control messages and publishes them over MQTT through the MqttModel
 * singleton. control picks the wire format from the protocol version. The 2.1 path encodes a
 * compact body and sends version, signature and body as one string. The 2.0 path wraps a JSON body
 * in an encrypted, signed PublishBean and sends that as JSON. If neither version check passes,
 * nothing is sent, and results reach the caller only through the IControlCallback handed to
 * MqttModel.
 */
package com.tuya.smart.common;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.device.bean.CloudControlBean;
import com.tuya.smart.android.device.bean.CloudControlBean2_1;
import com.tuya.smart.android.device.bean.PublishBean;
import com.tuya.smart.android.device.bean.SandR;
import com.tuya.smart.android.device.model.ICloudControlModel;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.util.TimeStampManager;

import java.util.Map;

public class CloudControlModel extends BaseModel implements ICloudControlModel {

    public CloudControlModel(Context context) {
        super(context);
    }

    public void publishControl(final String gwId, String datapointId, final String version, final String localKey,
                               Map<String, Object> dps, final IControlCallback callback) {

        // The body carries the device id, the gateway id and the dps map. WriteMapNullValue keeps
        // dps entries whose value is null in the JSON instead of dropping them.
        CloudControlBean bodyBean = new CloudControlBean();
        bodyBean.setDevId(datapointId);
        bodyBean.setGwId(gwId);
        bodyBean.setDps(dps);
        PublishBean localBean = PayloadCodec.newPublishBean(gwId, TimeStampManager.instance().getCurrentTimeStamp(), version, 5
                , JSONObject.toJSONString(bodyBean, SerializerFeature.WriteMapNullValue));

        // The signature is computed over the encrypted bean with the same localKey, so it is set
        // only after encryption.
        PublishBean httpBean = PayloadCodec.encryptPublishData(localBean, localKey);
        httpBean.setSign(SignUtil.sign(httpBean, localKey));
        sendPublish(gwId, httpBean, callback);
    }

    @Override
    public void control(String gwId, String datapointId, String version, String localKey, Map<String, Object> command, SandR sAndR, IControlCallback callback) {
        // The 2.1 check runs first, so a version that passes both checks takes the 2.1 path.
        if (TuyaUtil.checkPvVersion(version, 2.1f)) {
            sendV2_1Control(gwId, datapointId, version, localKey, command, callback);
        } else if (TuyaUtil.checkPvVersion(version, 2.0f)) {
            publishControl(gwId, datapointId, version, localKey, command, callback);
        }
    }

    private void sendV2_1Control(String gwId, String datapointId, String version, String localKey, Map<String, Object> dps, IControlCallback callback) {
        CloudControlBean2_1 controlBean = new CloudControlBean2_1();
        controlBean.setDevId(datapointId);
        controlBean.setDps(dps);
        String body = PayloadCodec.encodePublishBean2_1(
                PayloadCodec.buildPublishBean2_1(TimeStampManager.instance().getCurrentTimeStamp(), 5, controlBean), localKey);
        // An empty encoded body or a null signature ends the call quietly, and the callback is
        // never invoked in either case.
        if (TextUtils.isEmpty(body)) return;

        String sign = SignUtil.sign(version, body, localKey);
        if (sign == null) return;

        // The wire payload is a plain concatenation with no separator: the version string, then
        // the signature, then the encoded body.
        sendRaw(gwId, version + sign + body, callback);
    }

    private void sendPublish(final String gwId, Object data, final IControlCallback callback) {
        sendRaw(gwId, JSONObject.toJSONString(data), callback);
    }

    private void sendRaw(final String gwId, final String body, final IControlCallback callback) {
        MqttModel.getInstance().publish2(gwId, body, callback);
    }

    @Override
    public void remove(String s) {
        MqttModel.getInstance().unsubscribeDevice(s);
    }

    @Override
    public void remove(String[] strings) {
        MqttModel.getInstance().unsubscribeDevices(strings);

    }

    @Override
    public void onDestroy() {
    }
}
