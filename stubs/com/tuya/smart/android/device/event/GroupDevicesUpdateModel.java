/* Stand-in for the IoT vendor SDK's GroupDevicesUpdateModel, which no registry serves. */
package com.tuya.smart.android.device.event;

public class GroupDevicesUpdateModel {
}
