/* Stand-in for the IoT vendor SDK's ApConfig, which no registry serves. */
package com.tuya.smart.common;

import android.os.Handler;
import android.os.Looper;
import com.tuya.smart.android.device.link.APConfigBuilder;
import com.tuya.smart.android.device.link.IApConnectListener;
import com.tuya.smart.android.device.link.IConfig;

/** AP pairing with a timeout: the UDP flow of the builder, stopped when the builder's time is up. */
public class ApConfig implements IConfig {
    private final ApConfigUdp config;
    private final IApConnectListener listener;
    private final long timeOut;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            config.cancel();
            if (listener != null) listener.onActiveError("1003", "timeout");
        }
    };

    public ApConfig(APConfigBuilder builder) {
        config = new ApConfigUdp(builder);
        listener = builder.getApConnectListener();
        timeOut = builder.getTimeOut();
    }

    @Override
    public void start() {
        config.start();
        if (timeOut > 0) handler.postDelayed(timeout, timeOut);
    }

    @Override
    public void cancel() {
        handler.removeCallbacks(timeout);
        config.cancel();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(timeout);
        config.onDestroy();
    }
}
