/*
 * Lists the 433 sensors of one camera, or, with no camera, a list picked by an int mode, and runs
 * the round trip that pairs a new sensor with that camera. A master user taps add and confirms a
 * dialog, and the camera's registration flag is set true. A 20 second handler timeout then waits
 * for a REG_IOT433 broadcast carrying the camera serial and a sensor id. When it arrives, the
 * timeout is cancelled, the flag is cleared, the sensor is registered with the type from
 * Preferences, and a name dialog stores it and refreshes the list. If the timeout fires first, the
 * flag is cleared and a timeout alert is shown.
 */
package kr.co.welmevia.iotcam.Settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Timer;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.adapters.iot433ListItemAdapter;
import kr.co.welmevia.iotcam.baseActivity;
import kr.co.welmevia.iotcam.http.cameraRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.CameraInfoForJSON;
import kr.co.welmevia.iotcam.model.Iot433Item;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.SimpleAlert;

public class IOT433SensorManagerActivity extends baseActivity {

    /**
     * Broadcast actions this screen listens for: REG_IOT433 reports a sensor heard by a camera and
     * must carry the "sn" and "iot" extras, while REG_IOT433_REFRESH only redraws the list.
     */
    public static String REG_IOT433 = "CO.KR.WELMEVIA.REG.IOT433";
    public static String REG_IOT433_REFRESH = "CO.KR.WELMEVIA.REG.IOT433.REFRESH";

    CamControlCommon camControlCommon = CamControlCommon.Instance();
    /**
     * Looked up from serial in camera mode only and left null otherwise, which is why the add menu
     * that reads it exists only in camera mode.
     */
    CameraInfo camInfo;
    Timer aliveTimer;
    BroadcastReceiver receiver;

    /**
     * Read from the "IOT447MODE" extra, -1 when absent, and given to the adapter in place of a
     * serial when cameraMode is false.
     */
    int iot447Mode;

    @BindView(R.id.iotListView)
    ListView iotListView;

    iot433ListItemAdapter iotListItemAdapter;

