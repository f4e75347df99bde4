/* Stand-in for the IoT vendor SDK's TuyaExecutor, which no registry serves. */
package com.tuya.smart.android.base.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TuyaExecutor {
    private static final TuyaExecutor instance = new TuyaExecutor();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TuyaExecutor getInstance() {
        return instance;
    }

    public ExecutorService getExecutorService() {
        return executor;
    }
}
