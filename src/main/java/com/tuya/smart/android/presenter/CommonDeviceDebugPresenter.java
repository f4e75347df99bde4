/*
 * Connects a device screen to one device. It reads the device's name, schema and cached data from
 * the SDK's device list, and it sends commands, renames, upgrades, resets and removes through
 * DevModel or SDK helpers. Every device event becomes an ICommonDeviceDebugView call. The
 * constructor registers it as the device's listener at once, so events can arrive as soon as it
 * exists, and onDestroy must be called to release both the TuyaDevice and the DevModel. Outcomes
 * reach the user as log lines, title updates or deviceRemoved.
 */
package com.tuya.smart.android.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.activity.BulbActivity;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.model.DevModel;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.view.ICommonDeviceDebugView;
import com.tuya.smart.common.FirmwareUpgradeHelper;
import com.tuya.smart.sdk.TuyaDevice;
import com.tuya.smart.sdk.TuyaUser;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IFirmwareUpgradeListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.FirmwareUpgradeEnum;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives one device's screen: its name, schema and data points from the SDK's device list, commands
 * sent through DevModel, and the device's events passed on to the view.
 */
public class CommonDeviceDebugPresenter implements IDevListener {
    private final Context mContext;
    private final String mDevId;
    private final ICommonDeviceDebugView mView;
    private final TuyaDevice mDevice;
    private final DevModel mDevModel;

    public CommonDeviceDebugPresenter(Activity activity, ICommonDeviceDebugView view) {
        // Reads the device id from the activity's intent, so that activity must have been started
        // with BulbActivity.INTENT_DEVID.
        this(activity, activity.getIntent().getStringExtra(BulbActivity.INTENT_DEVID), view);
    }

    public CommonDeviceDebugPresenter(Context context, String devId, ICommonDeviceDebugView view) {
        mContext = context;
        mDevId = devId;
        mView = view;
        mDevice = new TuyaDevice(devId);
        mDevice.registerDevListener(this);
        mDevModel = new DevModel(context, devId, devId);
    }

    public DeviceBean getDevBean() {
        return TuyaUser.getDeviceInstance().getDev(mDevId);
    }

    public String getTitle() {
        DeviceBean dev = getDevBean();
        // The title is empty when the device is not in the SDK's list.
        return dev == null ? "" : dev.getName();
    }

    public List<SchemaBean> getSchemaList() {
        Map<String, SchemaBean> schema = TuyaUser.getDeviceInstance().getSchema(mDevId);
        // Returns a new list of the schema values in map order, and an empty list rather than null
        // when no schema is cached, so callers need no null check.
        return schema == null ? new ArrayList<SchemaBean>() : new ArrayList<>(schema.values());
    }

    /** Sends one data point; the result is logged to the view. */
    public void sendCommand(final String dpId, Object value) {
        // The command holds only this one point; dpId "1" with true gives {"1":true}. The same
        // string is echoed in the log line so the result can be matched to what was sent.
        Map<String, Object> dps = new HashMap<>();
        dps.put(dpId, value);
        final String json = JSONObject.toJSONString(dps);
        mDevModel.send(json, new IControlCallback() {
            @Override
            public void onError(String code, String error) {
                mView.logError(json + " " + code + " " + error);
            }

            @Override
            public void onSuccess() {
                mView.logSuccess(json);
            }
        });
    }

    /** Asks for a new name and renames the device in the cloud. */
    public void renameDevice() {
        final EditText name = new EditText(mContext);
        // The dialog starts with the current name, or empty when the device is unknown.
        name.setText(getTitle());
        new AlertDialog.Builder(mContext).setView(name)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String newName = name.getText().toString().trim();
                        // Blank or whitespace-only input is dropped without any request.
                        if (newName.isEmpty()) return;
                        mDevModel.renameGw(mDevId, newName, new IControlCallback() {
                            @Override
                            public void onError(String code, String error) {
                                mView.logError(error);
                            }

                            @Override
                            public void onSuccess() {
                                // The title changes only after the rename succeeds, and it uses
                                // the trimmed name.
                                mView.updateTitle(newName);
                            }
                        });
                    }
                }).show();
    }

    /** Upgrades the device's firmware when the cloud offers a newer one. */
    public void checkUpdate() {
        // Progress, success and failure all come out as log lines, e.g. progress 40 logs
        // "upgrading 40%".
        new FirmwareUpgradeHelper(mDevId, new IFirmwareUpgradeListener() {
            @Override
            public void onSuccess(FirmwareUpgradeEnum type) {
                mView.logSuccess("upgraded");
            }

            @Override
            public void onFailure(FirmwareUpgradeEnum type, String code, String error) {
                mView.logError(code + " " + error);
            }

            @Override
            public void onProgress(FirmwareUpgradeEnum type, int progress) {
                mView.logSuccess("upgrading " + progress + "%");
            }
        }).upgrade(FirmwareUpgradeEnum.TY_GW);
    }

    public void resetFactory() {
        mDevModel.resetFactory(removedCallback());
    }

    public void removeDevice() {
        mDevModel.removeDevice(removedCallback());
    }

    /**
     * Reset and remove share this callback. On success it calls deviceRemoved, which in
     * DeviceLogActivity closes the screen; on failure it logs the code and message.
     */
    private IControlCallback removedCallback() {
        return new IControlCallback() {
            @Override
            public void onError(String code, String error) {
                mView.logError(code + " " + error);
            }

            @Override
            public void onSuccess() {
                mView.deviceRemoved();
            }
        };
    }

    @Override
    public void onDpUpdate(String devId, String dpStr) {
        // The report is logged first, then the view refreshes with the same string.
        mView.logDpReport(dpStr);
        mView.updateView(dpStr);
    }

    @Override
    public void onRemoved(String devId) {
        mView.deviceRemoved();
    }

    @Override
    public void onStatusChanged(String devId, boolean online) {
        mView.deviceOnlineStatusChanged(online);
    }

    @Override
    public void onNetworkStatusChanged(String devId, boolean status) {
        mView.onNetworkStatusChanged(status);
    }

    @Override
    public void onDevInfoUpdate(String devId) {
        // The title is read again from the SDK's list, so a name changed elsewhere shows here.
        mView.updateTitle(getTitle());
        mView.devInfoUpdate();
    }

    public void onDestroy() {
        // Releases both the device listener and the model; after this no more events reach the
        // view.
        mDevice.onDestroy();
        mDevModel.onDestroy();
    }
}
