/* Stand-in for the IoT vendor SDK's TuyaSmartSdk, which no registry serves. */
package com.tuya.smart.android.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.sdk.TuyaSdk;
import de.greenrobot.event.EventBus;

/** The SDK's context and event bus (EventBus 2: handlers named onEvent, onEventMainThread, onEventAsync). */
public class TuyaSmartSdk {
    public static boolean DEBUG = false;
    private static Context context;
    private static final EventBus eventBus = new EventBus();

    /** Sets the SDK going: the app's id and secret at the vendor's cloud come from its manifest's meta-data. */
    public static void init(Application application) {
        context = application.getApplicationContext();
        TuyaSdk.application = application;
        try {
            Bundle meta = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                TuyaSmartNetWork.mAppId = meta.getString("IOT_SDK_APP_ID");
                TuyaSmartNetWork.mAppSecret = meta.getString("IOT_SDK_APP_SECRET");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
    }

    public static Context getContext() {
        return context;
    }

    public static EventBus getEventBus() {
        return eventBus;
    }
}
