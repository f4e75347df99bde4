/*
 * Runs two device searches side by side and turns the first device found into an activated one.
 * start() resets the DeviceActivator and launches OldSearcher and EzSearcher. The first searcher
 * to report an id calls cancel(), which stops both searches and sets cancelled so the other
 * searcher's callback returns early. Ids from EzSearcher are bound through GwBinder with that
 * searcher's token, and on a successful bind handleMessage activates the first id with the same
 * token. Ids from OldSearcher are first removed through DevModel and then activated through the
 * hardware manager and DeviceActivator.
 */
package com.tuya.smart.common;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.FindDeviceBean;
import com.tuya.smart.android.device.link.EZConfigBuilder;
import com.tuya.smart.android.device.link.IConfig;
import com.tuya.smart.android.device.link.IConnectListener;
import com.tuya.smart.android.device.model.DevModel;
import com.tuya.smart.android.hardware.TuyaSmartHardwareManager;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.security.device.link.BaseECSearch;

import java.util.ArrayList;

public class EzConfigPresenter extends BasePresenter implements IConfig {

    private static final String TAG = "EZConfig";

    private final Context context;
    private final IConnectListener connectListener;

    private DevModel devModel;

    private final EzSearcher ezSearcher;
    private final OldSearcher oldSearcher;

    private final GwBinder gwBinder;
    private boolean cancelled;
    private DeviceActivator deviceActivator;


    public EzConfigPresenter(EZConfigBuilder builder) {
        context = builder.getContext();
        // The inherited mHandler is passed so that GwBinder's bind replies arrive in handleMessage
        // below.
        gwBinder = new GwBinder(TuyaSmartNetWork.getAppContext(), mHandler);
        connectListener = builder.getConnectListener();

        ezSearcher = new EzSearcher(context, connectListener);
        ezSearcher.setConfigBuilder(builder);

        oldSearcher = new OldSearcher(context);
        deviceActivator = new DeviceActivator(context, connectListener);
        // Listeners are attached once here and reused by every later start()/cancel() cycle.
        setupSearchListeners();
    }

    private void setupSearchListeners() {
        ezSearcher.setActiveGWListener(new BaseECSearch.ActiveGWListener() {
            @Override
            public void onActivated(final String gwId) {
                if (cancelled) {
                    return;
                }
                L.logToServer(TAG, "activeGW:new " + gwId);

                // Stopping both searches before binding means a later report from OldSearcher is
                // dropped. This also fires onConfigEnd before the bind result is known.
                cancel();
                ArrayList<String> gwIds = new ArrayList<String>();
                gwIds.add(gwId);
                connectListener.onDeviceFind(gwId);
                bindGwList(gwIds);
            }
        });
        oldSearcher.setActiveGWListener(new BaseECSearch.ActiveGWListener() {
            @Override
            public void onActivated(final String gwId) {
                if (cancelled) {
                    return;
                }
                L.logToServer(TAG, "activeGW:old " + gwId);
                connectListener.onDeviceFind(gwId);

                cancel();

                // remove the device first, then activate it either way
                devModel = new DevModel(context, gwId, gwId);
                devModel.removeDevice(new IControlCallback() {
                    @Override
                    public void onError(String code, String error) {
                        activateOldGw(gwId);
                    }

                    @Override
                    public void onSuccess() {
                        activateOldGw(gwId);
                    }
                });
            }
        });
    }

    /**
     * active() returns a boolean. On true the id is handed to DeviceActivator marked as not
     * new-version, and on false the listener gets error code 1002 instead.
     */
    private void activateOldGw(String gwId) {
        // 旧的配网方案，走这里
        if (TuyaSmartHardwareManager.getInstance().active(gwId, TuyaSmartNetWork.getGwApiUrl(), TuyaSmartNetWork.getGwMqttUrl())) {
            FindDeviceBean deviceBean = new FindDeviceBean();
            deviceBean.setGwId(gwId);
            deviceBean.setNewVersion(false);
            deviceActivator.activate(deviceBean);
        } else {
            L.logToServer(TAG, "activeGW:old failure by active");
            L.d(TAG, "旧的配网方案激活失败");
            connectListener.onActiveError("1002", "");
        }
    }


    public void bindGwList(ArrayList<String> gwIds) {
        // A null or empty list returns without binding and without any listener callback.
        if (null == gwIds || gwIds.size() == 0) {
            return;
        }
        // Binds with EzSearcher's token, which handleMessage later passes to activateWithToken on
        // success.
        gwBinder.bindGWByGwIds(gwIds, ezSearcher.getToken());

    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // gateway bound successfully
            case 7:
                L.logToServer(TAG, "WHAT_BIND_GW_BY_GWIDS_SUCCESS");

                Result result = (Result) msg.obj;
                ArrayList<String> gwIds = (ArrayList) result.getObj();
                // Only the first bound id is activated. An empty list reports error code 1003.
                if (gwIds.size() > 0) {
                    FindDeviceBean findDeviceBean = new FindDeviceBean();
                    findDeviceBean.setGwId(gwIds.get(0));
                    findDeviceBean.setNewVersion(true);
                    deviceActivator.activateWithToken(findDeviceBean, ezSearcher.getToken());
                } else {
                    L.logToServer(TAG, "WHAT_BIND_GW_BY_GWIDS_SUCCESS_FAILURE");
                    connectListener.onActiveError("1003", "");
                }
                break;
            // binding failed
            case 6:
                connectListener.onActiveError("1002", "");
                L.logToServer(TAG, "WHAT_BIND_GW_BY_GWIDS_FAILURE");
                break;
        }

        // Delegates after the cases above, so the base presenter still sees every message.
        return super.handleMessage(msg);
    }


    @Override
    public void start() {
        cancelled = false;
        // Resetting before the searches start clears activator state left from a previous run.
        deviceActivator.reset();
        oldSearcher.startSearch();
        ezSearcher.start2();
        if (null != connectListener) {
            connectListener.onConfigStart();
        }
    }

    @Override
    public void cancel() {
        L.d(TAG, "cancel");

        cancelled = true;
        // cancel() calls onConfigEnd each time it runs, including when reached through a search
        // callback or onDestroy().
        deviceActivator.reset();
        oldSearcher.stopSearch();
        ezSearcher.stop();
        if (null != connectListener) {
            connectListener.onConfigEnd();
        }
    }

    @Override
    public void onDestroy() {
        L.d(TAG, "onDestroy");

        // Stopping the searches and setting cancelled first keeps late callbacks from using
        // components that are released next.
        cancel();
        deviceActivator.onDestroy();

        gwBinder.onDestroy();
        ezSearcher.onDestroy();
        // devModel exists only if the old-search path has run.
        if (null != devModel)
            devModel.onDestroy();
        oldSearcher.onDestroy();
        super.onDestroy();
    }
}
