/*
 * Copies fields between network response types and SDK bean types. dev and dr convert between
 * DevResp and DevBean field by field without dps; the wrapper methods attach dps separately, and
 * devWrap also builds the schema and decodes raw points. deviceBeanWrap flattens a gateway wrapper
 * and the device entry stored under the gateway's own id into one DeviceBean. toGroupBeans
 * converts group responses and reduces each group's device list to its ids.
 */
package com.tuya.smart.android.device.utils;

import com.tuya.smart.android.device.api.response.DevResp;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.bean.DevBean;
import com.tuya.smart.android.device.bean.DevWrapperBean;
import com.tuya.smart.android.device.bean.GroupDeviceSimpleBean;
import com.tuya.smart.android.device.bean.GroupRespBean;
import com.tuya.smart.android.device.bean.GwBean;
import com.tuya.smart.android.device.bean.GwWrapperBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

public class RespMapper {

    /**
     * A plain field copy that leaves out dps; devWrap attaches them to the wrapper instead.
     */
    public static DevBean dev(DevResp resp) {
        DevBean dev = new DevBean();
        dev.setAbility(resp.getAbility());
        dev.setIcon(resp.getIcon());
        dev.setIconUrl(resp.getIconUrl());
        dev.setDevId(resp.getDevId());
        dev.setIsOnline(resp.getIsOnline());
        dev.setName(resp.getName());
        dev.setProductCode(resp.getProductCode());
        dev.setSchema(resp.getSchema());
        dev.setUi(resp.getUi());
        dev.setVerSw(resp.getVerSw());

        dev.setUiType(resp.getUiType());

        dev.setProductId(resp.getProductId());
        dev.setAppRnVersion(resp.getAppRnVersion());
        dev.setRnFind(resp.getRnFind());
        dev.setSupportGroup(resp.isSupportGroup());
        dev.setUiPhase(resp.getUiPhase());
        dev.setUiConfig(resp.getUiConfig());
        dev.setI18nTime(resp.getI18nTime());
        dev.setPanelConfig(resp.getPanelConfig());
        dev.setDisplayDps(resp.getDisplayDps());
        dev.setDisplayMsgs(resp.getDisplayMsgs());
        dev.setQuickOpDps(resp.getQuickOpDps());
        dev.setAttribute(resp.getAttribute());
        dev.setSwitchDp(resp.getSwitchDp());
        return dev;
    }

    /**
     * Copies gateway metadata, including the local key, field by field without transformation.
     */
    public static GwBean gw(GwDevResp resp) {
        GwBean gw = new GwBean();
        gw.setGwId(resp.getGwId());
        gw.setName(resp.getName());
        gw.setIsOnline(resp.getIsOnline());
        gw.setIsActive(resp.getIsActive());
        gw.setIsShare(resp.getIsShare());
        gw.setAbility(resp.getAbility());
        gw.setVerSw(resp.getVerSw());
        gw.setIcon(resp.getIcon());
        gw.setIconUrl(resp.getIconUrl());
        gw.setLocalKey(resp.getLocalKey());
        gw.setPv(resp.getPv());
        gw.setBv(resp.getBv());
        gw.setTime(resp.getTime());
        gw.setUuid(resp.getUuid());
        gw.setRuntimeEnv(resp.getRuntimeEnv());
        gw.setGwType(resp.getGwType());
        gw.setLat(resp.getLat());
        gw.setLon(resp.getLon());
        return gw;
    }

    /**
     * dps and the mapped DevBean are set first; buildSchema and then decodeRaw are called on the
     * filled wrapper in that order.
     */
    public static DevWrapperBean devWrap(DevResp resp) {
        DevWrapperBean devWrap = new DevWrapperBean();
        devWrap.setDps(resp.getDps());
        devWrap.setDevBean(RespMapper.dev(resp));
        devWrap.buildSchema();
        devWrap.decodeRaw();
        return devWrap;
    }

    /**
     * The inverse of dev for the same fields, except that switchDp is not copied back; devRespWrap
     * adds dps separately.
     */
    public static DevResp dr(DevBean dev) {
        DevResp resp = new DevResp();
        resp.setAbility(dev.getAbility());
        resp.setIcon(dev.getIcon());
        resp.setIconUrl(dev.getIconUrl());
        resp.setDevId(dev.getDevId());
        resp.setIsOnline(dev.getIsOnline());
        resp.setName(dev.getName());
        resp.setProductCode(dev.getProductCode());
        resp.setSchema(dev.getSchema());
        resp.setUi(dev.getUi());
        resp.setVerSw(dev.getVerSw());
        resp.setUiType(dev.getUiType());

        resp.setProductId(dev.getProductId());
        resp.setAppRnVersion(dev.getAppRnVersion());
        resp.setRnFind(dev.getRnFind());
        resp.setSupportGroup(dev.isSupportGroup());
        resp.setUiPhase(dev.getUiPhase());
        resp.setUiConfig(dev.getUiConfig());
        resp.setI18nTime(dev.getI18nTime());
        resp.setPanelConfig(dev.getPanelConfig());
        resp.setDisplayDps(dev.getDisplayDps());
        resp.setDisplayMsgs(dev.getDisplayMsgs());
        resp.setQuickOpDps(dev.getQuickOpDps());
        resp.setAttribute(dev.getAttribute());
        return resp;
    }

