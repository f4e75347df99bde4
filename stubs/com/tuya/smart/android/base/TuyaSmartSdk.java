/* Stand-in for the IoT vendor SDK's TuyaSmartSdk, which no registry serves. */
package com.tuya.smart.android.base;

import android.app.Application;
import android.content.Context;
import com.tuya.smart.sdk.TuyaSdk;
import de.greenrobot.event.EventBus;

/** The SDK's context and event bus (EventBus 2: handlers named onEvent, onEventMainThread, onEventAsync). */
public class TuyaSmartSdk {
    public static boolean DEBUG = false;
    private static Context context;
    private static final EventBus eventBus = new EventBus();

    public static void init(Application application) {
        context = application.getApplicationContext();
        TuyaSdk.application = application;
    }

    public static Context getContext() {
        return context;
    }

    public static EventBus getEventBus() {
        return eventBus;
    }
}
