/* Stand-in for the IoT vendor SDK's ConfigTimeoutBase, which no registry serves. */
package com.tuya.smart.common;

import android.os.Handler;
import android.os.Looper;

/** A pairing task that calls onActiveError("1003", ...), which subclasses report, when its time runs out first. */
public class ConfigTimeoutBase {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long timeOut;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            onActiveError("1003", "timeout");
        }
    };

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public void start() {
        handler.removeCallbacks(timeout);
        if (timeOut > 0) handler.postDelayed(timeout, timeOut);
    }

    public void cancelTimeOutTip() {
        handler.removeCallbacks(timeout);
    }

    public void onDestroy() {
        cancelTimeOutTip();
    }

    public void onActiveError(String code, String error) {
    }
}
