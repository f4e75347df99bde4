/*
 * Loads the user's device list for a list view and opens a device's screen on tap.
 * getDataFromServer shows loading and asks the SDK to refresh its list from the cloud. On success
 * it reads the refreshed list from the SDK and shows either the empty background or the list; on
 * failure it shows a network tip. onDeviceClick starts BulbActivity with the device's id.
 */
package com.tuya.smart.android.presenter;

import android.app.Activity;
import android.content.Intent;
import com.tuya.smart.android.activity.BulbActivity;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.utils.ActivityUtils;
import com.tuya.smart.android.view.IDeviceListFragmentView;
import com.tuya.smart.sdk.TuyaUser;
import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;

/** The user's devices from the vendor's cloud; a tap opens the device's screen. */
public class DeviceListFragmentPresenter {
    private final Activity mActivity;
    private final IDeviceListFragmentView mView;

    public DeviceListFragmentPresenter(Activity activity, IDeviceListFragmentView view) {
        mActivity = activity;
        mView = view;
    }

    public void getDataFromServer() {
        // loadFinish is called on both callback paths, so the loading indicator always stops.
        mView.loadStart();
        TuyaUser.getDeviceInstance().queryDevList(new IControlCallback() {
            @Override
            public void onError(String code, String error) {
                mView.loadFinish();
                mView.showNetWorkTipView(0);
            }

            @Override
            public void onSuccess() {
                mView.loadFinish();
                mView.hideNetWorkTipView();
                // The result is read from the SDK after the refresh, not from the callback, which
                // carries no data.
                List<DeviceBean> devices = TuyaUser.getDeviceInstance().getDevList();
                // A null or empty list shows the empty background, and updateDeviceData still
                // receives the list even when it is null.
                if (devices == null || devices.isEmpty()) mView.showBackgroundView();
                else mView.hideBackgroundView();
                mView.updateDeviceData(devices);
            }
        });
    }

    public void onDeviceClick(DeviceBean device) {
        Intent intent = new Intent(mActivity, BulbActivity.class);
        // Every device opens the same screen, which gets only the device id.
        intent.putExtra(BulbActivity.INTENT_DEVID, device.getDevId());
        ActivityUtils.startActivity(mActivity, intent, ActivityUtils.ANIMATE_NONE, false);
    }
}
