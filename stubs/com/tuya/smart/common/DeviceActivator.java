/* Stand-in for the IoT vendor SDK's DeviceActivator, which no registry serves. */
package com.tuya.smart.common;

import android.content.Context;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.bean.FindDeviceBean;
import com.tuya.smart.android.device.bean.GwBindResultBean;
import com.tuya.smart.android.device.business.GwBusiness;
import com.tuya.smart.android.device.link.IConnectListener;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import java.util.ArrayList;

/** Activates a gateway found on the LAN: the cloud binds it to the user, and the listener hears the result. */
public class DeviceActivator {
    private final IConnectListener listener;
    private GwBusiness business = new GwBusiness();

    public DeviceActivator(Context context, IConnectListener listener) {
        this.listener = listener;
    }

    public void reset() {
        business.onDestroy();
        business = new GwBusiness();
    }

    public void activate(FindDeviceBean device) {
        activateWithToken(device, null);
    }

    public void activateWithToken(final FindDeviceBean device, String token) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(device.getGwId());
        business.bindGWByGwIds(ids, token, new Business.ResultListener<ArrayList<GwBindResultBean>>() {
            @Override
            public void onFailure(BusinessResponse response, ArrayList<GwBindResultBean> result, String apiName) {
                if (listener != null) listener.onActiveError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, ArrayList<GwBindResultBean> result, String apiName) {
                business.getGwDevByGwId(device.getGwId(), new Business.ResultListener<ArrayList<GwDevResp>>() {
                    @Override
                    public void onFailure(BusinessResponse r, ArrayList<GwDevResp> gws, String api) {
                        if (listener != null) listener.onActiveError(r.getErrorCode(), r.getErrorMsg());
                    }

                    @Override
                    public void onSuccess(BusinessResponse r, ArrayList<GwDevResp> gws, String api) {
                        if (listener == null) return;
                        if (gws.isEmpty()) listener.onActiveError("GW_NOT_FOUND", device.getGwId());
                        else listener.onActiveSuccess(gws.get(0));
                    }
                });
            }
        });
    }

    public void onDestroy() {
        business.onDestroy();
    }
}
