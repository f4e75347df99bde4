/* Stand-in for the IoT vendor SDK's CommonBusiness, which no registry serves. */
package com.tuya.smart.android.common.business;

import com.alibaba.fastjson.JSONArray;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.VendorCloud;

/** Log upload to the vendor's cloud; its stand-in {@link VendorCloud} keeps the lines it is sent. */
public class CommonBusiness extends Business {
    private void upload(String lines, Business.ResultListener<Boolean> listener, String api) {
        if (lines == null) {
            failure(listener, "103", "nothing to upload", api);
            return;
        }
        JSONArray logs = VendorCloud.get().data.getJSONArray("logs");
        if (logs == null) VendorCloud.get().data.put("logs", logs = new JSONArray());
        logs.add(lines);
        success(listener, true, api);
    }

    public void updateLog(String lines, Business.ResultListener<Boolean> listener) {
        upload(lines, listener, "s.m.app.log.upload");
    }

    public void updateLog1(String lines, Business.ResultListener<Boolean> listener) {
        upload(lines, listener, "s.m.app.log.upload1");
    }
}
