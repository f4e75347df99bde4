/* Stand-in for the IoT vendor SDK's GroupBusiness, which no registry serves. */
package com.tuya.smart.android.device.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.device.api.request.DpPublish;
import com.tuya.smart.android.device.api.response.DevResp;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.bean.DeviceListRespBean;
import com.tuya.smart.android.device.bean.GroupDeviceRespBean;
import com.tuya.smart.android.device.bean.GroupRespBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.VendorCloud;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Group calls to the vendor's cloud, answered by its stand-in {@link VendorCloud}. */
public class GroupBusiness extends Business {
    private final VendorCloud cloud = VendorCloud.get();

    private JSONObject group(long groupId) {
        JSONArray groups = cloud.groups();
        for (int i = 0; i < groups.size(); i++) {
            if (groups.getJSONObject(i).getLongValue("id") == groupId) return groups.getJSONObject(i);
        }
        return null;
    }

    private static JSONArray devices(List<String> devIds) {
        JSONArray devices = new JSONArray();
        for (String devId : devIds) {
            JSONObject d = new JSONObject();
            d.put("devId", devId);
            devices.add(d);
        }
        return devices;
    }

    public void addGroup(String productId, String name, List<String> devIds, Business.ResultListener<Long> listener) {
        if (uid() == null) {
            failure(listener, "USER_SESSION_INVALID", "not logged in", "s.m.group.add");
            return;
        }
        // The new group's id is one above the largest id already stored, worked out here rather
        // than returned by the vendor's cloud: with groups 3 and 7 it is 8, and with no groups it
        // stays 1.
        long id = 1;
        for (int i = 0; i < cloud.groups().size(); i++) id = Math.max(id, cloud.groups().getJSONObject(i).getLongValue("id") + 1);
        JSONObject g = new JSONObject();
        g.put("id", id);
        g.put("name", name);
        g.put("productId", productId);
        g.put("time", System.currentTimeMillis() / 1000);
        g.put("devices", devices(devIds));
        g.put("ownerId", uid());
        cloud.groups().add(g);
        success(listener, id, "s.m.group.add");
    }

    /** Every device of the product, checked when it is in the group. */
    private ArrayList<GroupDeviceRespBean> devicesOf(String productId, JSONObject group) {
        ArrayList<GroupDeviceRespBean> list = new ArrayList<>();
        for (GwDevResp gw : cloud.gatewaysOf(uid())) {
            if (gw.getDevices() == null) continue;
            for (DevResp dev : gw.getDevices()) {
                if (productId != null && !productId.equals(dev.getProductId())) continue;
                GroupDeviceRespBean bean = new GroupDeviceRespBean();
                bean.setDevId(dev.getDevId());
                bean.setProductId(dev.getProductId());
                bean.setChecked(group != null && group.getJSONArray("devices").toJSONString().contains("\"" + dev.getDevId() + "\""));
                list.add(bean);
            }
        }
        return list;
    }

    public void queryDevicesByProductId(String productId, Business.ResultListener<ArrayList<GroupDeviceRespBean>> listener) {
        success(listener, devicesOf(productId, null), "s.m.group.dev.list");
    }

    public void queryDevicesByGroupId(long groupId, Business.ResultListener<ArrayList<GroupDeviceRespBean>> listener) {
        JSONObject g = group(groupId);
        if (g == null) failure(listener, "GROUP_NOT_FOUND", "unknown group " + groupId, "s.m.group.dev.list");
        else success(listener, devicesOf(g.getString("productId"), g), "s.m.group.dev.list");
    }

    public void dismissGroup(long groupId, Business.ResultListener<Boolean> listener) {
        JSONObject g = group(groupId);
        if (g == null) failure(listener, "GROUP_NOT_FOUND", "unknown group " + groupId, "s.m.group.dismiss");
        else {
            cloud.groups().remove(g);
            success(listener, true, "s.m.group.dismiss");
        }
    }

    public void editGroupName(long groupId, String name, Business.ResultListener<Boolean> listener) {
        JSONObject g = group(groupId);
        if (g == null) failure(listener, "GROUP_NOT_FOUND", "unknown group " + groupId, "s.m.group.rename");
        else {
            g.put("name", name);
            success(listener, true, "s.m.group.rename");
        }
    }

    /** Sets the data points on each device of the group. */
    public void publishDp(long groupId, DpPublish publish, Business.ResultListener<Boolean> listener) {
        JSONObject g = group(groupId);
        if (g == null) {
            failure(listener, "GROUP_NOT_FOUND", "unknown group " + groupId, "s.m.group.dp.publish");
            return;
        }
        Map<String, Object> dps = JSON.parseObject(publish.getDps());
        JSONArray devs = g.getJSONArray("devices");
        for (int i = 0; i < devs.size(); i++) {
            String devId = devs.getJSONObject(i).getString("devId");
            for (GwDevResp gw : cloud.gateways()) cloud.publishDps(gw.getGwId(), devId, dps);
        }
        success(listener, true, "s.m.group.dp.publish");
    }

    public void editDevices(long groupId, List<String> devIds, Business.ResultListener<Boolean> listener) {
        JSONObject g = group(groupId);
        if (g == null) failure(listener, "GROUP_NOT_FOUND", "unknown group " + groupId, "s.m.group.dev.edit");
        else {
            g.put("devices", devices(devIds));
            success(listener, true, "s.m.group.dev.edit");
        }
    }

    /** A group the logged-in user made, or whose devices the user all sees. */
    private boolean visible(JSONObject group, Set<String> seenDevIds) {
        if (uid().equals(group.getString("ownerId"))) return true;
        JSONArray devs = group.getJSONArray("devices");
        for (int i = 0; i < devs.size(); i++) {
            if (!seenDevIds.contains(devs.getJSONObject(i).getString("devId"))) return false;
        }
        return !devs.isEmpty();
    }

    public void queryGwDevList(Business.ResultListener<DeviceListRespBean> listener) {
        if (uid() == null) {
            failure(listener, "USER_SESSION_INVALID", "not logged in", "s.m.gw.dev.list");
            return;
        }
        DeviceListRespBean resp = new DeviceListRespBean();
        List<GwDevResp> gateways = cloud.gatewaysOf(uid());
        Set<String> seenDevIds = new HashSet<>();
        for (GwDevResp gw : gateways) {
            if (gw.getDevices() != null) for (DevResp dev : gw.getDevices()) seenDevIds.add(dev.getDevId());
        }
        resp.setGateways(new ArrayList<>(gateways));
        JSONArray groups = new JSONArray();
        for (int i = 0; i < cloud.groups().size(); i++) {
            if (visible(cloud.groups().getJSONObject(i), seenDevIds)) groups.add(cloud.groups().getJSONObject(i));
        }
        resp.setGroups(new ArrayList<>(groups.toJavaList(GroupRespBean.class)));
        success(listener, resp, "s.m.gw.dev.list");
    }
}
