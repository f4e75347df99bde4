/*
 * Lists IoT sensors either for one camera, when built with a serial, or from the list
 * Iot433Item.getIOT447List returns for an int mode. Every adapter query re-reads that list, so a
 * rename or delete shows once notifyDataSetChanged runs. Binding a row asks the camera, through
 * cameraRequest, for the sensor's push state and PIR mode, and applies each answer on the UI
 * thread only if the row has not been rebound since. Flipping the row's switch sends the new push
 * state. Tapping the row opens an action sheet in camera mode, or cctvMainActivity in list mode.
 * The context must be an Activity, and in camera mode an IOT433SensorManagerActivity, because it
 * is cast for UI-thread work, dialogs and the fragment manager.
 */
package kr.co.welmevia.iotcam.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.tuya.smart.android.adapter.ViewHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.welmevia.iotcam.CubeApplication;
import kr.co.welmevia.iotcam.IOT.MultiIoTSelectActivity;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.Settings.IOT433SensorManagerActivity;
import kr.co.welmevia.iotcam.Settings.IoT433NameDialog;
import kr.co.welmevia.iotcam.Settings.IoT433PirMode;
import kr.co.welmevia.iotcam.cctvMainActivity;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.http.cameraRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.CameraInfoForJSON;
import kr.co.welmevia.iotcam.model.Iot433Item;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.SimpleAlert;

import org.json.JSONException;
import org.json.JSONObject;

public class iot433ListItemAdapter extends BaseAdapter {

    /**
     * A non-empty value puts the adapter in camera mode. It is null when built with a mode.
     */
    String mSerial;
    private LayoutInflater inflater = null;
    public Context mContext;
    /**
     * Passed to getIOT447List in list mode. The serial constructor sets it to -1.
     */
    int iot447Mode;

    public iot433ListItemAdapter(Context context, int mode) {
        mContext = context;
        mSerial = null;
        iot447Mode = mode;
        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * If the serial given here is empty, every query falls back to list mode with mode -1.
     */
    public iot433ListItemAdapter(Context context, String serial) {
        mContext = context;
        mSerial = serial;
        iot447Mode = -1;
        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        // The same non-empty-serial test picks the data source here, in getItem and in getView, so
        // all three always read the same list.
        if(!TextUtils.isEmpty(mSerial)) {
            return CameraInfoForJSON.getIot433ItemInCameraInfo(mSerial).size();
        } else {
            return Iot433Item.getIOT447List(iot447Mode).size();
        }
    }

    @Override
    public Object getItem(int position) {
        // The list is fetched again on each call, so position must be valid for the current list,
        // not one read earlier.
        if(!TextUtils.isEmpty(mSerial)) {
            return CameraInfoForJSON.getIot433ItemInCameraInfo(mSerial).get(position);
        }else {
            return Iot433Item.getIOT447List(iot447Mode).get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        View localView = convertView;
        DeviceViewHolder holder;

        // A new row gets its holder stored as its tag, so a recycled row can reach the holder
        // again without further lookups.
        if(localView == null) {
            localView = inflater.inflate(R.layout.iot_433_list_itemlayout, null);
            // The holder takes its camera at inflation time; in list mode it takes it again from
            // each item it shows, since a recycled view may show another camera's sensor.
            if(!TextUtils.isEmpty(mSerial)) {
                holder = new DeviceViewHolder(localView, mSerial,  true);
            }else {
                // This item only seeds the holder's serial. It is replaced from the item actually
                // shown just below.
                Iot433Item data = Iot433Item.getIOT447List(iot447Mode).get(position);
                holder = new DeviceViewHolder(localView, data.getCameraInfo().getM_serialNumber(), false);
            }

            localView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) localView.getTag();
        }

        // Both branches rebind on every call, fresh or recycled, so the row always reflects the
        // item at position.
        if(!TextUtils.isEmpty(mSerial)) {
            Iot433Item data = CameraInfoForJSON.getIot433ItemInCameraInfo(mSerial).get(position);
            holder.initData(data);
        }else {
            Iot433Item data = Iot433Item.getIOT447List(iot447Mode).get(position);
            holder.mSerial = data.getCameraInfo().getM_serialNumber();
            // cameraInfo must change together with mSerial, because every request in initData and
            // in the click handlers uses cameraInfo, not mSerial.
            holder.cameraInfo = CamControlCommon.Instance().getCameraInfo(holder.mSerial);
            holder.initData(data);
        }

        return localView;
    }

    /**
     * Binds one sensor row and owns its click and toggle handlers. cameraMode decides what a tap
     * does. bindCount and showingState stop late network answers and programmatic switch changes
     * from acting on the wrong item.
     */
    private class DeviceViewHolder extends ViewHolder<Iot433Item> {

        RelativeLayout iot_433_layout;
        TextView tvName;
        Switch toggleButton;
        ImageView imgIoT447;

        String mSerial;
        CameraInfo cameraInfo;
        /**
         * True only for holders created while the adapter has a serial.
         */
        Boolean cameraMode;
        boolean showingState;
        /**
         * Generation counter raised on each bind. Callbacks compare it with the value captured
         * when their request started.
         */
        int bindCount;

        DeviceViewHolder(View view, String serial,  Boolean mode) {
            super(view);
            cameraMode = mode;
            mSerial = serial;
            // The camera is looked up once here by serial. In list mode getView replaces it on
            // each bind.
            cameraInfo = CamControlCommon.Instance().getCameraInfo(mSerial);
            iot_433_layout = (RelativeLayout)view.findViewById(R.id.iot_433_layout);
            tvName = (TextView)view.findViewById(R.id.tvIoTDeviceName);
            toggleButton = (Switch)view.findViewById(R.id.tbnIoT433);
            imgIoT447 = (ImageView)view.findViewById(R.id.imgIoT447);
        }

        @Override
        public void initData(final Iot433Item data) {
            // Example: a row bound for sensor A captures bind 1, is recycled for sensor B and
            // captures bind 2. When A's reply arrives, 1 != 2, so it is dropped instead of
            // overwriting B's row.
            final int bind = ++bindCount;
            tvName.setText(data.getName());
            // The row icon depends only on the sensor type.
            imgIoT447.setImageResource(Iot433Item.getImageWithIotType(data.getIotType()));
            cameraRequest.iot433IsPushOnWithSerialNo(CubeApplication.application.getApplicationContext(), cameraInfo, data.getDevId(), new cameraRequest.Callback() {
                @Override
                public void onResponse(final Boolean success, final Boolean response) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bind != bindCount) return;
                            // Showing the camera's state is not a user's toggle: the listener
                            // below sends nothing meanwhile.
                            showingState = true;
                            if (success) {
                                toggleButton.setChecked(response);
                            } else {
                                // A failed request shows the switch off rather than leaving the
                                // previous row's state.
                                toggleButton.setChecked(false);
                            }
                            showingState = false;
                        }
                    });
                }
                @Override
                public void onResponse(Boolean success, String message) {
                }

