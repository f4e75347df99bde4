/* Stand-in for the IoT vendor SDK's DeviceSearchEventModel, which no registry serves. */
package com.tuya.smart.common;

import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import java.util.List;

public class DeviceSearchEventModel {
    private final List<HgwBean> hgwBeans;

    public DeviceSearchEventModel(List<HgwBean> hgwBeans) {
        this.hgwBeans = hgwBeans;
    }

    public List<HgwBean> getHgwBeans() {
        return hgwBeans;
    }
}
