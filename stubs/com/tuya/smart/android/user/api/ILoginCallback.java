/* Stand-in for the IoT vendor SDK's ILoginCallback, which no registry serves. */
package com.tuya.smart.android.user.api;

import com.tuya.smart.android.user.bean.User;

public interface ILoginCallback {
    void onSuccess(User user);
    void onError(String code, String error);
}
