package kr.co.welmevia.iotcam.Settings;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.tuya.smart.android.utils.ActivityUtils;

import org.json.JSONException;
import org.json.JSONObject;

import butterknife.BindView;
import butterknife.ButterKnife;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.baseActivity;
import kr.co.welmevia.iotcam.cctvMainActivity;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.http.cameraRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.tunnelclient.tunnelclientcallback;
import kr.co.welmevia.iotcam.utils.SimpleAlert;

/**
 * Last step of the add-camera wizard (extras SERIAL, NAME, WIFI): registers the phone as the
 * camera's master with the cloud (not on the camera's own Wi-Fi), adds the camera, tells the
 * camera it is registered, and, for a Wi-Fi camera, sets its Wi-Fi up (cctvModifyWifiStep2Activity)
 * before the camera list opens.
 */
public class cctvAddWizardStep5 extends baseActivity {
    static final int WIFI_SETUP = 1;

    @BindView(R.id.player_view)
    SimpleExoPlayerView playerView;

    String serial;
    String name;
    boolean wifi;
    tunnelclientcallback connected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cctv_add_wizard_step5);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.new_ui_setup);
        ButterKnife.bind(this);
        playerView.setVisibility(View.GONE);

        serial = getIntent().getStringExtra("SERIAL");
        name = getIntent().getStringExtra("NAME");
        wifi = getIntent().getBooleanExtra("WIFI", false);
        setanimation(true, "Registering the camera");
        new registerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The cloud's answer to the master registration: result 0 or 1 is success. On the camera's own Wi-Fi the cloud
     * can't be reached, so the camera is added without it; the registration reaches the cloud at the app's next start
     * on another network (IntroMainActivity.updateRegistrationInfo).
     */
    private class registerTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            if (isConnectCubeAP()) return true;
            String result = new WebRequest().cctvRegistration(cctvAddWizardStep5.this, serial, name, 1);
            if (result == null || result.equals("")) return false;
            try {
                int code = new JSONObject(result).getInt("result");
                return code == 0 || code == 1;
            } catch (JSONException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean registered) {
            setanimation(false, "");
            if (!registered) {
                SimpleAlert.alertwithFinish(getString(R.string.AddWizardStep3_Question_title),
                        getString(R.string.CONNECTION_TO_THE_SERVER_FAILED), cctvAddWizardStep5.this);
                return;
            }
            CamControlCommon camControlCommon = CamControlCommon.Instance();
            camControlCommon.setContext(getApplicationContext());
            CameraInfo cameraInfo = new CameraInfo(serial, "", name, 1, 1, System.currentTimeMillis(), 3, 1);
            camControlCommon.removeCameraInfo(cameraInfo.decSerialNum());
            camControlCommon.addCameraInfo(cameraInfo);
            tellCamera(cameraInfo);
        }
    }

    /** Tells the camera it is registered: directly on its own Wi-Fi, else through an HTTP tunnel to it. */
    void tellCamera(final CameraInfo cameraInfo) {
        if (isConnectCubeAP()) {
            setRegistered(cameraInfo);
            return;
        }
        connected = new tunnelclientcallback() {
            @Override
            public void tunnelclient_ServerIsRunning() {
            }

            @Override
            public void tunnelclient_ServerConnected(int port) {
                setRegistered(cameraInfo);
            }

            @Override
            public void tunnelclient_ServerError(int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nextStep(cameraInfo);
                    }
                });
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                cameraRequest.cctvOnline(cameraInfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cameraInfo.alloc_tunnel();
                        cameraInfo._tunnelhttp.setTunnelclientCallback(connected);
                        cameraInfo.createTunnelForHttp();
                    }
                });
            }
        }).start();
    }

    void setRegistered(final CameraInfo cameraInfo) {
        new cameraRequest().setDeviceInfomation(cameraInfo.cameraHttpIP(getApplicationContext()), 1, new cameraRequest.setDeviceInfoListener() {
            @Override
            public void onResponse(Boolean ok, String response) {
                nextStep(cameraInfo);
            }
        });
    }

    /** A Wi-Fi camera's network is set up next; then the camera list. */
    void nextStep(CameraInfo cameraInfo) {
        if (cameraInfo._tunnelhttp != null) {
            cameraInfo._tunnelhttp.unregister(connected);
            cameraInfo.stopTunnelForHttp();
        }
        if (wifi) {
            Intent intent = new Intent(cctvAddWizardStep5.this, cctvModifyWifiStep2Activity.class);
            intent.putExtra("SERIAL", serial);
            intent.putExtra("ADDING", true);
            startActivityForResult(intent, WIFI_SETUP);
        } else {
            openCameraList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WIFI_SETUP) openCameraList();
    }

    void openCameraList() {
        Intent intent = new Intent(this, cctvMainActivity.class);
        intent.putExtra("VIEWMODE", cctvMainActivity.ViewMode.cctvCameraMode.ordinal());
        ActivityUtils.startActivity(this, intent, 4, true);
    }
}
