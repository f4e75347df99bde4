/* Stand-in for the IoT vendor SDK's IQueryGroupShareUserListCallback, which no registry serves. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DevShareUserBean;
import java.util.ArrayList;

public interface IQueryGroupShareUserListCallback {
    void onSuccess(ArrayList<DevShareUserBean> list);
    void onError(String code, String error);
}
