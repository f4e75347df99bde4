/* Stand-in for the IoT vendor SDK's BaseECSearch, which no registry serves. */
package com.tuya.smart.security.device.link;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.tuya.smart.android.common.utils.SafeHandler;

/** A search for gateways joining: reports each activated gateway to its listener. */
public class BaseECSearch implements Handler.Callback {
    public interface ActiveGWListener {
        void onActivated(String gwId);
    }

    protected final Context mContext;
    protected SafeHandler mHandler;
    protected ActiveGWListener activeGWListener;

    public BaseECSearch(Context context) {
        mContext = context;
        mHandler = new SafeHandler(Looper.getMainLooper(), this);
    }

    public void setActiveGWListener(ActiveGWListener listener) {
        activeGWListener = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public void startSearch() {
    }

    public void stopSearch() {
    }

    public void onDestroy() {
        activeGWListener = null;
        mHandler.destroy();
    }
}
