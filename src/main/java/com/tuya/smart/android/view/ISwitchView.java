/*
 * What a switch device screen must show: on or off, tips for online, removal and errors, device
 * info, and a status change with its old value.
 */
package com.tuya.smart.android.view;

public interface ISwitchView {
    void showOpenView();

    void showCloseView();

    void statusChangedTip(boolean isOnline);

    void showRemoveTip();

    void showErrorTip();

    void changeNetworkErrorTip(boolean isOnline);

    void devInfoUpdateView();

    void updateDevice(String newStatus, String oldStatus);

    void updateTitle(String title);
}
