/* Stand-in for the IoT vendor SDK's IActiveModel, which no registry serves. */
package com.tuya.smart.android.device.model;

import com.tuya.smart.android.hardware.intranet.bean.APConfigBean;
import com.tuya.smart.android.mvp.model.IModel;

public interface IActiveModel extends IModel {
    void setApConfig(APConfigBean bean);
    void setGwId(String gwId);
    void active();
    boolean isGWExists();
}
