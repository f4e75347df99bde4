/* Stand-in for the IoT vendor SDK's ApSearcher, which no registry serves. */
package com.tuya.smart.common;

import android.os.Message;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.bean.ActiveTokenBean;
import com.tuya.smart.android.device.business.GwBusiness;
import com.tuya.smart.android.device.link.APConfigBuilder;
import com.tuya.smart.android.hardware.TuyaSmartHardwareManager;
import com.tuya.smart.android.hardware.intranet.bean.APConfigBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.security.device.link.BaseECSearch;
import java.util.ArrayList;

/**
 * AP pairing: once the gateway on whose access point the phone is has been heard (the active model holds its id),
 * sends it the Wi-Fi and activates it with the token, then asks the cloud every second for the gateway registered
 * under the token, and reports it. Until the cloud lists it, each second sends the Wi-Fi and the token again while
 * the gateway is heard, so a frame that did not reach it is not lost for good.
 */
public class ApSearcher extends BaseECSearch {
    private static final int POLL = 1;
    private final APConfigBean config = new APConfigBean();
    private final GwBusiness business = new GwBusiness();
    private ActiveTokenBean token;
    private boolean searching, configSent;

    public ApSearcher(APConfigBuilder builder) {
        super(builder.getContext());
        config.setSsid(builder.getTargetSSID());
        config.setPasswd(builder.getTargetSSIDPasswd());
    }

    public void setActiveToken(ActiveTokenBean token) {
        this.token = token;
    }

    @Override
    public void startSearch() {
        if (searching) return;
        searching = true;
        configSent = false;
        TuyaSmartHardwareManager.getInstance().checkServiceAndStart();
        TuyaSmartDevice.getInstance().getActiveModel().setApConfig(config);
        mHandler.sendEmptyMessage(POLL);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (!searching || msg.what != POLL) return false;
        ApActiveModel model = TuyaSmartDevice.getInstance().getActiveModel();
        // The id the model keeps counts while that gateway is still on the LAN (the phone on its access point).
        if (model.isGWExists() && TuyaSmartHardwareManager.getInstance().getDevById(model.getGwId()) != null) {
            model.sendApConfig();
            model.active();
            configSent = true;
        }
        if (!configSent) {
            mHandler.sendEmptyMessageDelayed(POLL, 1000);
            return true;
        }
        business.getGWListByToken(token.getToken(), new Business.ResultListener<ArrayList<GwDevResp>>() {
            @Override
            public void onFailure(BusinessResponse response, ArrayList<GwDevResp> gws, String apiName) {
                if (searching) mHandler.sendEmptyMessageDelayed(POLL, 1000);
            }

            @Override
            public void onSuccess(BusinessResponse response, ArrayList<GwDevResp> gws, String apiName) {
                if (!searching) return;
                if (gws.isEmpty()) mHandler.sendEmptyMessageDelayed(POLL, 1000);
                else if (activeGWListener != null) activeGWListener.onActivated(gws.get(0).getGwId());
            }
        });
        return true;
    }

    @Override
    public void stopSearch() {
        searching = false;
        mHandler.removeMessages(POLL);
    }

    @Override
    public void onDestroy() {
        stopSearch();
        business.onDestroy();
        super.onDestroy();
    }
}
