/* Stand-in for the IoT vendor SDK's IGetReceivedShareInfoCallback, which no registry serves. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.UserReceivedShareInfoBean;

public interface IGetReceivedShareInfoCallback {
    void onSuccess(UserReceivedShareInfoBean bean);
    void onError(String code, String error);
}
