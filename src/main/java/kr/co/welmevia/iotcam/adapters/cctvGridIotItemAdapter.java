/*
 * Lists the smart devices tied to one camera serial in a grid. The first rows are plug and bulb
 * DeviceBeans passed through setData, and the remaining rows are the camera's Iot433 items. A
 * position below mDevs.size() maps to a DeviceBean, and any higher position indexes the 433 list
 * offset by that size. Each row's DeviceViewHolder shows one of two layout sections. A DeviceBean
 * row binds to a TuyaDevice whose data-point reports refresh the icon and status, and a tap
 * publishes a toggle guarded by a countdown latch. A 433 row reads and writes the camera's push-on
 * flag through asynchronous cameraRequest calls.
 */
package kr.co.welmevia.iotcam.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.bean.SwitchBean;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.test.presenter.DpCountDownLatch;
import com.tuya.smart.sdk.TuyaDevice;
import com.tuya.smart.sdk.TuyaUser;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kr.co.welmevia.iotcam.CubeApplication;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.Settings.TuyaBulbDialog;
import kr.co.welmevia.iotcam.http.cameraRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.CameraInfoForJSON;
import kr.co.welmevia.iotcam.model.Iot433Item;
import kr.co.welmevia.iotcam.model.staticIpConfig;
import kr.co.welmevia.iotcam.utils.TuyaFilter;

public class cctvGridIotItemAdapter extends BaseAdapter {
    private LayoutInflater inflater=null;
    public Context mContext;
    String mSerial;
    /**
     * Created once and only cleared and refilled, so it is never null in this class.
     */
    List<DeviceBean> mDevs = new ArrayList<>();
    /**
     * Fetched once in the constructor; getCount, getItem and getView all read this same snapshot.
     */
    CameraInfoForJSON cameraInfo;

