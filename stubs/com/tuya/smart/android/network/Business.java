/* Stand-in for the IoT vendor SDK's Business, which no registry serves. */
package com.tuya.smart.android.network;

import android.os.Handler;
import android.os.Looper;
import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.bean.User;

/** The base of the calls to the vendor's cloud: each answers its listener on the main thread. */
public abstract class Business {
    public interface ResultListener<T> {
        void onFailure(BusinessResponse response, T result, String apiName);

        void onSuccess(BusinessResponse response, T result, String apiName);
    }

    private static final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    protected <T> void success(final ResultListener<T> listener, final T result, final String apiName) {
        answer(listener, BusinessResponse.ok(result == null ? null : JSON.toJSONString(result)), result, apiName);
    }

    protected <T> void failure(final ResultListener<T> listener, String code, String msg, final String apiName) {
        answer(listener, BusinessResponse.error(code, msg), null, apiName);
    }

    private <T> void answer(final ResultListener<T> listener, final BusinessResponse response, final T result, final String apiName) {
        if (listener == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) return;
                if (response.isSuccess()) listener.onSuccess(response, result, apiName);
                else listener.onFailure(response, result, apiName);
            }
        });
    }

    /** The logged-in user's id, or null when nobody is logged in (the call then fails). */
    protected String uid() {
        User user = TuyaSmartUserManager.getInstance().getUser();
        return user == null || !TuyaSmartUserManager.getInstance().isLogin() ? null : user.getUid();
    }

    public void cancelAll() {
        cancelled = true;
    }

    public void onDestroy() {
        cancelAll();
    }
}
