/* Stand-in for the IoT vendor SDK's IAddShareCallback, which no registry serves. */
package com.tuya.smart.android.user.api;

public interface IAddShareCallback {
    void onSuccess(Long shareId);
    void onError(String code, String error);
}