    public cctvGridIotItemAdapter(Context c, String serial) {
        mContext = c;
        mSerial = serial;
        cameraInfo = CameraInfoForJSON.getCameraInfo(mSerial);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Example: two filtered devices and three 433 items give 5. Any exception is swallowed,
        // and the count gathered so far is returned.
        int nCount = 0;
        try {
            if (mDevs != null) {
                nCount += mDevs.size();
            }
            if (cameraInfo != null) {
                if (cameraInfo.getIot433ItemList() != null) {
                    if (cameraInfo.getIot433ItemList().size() > 0) {
                        nCount += cameraInfo.getIot433ItemList().size();
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
        return nCount;
    }

    @Override
    public Object getItem(int position) {
        // Example: with two devices, position 3 returns 433 item index 1. A position past both
        // lists throws inside the try and ends up returning null.
        try {
            if (mDevs != null) {
                if (position < mDevs.size()) {
                    return mDevs.get(position);
                }
            }
            if (cameraInfo != null) {
                if (cameraInfo.getIot433ItemList() != null) {
                    if (cameraInfo.getIot433ItemList().size() > 0) {
                        return cameraInfo.getIot433ItemList().get(position - mDevs.size());
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        cctvGridIotItemAdapter.DeviceViewHolder holder;
        // A new holder is created only for a fresh view; a reused view brings back its holder
        // through the tag and is rebound below.
        if (view == null) {
            view = inflater.inflate(R.layout.listview_tury_iot_item_layout, null);
            holder = new cctvGridIotItemAdapter.DeviceViewHolder(mContext, view, mSerial);
            view.setTag(holder);
        } else {
            holder = (cctvGridIotItemAdapter.DeviceViewHolder) view.getTag();
        }
        // Uses the same split as getItem, so device rows always come before 433 rows.
        if (i < mDevs.size())
            holder.initDataWithTuya(mDevs.get(i));
        else
            holder.initDataWithIoT447(cameraInfo.getIot433ItemList().get(i - mDevs.size()));
        // setMinimumHeight takes pixels, so this is 70 px regardless of screen density.
        view.setMinimumHeight(70);
        return view;
    }

    /**
     * Keeps only plugs or bulbs that isExistInCameraInfo reports for this serial and drops every
     * other device; a null list leaves the grid with no device rows.
     */
    public void setData(List<DeviceBean> devs) {
        mDevs.clear();
        if (devs != null) {
            for (DeviceBean bean: devs) {
                if (TuyaFilter.isPlug(bean) == true && CameraInfoForJSON.isExistInCameraInfo(mSerial, bean) == true) {
                    mDevs.add(bean);
                } else if (TuyaFilter.isBulb(bean) == true && CameraInfoForJSON.isExistInCameraInfo(mSerial, bean) == true) {
                    mDevs.add(bean);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Acts as the IDevListener for the TuyaDevice it creates, so data-point reports for the bound
     * device come straight back to this holder.
     */
    private static class DeviceViewHolder extends IoTViewHolder<DeviceBean, Iot433Item> implements IDevListener {
        ImageView connect;
        ImageView ivControl;
        ImageView deviceIcon;
        ImageView deviceAddIcon;
        Switch switch_iot447;
        TextView device;
        TextView tvStatus;
        TextView tvIoT447Device;
        LinearLayout tuya_iot_top;
        LinearLayout tuya_iot_bottom;
        LinearLayout iot_447;

        /**
         * Non-null while a toggle is in flight; onClickSwitch uses it to ignore further taps until
         * the worker thread clears it.
         */
        private DpCountDownLatch mDownLatch;

        private DeviceBean mDevBean;
        String productId;
        private ITuyaDevice mTuyaDevice;
        private String mDevId;
        /**
         * Local on/off state, flipped before the command is sent so that the published value is
         * the new state.
         */
        private SwitchBean mSwitchBean;
        CameraInfo cameraInfo;
        String mSerial;
        Context mContext;

        DeviceViewHolder(Context c, View itemView, String mSerial) {
            super(itemView);
            mContext = c;
            this.mSerial = mSerial;
            // The holder takes its CameraInfo from CamControlCommon, separate from the adapter's
            // CameraInfoForJSON snapshot; the cameraRequest calls use this one.
            cameraInfo = CamControlCommon.Instance().getCameraInfo(mSerial);
            connect = (ImageView) itemView.findViewById(R.id.iv_device_list_dot);
            ivControl = (ImageView) itemView.findViewById(R.id.ivControl);
            deviceIcon = (ImageView) itemView.findViewById(R.id.ivDevice);
            deviceAddIcon = (ImageView) itemView.findViewById(R.id.ivAddDevice);
            device = (TextView) itemView.findViewById(R.id.tvDevice);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            tvIoT447Device = (TextView) itemView.findViewById(R.id.tvIoT447Device);
            switch_iot447 = (Switch) itemView.findViewById(R.id.switch_iot447);
            tuya_iot_top = (LinearLayout) itemView.findViewById(R.id.tuya_iot_top);
            tuya_iot_bottom = (LinearLayout) itemView.findViewById(R.id.tuya_iot_bottom);
            iot_447 = (LinearLayout) itemView.findViewById(R.id.iot_447_top);
        }

        @Override
        public void initDataWithIoT447(Iot433Item iot433Item) {
            tuya_iot_top.setVisibility(View.GONE);
            tuya_iot_bottom.setVisibility(View.GONE);
            iot_447.setVisibility(View.VISIBLE);
            tvIoT447Device.setText(iot433Item.getName());
            // A view previously bound to a device row drops its TuyaDevice so it stops receiving
            // that device's reports.
            if (mTuyaDevice != null) { mTuyaDevice.onDestroy(); mTuyaDevice = null; }
            // The tag records which item the switch currently belongs to, and the response handler
            // checks it.
            switch_iot447.setTag(iot433Item);
            // Asks the camera whether push is on for this item, then updates the switch on the UI
            // thread; a failed request shows the switch as off.
            cameraRequest.iot433IsPushOnWithSerialNo(CubeApplication.application.getApplicationContext(), cameraInfo, iot433Item.getDevId(), new cameraRequest.Callback() {
                @Override
                public void onResponse(final Boolean success, final Boolean response) {
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the view has been rebound to another item before the reply
                            // arrives, the stale result is discarded.
                            if (switch_iot447.getTag() != iot433Item) return;
                            if (success == true) {
                                switch_iot447.setChecked(response);
                            } else {
                                switch_iot447.setChecked(false);
                            }
                        }
                    });
                }

                @Override
                public void onResponse(Boolean success, String response) {

                }

                @Override
                public void onResponse(Boolean success, int response) {

                }
            });
            switch_iot447.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Sends the new checked state for this item to the camera; every reply is
                    // ignored.
                    cameraRequest.iot433SetPushOnWithSerialNo(CubeApplication.application.getApplicationContext(), cameraInfo,
                            iot433Item.getDevId(), b, new cameraRequest.Callback() {
                                @Override
                                public void onResponse(Boolean success, Boolean response) {

                                }

                                @Override
                                public void onResponse(Boolean success, String response) {

                                }

                                @Override
                                public void onResponse(Boolean success, int response) {

                                }
                            });
                }
            });

        }

        @Override
        public void initDataWithTuya(DeviceBean deviceBean) {
            tuya_iot_top.setVisibility(View.VISIBLE);
            tuya_iot_bottom.setVisibility(View.GONE);
            iot_447.setVisibility(View.GONE);
            mDevId = deviceBean.getDevId();
            mDevBean = deviceBean;
            productId = deviceBean.productId;
            // A new device object and listener on every bind; the previous ones are let go.
            if (mTuyaDevice != null) mTuyaDevice.onDestroy();
            mTuyaDevice = new TuyaDevice(mDevId);
            mTuyaDevice.registerDevListener(this);
            // Reads the cached value under key "1", which this class treats as the on/off switch
            // and also sends in sendCommand.
            boolean on = (boolean) TuyaUser.getDeviceInstance().getDp(deviceBean.getDevId(), "1");
            mSwitchBean = new SwitchBean(on);

            // Plugs hide the control button; other devices show it so it can open the bulb dialog.
            if (TuyaFilter.isPlug(deviceBean)) {
                ivControl.setVisibility(View.GONE);
            } else {
                ivControl.setVisibility(View.VISIBLE);
            }
            // The dot is green when the device is on and gray when it is off. A shared device gets
            // the share variant, and a null isShare counts as not shared.
            int nConnectState = 0;
            if (on) {
                if (TuyaFilter.isPlug(deviceBean)) {
                    deviceIcon.setImageResource(R.drawable.smartplug_on_square2_2);
                } else if (TuyaFilter.isBulb(deviceBean)) {
                    deviceIcon.setImageResource(R.drawable.smartlight_on_square2);
                }
                tvStatus.setText("ON");
                if (deviceBean.getIsShare() != null && deviceBean.getIsShare()) {
                    nConnectState = R.drawable.ty_devicelist_share_green;
                } else {
                    nConnectState = R.drawable.ty_devicelist_dot_green;
                }
            } else {
                if (TuyaFilter.isPlug(deviceBean)) {
                    deviceIcon.setImageResource(R.drawable.smartplug_off_square2);
                } else if (TuyaFilter.isBulb(deviceBean)) {
                    deviceIcon.setImageResource(R.drawable.smartlight_off_square2);
                }
                tvStatus.setText("OFF");
                if (deviceBean.getIsShare() != null && deviceBean.getIsShare()) {
                    nConnectState = R.drawable.ty_devicelist_share_gray;
                } else {
                    nConnectState = R.drawable.ty_devicelist_dot_gray;
                }
            }
            if (deviceBean.getIsOnline()) {
            } else {
            }
            connect.setVisibility(View.VISIBLE);
            connect.setImageResource(nConnectState);
            device.setText(deviceBean.getName());

            // Tapping the device icon toggles the switch through onClickSwitch.
            deviceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickSwitch();
                }
            });
            ivControl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TuyaBulbDialog.showMotionDialog((Activity)mContext, mDevId, new TuyaBulbDialog.AlertPickCallBack() {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void confirm(staticIpConfig SSID) {

                        }
                    });
                }
            });
        }

        /**
         * The local state flips first, then a worker thread publishes it and waits up to 2
         * seconds. The wait ends early on a publish error or on any data-point report. After the
         * wait, checkResult runs and the latch is cleared, which re-enables taps.
         */
        public void onClickSwitch() {
            if (mDownLatch != null) return;
            mDownLatch = new DpCountDownLatch(1);

            mSwitchBean.setOpen(!mSwitchBean.isOpen());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendCommand();
                    try {
                        mDownLatch.await(2, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    checkResult();
                    mDownLatch = null;
                }
            }).start();
        }