                @Override
                public void onResponse(Boolean success, int message) {
                }
            });

            // Asks for the PIR mode and marks the name with a mode label once the reply is parsed.
            cameraRequest.iot433GetPIRModeWithSerialNo(CubeApplication.application.getApplicationContext(), cameraInfo, data.getDevId(), new cameraRequest.Callback() {
                @Override
                public void onResponse(Boolean success, final String body) {
                    try {
                        JSONObject json = new JSONObject(body);
                        // The result and pir_time values are read but not used. A reply missing
                        // any of the three keys throws JSONException, and the name keeps no mode
                        // label.
                        json.getInt("result");
                        final int pir_mode = json.getInt("pir_mode");
                        json.getInt("pir_time");
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bind != bindCount) return;
                                // pir_mode 1 picks the first label. Any other value, such as 0 or
                                // 2, picks the second.
                                if(pir_mode == 1)
                                    tvName.setText(data.getName() + " (케어모드)");
                                else
                                    tvName.setText(data.getName() + " (보안모드)");
                            }
                        });
                    } catch (JSONException e) {

                    }
                }
                @Override
                public void onResponse(Boolean success, int message) {
                }

                @Override
                public void onResponse(Boolean success, Boolean message) {
                }
            });

            // Setting a new listener on each bind replaces the one from the row's previous item,
            // so a toggle always targets the device now shown.
            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (showingState) return;
                    // Every callback is empty, so the switch keeps the user's position whatever
                    // the camera answers.
                    cameraRequest.iot433SetPushOnWithSerialNo(CubeApplication.application.getApplicationContext(), cameraInfo, data.getDevId(), isChecked, new cameraRequest.Callback() {
                        @Override
                        public void onResponse(Boolean success, String message) {
                        }

                        @Override
                        public void onResponse(Boolean success, int message) {
                        }

                        @Override
                        public void onResponse(Boolean success, Boolean message) {

                        }
                    });
                }
            });

            iot_433_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(cameraMode) {
                        String[] strings;

                        // Type 3 sensors get an extra PIR entry at index 3, which moves the camera
                        // relation entry from index 3 to index 4.
                        if(data.getIotType() == 3) {
                            strings = new String[]{
                                    mContext.getString(R.string.RENAME_DEVICE),
                                    mContext.getString(R.string.DELETE_DEVICE),
                                    mContext.getString(R.string.SHARE_DEVICE),
                                    mContext.getString(R.string.PIR_SETTING),
                                    mContext.getString(R.string.IOT_SET_CAMERA_RELATION)};
                        } else {
                            strings = new String[]{
                                    mContext.getString(R.string.RENAME_DEVICE),
                                    mContext.getString(R.string.DELETE_DEVICE),
                                    mContext.getString(R.string.SHARE_DEVICE),
                                    mContext.getString(R.string.IOT_SET_CAMERA_RELATION)};
                        }

                        // This cast needs the hosting activity to be IOT433SensorManagerActivity,
                        // because its fragment manager hosts the sheet.
                        ActionSheet.createBuilder(mContext,((IOT433SensorManagerActivity)mContext).getSupportFragmentManager())
                                .setCancelButtonTitle(R.string.cancel)
                                .setOtherButtonTitles(strings)
                                .setCancelableOnTouchOutside(false)
                                .setListener(new ActionSheet.ActionSheetListener() {
                                    @Override
                                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                                    }

                                    @Override
                                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                        // Index 0 renames, 1 deletes, 2 shares. The meaning of 3
                                        // depends on the sensor type, as handled below.
                                        if (index == 0) {
                                            IoT433NameDialog.showMotionDialog((Activity) mContext, data.getName(), new IoT433NameDialog.AlertPickCallBack() {
                                                @Override
                                                public void confirm(String name) {
                                                    data.setName(name);
                                                    // The new name is saved through CameraInfoForJSON
                                                    // and shown directly in this row, with no rebind of
                                                    // the list.
                                                    CameraInfoForJSON.modifyIoT433Item(data);
                                                    tvName.setText(name);
                                                }

                                                @Override
                                                public void cancel() {

                                                }
                                            });
                                        } else if(index == 1) {
                                            // Nothing is sent to the camera until the user
                                            // confirms this alert.
                                            SimpleAlert.alertWithCallBack(Preferences.appTitle(), mContext.getString(R.string.ARE_YOU_SURE_TO_REMOVE_IOT_DEVICE), (Activity) mContext, new SimpleAlert.Callback() {
                                                @Override
                                                public void onResponse(Boolean success, Boolean message) {
                                                    if(success) {
                                                        cameraRequest.iot433CleanUPWithSerialNo(mContext, cameraInfo, data.getDevId(), new cameraRequest.Callback() {
                                                            @Override
                                                            public void onResponse(Boolean success, String message) {
                                                            }

                                                            @Override
                                                            public void onResponse(Boolean success, int message) {
                                                            }

                                                            @Override
                                                            public void onResponse(Boolean success, Boolean message) {
                                                                // The item leaves the stored list only when the
                                                                // request succeeded and the camera answered true.
                                                                if(success && message) {
                                                                    CameraInfoForJSON.removeIot433Item(data);
                                                                    ((Activity)mContext).runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // Posted to the UI thread because this callback may
                                                                            // arrive elsewhere. The rebind makes getCount
                                                                            // re-read the now shorter list.
                                                                            notifyDataSetChanged();
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });

                                        } else if(index == 2) {
                                            // Sharing is offered only when the camera's master
                                            // value is 1. Any other value shows an alert instead.
                                            if(cameraInfo.getM_cameraMaster() == 1) {
                                                ((Activity)mContext).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        SimpleAlert.alertWithCallBack(Preferences.appTitle(), mContext.getString(R.string.ARE_YOU_SURE_TO_SHARE_IOT_DEVICE), (Activity) mContext, new SimpleAlert.Callback() {
                                                            @Override
                                                            public void onResponse(Boolean success, Boolean message) {
                                                                if (success) {
                                                                    doShareNew(data);
                                                                }
                                                            }
                                                        });
                                                    }
                                                });

                                            } else {
                                                ((Activity)mContext).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        SimpleAlert.alert(Preferences.appTitle(), "IOT 센서 공유는\n카메라 마스터만 가능합니다.", (Activity) mContext);
                                                    }
                                                });
                                            }
                                        } else {
                                            // For type 3, index 3 is the PIR setting. For every
                                            // other type, the shorter list puts the camera
                                            // relation entry at index 3.
                                            if(index == 3) { //PIR MODE
                                                if (data.getIotType() == 3) {
                                                    // After the dialog confirms, the rows are rebound,
                                                    // which fetches the PIR mode again and refreshes the
                                                    // name label.
                                                    IoT433PirMode.showMotionDialog((Activity) iot433ListItemAdapter.this.mContext, cameraInfo, data.getDevId(), new IoT433PirMode.AlertPickCallBack() {
                                                        @Override
                                                        public void confirm() {
                                                            ((Activity)iot433ListItemAdapter.this.mContext).runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    notifyDataSetChanged();
                                                                }
                                                            });

                                                        }

                                                        @Override
                                                        public void cancel() {

                                                        }
                                                    });

                                                } else {
                                                    // This is the camera relation screen for non-type-3
                                                    // sensors. It gets the same extras as index 4.
                                                    Intent frontIntent = new Intent(iot433ListItemAdapter.this.mContext, MultiIoTSelectActivity.class);
                                                    frontIntent.putExtra("IOTVIEWMODE", 0);
                                                    frontIntent.putExtra("SERIAL", cameraInfo.decSerialNum());
                                                    frontIntent.putExtra("IOTDEVID", data.getDevId() );
                                                    iot433ListItemAdapter.this.mContext.startActivity(frontIntent);
                                                }

                                            } else if(index == 4) {
                                                // Only type 3 sensors have an entry at index 4.
                                                Intent frontIntent = new Intent(iot433ListItemAdapter.this.mContext, MultiIoTSelectActivity.class);
                                                frontIntent.putExtra("IOTVIEWMODE", 0);
                                                frontIntent.putExtra("SERIAL", cameraInfo.decSerialNum());
                                                frontIntent.putExtra("IOTDEVID", data.getDevId() );
                                                iot433ListItemAdapter.this.mContext.startActivity(frontIntent);
                                            }
                                        }
                                    }
                                })
                                .show();
                    } else {
                        // In list mode a tap opens the camera view for this sensor, identified by
                        // the view mode ordinal and the device id.
                        Intent intent = new Intent(mContext, cctvMainActivity.class);
                        intent.putExtra("VIEWMODE", cctvMainActivity.ViewMode.Iot433CameraMode.ordinal());
                        intent.putExtra("IOT433ITEMDEVID", data.getDevId());
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        /**
         * Running on the thread pool executor lets the share request run alongside other
         * AsyncTasks instead of waiting in the default serial queue.
         */
        void doShareNew(Iot433Item iot433Item) {
            shareTask task = new shareTask();
            task.iot433Item = iot433Item;
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Fetches a share key in the background, then offers a share chooser on the UI thread. An
         * empty string means there is nothing to share.
         */
        private class shareTask extends AsyncTask<Void, Void, String> {
            public Iot433Item iot433Item;
            @Override
            protected String doInBackground(Void... voids) {
                WebRequest webRequest = new WebRequest();
                String result = "";
                try {
                    // Sends the camera's encrypted serial, name and password together with the
                    // sensor data.
                    result = webRequest.iot433SetShareWithData(mContext, cameraInfo.encSerialNum(), cameraInfo.m_cameraName, cameraInfo.m_cameraPassword, iot433Item);
                    if (!result.equals("")) {
                        Log.d("Response: ", "> " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        // Only the key field is kept. A reply without it throws JSONException and
                        // ends as an empty result.
                        result = jsonObject.getString("key");
                    }
                } catch (JSONException e ) {
                    e.printStackTrace();
                    result = "";
                }

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                // An empty key from a failed request or parse ends the task without opening the
                // chooser.
                if (TextUtils.isEmpty(s)) return;

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The deep link carries the app package and the share key, with type=4 for this
                // kind of share.
                String deepLink = String.format("netweencube://%s?key=%s&type=4", "kr.co.welmevia.iotcam", s);
                String web_link = null;
                try {
                    // The deep link is URL-encoded so that its own scheme separator, ? and & stay
                    // inside one query parameter of the web link.
                    web_link = String.format("https://share-server.example:8443/share_iotcam?url=%s", URLEncoder.encode(deepLink, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The shared text is a fixed message followed by the web link.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, String.format("IOT 센서를 공유합니다.\n" +
                                "IoTCam APP에서 공유된 IOT 센서 알람을 확인하세요.\n" +
                                "%s",
                        web_link));
                sharingIntent.setType("text/plain");
                ((Activity) mContext).startActivityForResult(Intent.createChooser(sharingIntent, iot433ListItemAdapter.this.mContext.getString(R.string.share_text_title)), 0);
                super.onPostExecute(s);
            }
        }
    }
}
