/*
 * Keeps an on/off view in step with one boolean data point of a device. The constructor registers
 * for device events, reads the point's cached value and all cached data as JSON, and immediately
 * sets the view to the current state and online status. A tap sends the opposite of the held
 * state, but the held state changes only when a report carries a boolean for the switch point, so
 * the display follows the device. onDestroy must be called to release the device listener.
 */
package com.tuya.smart.android.presenter;

import android.app.Activity;
import android.content.Context;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.activity.BulbActivity;
import com.tuya.smart.android.bean.SwitchBean;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.view.ISwitchView;
import com.tuya.smart.sdk.TuyaDevice;
import com.tuya.smart.sdk.TuyaUser;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.HashMap;
import java.util.Map;

/**
 * Drives a device's on/off switch: its first boolean data point (or "1"), kept in step with the
 * device's reports, and sent when the user taps; whether the device is online shows from the start.
 */
public class SwitchPresenter implements IDevListener {
    private final String mDevId;
    private final ISwitchView mView;
    private final TuyaDevice mDevice;
    private final SwitchBean mSwitch;
    /**
     * The last data string seen, passed as the old status in the next updateDevice; it starts as
     * the cached data or "{}".
     */
    private String mDps;

    public SwitchPresenter(Activity activity, ISwitchView view) {
        this(activity, activity.getIntent().getStringExtra(BulbActivity.INTENT_DEVID), view);
    }

    public SwitchPresenter(Context context, String devId, ISwitchView view) {
        mDevId = devId;
        mView = view;
        mDevice = new TuyaDevice(devId);
        mDevice.registerDevListener(this);
        Object on = TuyaUser.getDeviceInstance().getDp(devId, switchDp());
        // Anything other than Boolean.TRUE, including null or a non-boolean value, starts the
        // switch as off.
        mSwitch = new SwitchBean(Boolean.TRUE.equals(on));
        Map<String, Object> dps = TuyaUser.getDeviceInstance().getDps(devId);
        mDps = dps == null ? "{}" : JSONObject.toJSONString(dps);
        showSwitch();
        // the device's reachability at open; later changes come through onStatusChanged
        DeviceBean dev = TuyaUser.getDeviceInstance().getDev(devId);
        if (dev != null) mView.statusChangedTip(dev.getIsOnline());
    }

    /** The id of the device's first boolean data point, "1" when its schema names none. */
    private String switchDp() {
        Map<String, SchemaBean> schema = TuyaUser.getDeviceInstance().getSchema(mDevId);
        if (schema != null) {
            for (SchemaBean s : schema.values()) {
                // When a schema has several boolean points, the map's iteration order decides
                // which one counts as first.
                if ("bool".equals(s.getSchemaType())) return s.getId();
            }
        }
        // Used when no schema is cached or the schema has no boolean point.
        return "1";
    }

    private void showSwitch() {
        if (mSwitch.isOpen()) mView.showOpenView();
        else mView.showCloseView();
    }

    public void onClickSwitch() {
        // There is no optimistic update: the view waits for onDpUpdate, and only a failure gives
        // feedback, through the error tip.
        send(!mSwitch.isOpen());
    }

    /** Turns the device on unless it is on already. */
    public void onForceSwitchOn() {
        // Sends only when the held state is off, so a repeated call while on sends nothing.
        if (!mSwitch.isOpen()) send(true);
    }

    private void send(boolean open) {
        Map<String, Object> dps = new HashMap<>();
        // The switch point is looked up again for each send; for example, point "1" with open
        // false sends {"1":false}.
        dps.put(switchDp(), open);
        mDevice.publishDps(JSONObject.toJSONString(dps), new IControlCallback() {
            @Override
            public void onError(String code, String error) {
                mView.showErrorTip();
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    @Override
    public void onDpUpdate(String devId, String dpStr) {
        // A report without the switch point, or with a non-boolean value there, leaves the state
        // and image unchanged, while the stored data string and updateDevice below still update.
        Object on = JSONObject.parseObject(dpStr).get(switchDp());
        if (on instanceof Boolean) {
            mSwitch.setOpen((Boolean) on);
            showSwitch();
        }
        // Keeps the previous string so the view gets both the new and the old status.
        String old = mDps;
        mDps = dpStr;
        mView.updateDevice(dpStr, old);
    }

    @Override
    public void onRemoved(String devId) {
        mView.showRemoveTip();
    }

    @Override
    public void onStatusChanged(String devId, boolean online) {
        mView.statusChangedTip(online);
    }

    @Override
    public void onNetworkStatusChanged(String devId, boolean status) {
        mView.changeNetworkErrorTip(status);
    }

    @Override
    public void onDevInfoUpdate(String devId) {
        DeviceBean dev = TuyaUser.getDeviceInstance().getDev(devId);
        // A device missing from the list keeps the old title, but devInfoUpdateView is still
        // called.
        if (dev != null) mView.updateTitle(dev.getName());
        mView.devInfoUpdateView();
    }

    public void onDestroy() {
        mDevice.onDestroy();
    }
}
