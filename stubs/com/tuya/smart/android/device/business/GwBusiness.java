/* Stand-in for the IoT vendor SDK's GwBusiness, which no registry serves. */
package com.tuya.smart.android.device.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.device.api.request.DpPublish;
import com.tuya.smart.android.device.api.response.DevResp;
import com.tuya.smart.android.device.api.response.DpResp;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.bean.ActiveTokenBean;
import com.tuya.smart.android.device.bean.DataPointStatBean;
import com.tuya.smart.android.device.bean.DeviceInfoBean;
import com.tuya.smart.android.device.bean.GwBindResultBean;
import com.tuya.smart.android.device.bean.HardwareUpgradeBean;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.device.enums.DataPointTypeEnum;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.VendorCloud;
import com.tuya.smart.sdk.TuyaSdk;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Gateway and device calls to the vendor's cloud, answered by its stand-in {@link VendorCloud}. */
public class GwBusiness extends Business {
    private final VendorCloud cloud = VendorCloud.get();

    private ArrayList<GwDevResp> gws(String gwId) {
        ArrayList<GwDevResp> list = new ArrayList<>();
        for (GwDevResp gw : cloud.gatewaysOf(uid())) {
            if (gwId == null || gwId.equals(gw.getGwId())) list.add(gw);
        }
        return list;
    }

    /** A gateway the logged-in user owns or has a device of shared. */
    private boolean known(String gwId) {
        return !gws(gwId).isEmpty();
    }

    /**
     * The devId argument is ignored, and the device part of the result copies the gateway's own
     * firmware version.
     */
    public void getUpgradeInfo2(String gwId, String devId, Business.ResultListener<HardwareUpgradeBean> listener) {
        if (!known(gwId)) {
            failure(listener, "GW_NOT_FOUND", "unknown gateway " + gwId, "tuya.m.device.upgrade.info");
            return;
        }
        HardwareUpgradeBean bean = new HardwareUpgradeBean();
        bean.setGw(upgradeInfo(cloud.gateway(gwId).getString("verSw")));
        bean.setDev(upgradeInfo(cloud.gateway(gwId).getString("verSw")));
        success(listener, bean, "tuya.m.device.upgrade.info");
    }

    /** Firmware newer than the gateway's is offered when the cloud's data names one (latestVerSw). */
    private UpgradeInfoBean upgradeInfo(String current) {
        UpgradeInfoBean info = new UpgradeInfoBean();
        String latest = VendorCloud.get().data.getString("latestVerSw");
        info.setCurrentVersion(current);
        info.setVersion(latest == null ? current : latest);
        info.setUpgradeStatus(latest != null && !latest.equals(current) ? 1 : 0);
        return info;
    }

    public void getUpgradeInfo(String gwId, String devId, Business.ResultListener<UpgradeInfoBean> listener) {
        if (!known(gwId)) {
            failure(listener, "GW_NOT_FOUND", "unknown gateway " + gwId, "s.m.gw.upgrade.info");
            return;
        }
        success(listener, upgradeInfo(cloud.gateway(gwId).getString("verSw")), "s.m.gw.upgrade.info");
    }

    private void confirm(String gwId, Business.ResultListener<Boolean> listener, String api) {
        if (!known(gwId)) {
            failure(listener, "GW_NOT_FOUND", "unknown gateway " + gwId, api);
            return;
        }
        String latest = cloud.data.getString("latestVerSw");
        if (latest != null) cloud.gateway(gwId).put("verSw", latest);
        success(listener, true, api);
    }

    public void confirmDeviceUpgrade(String gwId, String devId, Business.ResultListener<Boolean> listener) {
        confirm(gwId, listener, "tuya.m.device.upgrade.confirm");
    }

    public void confirmUpgrade(String gwId, String devId, Business.ResultListener<Boolean> listener) {
        confirm(gwId, listener, "s.m.dev.upgrade.confirm");
    }

    public void confirmGWUpgrade(String gwId, Business.ResultListener<Boolean> listener) {
        confirm(gwId, listener, "s.m.gw.upgrade.confirm");
    }

