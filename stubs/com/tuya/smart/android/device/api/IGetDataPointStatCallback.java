/* Stand-in for the IoT vendor SDK's IGetDataPointStatCallback, which no registry serves. */
package com.tuya.smart.android.device.api;

import com.tuya.smart.android.device.bean.DataPointStatBean;

public interface IGetDataPointStatCallback {
    void onSuccess(DataPointStatBean bean);
    void onError(String code, String error);
}