    String serial;
    /**
     * From the "CAMERAMODE" extra, true when absent; it picks the adapter constructor and decides
     * whether the add menu is shown.
     */
    boolean cameraMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_io_tlist);


        // clear FLAG_TRANSLUCENT_STATUS flag:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.Black));
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.IOT_SENSOR_MANAGER));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // bind must follow setContentView so iotListView can be found, and must come before
        // setAdapter below, which would otherwise hit a null field.
        ButterKnife.bind(this);

        cameraMode = getIntent().getBooleanExtra("CAMERAMODE", true);

        if (cameraMode) {
            serial = getIntent().getStringExtra("SERIAL");
            camInfo = camControlCommon.getCameraInfo(serial);
            iotListItemAdapter = new iot433ListItemAdapter(this, serial);
            iotListView.setAdapter(iotListItemAdapter);
        } else {
            iot447Mode = getIntent().getIntExtra("IOT447MODE", -1);
            iotListItemAdapter = new iot433ListItemAdapter(this, iot447Mode);
            iotListView.setAdapter(iotListItemAdapter);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null && mRunnable != null) {
            handler.removeCallbacks(mRunnable);
            removeFlag();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check here and the reset in onPause keep exactly one registration at a time;
        // while paused nothing is received, and a pending timeout still fires through the handler.
        if (receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(REG_IOT433);
            filter.addAction(REG_IOT433_REFRESH);
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(REG_IOT433)) {
                        String serialNumber = intent.getStringExtra("sn");
                        final String iotDevId = intent.getStringExtra("iot");//sensor id

                        // Broadcasts for other cameras are ignored; in non-camera mode serial
                        // stays null, so every REG_IOT433 broadcast stops here.
                        if (!serialNumber.equals(serial)) {
                            return;
                        }

                        // Ends the waiting state begun in showDialogForAddDevice, passing false
                        // just as the timeout runnable does.
                        setanimation(false, "");

                        // Cancels the pending 20 second timeout so its flag reset and timeout
                        // alert do not follow a pairing that has already arrived.
                        if (handler != null) handler.removeCallbacks(mRunnable);
                        // Clears the camera's registration flag first; the sensor is registered
                        // only when this reply has both isSuccess and isEnabled true, and any
                        // other Boolean reply shows an error alert.
                        cameraRequest.iot433SetRegFlagWithSerialNo(IOT433SensorManagerActivity.this, camInfo, false, new cameraRequest.Callback() {
                            @Override
                            public void onResponse(Boolean isSuccess, Boolean isEnabled) {
                                if (isSuccess && isEnabled) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Sends the sensor id from the broadcast along with
                                            // the type saved in Preferences, converted to an
                                            // integer by Iot433Item.getIntgegerWithTotType.
                                            cameraRequest.iot433RegistrationWithSerialNo(IOT433SensorManagerActivity.this, camInfo, iotDevId, Iot433Item.getIntgegerWithTotType(Preferences.getIotType()), new cameraRequest.Callback() {
                                                @Override
                                                public void onResponse(Boolean isSuccess, Boolean isRegistered) {
                                                    if (isSuccess && isRegistered) {

                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Naming starts only after the camera reports the
                                                                // sensor registered; cancelling the name dialog
                                                                // saves nothing locally, although the camera has
                                                                // already registered it.
                                                                IoT433NameDialog.showMotionDialog(IOT433SensorManagerActivity.this, "", new IoT433NameDialog.AlertPickCallBack() {
                                                                    @Override
                                                                    public void confirm(String name) {
                                                                        // Saves the sensor under the broadcast's serial with
                                                                        // the typed name and the unconverted Preferences
                                                                        // type; notifyDataSetChanged then makes the list
                                                                        // redraw.
                                                                        CameraInfoForJSON.addIoT433Item(serialNumber, iotDevId, name, Preferences.getIotType());

                                                                        iotListItemAdapter.notifyDataSetChanged();

                                                                    }

                                                                    @Override
                                                                    public void cancel() {

                                                                    }
                                                                });
                                                            }
                                                        });

                                                    } else {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                SimpleAlert.alert(Preferences.appTitle(), "Unknown error", IOT433SensorManagerActivity.this);
                                                            }
                                                        });
                                                    }
                                                }

                                                // Error-code and message replies get no handling at
                                                // this step, so they show nothing.
                                                @Override
                                                public void onResponse(Boolean isSuccess, int errCode) {

                                                }

                                                @Override
                                                public void onResponse(Boolean isSuccess, String errMessage) {

                                                }
                                            });

                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SimpleAlert.alert(Preferences.appTitle(), "Unknown error", IOT433SensorManagerActivity.this);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onResponse(Boolean isSuccess, int errCode) {

                            }

                            @Override
                            public void onResponse(Boolean isSuccess, String errMessage) {

                            }
                        });

                    } else if (intent.getAction().equals(REG_IOT433_REFRESH)) {//renew list
                        // Only redraws from the data the adapter already reads; no request is
                        // sent.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iotListItemAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            };
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Nulling the field after unregistering lets the next onResume build and register a fresh
        // receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (cameraMode) {
            // Returning false in non-camera mode shows no menu, so action_add and its use of
            // camInfo can only happen in camera mode.
            getMenuInflater().inflate(R.menu.iot433_add_menu, menu);
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.finish();
            return true;
        } else if (id == R.id.action_add) {

            // Only a user whose getM_cameraMaster() is 1 may pair sensors; anyone else gets an
            // alert instead.
            if (camInfo.getM_cameraMaster() == 1) {
                showDialogForAddDevice();
            } else {
                SimpleAlert.alert(Preferences.appTitle(), "IOT 센서를 추가는\n카메라 마스터만 가능합니다.", this);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Arms pairing: confirming the add dialog asks the camera to set its registration flag true. A
     * successful reply with isEnabled true starts the waiting animation and a 20000 ms timeout.
     * Any other reply, and cancelling the dialog, clears the flag again through removeFlag.
     */
    void showDialogForAddDevice() {

        IoT433DeviceAddDialog.showMotionDialog(IOT433SensorManagerActivity.this, Preferences.getIotType(), new IoT433DeviceAddDialog.AlertPickCallBack() {
            @Override
            public void confirm(String name) {
                cameraRequest.iot433SetRegFlagWithSerialNo(IOT433SensorManagerActivity.this.getApplicationContext(), camInfo, true, new cameraRequest.Callback() {
                    @Override
                    public void onResponse(Boolean isSuccess, Boolean isEnabled) {
                        if (isSuccess && isEnabled) {
                            setanimation(true, "Trigger sensor now...", false);
                            triggerTimeout(20000L);
                        } else {
                            removeFlag();
                        }
                    }

                    @Override
                    public void onResponse(Boolean isSuccess, int errCode) {
                        removeFlag();
                    }

                    @Override
                    public void onResponse(Boolean isSuccess, String errMessage) {
                        removeFlag();
                    }
                });
            }

            @Override
            public void cancel() {
                removeFlag();
            }
        });
    }


    /**
     * Handler and runnable of the pending pairing timeout; the broadcast receiver reads both to
     * cancel it.
     */
    Handler handler;
    Runnable mRunnable;

    /**
     * Each call builds a new Handler inside runOnUiThread, so it runs on the main looper, and
     * overwrites mRunnable, so the receiver's removeCallbacks reaches only the latest timeout.
     * When the delay passes, the waiting animation ends, the flag is reset with every reply
     * ignored, and a timeout alert is shown.
     */
    synchronized void triggerTimeout(final long timeout) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler = new Handler();

                handler.postDelayed(mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        setanimation(false, "Trigger sensor now...", false);

                        cameraRequest.iot433SetRegFlagWithSerialNo(IOT433SensorManagerActivity.this.getApplicationContext(), camInfo, false, new cameraRequest.Callback() {
                            @Override
                            public void onResponse(Boolean isSuccess, int errCode) {

                            }

                            @Override
                            public void onResponse(Boolean isSuccess, Boolean isEnabled) {

                            }

                            @Override
                            public void onResponse(Boolean isSuccess, String errMessage) {

                            }
                        });

                        SimpleAlert.alert(Preferences.appTitle(), getString(R.string.TIME_OUT_NPLEASE_TRY_AGAIN), IOT433SensorManagerActivity.this);
                    }
                }, timeout);
            }
        });
    }

    /**
     * Sets the camera's registration flag to false and ignores every reply; called whenever arming
     * is cancelled or its request fails.
     */
    void removeFlag() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cameraRequest.iot433SetRegFlagWithSerialNo(IOT433SensorManagerActivity.this.getApplicationContext(), camInfo, false, new cameraRequest.Callback() {
                    @Override
                    public void onResponse(Boolean isSuccess, int errCode) {

                    }

                    @Override
                    public void onResponse(Boolean isSuccess, Boolean isEnabled) {

                    }

                    @Override
                    public void onResponse(Boolean isSuccess, String errMessage) {

                    }
                });
            }
        });
    }
}