    /**
     * The result is keyed by product id, so when several devices share a product, the last one
     * found supplies the name and icon.
     */
    public void getDeviceInfo(ArrayList<String> productIds, Business.ResultListener<Map<String, DeviceInfoBean>> listener) {
        Map<String, DeviceInfoBean> infos = new HashMap<>();
        for (GwDevResp gw : cloud.gateways()) {
            if (gw.getDevices() == null) continue;
            for (DevResp dev : gw.getDevices()) {
                if (productIds.contains(dev.getProductId())) {
                    DeviceInfoBean info = new DeviceInfoBean();
                    info.setId(dev.getProductId());
                    info.setName(dev.getName());
                    info.setIcon(dev.getIconUrl());
                    infos.put(dev.getProductId(), info);
                }
            }
        }
        success(listener, infos, "s.m.product.info");
    }

    /**
     * The token argument is ignored; gateways are picked only by id from those the logged-in user
     * sees.
     */
    public void viewGWInformation(ArrayList<String> gwIds, String token, Business.ResultListener<ArrayList<GwDevResp>> listener) {
        ArrayList<GwDevResp> list = new ArrayList<>();
        for (String gwId : gwIds) list.addAll(gws(gwId));
        success(listener, list, "s.m.gw.view");
    }

    /** A token for pairing: the gateways that join the Wi-Fi with it register under it. */
    public void getGWConfigToken(Business.ResultListener<ActiveTokenBean> listener) {
        if (uid() == null) {
            failure(listener, "USER_SESSION_INVALID", "not logged in", "s.m.gw.token.get");
            return;
        }
        ActiveTokenBean token = new ActiveTokenBean(UUID.randomUUID().toString().replace("-", "").substring(0, 8));
        token.setSecret(UUID.randomUUID().toString().replace("-", "").substring(0, 4));
        success(listener, token, "s.m.gw.token.get");
    }

    /** Binds the gateways registered under the token to the user; the result lists those that failed, as GwBinder reads it. */
    public void bindGWByGwIds(ArrayList<String> gwIds, String token, Business.ResultListener<ArrayList<GwBindResultBean>> listener) {
        ArrayList<GwBindResultBean> failed = new ArrayList<>();
        for (String gwId : gwIds) {
            if (cloud.bind(gwId, token, uid()) || known(gwId)) continue;
            GwBindResultBean b = new GwBindResultBean();
            b.setGwId(gwId);
            failed.add(b);
        }
        if (failed.size() == gwIds.size()) failure(listener, "GW_NOT_FOUND", "no gateway to bind", "s.m.gw.bind");
        else success(listener, failed, "s.m.gw.bind");
    }

    public void getGWListByToken(String token, Business.ResultListener<ArrayList<GwDevResp>> listener) {
        success(listener, new ArrayList<GwDevResp>(cloud.gatewaysWithToken(token)), "s.m.gw.list.by.token");
    }

    /**
     * The token is ignored and the list is always empty, whereas the vendor SDK answers with the
     * devices its cloud holds for the token.
     */
    public void getDevsByToken(String token, Business.ResultListener<ArrayList<GwDevResp>> listener) {
        success(listener, new ArrayList<GwDevResp>(), "s.m.dev.list.by.token");
    }

    public void getGwDevByGwId(String gwId, Business.ResultListener<ArrayList<GwDevResp>> listener) {
        if (uid() == null) failure(listener, "USER_SESSION_INVALID", "not logged in", "s.m.gw.get");
        else success(listener, gws(gwId), "s.m.gw.get");
    }

    public void renameGW(String gwId, String name, Business.ResultListener<Boolean> listener) {
        if (!known(gwId)) {
            failure(listener, "GW_NOT_FOUND", "unknown gateway " + gwId, "s.m.gw.rename");
            return;
        }
        cloud.gateway(gwId).put("name", name);
        JSONArray devs = cloud.gateway(gwId).getJSONArray("devices");
        if (devs != null && devs.size() == 1) devs.getJSONObject(0).put("name", name);
        success(listener, true, "s.m.gw.rename");
    }

