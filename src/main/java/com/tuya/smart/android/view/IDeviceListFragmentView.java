/*
 * What the device list screen must show: a network tip by type, the device list, an empty-state
 * background, and the loading state.
 */
package com.tuya.smart.android.view;

import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;

public interface IDeviceListFragmentView {
    void showNetWorkTipView(int type);

    void hideNetWorkTipView();

    void updateDeviceData(List<DeviceBean> deviceBeans);

    void hideBackgroundView();

    void showBackgroundView();

    void loadStart();

    void loadFinish();
}