    /**
     * Builds the DevResp from the wrapped bean, then adds the wrapper's dps, which dr does not
     * carry.
     */
    public static DevResp devRespWrap(DevWrapperBean devWrapperBean) {
        DevResp resp = dr(devWrapperBean.getDevBean());
        resp.setDps(devWrapperBean.getDps());
        return resp;
    }

    /**
     * Builds a DeviceBean for a gateway: the device id is the gateway id, and online state,
     * versions, type and location come from GwBean.
     */
    public static DeviceBean deviceBeanWrap(GwWrapperBean gwWrap){
        DeviceBean deviceBean = new DeviceBean();
        deviceBean.setDevId(gwWrap.getGwId());
        GwBean gwBean = gwWrap.getGwBean();
        deviceBean.setIconUrl(gwBean.iconUrl);
        deviceBean.setIsOnline(gwBean.isOnline);
        deviceBean.setTime(gwBean.time);
        deviceBean.setVerSw(gwBean.verSw);
        deviceBean.setRuntimeEnv(gwBean.runtimeEnv);
        deviceBean.setGwType(gwBean.gwType);
        deviceBean.setIsShare(gwBean.isShare);
        deviceBean.setPv(gwBean.pv);
        deviceBean.setBv(gwBean.bv);
        deviceBean.setLat(gwBean.lat);
        deviceBean.setLon(gwBean.lon);

        // The gateway's own device entry is looked up in devMap under the gateway id. When it is
        // absent the method returns null and discards the partly filled bean.
        DevWrapperBean devWrapperBean = gwWrap.getDevMap().get(gwWrap.getGwId());
        if (devWrapperBean==null) return null;
        // schemaMap and dps come from the wrapper; the remaining fields come from its DevBean.
        deviceBean.setSchemaMap(devWrapperBean.schemaMap);
        deviceBean.setDps(devWrapperBean.dps);

        DevBean dev = devWrapperBean.getDevBean();
        deviceBean.setUiPhase(dev.uiPhase);
        deviceBean.setSchema(dev.schema);
        deviceBean.setUiConfig(dev.uiConfig);
        deviceBean.panelConfig = dev.panelConfig;
        deviceBean.setSupportGroup(dev.supportGroup);
        deviceBean.setUiType(dev.uiType);
        deviceBean.setRnFind(dev.rnFind);
        deviceBean.setProductId(dev.productId);
        deviceBean.setAppRnVersion(dev.appRnVersion);
        deviceBean.setName(dev.name);
        deviceBean.setUi(dev.ui);
        deviceBean.setAbility(dev.getAbility());

        deviceBean.setDisplayDps(dev.getDisplayDps());
        deviceBean.setDisplayMsgs(dev.getDisplayMsgs());
        deviceBean.setQuickOpDps(dev.getQuickOpDps());
        deviceBean.setAttribute(dev.getAttribute());
        deviceBean.setSwitchDp(dev.getSwitchDp());
        return deviceBean;
    }

    /**
     * A null input gives an empty list, never null; otherwise there is one GroupBean per response,
     * in the same order.
     */
    public static ArrayList<GroupBean> toGroupBeans(ArrayList<GroupRespBean> groupRespBeanArrayList) {
        ArrayList<GroupBean> groupBeans=new ArrayList<>();
        if (groupRespBeanArrayList==null) return groupBeans;
        for (GroupRespBean groupRespBean : groupRespBeanArrayList) {
            groupBeans.add(toGroupBean(groupRespBean));

        }
        return groupBeans;
    }

    /**
     * The group's devices are reduced to their device ids, and a null device list gives an empty
     * id list.
     */
    private static GroupBean toGroupBean(GroupRespBean groupRespBean) {
        GroupBean groupBean=new GroupBean();
        groupBean.setName(groupRespBean.getName());
        List<String> devIds=new ArrayList<>();
        ArrayList<GroupDeviceSimpleBean> devices=groupRespBean.getDevices();
        if (devices!=null) {
            for (GroupDeviceSimpleBean groupDeviceSimpleBean : devices) {
                devIds.add(groupDeviceSimpleBean.getDevId());
            }
        }
        groupBean.setDevIds(devIds);
        groupBean.setIconUrl(groupRespBean.getIconUrl());
        groupBean.setId(groupRespBean.getId());
        groupBean.setIsShare(groupRespBean.isShare());
        groupBean.setProductId(groupRespBean.getProductId());
        groupBean.setTime(groupRespBean.getTime());
        return groupBean;
    }
}
