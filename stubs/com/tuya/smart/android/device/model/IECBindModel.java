/* Stand-in for the IoT vendor SDK's IECBindModel, which no registry serves. */
package com.tuya.smart.android.device.model;

import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.mvp.model.IModel;
import com.tuya.smart.android.network.Business;
import java.util.ArrayList;

public interface IECBindModel extends IModel {
    void getDeviceInfo(String devId, String gwDevId);
    void queryGwDevById(ArrayList<String> gwIds, String token);
    void getGwActiveToken();
    void bindGWByGwIds(ArrayList<String> gwIds, String token);
    void getGWListByToken(String token);
    void getDevListByToken(String token);
    void getGwDevByGwId(String gwId, Business.ResultListener<ArrayList<GwDevResp>> listener);
}
