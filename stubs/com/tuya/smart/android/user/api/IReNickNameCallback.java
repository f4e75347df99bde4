/* Stand-in for the IoT vendor SDK's IReNickNameCallback, which no registry serves. */
package com.tuya.smart.android.user.api;

public interface IReNickNameCallback {
    void onSuccess();
    void onError(String code, String error);
}
