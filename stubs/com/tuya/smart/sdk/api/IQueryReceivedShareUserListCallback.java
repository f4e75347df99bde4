/* Stand-in for the IoT vendor SDK's IQueryReceivedShareUserListCallback, which no registry serves. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.android.user.bean.PersonBean;
import java.util.ArrayList;

public interface IQueryReceivedShareUserListCallback {
    void onSuccess(ArrayList<PersonBean> list);
    void onError(String code, String error);
}
