/* Stand-in for the Baidu push SDK, which no registry serves: push delivery is a host: this one keeps the key and the notification builder it is given. */

package com.baidu.android.pushservice;

import android.content.Context;
import android.util.SparseArray;

public final class PushManager {
    private static String apiKey;
    private static final SparseArray<CustomPushNotificationBuilder> builders = new SparseArray<>();

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
        PushManager.apiKey = apiKey;
    }

    public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
        builders.put(id, builder);
    }
}
