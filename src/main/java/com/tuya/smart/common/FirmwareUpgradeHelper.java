/*
 * Connects FirmwareUpgradeModel and SDK event-bus update events to one IFirmwareUpgradeListener
 * for a single gateway id. upgrade starts either a device or a gateway firmware upgrade, and the
 * model's callbacks pass on only errors. Progress, success and failure arrive later as
 * RomUpdateProgressEventModel and RomUpdateModel events on the main thread. Each event is routed
 * as a device event when it carries both devId and gwId, or as a gateway event when it carries
 * only gwId. It is then dropped unless its ids match this helper's gwId. The constructor registers
 * on the event bus, so release is needed to unregister and destroy the model.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.device.api.IHardwareUpdateAction;
import com.tuya.smart.android.device.event.RomUpdateEvent;
import com.tuya.smart.android.device.event.RomUpdateModel;
import com.tuya.smart.android.device.event.RomUpdateProgressEvent;
import com.tuya.smart.android.device.event.RomUpdateProgressEventModel;
import com.tuya.smart.android.device.model.FirmwareUpgradeModel;
import com.tuya.smart.sdk.api.IFirmwareUpgradeListener;
import com.tuya.smart.sdk.enums.FirmwareUpgradeEnum;

public class FirmwareUpgradeHelper implements RomUpdateEvent, RomUpdateProgressEvent {
    private final String gwId;
    private final IFirmwareUpgradeListener upgradeListener;
    private final FirmwareUpgradeModel upgradeModel;

    public FirmwareUpgradeHelper(String gwId, IFirmwareUpgradeListener listener) {
        this.gwId = gwId;
        // The listener is checked before event-bus registration, so a failed constructor leaves
        // nothing registered.
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        upgradeListener = listener;

        TuyaSmartSdk.getEventBus().register(this);
        // 存在一个 gwId 那么就是用 gwId 升级
        upgradeModel = new FirmwareUpgradeModel(TuyaSmartSdk.getContext(), null, gwId, gwId);
    }

    private void handleGwUpdate(RomUpdateModel gwModel) {
        // Only UPDATED and ERROR reach the listener, and other statuses are ignored. A failure is
        // reported with the fixed code "1002" and a null message.
        if (TextUtils.equals(gwId, gwModel.getGwId())) {
            switch (gwModel.getStatus()) {
                case UPDATED:
                    upgradeListener.onSuccess(FirmwareUpgradeEnum.TY_GW);
                    break;
                case ERROR:
                    upgradeListener.onFailure(FirmwareUpgradeEnum.TY_GW, "1002", null);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onEventMainThread(RomUpdateProgressEventModel progressEventModel) {
        // A device event needs both ids to be non-empty, so an event carrying only devId matches
        // neither branch and is ignored.
        if (!TextUtils.isEmpty(progressEventModel.devId) && !TextUtils.isEmpty(progressEventModel.gwId)) {
            handleDevProgress(progressEventModel);
        } else if (!TextUtils.isEmpty(progressEventModel.gwId)) {
            handleGwProgress(progressEventModel);
        }
    }

    private void handleGwProgress(RomUpdateProgressEventModel progressEventModel) {
        if (TextUtils.equals(gwId, progressEventModel.getGwId())) {
            // Progress arrives as a string and is converted with TuyaUtil.stringToInt before it
            // reaches the listener.
            upgradeListener.onProgress(FirmwareUpgradeEnum.TY_GW, TuyaUtil.stringToInt(progressEventModel.getProgress()));
        }
    }

    private void handleDevProgress(RomUpdateProgressEventModel progressEventModel) {
        // The event matches only when both its gwId and its devId equal this helper's gwId. For
        // example, with gwId "abc", an event with gwId "abc" and devId "abc" is reported as TY_DEV
        // progress, while devId "xyz" is dropped.
        if (TextUtils.equals(gwId, progressEventModel.getGwId()) &&
                TextUtils.equals(gwId, progressEventModel.getDevId())) {
            upgradeListener.onProgress(FirmwareUpgradeEnum.TY_DEV, TuyaUtil.stringToInt(progressEventModel.getProgress()));
        }
    }

    private void handleDevUpdate(RomUpdateModel progressEventModel) {
        if (TextUtils.equals(gwId, progressEventModel.getGwId()) &&
                TextUtils.equals(gwId, progressEventModel.getDevId()) && upgradeListener != null) {
            switch (progressEventModel.getStatus()) {
                case UPDATED:
                    upgradeListener.onSuccess(FirmwareUpgradeEnum.TY_DEV);
                    break;
                case ERROR:
                    upgradeListener.onFailure(FirmwareUpgradeEnum.TY_DEV, "1002", null);
                    break;
                default:
                    break;
            }
        }
    }


    public void release() {
        // Unregisters this helper, so the bus stops delivering update events to it and its
        // listener.
        TuyaSmartSdk.getEventBus().unregister(this);
        upgradeModel.onDestroy();
    }

    public void upgrade(FirmwareUpgradeEnum upgradeType) {
        switch (upgradeType) {
            case TY_DEV:
                // Only onError is passed to the listener here. Progress and completion reach the
                // listener only through the event-bus handlers.
                this.upgradeModel.upgradeNow(new IHardwareUpdateAction() {

                    @Override
                    public void onUpdating() {

                    }

                    @Override
                    public void sendUpgradeCommandSuccess() {

                    }

                    @Override
                    public void onUpdated() {

                    }

                    @Override
                    public void onReady() {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        upgradeListener.onFailure(FirmwareUpgradeEnum.TY_DEV, errorCode, errorMessage);
                    }
                });
                break;
            case TY_GW:
                // This is the gateway counterpart of the device path, and its errors are tagged
                // TY_GW.
                this.upgradeModel.upgradeGWNow(new IHardwareUpdateAction() {

                    @Override
                    public void onUpdating() {

                    }

                    @Override
                    public void sendUpgradeCommandSuccess() {

                    }

                    @Override
                    public void onUpdated() {

                    }

                    @Override
                    public void onReady() {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        upgradeListener.onFailure(FirmwareUpgradeEnum.TY_GW, errorCode, errorMessage);
                    }
                });
                break;
            // Any other enum value starts no upgrade.
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(RomUpdateModel model) {
        // Uses the same routing as the progress handler: both ids present means a device event,
        // and gwId alone means a gateway event.
        if (!TextUtils.isEmpty(model.devId) && !TextUtils.isEmpty(model.gwId)) {
            handleDevUpdate(model);
        } else if (!TextUtils.isEmpty(model.gwId)) {
            handleGwUpdate(model);
        }
    }
}
