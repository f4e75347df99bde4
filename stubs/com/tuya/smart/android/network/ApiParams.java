/* Stand-in for the IoT vendor SDK's ApiParams, which no registry serves. */
package com.tuya.smart.android.network;

import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.bean.User;

/** One call to the vendor's cloud: its name, version and whether it needs the session. */
public class ApiParams {
    private final String apiName;
    private final String apiVersion;
    private boolean sessionRequire = true;

    public ApiParams(String apiName, String apiVersion) {
        this.apiName = apiName;
        this.apiVersion = apiVersion;
    }

    public void setSessionRequire(boolean sessionRequire) {
        this.sessionRequire = sessionRequire;
    }

    public boolean isSessionRequire() {
        return sessionRequire;
    }

    public String getEcode() {
        User user = TuyaSmartUserManager.getInstance().getUser();
        return user == null ? "" : user.getEcode();
    }

    public String getSession() {
        return TuyaSmartUserManager.getInstance().getSession();
    }
}
