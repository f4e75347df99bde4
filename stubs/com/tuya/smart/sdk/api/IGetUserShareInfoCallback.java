/* Stand-in for the IoT vendor SDK's IGetUserShareInfoCallback, which no registry serves. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.UserShareInfoBean;

public interface IGetUserShareInfoCallback {
    void onSuccess(UserShareInfoBean bean);
    void onError(String code, String error);
}
