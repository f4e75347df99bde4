/* Stand-in for the IoT vendor SDK's IGroupListener, which no registry serves. */
package com.tuya.smart.sdk.api;

public interface IGroupListener {
    void onDpUpdate(String dps);
    void onStatusChanged(boolean online);
    void onNetworkStatusChanged(boolean status);
}
