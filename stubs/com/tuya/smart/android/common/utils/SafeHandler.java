/* Stand-in for the IoT vendor SDK's SafeHandler, which no registry serves. */
package com.tuya.smart.android.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A handler that drops its messages and callback once destroyed. */
public class SafeHandler extends Handler {
    private volatile Handler.Callback callback;
    private volatile boolean destroyed;

    public SafeHandler() {
        this(Looper.getMainLooper(), null);
    }

    public SafeHandler(Looper looper) {
        this(looper, null);
    }

    public SafeHandler(Looper looper, Handler.Callback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback cb = callback;
        if (!destroyed && cb != null) cb.handleMessage(msg);
    }

    public void destroy() {
        destroyed = true;
        callback = null;
        removeCallbacksAndMessages(null);
    }
}