        private void checkResult() {
            // status 1 is set by sendCommand when publishing fails
            if (mDownLatch.getStatus() == 1) {
                ((Activity)mContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }
        }

        private void sendCommand() {
            Map<String, Object> hashMap = new HashMap();
            // Produces a payload such as {"1":true}, which fastjson serializes from the map.
            hashMap.put("1", mSwitchBean.isOpen());
            // The latch is created by onClickSwitch before publishing so that the error callback
            // and onDpUpdate always find it set.
            mTuyaDevice.publishDps(JSONObject.toJSONString(hashMap), new IControlCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(String code, String error) {
                    mDownLatch.setStatus(1);
                    mDownLatch.countDown();
                }
            });
        }

        @Override
        public void onDevInfoUpdate(String s) {

        }

        @Override
        public void onDpUpdate(String devId, String dpStr) {
            JSONObject jsonObj = JSONObject.parseObject(dpStr);
            Boolean on = (Boolean) jsonObj.get("1");
            if (mDevId.equals(devId) && on != null) {
                int nConnectState = 0;
                if (on) {
                    if (TuyaFilter.isPlug(productId)) {
                        deviceIcon.setImageResource(R.drawable.smartplug_on_square2_2);
                    } else if (TuyaFilter.isBulb(productId)) {
                        deviceIcon.setImageResource(R.drawable.smartlight_on_square2);
                    }
                    tvStatus.setText("ON");
                    if (mDevBean.getIsShare() != null && mDevBean.getIsShare()) {
                        nConnectState = R.drawable.ty_devicelist_share_green;
                    } else {
                        nConnectState = R.drawable.ty_devicelist_dot_green;
                    }
                } else {
                    if (TuyaFilter.isPlug(productId)) {
                        deviceIcon.setImageResource(R.drawable.smartplug_off_square2);
                    } else if (TuyaFilter.isBulb(productId)) {
                        deviceIcon.setImageResource(R.drawable.smartlight_off_square2);
                    }
                    tvStatus.setText("OFF");
                    if (mDevBean.getIsShare() != null && mDevBean.getIsShare()) {
                        nConnectState = R.drawable.ty_devicelist_share_gray;
                    } else {
                        nConnectState = R.drawable.ty_devicelist_dot_gray;
                    }
                }
                connect.setImageResource(nConnectState);
            }

            // Any report releases a pending toggle, even one without key "1", so the worker thread
            // stops waiting before its 2-second limit.
            if (mDownLatch != null) {
                mDownLatch.countDown();
            }
        }

        @Override
        public void onRemoved(String s) {

        }

        @Override
        public void onStatusChanged(String s, boolean b) {

        }

        @Override
        public void onNetworkStatusChanged(String s, boolean b) {

        }
    }
}
