/* Stand-in for the IoT vendor SDK's TimeStampManager, which no registry serves. */
package com.tuya.smart.android.network.util;

public class TimeStampManager {
    private static final TimeStampManager instance = new TimeStampManager();

    public static TimeStampManager instance() {
        return instance;
    }

    /** Seconds since the epoch. */
    public long getCurrentTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }
}
