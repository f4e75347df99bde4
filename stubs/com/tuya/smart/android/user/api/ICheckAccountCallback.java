/* Stand-in for the IoT vendor SDK's ICheckAccountCallback, which no registry serves. */
package com.tuya.smart.android.user.api;

public interface ICheckAccountCallback {
    void onSuccess();
    void onError(String code, String error);
}
