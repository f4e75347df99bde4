/* Stand-in for the IoT vendor SDK's ITransferModel, which no registry serves. */
package com.tuya.smart.android.hardware.model;

import com.tuya.smart.android.hardware.api.IHardwareCheckCallback;
import com.tuya.smart.android.hardware.intranet.api.request.HRequest;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import java.util.List;

public interface ITransferModel {
    void startTCPService();
    void setFilter(IHardwareCheckCallback callback);
    List<HgwBean> queryGw();
    HgwBean getGw(String gwId);
    void deleteGw(String gwId);
    void checkServiceAndStart();
    boolean control(HRequest request);
    void onDestroy();
}
