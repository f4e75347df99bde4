/* Stand-in for the IoT vendor SDK's NetWorkStatusEvent, which no registry serves. */
package com.tuya.smart.android.base.event;

public interface NetWorkStatusEvent {
    void onEvent(NetWorkStatusEventModel model);
}
