/*
 * Sends local-network commands to a gateway. Each public method fills a request bean, and
 * buildFrame serializes it into an HRequest stamped with the gateway id and frame type.
 * sendRequest then hands that frame to the injected ITransferModel, and its boolean result is what
 * the method returns. Control requests are AES-encrypted with the device's localKey. control picks
 * a signed Base64 format or the older plain encrypted format, based on the gateway version cached
 * in TuyaSmartDevice. The class keeps no state besides the transfer model.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.common.utils.TyCommonUtil;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.bean.GwWrapperBean;
import com.tuya.smart.android.device.bean.SandR;
import com.tuya.smart.android.hardware.intranet.api.request.HRequest;
import com.tuya.smart.android.hardware.intranet.bean.APConfigBean;
import com.tuya.smart.android.hardware.intranet.bean.ActiveBean;
import com.tuya.smart.android.hardware.intranet.bean.ControlBean;
import com.tuya.smart.android.hardware.intranet.bean.DpQueryBean;
import com.tuya.smart.android.hardware.model.IControlModel;
import com.tuya.smart.android.hardware.model.ITransferModel;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.util.TimeStampManager;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.security.hardware.enums.FrameTypeEnum;

import java.util.Map;

public class DeviceControlModel extends BaseModel implements IControlModel {
    /**
     * Only transport for every frame built here; its control result is what each public method
     * reports.
     */
    private ITransferModel transferModel;


    public DeviceControlModel(ITransferModel transferModel) {
        super(null);
        this.transferModel = transferModel;
    }

    @Override
    public boolean active(String gwId, String httpurl, String[] mqttService) {
        ActiveBean bean = new ActiveBean();
        bean.setUid(TuyaSmartUserManager.getInstance().getUser().getUid());
        bean.setToken(TuyaSmartUserManager.getInstance().getUser().getEcode());
        bean.setHttpUrl(httpurl);
        // Only the first MQTT address is sent; an empty array throws
        // ArrayIndexOutOfBoundsException here.
        bean.setMqUrl(mqttService[0]);
        bean.setTimeZone(TyCommonUtil.getTimeZone());
        HRequest frame = buildFrame(gwId, FrameTypeEnum.ACTIVE, bean);
        return sendRequest(frame);
    }

    @Override
    public boolean configAp(String gwId, String ssid, String password) {
        APConfigBean bean = new APConfigBean();
        bean.setSsid(ssid);
        bean.setPasswd(password);
        HRequest frame = buildFrame(gwId, FrameTypeEnum.AP_CONFIG, bean);
        return sendRequest(frame);
    }

    @Override
    public boolean control(String gwId, String devId, String localKey, Map<String, Object> map, SandR sAndr) {
        // An unknown gateway reports failure without sending anything, since the version that
        // picks the frame format comes from this cached entry.
        GwWrapperBean gwBean = TuyaSmartDevice.getInstance().getGw(gwId);
        if (gwBean == null) {
            return false;
        }
        String version = gwBean.getHgwBean().getVersion();
        // Gateways whose version passes the check against 3.1 get the timestamped, signed frame;
        // all others get the encrypted frame without a signature.
        if (TuyaUtil.checkHgwVersion(version,3.1f)){// 3.1 3.1表示支持此协议
            return sendSignedControlFrame(gwId, devId, localKey,version, map);
        } else {
            return sendControlFrame(gwId, devId, localKey, map);
        }
    }

    public boolean sendControlFrame(String gwId, String devId, String localKey, Map<String, Object> map) {
        ControlBean controlBean = new ControlBean();
        controlBean.setUid(TuyaSmartUserManager.getInstance().getUser().getUid());
        controlBean.setDevId(devId);
        controlBean.setDps(map);
        HRequest frame = buildFrame(gwId, FrameTypeEnum.CONTROL, controlBean);
        //需要加密
        frame = PayloadCodec.encryptRequest(frame, localKey);
        // By now the whole JSON payload (uid, devId, dps) has been replaced by its AES ciphertext;
        // an empty localKey or an encryption exception leaves it as plain JSON.
        return sendRequest(frame);
    }

    public boolean sendSignedControlFrame(String gwId, String devId, String localKey, String version, Map<String, Object> map) {
        ControlBean controlBean = new ControlBean();
        controlBean.setUid(TuyaSmartUserManager.getInstance().getUser().getUid());
        controlBean.setDevId(devId);
        controlBean.setDps(map);
        // The timestamp sits inside the encrypted payload, so each signed frame carries its own
        // send time.
        controlBean.setT(TimeStampManager.instance().getCurrentTimeStamp());
        HRequest frame = buildFrame(gwId, FrameTypeEnum.CONTROL, controlBean);
        //需要加密生成data
        frame = PayloadCodec.encryptRequestWithBase64(frame, localKey);
        //生成sign
        String sign = PayloadCodec.computeSign(version, frame.getData(), localKey);
        // The sign covers the Base64 ciphertext, the version and the key, so it must be computed
        // after encryption and before the prefix is added; a null sign aborts the send with false.
        if (TextUtils.isEmpty(sign)) {
            return false;
        }
        // Wire data is the version, then the 16-character sign, then the ciphertext; with version
        // "3.1" and ciphertext "abc=" it becomes "3.1" + sign + "abc=".
        frame.setData(version + sign + frame.getData());
        return sendRequest(frame);
    }


    @Override
    public boolean queryDp(String gwId, String devId) {
        DpQueryBean dpQueryBean = new DpQueryBean();
        dpQueryBean.setGwId(gwId);
        dpQueryBean.setDevId(devId);
        HRequest frame = buildFrame(gwId, FrameTypeEnum.DP_QUERY, dpQueryBean);
        return sendRequest(frame);
    }


    @Override
    public void onDestroy() {

    }

    /**
     * WriteMapNullValue keeps bean fields that are null in the JSON as explicit nulls instead of
     * omitting them.
     */
    private HRequest buildFrame(String gwId, FrameTypeEnum frameTypeEnum, Object object) {
        HRequest request = new HRequest();
        request.setGwId(gwId);
        request.setType(frameTypeEnum.type);
        request.setData(JSONObject.toJSONString(object, SerializerFeature.WriteMapNullValue));
        return request;
    }

    private boolean sendRequest(HRequest request) {
        return transferModel.control(request);
    }
}