    public void send(DpPublish publish, Business.ResultListener<Boolean> listener) {
        if (!known(publish.getGwId())) {
            failure(listener, "GW_NOT_FOUND", "unknown gateway " + publish.getGwId(), "s.m.gw.dev.dp.publish");
            return;
        }
        Map<String, Object> dps = JSON.parseObject(publish.getDps());
        if (cloud.publishDps(publish.getGwId(), publish.getDevId(), dps)) success(listener, true, "s.m.gw.dev.dp.publish");
        else failure(listener, "DEV_NOT_FOUND", "unknown device " + publish.getDevId(), "s.m.gw.dev.dp.publish");
    }

    public void resetGW(String gwId, Business.ResultListener<Boolean> listener) {
        if (cloud.owns(uid(), gwId) && cloud.removeGateway(gwId)) success(listener, true, "s.m.gw.reset");
        else failure(listener, "GW_NOT_FOUND", "unknown gateway " + gwId, "s.m.gw.reset");
    }

    /**
     * This does exactly what resetGW does; no separate factory-reset step is modelled.
     */
    public void resetFactorySegment(String gwId, Business.ResultListener<Boolean> listener) {
        resetGW(gwId, listener);
    }

    public void getDeviceProperty(String gwId, String devId, Business.ResultListener<Map> listener) {
        JSONObject dev = cloud.device(gwId, devId);
        if (dev == null) failure(listener, "DEV_NOT_FOUND", "unknown device " + devId, "s.m.dev.property.get");
        else {
            JSONObject props = dev.getJSONObject("properties");
            success(listener, props == null ? new HashMap<String, Object>() : props, "s.m.dev.property.get");
        }
    }

    public void saveDeviceProperty(String gwId, String devId, String code, String value, Business.ResultListener<Boolean> listener) {
        JSONObject dev = cloud.device(gwId, devId);
        if (dev == null) {
            failure(listener, "DEV_NOT_FOUND", "unknown device " + devId, "s.m.dev.property.save");
            return;
        }
        JSONObject props = dev.getJSONObject("properties");
        if (props == null) dev.put("properties", props = new JSONObject());
        props.put(code, value);
        success(listener, true, "s.m.dev.property.save");
    }

    /** The cloud keeps no history of data points here, so a statistic holds the current values. */
    public void getDataPointStat(String gwId, String devId, DataPointTypeEnum type, String year, String month, String day,
                                 String hour, int timeType, int timeZone, String dpCode, Business.ResultListener<DataPointStatBean> listener) {
        // The type, year, month, day, hour, timeType, timeZone and dpCode arguments are all
        // ignored, whereas the vendor SDK passes them in its cloud request.
        JSONObject dev = cloud.device(gwId, devId);
        if (dev == null) {
            failure(listener, "DEV_NOT_FOUND", "unknown device " + devId, "s.m.dp.stat");
            return;
        }
        DataPointStatBean stat = new DataPointStatBean();
        stat.setDps(dev.getJSONObject("dps"));
        success(listener, stat, "s.m.dp.stat");
    }

    public void getDev(String gwId, String devId, Business.ResultListener<DevResp> listener) {
        JSONObject dev = cloud.device(gwId, devId);
        if (dev == null) failure(listener, "DEV_NOT_FOUND", "unknown device " + devId, "s.m.dev.get");
        else success(listener, dev.toJavaObject(DevResp.class), "s.m.dev.get");
    }

    public void queryDp(String gwId, String devId, Business.ResultListener<DpResp> listener) {
        JSONObject dev = cloud.device(gwId, devId);
        if (dev == null) {
            failure(listener, "DEV_NOT_FOUND", "unknown device " + devId, "s.m.dev.dp.get");
            return;
        }
        DpResp resp = new DpResp();
        resp.setGwId(gwId);
        resp.setDevId(devId);
        resp.setDps(JSON.toJSONString(dev.getJSONObject("dps")));
        success(listener, resp, "s.m.dev.dp.get");
    }

    public void gwLocationUpdate(String gwId) {
        JSONObject gw = cloud.gateway(gwId);
        if (gw != null) {
            gw.put("lat", TuyaSdk.getLatitude());
            gw.put("lon", TuyaSdk.getLongitude());
        }
    }
}
