/* Stand-in for the IoT vendor SDK's IValidateCallback, which no registry serves. */
package com.tuya.smart.android.user.api;

public interface IValidateCallback {
    void onSuccess();
    void onError(String code, String error);
}
