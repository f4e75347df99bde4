/* Stand-in for the IoT vendor SDK's IPropertyCallback<T>, which no registry serves. */
package com.tuya.smart.android.device.api;

public interface IPropertyCallback<T> {
    void onSuccess(T result);
    void onError(String code, String error);
}
