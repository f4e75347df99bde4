/*
 * Callbacks a device debug screen implements to show its title, network and online state,
 * data-point values and reports, and success or error log lines as text or DpLogBean entries.
 */
package com.tuya.smart.android.view;

import com.tuya.smart.android.bean.DpLogBean;

public interface ICommonDeviceDebugView {
    void updateTitle(String title);

    void onNetworkStatusChanged(boolean status);

    void updateView(String dps);

    void logSuccess(String msg);

    void logError(String error);

    void logSuccess(DpLogBean bean);

    void logError(DpLogBean bean);

    void logDpReport(String dpLog);

    void devInfoUpdate();

    void deviceOnlineStatusChanged(boolean isOnline);

    void deviceRemoved();
}
