/*
 * Controls one device behind one gateway and wraps that gateway's cloud requests. Commands arrive
 * as JSON text and are parsed into an ordered data-point map, then checked and encoded by DevUtil.
 * They are sent over the local network when the gateway allows it; otherwise they go over MQTT
 * through CloudControlModel when the gateway pv passes the 2.0 check, or as an HTTP publish
 * through GwBusiness. Rename, removal, reset, property and statistics requests go to GwBusiness,
 * and its listener results are turned into the caller's callback. The gateway state is read from
 * TuyaSmartDevice on each call.
 */
package com.tuya.smart.android.device.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.api.IGetDataPointStatCallback;
import com.tuya.smart.android.device.api.IPropertyCallback;
import com.tuya.smart.android.device.api.request.DpPublish;
import com.tuya.smart.android.device.bean.DataPointStatBean;
import com.tuya.smart.android.device.bean.DevWrapperBean;
import com.tuya.smart.android.device.bean.GwWrapperBean;
import com.tuya.smart.android.device.bean.SandR;
import com.tuya.smart.android.device.business.GwBusiness;
import com.tuya.smart.android.device.enums.DataPointTypeEnum;
import com.tuya.smart.android.device.utils.DevUtil;
import com.tuya.smart.android.hardware.TuyaSmartHardwareManager;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.common.CloudControlModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DevModel extends BaseModel implements IDevModel {
    public static final String TAG = "DevModelggg";

    private  String mDevId;

    private final String mGwId;

    private GwBusiness mGwBusiness;

    /**
     * Carries the MQTT send path; released in onDestroy.
     */
    private ICloudControlModel mControlModel;

    public DevModel(Context context, String gwId, String devId) {
        super(context, null);
        this.mDevId = devId;
        this.mGwId = gwId;
        mGwBusiness = new GwBusiness();
        mControlModel = new CloudControlModel(context);
    }


    /**
     * Same as the other constructor, but gives BaseModel a handler instead of null.
     */
    public DevModel(Context context, String gwId, String devId, SafeHandler handler) {
        super(context, handler);
        this.mGwId = gwId;
        this.mDevId = devId;
        mGwBusiness = new GwBusiness();
        mControlModel = new CloudControlModel(context);
    }

    /**
     * Nothing re-creates the two helpers after this, so the model should not be used again once
     * destroyed.
     */
    @Override
    public void onDestroy() {
        mGwBusiness.cancelAll();
        mControlModel.onDestroy();
    }


    @Override
    public void renameGw(final String gwId, final String name, final IControlCallback callback) {
        // The gwId argument is the gateway that gets renamed; it need not be this model's gateway.
        mGwBusiness.renameGW(gwId, name, new Business.ResultListener<Boolean>() {

            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean data, String errorMessage) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean data, String errorMessage) {
                // Only the cached name of this model's device is updated, and only when the rename
                // used this model's own gateway id.
                DevWrapperBean devBean = gwId != null && gwId.equals(mGwId)
                        ? TuyaSmartDevice.getInstance().getDev(mGwId, mDevId) : null;
                if (devBean != null) {
                    devBean.getDevBean().setName(name);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }


    @Override
    public void send(String data, IControlCallback callback) {
        // A LinkedHashMap keeps the data points in JSON order. Malformed JSON makes fastjson throw
        // before any callback runs, and the callback must not be null on this path.
        LinkedHashMap<String, Object> dps = JSONObject.parseObject(data, new TypeReference<LinkedHashMap<String, Object>>(){});
        // Data points that fail the check are reported as 11001 and nothing is sent.
        if (!DevUtil.checkSendCommond(mGwId, mDevId, dps)) {
            callback.onError("11001", null);
            return;
        }
        // Only the HTTP path uses this encoded string; the intranet and MQTT paths use the map.
        String s = DevUtil.encodeRaw(mGwId, mDevId, data, dps);
        TuyaSmartHardwareManager.getInstance().checkServiceAndStart();
        sendCommand(s, dps, callback);
    }

    /**
     * Picks the channel in order: local, then cloud. Example: a gateway with intranet control
     * whose local control returns false, that is online in the cloud and whose pv passes the 2.0
     * check, ends in sendByMqtt with a null SandR.
     */
    private void sendCommand(String s, LinkedHashMap<String, Object> dps, final IControlCallback callback) {
        final GwWrapperBean gwBean = TuyaSmartDevice.getInstance().getGw(mGwId);
        // A gateway not known to TuyaSmartDevice gives 11002.
        if (gwBean == null) {
            callback.onError("11002", null);
            return;
        }
        // Success is reported as soon as the hardware manager accepts the command; this method
        // waits for no device reply.
        if (gwBean.isIntranetControl() && controlDevice(mGwId, mDevId, gwBean, dps)) {
            L.d(TAG, "hardware control");
            callback.onSuccess();
            return;
        }

        if (gwBean.isCloudOnline()) {
            if (TuyaUtil.checkPvVersion(gwBean.getGwBean().getPv(), 2.0F)) {
                sendByMqtt(dps, gwBean, null, callback);
            } else {
                sendByCloud(s, callback);
            }
        } else {
            // When the command was neither accepted locally nor can go through the cloud, the
            // result is 10203.
            callback.onError("10203", null);
        }
    }


    /**
     * Same check and encoding as send, but it skips the intranet attempt and the cloud-online
     * check, and it does not start the hardware service.
     */
    public void sendByInternet(String data, IControlCallback callback) {
        LinkedHashMap<String, Object> dps = JSONObject.parseObject(data, new TypeReference<LinkedHashMap<String, Object>>(){});
        if (!DevUtil.checkSendCommond(mGwId, mDevId, dps)) {
            callback.onError("11001", null);
            return;
        }
        String s = DevUtil.encodeRaw(mGwId, mDevId, data, dps);
        final GwWrapperBean gwBean = TuyaSmartDevice.getInstance().getGw(mGwId);
        if (gwBean == null) {
            callback.onError("11002", null);
            return;
        }
        if (TuyaUtil.checkPvVersion(gwBean.getGwBean().getPv(), 2.0F)) {
            sendByMqtt(dps, gwBean, null, callback);
        } else {
            sendByCloud(s, callback);
        }
    }

    private boolean controlDevice(String gwId, String devId, GwWrapperBean gwWrapperBean, LinkedHashMap<String, Object> dps) {
        return controlDevice(gwId, devId, gwWrapperBean, dps, null);
    }

    /**
     * Gives CloudControlModel the gateway's pv and local key with the data points; the callback is
     * passed on unchanged.
     */
    private void sendByMqtt(final Map<String, Object> dps, GwWrapperBean gwWrapperBean, SandR sandR, final IControlCallback callback) {
        mControlModel.control(mGwId, this.mDevId, gwWrapperBean.getGwBean().getPv(), gwWrapperBean.getGwBean().getLocalKey(), dps, sandR, callback);
    }

    /**
     * HTTP publish of the encoded string, used for gateways whose pv fails the 2.0 check.
     */
    private void sendByCloud(String dps, final IControlCallback callback) {
        L.d(TAG, "network control");
        DpPublish dpPublish = new DpPublish();
        dpPublish.setGwId(mGwId);
        dpPublish.setDevId(mDevId);
        dpPublish.setDps(dps);
        mGwBusiness.send(dpPublish, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean data, String errorMessage) {
                L.d(TAG, "server control failure");
                // On GW_OFFLINE the gateway state is queried again so the cached online flag
                // catches up; the error still goes to the callback.
                if (bizResponse.getErrorCode().equals("GW_OFFLINE")) {
                    // 查询网关状态,更新数据
                    TuyaSmartDevice.getInstance().queryGw(mGwId);
                }
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean data, String errorMessage) {
                L.d(TAG, "server control success");
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void removeDevice(final IControlCallback callback) {
        // Removal resets the whole gateway by mGwId; mDevId is not sent.
        mGwBusiness.resetGW(mGwId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean data, String errorMessage) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean data, String errorMessage) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void getDp(String data, IControlCallback callback) {
        // Asks for one data point by sending it with a null value. WriteMapNullValue keeps the
        // null in the JSON, so data "1" becomes {"1":null}. This path skips checkSendCommond and
        // encodeRaw, and the raw JSON goes to the HTTP path.
        LinkedHashMap<String, Object> dps = new LinkedHashMap<>();
        dps.put(data, null);
        String dataStr = JSONObject.toJSONString(dps, SerializerFeature.WriteMapNullValue);
        sendCommand(dataStr, dps, callback);
    }

    /**
     * Public static entry to the local path. The local key is passed only when the gateway is
     * marked encrypted, and null otherwise. It returns whether the hardware manager accepted the
     * command.
     */
    public static boolean controlDevice(String gwId, String devId, GwWrapperBean gwWrapperBean, HashMap<String, Object> dps, SandR sandR) {
        String localkey = null;
        if (gwWrapperBean.isEncrypt()) {
            localkey = gwWrapperBean.gwBean.getLocalKey();
        }
        return TuyaSmartHardwareManager.getInstance().control(gwId, devId, localkey, dps, sandR);
    }

    /**
     * Tries a local query first. It falls back to a cloud refresh when the gateway is unknown, has
     * no intranet control, or the local query is refused. The callback succeeds at once, meaning
     * only that a query was started.
     */
    public void queryDps(IControlCallback callback) {
        GwWrapperBean gwWrapperBean = TuyaSmartDevice.getInstance().getGw(mGwId);
        if (gwWrapperBean == null || !gwWrapperBean.isIntranetControl()
                || !TuyaSmartHardwareManager.getInstance().queryDp(mDevId)) {
            TuyaSmartDevice.getInstance().updateDpFromCloud(mGwId, mDevId);
        }
        callback.onSuccess();
    }

    @Override
    public boolean isIntranetControl() {
        GwWrapperBean gw = TuyaSmartDevice.getInstance().getGw(mGwId);
        return gw != null && gw.isIntranetControl();
    }

    @Override
    public boolean intranetControl(String data, IControlCallback callback) {
        // Unlike send, this never tries the cloud. It returns false with no callback when the
        // gateway is unknown or local control fails. Only invalid data points call onError, and
        // success is not reported through the callback.
        LinkedHashMap<String, Object> dps = JSONObject.parseObject(data, new TypeReference<LinkedHashMap<String, Object>>() {
        });
        if (!DevUtil.checkSendCommond(mGwId, mDevId, dps)) {
            callback.onError("11001", "DP data error");
            return false;
        }
        DevUtil.encodeRaw(mGwId, mDevId, data, dps);
        GwWrapperBean gw = TuyaSmartDevice.getInstance().getGw(mGwId);
        if (gw == null)
            return false;
        return controlDevice(mGwId, mDevId, gw, dps);
    }

    /**
     * get device properties
     */
    @Override
    public void getDeviceProperty(String gwId, String devId, final IPropertyCallback<Map> callback) {
        mGwBusiness.getDeviceProperty(gwId, devId, new Business.ResultListener<Map>() {

            @Override
            public void onSuccess(BusinessResponse bizResponse, Map data, String errorMessage) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(BusinessResponse bizResponse, Map data, String errorMessage) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * Overload that uses this model's own gateway and device ids.
     */
    public void getDeviceProperty(IPropertyCallback<Map> devicePropertyCallback) {
        getDeviceProperty(mGwId, mDevId, devicePropertyCallback);
    }

    /**
     * save device properties
     */
    @Override
    public void saveDeviceProperty(String gwId, String devId, String code, String value, final IControlCallback callback) {
        mGwBusiness.saveDeviceProperty(gwId, devId, code, value, new Business.ResultListener<Boolean>() {
            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean data, String errorMessage) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean data, String errorMessage) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * Overload that uses this model's own gateway and device ids.
     */
    public void saveDeviceProperty(String code, String value, IControlCallback callback) {
        saveDeviceProperty(mGwId, mDevId, code, value, callback);
    }

    @Override
    public void getDataPointStat(final DataPointTypeEnum dpte, long date, int timeType, String timeZone, final String dpCode
            , final IGetDataPointStatCallback callback) {
        // The fixed pattern yyyy-MM-dd HH:mm:ss lets the substrings below take year 0–4, month
        // 5–7, day 8–10 and hour 11–13; minutes and seconds are dropped.
        String dateStr = TuyaUtil.formatDate(date, "yyyy-MM-dd HH:mm:ss");
        // A date that cannot be formatted is reported as TIME_ERROR, and no request is made.
        if (null == dateStr) {
            callback.onError("TIME_ERROR", "TIME_ERROR");
            return;
        }

        String year = dateStr.substring(0, 4);
        String month = dateStr.substring(5, 7);
        String day = dateStr.substring(8, 10);
        String hour = dateStr.substring(11, 13);
        int timeZoneTime;
        try {
            // Integer.valueOf accepts "8" or "+8" (both give 8); null or text like "GMT+8" throws
            // and falls back to 0.
            timeZoneTime = Integer.valueOf(timeZone);
        } catch (Exception e) {
            timeZoneTime = 0;
        }

        mGwBusiness.getDataPointStat(mGwId, mDevId, dpte, year, month, day, hour, timeType, timeZoneTime, dpCode
                , new Business.ResultListener<DataPointStatBean>() {
                    @Override
                    public void onFailure(BusinessResponse bizResponse, DataPointStatBean dataPointStatBean, String errorMessage) {

                        if (callback != null) {
                            callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse bizResponse, DataPointStatBean dataPointStatBean, String errorMessage) {
                        if (callback != null) {
                            callback.onSuccess(dataPointStatBean);
                        }
                    }
                });
    }

    /**
     * 恢复出厂设置，解绑设备的同时，将设备的网络信息恢复初始值（清空局域网及外网绑定关系）
     */
    public void resetFactory(final IControlCallback callback) {
        // Like removeDevice, this sends only the gateway id, but through the factory-reset
        // request.
        mGwBusiness.resetFactorySegment(mGwId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean data, String errorMessage) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean data, String errorMessage) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

}
