/*
 * Builds a GroupDeviceBean from a server group-device response by pairing it with the locally
 * known DeviceBean of the same device id, then copying the checked flag and product id.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.device.bean.GroupDeviceRespBean;
import com.tuya.smart.sdk.TuyaUser;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupDeviceBean;

public class GroupDeviceConverter {
    public static GroupDeviceBean toGroupDeviceBean(GroupDeviceRespBean respBean) {
        DeviceBean deviceBean = TuyaUser.getDeviceInstance().getDev(respBean.getDevId());
        // A device not known locally yields null rather than a half-filled bean, so callers must
        // skip null results.
        if (deviceBean == null) {
            return null;
        }
        GroupDeviceBean groupDeviceBean = new GroupDeviceBean();
        groupDeviceBean.setDeviceBean(deviceBean);
        groupDeviceBean.setChecked(respBean.isChecked());
        groupDeviceBean.setProductId(respBean.getProductId());
        return groupDeviceBean;
    }
}
