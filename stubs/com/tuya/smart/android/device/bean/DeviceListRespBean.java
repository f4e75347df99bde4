/* Stand-in for the IoT vendor SDK's DeviceListRespBean, which no registry serves. */
package com.tuya.smart.android.device.bean;

import com.tuya.smart.android.device.api.response.GwDevResp;
import java.util.ArrayList;

public class DeviceListRespBean {
    private ArrayList<GwDevResp> gateways;
    private ArrayList<GroupRespBean> groups;

    public DeviceListRespBean() {
    }

    public ArrayList<GwDevResp> getGateways() {
        return gateways;
    }

    public void setGateways(ArrayList<GwDevResp> gateways) {
        this.gateways = gateways;
    }

    public ArrayList<GroupRespBean> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<GroupRespBean> groups) {
        this.groups = groups;
    }
}
