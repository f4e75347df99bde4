/* Stand-in for the IoT vendor SDK's TimerChangeEventModel, which no registry serves. */
package com.tuya.smart.android.device.event;

public class TimerChangeEventModel {

    public TimerChangeEventModel() {
    }
}
