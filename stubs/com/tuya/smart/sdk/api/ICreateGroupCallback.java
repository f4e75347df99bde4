/* Stand-in for the IoT vendor SDK's ICreateGroupCallback, which no registry serves. */
package com.tuya.smart.sdk.api;

public interface ICreateGroupCallback {
    void onSuccess(long groupId);
    void onError(String code, String error);
}
