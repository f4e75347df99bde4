/*
 * Wraps an IConfig built from a MultiEZConfigBuilder with the timeout handling of
 * ConfigTimeoutBase. The task registers itself as the inner config's listener and forwards each
 * callback to the listener the builder held before. It stops the timeout tip when activation
 * succeeds or the task is cancelled.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.link.IConfig;
import com.tuya.smart.android.device.link.IConnectListener;
import com.tuya.smart.sdk.builder.MultiEZConfigBuilder;

public class MultiConfigTask extends ConfigTimeoutBase implements IConfig, IConnectListener {
    private IConnectListener connectListener;
    private IConfig config;

    public MultiConfigTask(MultiEZConfigBuilder multiEZConfigBuilder) {
        setTimeOut(multiEZConfigBuilder.getTimeOut());
        // The caller's listener must be read before setConnectListener(this) replaces it on the
        // builder; in the other order the task would forward callbacks to itself.
        connectListener = multiEZConfigBuilder.getConnectListener();
        config = multiEZConfigBuilder.setConnectListener(this).build();
    }

    @Deprecated
    public void startInnerConfig() {
        config.start();
    }

    @Deprecated
    public void cancelInnerConfig() {
        config.cancel();
    }

    @Override
    public void start() {
        super.start();
        startInnerConfig();
    }

    @Override
    public void cancel() {
        super.cancelTimeOutTip();
        cancelInnerConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        config.onDestroy();
    }

    @Override
    public void onConfigStart() {
        if (connectListener != null) {
            connectListener.onConfigStart();
        }
    }

    @Override
    public void onConfigEnd() {
        if (connectListener != null) {
            connectListener.onConfigEnd();
        }
    }

    @Override
    public void onWifiError(String errorCode) {
        if (connectListener != null) {
            connectListener.onWifiError(errorCode);
        }
        // After the listener is told, the inner config is stopped, but unlike cancel this leaves
        // the timeout tip running.
        config.cancel();
    }

    @Override
    public void onDeviceFind(String type) {
        if (connectListener != null) {
            connectListener.onDeviceFind(type);
        }
    }

    @Override
    public void onDeviceBindSuccess(GwDevResp devResp) {
        if (connectListener != null) {
            connectListener.onDeviceBindSuccess(devResp);
        }
    }

    @Override
    public void onActiveSuccess(GwDevResp devResp) {
        // The timeout tip is stopped before the listener hears of the success.
        super.cancelTimeOutTip();
        if (connectListener != null) {
            connectListener.onActiveSuccess(devResp);
        }
    }

    @Override
    public void onActiveError(String errorCode, String errorMsg) {
        // The base class handles the error first, then the caller's listener is told.
        super.onActiveError(errorCode, errorMsg);
        if (connectListener != null) {
            connectListener.onActiveError(errorCode, errorMsg);
        }
    }
}
