/*
 * Runs device setup through an ApSearcher and GwBinder: start() gives the searcher the active
 * token and starts its search, and each device id the searcher reports as activated is passed to
 * GwBinder with the same token for binding. GwBinder replies through the SafeHandler, and
 * handleMessage turns those replies into listener callbacks. On a bind failure it schedules a
 * delayed rebind of the stored id. The volatile started flag is set by start() and cleared by
 * cancel() and onDestroy(). It gates both the activation callback and every rebind.
 */
package com.tuya.smart.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.device.bean.ActiveTokenBean;
import com.tuya.smart.android.device.link.APConfigBuilder;
import com.tuya.smart.android.device.link.IApConnectListener;
import com.tuya.smart.android.device.link.IConfig;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.security.device.link.BaseECSearch;

import java.util.ArrayList;

public class ApConfigUdp implements Handler.Callback, IConfig {

    private String gwId;//完成激活后的网关id，接收后进行异步绑定使用
    private ApSearcher apSearcher;
    private GwBinder gwBinder;
    private ActiveTokenBean activeToken;

    private IApConnectListener apConnectListener;
    private SafeHandler handler;
    private APConfigBuilder builder;
    /**
     * Volatile so that writes from start(), cancel() and onDestroy() are seen by the reads in the
     * activation callback and the rebind case without extra locking.
     */
    private volatile boolean started = false;

    public ApConfigUdp(APConfigBuilder builder) {
        activeToken = new ActiveTokenBean(builder.getToken());
        this.builder = builder;
        apConnectListener = this.builder.getApConnectListener();

        // Looper.myLooper() returns null on a thread without a looper, so this object must be
        // built on a looper thread, and GwBinder's replies are handled on that thread.
        handler = new SafeHandler(Looper.myLooper(), this);
        gwBinder = new GwBinder(TuyaSmartNetWork.getAppContext(), handler);
        apSearcher = new ApSearcher(this.builder);
        apSearcher.setActiveGWListener(new BaseECSearch.ActiveGWListener() {
            @Override
            public void onActivated(String devId) {
                if (!started) {
                    return;
                }

                // Kept in the field so the delayed rebind in case 3 can bind the same id again.
                gwId = devId;
                ArrayList<String> gwIds = new ArrayList<String>();
                gwIds.add(gwId);
                gwBinder.bindGWByGwIds(gwIds, activeToken.getToken());

            }
        });
    }


    @Override
    public void start() {
        started = true;
        // The token is handed over before the search begins, so the searcher already holds it when
        // it starts.
        apSearcher.setActiveToken(activeToken);
        apSearcher.startSearch();
    }

    @Override
    public void cancel() {
        // Only clears the flag. Later activation callbacks and queued rebinds then return early,
        // but the searcher, binder and handler are released only by onDestroy().
        started = false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // gateway bound successfully
            case 7:
                L.d("ApConfigUDPggg", "网关绑定成功...");
                Result result = (Result) msg.obj;
                // The result carries the list of bound ids; only the first one is reported to the
                // listener.
                ArrayList<String> gwIds = (ArrayList) result.getObj();
                if (gwIds.size() > 0) {
                    if (null != apConnectListener) {
                        apConnectListener.onDeviceConnect(gwIds.get(0));
                    }
                } else {
                    if (null != apConnectListener) {
                        apConnectListener.onActiveError("1003", "");
                    }
                }
                break;
            // binding failed, retry later
            case 6:
                if (apConnectListener != null) {
                    apConnectListener.onActiveError("1002", "");
                }
                // Posts a what=3 message after 2000 ms. If that rebind fails again, the next
                // failure posts another, so binding repeats every 2 s until it succeeds or started
                // is cleared.
                handler.sendEmptyMessageDelayed(3, 2000);
                L.logToServer("ApConfigUDPggg", "WHAT_BIND_GW_BY_GWIDS_FAILURE");
                break;
            // retry binding
            case 3:
                // A rebind already queued before cancel() or onDestroy() does nothing once started
                // is false.
                if (!started) {
                    break;
                }
                ArrayList<String> gwIdBytes = new ArrayList<>();
                gwIdBytes.add(gwId);
                gwBinder.bindGWByGwIds(gwIdBytes, activeToken.getToken());
                break;
        }

        // Returns true for every message, including unlisted what values, so all are treated as
        // handled here.
        return true;
    }

    @Override
    public void onDestroy() {
        // The flag is cleared before teardown so that any callback arriving meanwhile is ignored.
        started = false;
        if (null != handler)
            handler.destroy();
        gwBinder.onDestroy();
        apSearcher.onDestroy();
    }
}
