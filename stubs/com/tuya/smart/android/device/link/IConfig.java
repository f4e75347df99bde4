/* Stand-in for the IoT vendor SDK's IConfig, which no registry serves. */
package com.tuya.smart.android.device.link;

public interface IConfig {
    void start();
    void cancel();
    void onDestroy();
}
