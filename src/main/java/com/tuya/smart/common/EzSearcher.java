/*
 * Drives EZ-mode provisioning as a message-driven loop on the inherited mHandler. start2 uses the
 * token already in the EZConfigBuilder, or else asks GwBinder for a new one with a 30-second
 * timeout. Once a token is known, a SmartLink thread broadcasts the SSID, the password and a
 * region-token-secret string, while the gateway list for that token is polled every 2 seconds. The
 * first gateway found goes to activeGWListener, and token failure or timeout goes to the
 * IConnectListener. The stopped flag gates both handleMessage and rescheduling, and
 * setConfigBuilder must precede start2.
 */
package com.tuya.smart.common;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.TuyaSmartLink;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.bean.ActiveTokenBean;
import com.tuya.smart.android.device.link.EZConfigBuilder;
import com.tuya.smart.android.device.link.IConnectListener;
import com.tuya.smart.android.device.model.IECBindModel;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.security.device.link.BaseECSearch;

import java.util.ArrayList;

public class EzSearcher extends BaseECSearch {

    private final IECBindModel bindModel;
    private String token;
    private String passwd;
    private String ssid;
    private EZConfigBuilder configBuilder;
    private boolean stopped;
    private IConnectListener connectListener;


    public EzSearcher(Context context, IConnectListener connectListener) {
        super(context);
        this.connectListener = connectListener;
        // GwBinder is given this searcher's mHandler, so its request results come back as the
        // message codes handled below.
        bindModel = new GwBinder(TuyaSmartNetWork.getAppContext(), mHandler);
    }


    @Override
    public boolean handleMessage(Message msg) {
        // After stop, queued messages and late network replies are ignored and are not passed on
        // to the superclass.
        if (stopped) return false;
        switch (msg.what) {
            // active token fetched
            case 4:
                L.logToServer("EZSearchNew", " get Token success");
                // Removes the pending timeout so that case 16 cannot fire after a token reply has
                // arrived.
                cancelTokenTimeout();
                handleToken((ActiveTokenBean) ((Result) msg.obj).getObj());
                break;

            // active token request failed
            case 5:
                L.logToServer("EZSearchNew", " get Token failure");
                cancelTokenTimeout();
                connectListener.onActiveError("1004", "");
                break;
            // gateway list by token failed
            case 8:
                scheduleGwQuery();
                break;
            // gateway list by token received
            case 9:
                ArrayList<GwDevResp> list = (ArrayList<GwDevResp>) ((Result) msg.obj).getObj();
                // An empty list means no gateway has registered with the token yet, so the query
                // is retried in 2 seconds. A non-empty list with no activeGWListener is dropped
                // and polling ends.
                if (list.size() > 0) {
                    if (activeGWListener != null) {
                        L.logToServer("EZSearchNew", " 根据token 获取到设备开始激活: ");
                        activeGWListener.onActivated(list.get(0).getGwId());
                    }
                } else {
                    scheduleGwQuery();
                }

                break;
            // token request timed out
            case 16: {
                // stop runs first so that the pending poll and timeout messages are removed before
                // the error is reported.
                stop();
                L.logToServer("EZSearchNew", " 获取 token 超时");
                connectListener.onActiveError("1001", "网络错误");
                break;
            }
            // poll gateway list by token
            case 23: {
                bindModel.getGWListByToken(token);
                break;
            }
        }
        // Every message reaches the superclass, including the ones handled above.
        return super.handleMessage(msg);
    }

    private void cancelTokenTimeout() {
        mHandler.removeMessages(16);
    }


    public void start2() {
        stopped = false;
        String eztoken = configBuilder.getToken();
        // With a builder token, the code neither requests a token nor sets a timeout.
        if (!TextUtils.isEmpty(eztoken)) {
            //如果 token 存在，直接拿这个去查询设备
            handleToken(new ActiveTokenBean(eztoken));
        } else {
            bindModel.getGwActiveToken();
            // If no token reply arrives within 30000 ms, case 16 stops the search and reports an
            // error.
            mHandler.sendEmptyMessageDelayed(16, 30000);
        }
    }

    public void stop() {
        L.logToServer("EZSearchNew", " stopSearch");

        stopped = true;
        stopSmartLink();
        mHandler.removeMessages(23);
        mHandler.removeMessages(16);
    }

    private void stopSmartLink() {
        L.d("EZSearchNew", "stopSendEC");
        TuyaSmartLink.sendStatusStop();
    }


    private void handleToken(ActiveTokenBean bean) {
        token = bean.getToken();
        // The broadcast payload is the region name, token and secret joined together, while only
        // the token is kept for polling.
        sendSmartLink(TuyaSmartNetWork.getRegion().name() + bean.getToken() + bean.getSecret());
        onTokenReady();
    }

    private void onTokenReady() {
        scheduleGwQuery();
    }


    private void sendSmartLink(final String token) {
        // Any broadcast already running is stopped before a new thread starts.
        stopSmartLink();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result is only logged; a failure here never reaches connectListener.
                int result = TuyaSmartLink.smartLink(ssid, passwd, token, 5, 2, 1000, 1, 1);
                L.d("EZSearchNew", "执行结果 1为执行成功，0为异常错误: " + result);
            }
        }).start();
    }

    private void scheduleGwQuery() {
        if (stopped) return;
        mHandler.sendEmptyMessageDelayed(23, 2000);
    }


    @Override
    public void onDestroy() {
        L.logToServer("EZSearchNew", " onDestroy");
        stopSmartLink();
        bindModel.onDestroy();
        // stop also removes pending poll and timeout messages before the superclass tears down.
        stop();
        super.onDestroy();
    }

    public void setConfigBuilder(EZConfigBuilder builder) {
        configBuilder = builder;
        // ssid and passwd are cached here for the SmartLink thread. start2 dereferences
        // configBuilder, so this setter has to be called first.
        passwd = configBuilder.getPasswd();
        ssid = configBuilder.getSsid();
    }

    public String getToken() {
        return token;
    }
}
