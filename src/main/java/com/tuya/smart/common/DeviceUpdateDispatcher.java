/*
 * Routes incoming device state into the cached gateways and devices held by TuyaSmartDevice and
 * out as events through DeviceEventSender, from two sources: MQTT messages and responses or
 * presence updates from gateways on the local network. dealWithMqttArrived sends JSON payloads
 * either to the device-topic path or to handleCloudProtocol, and sends non-JSON device-topic
 * payloads through the signed version 2.1 path. Local traffic enters through dealWithHgwResponse
 * and dealWithHgwUpdate. Data points from all paths end in dealWithDpUpdate, and a synchronized
 * sequence cache lets the cloud and local paths drop a sequence number seen within ten seconds.
 */
package com.tuya.smart.common;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.bean.CloudControlBean2_1;
import com.tuya.smart.android.device.bean.DevWrapperBean;
import com.tuya.smart.android.device.bean.GwBean;
import com.tuya.smart.android.device.bean.GwWrapperBean;
import com.tuya.smart.android.device.bean.PublishBean;
import com.tuya.smart.android.device.bean.PublishBean2_1;
import com.tuya.smart.android.device.business.GwBusiness;
import com.tuya.smart.android.device.event.DeviceEventSender;
import com.tuya.smart.android.device.event.MqttArrivedEventModel;
import com.tuya.smart.android.device.event.RomUpdateProgressEventModel;
import com.tuya.smart.android.device.utils.DevUtil;
import com.tuya.smart.android.hardware.TuyaSmartHardwareManager;
import com.tuya.smart.android.hardware.event.HgwResponseEventModel;
import com.tuya.smart.android.hardware.event.HgwUpdateEventModel;
import com.tuya.smart.android.hardware.intranet.api.response.HDpResponse;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.security.hardware.enums.ActiveEnum;
import com.tuya.smart.security.hardware.enums.FrameTypeEnum;
import com.tuya.smart.security.hardware.enums.GwModeEnum;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class DeviceUpdateDispatcher {
    /**
     * Maps a gateway id concatenated with a sequence number to the time in milliseconds it was
     * last seen; only isDuplicateSeq touches it, and it does so while holding the class lock.
     */
    private static HashMap<String, Long> recentSeqTimes = new HashMap<String, Long>(600);
    private static HashMap<String, Long> recentKeyTimes = new HashMap<String, Long>(1000);

    /**
     * The "protocol" field picks the action and "data" carries its arguments: 0 adds, removes or
     * reloads gateways according to "type", 1 and 3 patch cached gateway or device fields, 4 feeds
     * data points, 9 reports a firmware update status and 14 signals a timer change; other values
     * are ignored. A missing "type" under 0 throws, and dealWithMqttArrived catches and logs it.
     */
    private static void handleCloudProtocol(JSONObject json) {
        int devResp = json.getIntValue("protocol");
        String devRespType = json.getString("type");
        JSONObject devReq = json.getJSONObject("data");
        switch (devResp) {
            case 0:
                if (devRespType.equals("del")) {
                    TuyaSmartDevice.getInstance().removeGw(devReq.getString("gwId"), devReq.getBoolean("isShare"));
                } else if (devRespType.equals("add")) {
                    TuyaSmartDevice.getInstance().addGw(devReq.getString("gwId"));
                } else if (devRespType.equals("all")) {
                    TuyaSmartDevice.getInstance().queryGwList();
                }
                break;
            case 1:
                // Only keys present in the message are copied, so absent fields keep their cached
                // values; a message for a gateway that is not cached is ignored.
                GwWrapperBean gwWrapper = TuyaSmartDevice.getInstance().getGw(devReq.getString("gwId"));
                GwBean gwBean = gwWrapper == null ? null : gwWrapper.getGwBean();
                if (gwBean != null) {
                    if (devReq.containsKey("name")) {
                        gwBean.setName(devReq.getString("name"));
                    }
                    if (devReq.containsKey("online")) {
                        gwBean.setIsOnline(devReq.getBooleanValue("online"));
                    }
                    if (devReq.containsKey("ability")) {
                        gwBean.setAbility(devReq.getIntValue("ability"));
                    }
                    if (devReq.containsKey("verSw")) {
                        gwBean.setVerSw(devReq.getString("verSw"));
                    }
                    // The info event fires only when the message carried a name, and it passes
                    // whatever "devId" the message holds, which is null when the key is absent.
                    TuyaSmartDevice.getInstance().queryGw(devReq.getString("gwId"));

                    if (devReq.containsKey("name")) {
                        notifyDevInfoUpdate(devReq.getString("gwId"), devReq.getString("devId"));
                    }
                }
                break;
            case 3:
                GwWrapperBean gw = TuyaSmartDevice.getInstance().getGw(devReq.getString("gwId"));
                // The device is looked up inside its gateway's device map, so the patch applies
                // only when both the gateway and the device are cached.
                DevWrapperBean dev = gw == null ? null : gw.getDevMap().get(devReq.getString("devId"));
                if (dev != null) {
                    if (devReq.containsKey("name")) {
                        dev.getDevBean().setName(devReq.getString("name"));
                    }

                    if (devReq.containsKey("online")) {
                        dev.getDevBean().setIsOnline(devReq.getBooleanValue("online"));
                    }

                    if (devReq.containsKey("ability")) {
                        dev.getDevBean().setAbility(devReq.getIntValue("ability"));
                    }

                    if (devReq.containsKey("verSw")) {
                        dev.getDevBean().setVerSw(devReq.getString("verSw"));
                    }
                    if (devReq.containsKey("uiId")) {
                        dev.getDevBean().setUi(devReq.getString("uiId"));
                    }
                    if (devReq.containsKey("uiType")) {
                        dev.getDevBean().setUiType(devReq.getString("uiType"));
                    }

                    if (devReq.containsKey("appRnVersion")) {
                        dev.getDevBean().setAppRnVersion(devReq.getString("appRnVersion"));
                    }

                    if (devReq.containsKey("rnFind")) {
                        dev.getDevBean().setRnFind(devReq.getBoolean("rnFind"));
                    }

                    if (devReq.containsKey("supportGroup")) {
                        dev.getDevBean().setSupportGroup(devReq.getBoolean("supportGroup"));
                    }
                    if (devReq.containsKey("uiPhase")) {
                        dev.getDevBean().setUiPhase(devReq.getString("uiPhase"));
                    }
                    TuyaSmartDevice.getInstance().queryGw(devReq.getString("gwId"));
                    if (devReq.containsKey("name")) {
                        notifyDevInfoUpdate(devReq.getString("gwId"), devReq.getString("devId"));
                    }
                }
                break;
            case 4:
                GwWrapperBean gwTmp = TuyaSmartDevice.getInstance().getGw(devReq.getString("gwId"));
                // While the gateway is under intranet control, cloud data points are logged and
                // dropped, leaving local reports as the only source of state; an unknown gateway
                // is dropped as well.
                if (gwTmp == null || gwTmp.isIntranetControl()) {
                    if (gwTmp == null) {
                        L.d("TuyaSmartDeviceManager ggg", "Device == null");
                    } else {
                        L.d("TuyaSmartDeviceManager ggg", "局域网在线，云数据返回" + ": " + devReq.getString("dps"));
                    }
                } else {
                    dealWithDpUpdate(devReq.getString("gwId")
                            , devReq.getString("devId")
                            , devReq.getString("dps"), true);
                }
                break;
            case 9:
                DeviceEventSender.romUpdate(devReq.getString("gwId"), devReq.getString("devId"), devReq.getIntValue("status"), devReq.getIntValue("type"));
                break;
            case 14:
                DeviceEventSender.timerChange();
                break;
            default:
                break;
        }
    }

    /**
     * Parses dpsStr into an insertion-ordered map, lets DevUtil.decodeRaw rewrite values in place,
     * and stops if DevUtil.checkReceiveCommond rejects the set. The event fires only when mergeDps
     * returns a non-empty map, so an unknown device or an empty dps object produces nothing.
     * isCloud reaches the event unchanged, which lets listeners tell cloud reports from local
     * ones.
     */
    public static void dealWithDpUpdate(String gwId, String devId, String dpsStr, boolean isCloud) {

        LinkedHashMap<String, Object> dpsMap;
        dpsMap = JSONObject.parseObject(dpsStr, new TypeReference<LinkedHashMap<String, Object>>() {

        });

        DevUtil.decodeRaw(gwId, devId, dpsMap);
        if (!DevUtil.checkReceiveCommond(gwId, devId, dpsMap)) {
            L.d("TuyaSmartDeviceManager ggg", "checkReceiveCommond error");
            return;
        }

        Map<String, Object> validDpsMap = mergeDps(gwId, devId, dpsMap);

        if (validDpsMap != null && validDpsMap.size() > 0) {
            L.d("TuyaSmartDeviceManager ggg", "Cloud: " + isCloud + " dps: " + dpsStr);
            notifyDpUpdate(gwId, devId, JSONObject.toJSONString(validDpsMap), isCloud);
        }
    }


    /**
     * Returns null for a device the cache does not know, which suppresses the event in
     * dealWithDpUpdate. Otherwise it writes each incoming entry into the map getDps returns, or
     * into a new map when that is null, and then returns the incoming map itself, so the event
     * carries only the keys just received rather than the full state.
     */
    private static Map<String, Object> mergeDps(String gwId, String devId, Map<String, Object> dps) {

        if (TuyaSmartDevice.getInstance().getDev(gwId, devId) == null) {
            return null;
        }

        Map<String, Object> updateDps = TuyaSmartDevice.getInstance().getDps(gwId, devId);
        if (updateDps == null) {
            updateDps = new HashMap<>();
        }
        for (Map.Entry<String, Object> entry : dps.entrySet()) {
            updateDps.put(entry.getKey(), entry.getValue());
        }

        return dps;
    }


    /**
     * Handles JSON device-topic messages. It rebuilds a PublishBean from gwId, t, pv, the protocol
     * and the data, and drops the message unless the signature computed with the gateway's local
     * key equals "sign". Only then does it decrypt, and for protocol 4 it forwards the dps just as
     * handleCloudProtocol does. A missing "t" fails when unboxed, and dealWithMqttArrived catches
     * that.
     */
    private static void dealWithDeviceTopic(JSONObject dev, int protocol) {
        String gwId = dev.getString("gwId");
        GwWrapperBean devWrapperBean = TuyaSmartDevice.getInstance().getGw(gwId);
        // The gateway must already be cached because its local key is needed both to check the
        // signature and to decrypt.
        if (devWrapperBean == null) {
            return;
        }
        long t = dev.getLong("t");
        String sign = dev.getString("sign");
        String version = dev.getString("pv");
        String localKey = devWrapperBean.getGwBean().getLocalKey();

        PublishBean publishBean = PayloadCodec.newPublishBean(gwId, t, version, protocol, dev.getString("data"));

        if (!SignUtil.signPublishBean(publishBean, localKey).equals(sign)) {
            return;
        }

        PublishBean decrypted = PayloadCodec.decryptPublishData(publishBean, localKey);
        if (decrypted == null) {
            return;
        }
        String data = decrypted.getData();
        JSONObject devData = JSONObject.parseObject(data);

        switch (protocol) {
            case 4:
                // The gateway is looked up again by the gwId inside the decrypted data, not by the
                // gwId of the outer message.
                GwWrapperBean gwTmp = TuyaSmartDevice.getInstance().getGw(devData.getString("gwId"));
                if (gwTmp == null || gwTmp.isIntranetControl()) {
                    if (gwTmp == null) {
                        L.d("TuyaSmartDeviceManager ggg", "Device == null");
                    } else {
                        L.d("TuyaSmartDeviceManager ggg", "局域网在线，云数据返回" + ": " + devData.getString("dps"));
                    }
                } else {


                    dealWithDpUpdate(devData.getString("gwId")
                            , devData.getString("devId")
                            , devData.getString("dps"), true);
                }
                break;
            default:
                break;
        }
    }

    private static void notifyDevInfoUpdate(String gwId, String devId) {
        DeviceEventSender.devInfoUpdate(gwId, devId);
    }

    public static void notifyGwRelationUpdate(boolean isShare) {
        DeviceEventSender.gwRelationUpdate(isShare);
    }

    public static void notifyDpUpdate(String gwId, String devId, String dps, boolean isCloud) {
        DeviceEventSender.dpUpdate(gwId, devId, dps, isCloud);

    }

    public static void notifyDevUpdate(String newGwId, String devId) {

        DeviceEventSender.devUpdate(newGwId, devId);
    }

    /**
     * dealWithHgwUpdate passes action 2 both when a gateway comes online and when it goes offline.
     */
    public static void notifyGwUpdate(String gwId, Boolean isShare, int action) {
        L.d("TuyaSmartDeviceManager ggg", "gwId: " + gwId + "; isShare: " + isShare + "; mode: " + action);
        DeviceEventSender.gwUpdate(gwId, isShare, action);
    }


    /**
     * Drops responses for gateways that are not cached. With code 0, CONTROL frames become a
     * success event and DP_QUERY or STATUS frames carry data points; with any other code an error
     * event is sent with the response data, even when the frame type is not recognised and
     * frameTypeEnum is null.
     */
    public static void dealWithHgwResponse(HgwResponseEventModel dev) {

        String gwId = dev.getResponse().getGwId();
        GwWrapperBean devWrapperBean = TuyaSmartDevice.getInstance().getGw(gwId);
        if (devWrapperBean == null) {
            L.d("TuyaSmartDeviceManager ggg", "dealWithHgwResponse dev 1 == null");
            return;
        }
        L.d("TuyaSmartDeviceManager ggg", "test");

        FrameTypeEnum frameTypeEnum = FrameTypeEnum.to(dev.getResponse().getType());
        if (dev.getResponse().getCode() == 0) {

            if (frameTypeEnum != null) {

                switch (frameTypeEnum) {
                    case CONTROL:
                        DeviceEventSender.actionSuccess(frameTypeEnum, gwId, null);

                        break;
                    case DP_QUERY:
                    case STATUS:

                        // The stored gateway version, set on the wrapper by dealWithHgwUpdate,
                        // decides the format. When checkHgwVersion accepts it against 3.1, the
                        // data is a three-character version followed by the signed payload, so
                        // "3.1" plus the rest gives hgwVersion "3.1" and passes everything after
                        // index 3 to dealWithHgwDps. Otherwise the data is plain HDpResponse JSON.
                        if (TuyaUtil.checkHgwVersion(devWrapperBean.getHgwBean().getVersion(), 3.1F)) {
                            String dpsInfo = dev.getResponse().getData();
                            String hgwVersion = dpsInfo.substring(0, 3);
                            if (TuyaUtil.checkHgwVersion(hgwVersion, 3.1F)) {
                                String dps = dpsInfo.substring(3);
                                dealWithHgwDps(gwId, hgwVersion, devWrapperBean, dps);
                            } else {
                                L.d("TuyaSmartDeviceManager ggg", "不支持该版本：" + hgwVersion + " 最大支持版本信息是：" + 3.1F);

                            }
                            return;
                        } else {

                            final HDpResponse response = JSONObject.parseObject(dev.getResponse().getData(), HDpResponse.class);
                            dealWithDpUpdate(gwId, dev.getResponse().getDevId(), response.getDps(), false);
                        }

                        break;
                    default:
                        break;
                }

            } else {
                L.d("TuyaSmartDeviceManager ggg", "frameTypeEnum ==null");

            }
        } else {
            DeviceEventSender.actionError(frameTypeEnum, gwId, dev.getResponse().getDevId(), dev.getResponse().getData());

        }
    }


    /**
     * Splits the payload into a 16-character sign and a base64 body, which is decoded with the
     * gateway's local key. When the MQTT connection is live and the response carries a sequence
     * other than -1 that was already seen within ten seconds for this gateway, the data is dropped
     * as already delivered. Otherwise it is used only when the sign equals computeSign over the
     * version and the body.
     */
    private static void dealWithHgwDps(String gwId, String hgwVersion, GwWrapperBean devWrapperBean, String dps) {
        String sign = dps.substring(0, 16);
        String hDpResponseBase64 = dps.substring(16);
        String localKey = devWrapperBean.getGwBean().getLocalKey();
        HDpResponse hdpResponse = PayloadCodec.decodeHDpResponse(hDpResponseBase64, localKey);
        if (hdpResponse == null) {

            L.d("TuyaSmartDeviceManager ggg", "hdpResponse == null");

            return;
        }

        L.d("TuyaSmartDeviceManager ggg", "S: " + hdpResponse.getS());

        // Because of short-circuit evaluation, isDuplicateSeq runs, and records the sequence, only
        // while MQTT is really connected and the sequence is not -1.
        if (MqttModel.getInstance().isRealConnect() && hdpResponse.getS() != -1 && isDuplicateSeq(gwId, hdpResponse.getS())) {

            L.d("TuyaSmartDeviceManager ggg", "Data is Updated");

        } else if (sign.equals(PayloadCodec.computeSign(hgwVersion, hDpResponseBase64, localKey))) {

            dealWithDpUpdate(gwId, hdpResponse.getDevId(), hdpResponse.getDps(), false);
        } else {

            L.d("TuyaSmartDeviceManager ggg", "The sign is invaild");
        }
    }

    /**
     * Builds the cache key by plain concatenation, so gateway "gw1" with seq 12 gives "gw112". A
     * key recorded at t=0 and seen again at t=4000 gives an offset below 10000, so it counts as a
     * duplicate and is removed, which means a third arrival counts as new. The offset is absolute,
     * so a clock moved backwards within ten seconds also matches. A sequence of -1 always counts
     * as a duplicate and is never stored.
     */
    static synchronized private boolean isDuplicateSeq(String key, int seq) {
        if (seq == -1) {
            return true;
        }
        String validKey = key + seq;
        long now = System.currentTimeMillis();
        Long updateTime = recentSeqTimes.get(validKey);
        if (updateTime != null) {
            long offset = now - updateTime;
            if (TuyaUtil.absoluteValue(offset) < 10 * 1000L) {
                recentSeqTimes.remove(validKey);
                return true;
            }
        }

        // Pruning runs only above 300 entries and removes only entries ten seconds old or older,
        // so the map can grow past 300 while all of its entries are recent.
        if (recentSeqTimes.size() > 300) {
            Iterator<String> iterator = recentSeqTimes.keySet().iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                long offset = now - recentSeqTimes.get(next);
                if (TuyaUtil.absoluteValue(offset) >= 10 * 1000L) {
                    iterator.remove();
                }
            }
        }
        recentSeqTimes.put(validKey, now);
        return false;
    }


    /**
     * Protocol 4 takes the signed and encrypted path, 16 carries firmware update progress, and any
     * other protocol is ignored.
     */
    private static void dispatchDeviceTopic(JSONObject protocol) {
        int devResp = protocol.getIntValue("protocol");
        switch (devResp) {
            case 4:

                dealWithDeviceTopic(protocol, devResp);
                break;
            case 16:

                dealWithRomUpdateProgress(protocol, devResp);
                break;
            default:

                break;
        }
    }


    /**
     * The progress data is parsed as is, with no signature check or decryption; an event is sent
     * only when its gateway is cached.
     */
    private static void dealWithRomUpdateProgress(JSONObject dev, int devResp2) {
        String decrypt = dev.getString("data");
        switch (devResp2) {
            case 16:
                RomUpdateProgressEventModel progressEventModel = JSONObject.parseObject(decrypt, RomUpdateProgressEventModel.class);
                GwWrapperBean gwTmp = TuyaSmartDevice.getInstance().getGw(progressEventModel.getGwId());
                if (gwTmp == null) {
                    L.d("TuyaSmartDeviceManager ggg", "dealWithDeviceTopicUnSigned dev ==null");
                    return;
                }

                DeviceEventSender.romUpdateProgress(progressEventModel);

                break;
            default:

                break;
        }


    }


    /**
     * When an online gateway is not activated, it is recorded on the active model in AP mode and
     * otherwise announced as found. An online, activated and cached gateway gets its local bean
     * attached, its data points queried over the local network, a location update when lat or lon
     * is missing, and an update event. An offline cached gateway has its bean detached and an
     * update event sent. An activated gateway that is not cached is ignored.
     */
    public static void dealWithHgwUpdate(HgwUpdateEventModel hgw, TuyaSmartHardwareManager hardwareManager, GwBusiness gwBusiness) {

        L.d("TuyaSmartDeviceManager ggg", "online: " + hgw.isOnline + "; gwid: " + hgw.getGw().getGwId());

        HgwBean gw = hgw.getGw();
        boolean isOnline = hgw.isOnline();
        GwWrapperBean devWrapperBean = TuyaSmartDevice.getInstance().getGw(gw.getGwId());
        // unActive
        if (isOnline) {
            if (ActiveEnum.UNACTIVE.getType() == gw.getActive()) {

                if (gw.getMode() == GwModeEnum.AP.getType()) {
                    TuyaSmartDevice.getInstance().getActiveModel().setGwId(gw.getGwId());
                } else {

                    DeviceEventSender.deviceFind(hgw.getGw());
                }
                //active
            } else if (devWrapperBean != null && ActiveEnum.ACTIVED.getType() == gw.getActive()) {

                L.d("TuyaSmartDeviceManager ggg", "add new gw");
                // dealWithHgwResponse later reads the gateway's protocol version from this bean to
                // choose how to parse local responses.
                devWrapperBean.setHgwBean(gw);
                hardwareManager.queryDp(devWrapperBean.getGwId());

                GwBean gwW = devWrapperBean.getGwBean();
                if (!TuyaUtil.hasLatOrLon(gwW.getLat(), gwW.getLon())) {

                    gwBusiness.gwLocationUpdate(gwW.getGwId());
                }
                notifyGwUpdate(devWrapperBean.getGwId(), devWrapperBean.getGwBean().getIsShare(), 2);
            }
        } else {

            if (devWrapperBean != null) {

                L.d("TuyaSmartDeviceManager ggg", "remove gw");

                devWrapperBean.setHgwBean(null);
                notifyGwUpdate(devWrapperBean.getGwId(), devWrapperBean.getGwBean().getIsShare(), 2);
            }
        }
    }

    /**
     * Decodes the payload with the platform default charset. A payload starting with "{" is JSON
     * and goes to the device-topic path for "smart/mb/in/" topics, and to handleCloudProtocol for
     * any other topic. Any exception raised while handling is logged and swallowed here, so a
     * malformed message does not reach the MQTT caller.
     */
    public static void dealWithMqttArrived(MqttArrivedEventModel m) {
        MqttMessage message = m.getMessage();

        if (message.getPayload() == null) {

            L.d("TuyaSmartDeviceManager ggg", "message.getPayload() == null");
            return;
        }

        try {
            String payload = new String(message.getPayload());
            if (payload.startsWith("{")) {
                JSONObject protocol = JSONObject.parseObject(payload);

                if (m.getTopic().startsWith("smart/mb/in/")) {
                    dispatchDeviceTopic(protocol);
                } else {

                    handleCloudProtocol(protocol);
                }
            } else {

                // Non-JSON payload: 3-character protocol version followed by signed data
                String topic = m.getTopic();
                if (topic.startsWith("smart/mb/in/")) {
                    // The topic suffix is used as the gateway id, so "smart/mb/in/abc" gives
                    // "abc".
                    String devId = topic.replace("smart/mb/in/", "");

                    GwWrapperBean devWrapperBean = TuyaSmartDevice.getInstance().getGw(devId);
                    if (devWrapperBean == null) {

                        L.d("TuyaSmartDeviceManager ggg", "dealWithMqttArrivedEvent dev == null");

                        return;
                    }

                    // For example, "2.1" followed by a 16-character sign and a base64 body gives
                    // version "2.1", and the rest goes on only when checkPvVersion accepts it
                    // against 2.1.
                    String version = payload.substring(0, 3);
                    if (TuyaUtil.checkPvVersion(version, 2.1F)) {
                        payload = payload.substring(3);
                        dealWithDeviceTopic2_1(version, devWrapperBean, payload, devId);
                    } else {
                        L.d("TuyaSmartDeviceManager ggg", "云协议版本：" + version + " App最大支持：" + 2.1F);
                    }
                }
            }
        } catch (Exception e) {
            L.d("TuyaSmartDeviceManager ggg", e.toString());
        }
    }


    /**
     * The body is decoded with the gateway's local key before the sign is checked, and only
     * protocol 4 goes on to checkAndPushCloudDps, which checks the sign against the version and
     * the body; other protocols are ignored.
     */
    private static void dealWithDeviceTopic2_1(String version, GwWrapperBean devWrapperBean, String payload, String devId) {
        String sign = payload.substring(0, 16);
        String cloudControlBase64 = payload.substring(16);

        String localKey = devWrapperBean.getGwBean().getLocalKey();
        PublishBean2_1 publishBean2_1 = PayloadCodec.decodePublishBean2_1(cloudControlBase64, localKey);
        if (publishBean2_1 != null) {
            int protocol = publishBean2_1.getProtocol();
            switch (protocol) {
                case 4:
                    checkAndPushCloudDps(version, devId, sign, cloudControlBase64, devWrapperBean, localKey, publishBean2_1, protocol);
                    break;
                default:
            }
        } else {
            L.d("TuyaSmartDeviceManager ggg", "dealWithDeviceTopic2_1 数据解析失败");
        }
    }

    /**
     * The data is used only when sign equals signPayload over the version, the base64 body and the
     * local key. The sequence key is the same gateway id that dealWithHgwDps uses, so the cloud
     * and local paths share cache entries. When intranet control is off, short-circuit evaluation
     * skips isDuplicateSeq, so nothing is recorded. The topic's gateway id and the device id
     * inside the data go to dealWithDpUpdate as its gateway and device arguments.
     */
    private static void checkAndPushCloudDps(String version, String devId, String sign, String payload, GwWrapperBean devWrapperBean, String localKey, PublishBean2_1 publishBean2_1, int protocol) {
        if (sign.equals(SignUtil.signPayload(version, payload, localKey))) {
            if (protocol == 4) {
                // Under intranet control, skip sequences that were already delivered
                if (!devWrapperBean.isIntranetControl() || !isDuplicateSeq(devId, publishBean2_1.getS())) {
                    CloudControlBean2_1 dps = publishBean2_1.getData();
                    dealWithDpUpdate(devId, dps.getDevId(), JSONObject.toJSONString(dps.getDps()), true);
                }
            }
        } else {
            L.d("TuyaSmartDeviceManager ggg", "云端签名不一致 2_1");
        }
    }

}
