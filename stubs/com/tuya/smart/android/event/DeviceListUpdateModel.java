/* Stand-in for the IoT vendor SDK's DeviceListUpdateModel, which no registry serves. */
package com.tuya.smart.android.event;

public class DeviceListUpdateModel {
}
