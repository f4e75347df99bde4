package com.tuya.smart.android.event;

/**
 * 设备列表更新事件
 *
 */

public interface DeviceUpdateEvent {
    /**
     * 主线程
     *
     * @param event
     */
   public void onEventMainThread(DeviceListUpdateModel event);
}
