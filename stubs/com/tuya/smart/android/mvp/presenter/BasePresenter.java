/* Stand-in for the IoT vendor SDK's BasePresenter, which no registry serves. */
package com.tuya.smart.android.mvp.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.tuya.smart.android.common.utils.SafeHandler;

/** A presenter with a main-thread handler that its models report to. */
public class BasePresenter implements Handler.Callback {
    protected SafeHandler mHandler;

    public BasePresenter() {
        mHandler = new SafeHandler(Looper.getMainLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public void onDestroy() {
        mHandler.destroy();
    }
}
