/* Stand-in for the IoT vendor SDK's IControlCallback, which no registry serves. */
package com.tuya.smart.android.hardware.model;

public interface IControlCallback {
    void onError(String code, String error);
    void onSuccess();
}
