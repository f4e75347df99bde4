/* Stand-in for the IoT vendor SDK's IResultCallback, which no registry serves. */
package com.tuya.smart.sdk.api;

public interface IResultCallback {
    void onSuccess();
    void onError(String code, String error);
}
