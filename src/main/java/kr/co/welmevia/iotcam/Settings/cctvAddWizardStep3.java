/*
 * Wizard step that receives a camera's serial and name in the SERIAL and NAME extras and offers
 * two paths. The master button forwards both values to step 4 in app modes 1, 3 and 4, or to step
 * 5 otherwise. The slave button registers the camera on the server through cubeRegistrationTask,
 * which maps the JSON reply to a status code. Its onPostExecute either stores a new CameraInfo in
 * the shared CamControlCommon and finishes, or shows a non-cancelable dialog that closes the
 * screen.
 */
package kr.co.welmevia.iotcam.Settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.tuya.smart.android.utils.ActivityUtils;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.baseActivity;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.utils.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

public class cctvAddWizardStep3 extends baseActivity {
    boolean addingMode;
    String name, serial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cctv_add_wifi_step1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        serial = getIntent().getStringExtra("SERIAL");
        name = getIntent().getStringExtra("NAME");
        // ADDING defaults to false and only changes the content description of the home button.
        addingMode = getIntent().getBooleanExtra("ADDING", false);
        if (addingMode)
            getSupportActionBar().setHomeActionContentDescription(getString(R.string.CUBE_CANCEL));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.AddWizardStep0_Title);


        findViewById(R.id.buttonMaster).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Preferences.getAppMode() == 1
                        || Preferences.getAppMode() == 4
                        || Preferences.getAppMode() == 3)
                {
                    Intent intent = new Intent(cctvAddWizardStep3.this, cctvAddWizardStep4.class);
                    intent.putExtra("SERIAL", serial);
                    intent.putExtra("NAME", name);
                    ActivityUtils.startActivity(cctvAddWizardStep3.this, intent, 4, true);
                }
                else {
                    Intent intent = new Intent(cctvAddWizardStep3.this, cctvAddWizardStep5.class);
                    intent.putExtra("SERIAL", serial);
                    intent.putExtra("NAME", name);
                    intent.putExtra("WIFI", true);
                    ActivityUtils.startActivity(cctvAddWizardStep3.this, intent, 4, true);
                }
            }
        });
        findViewById(R.id.buttonSlave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Message msg = Message.obtain(mHandler, 1);
                mHandler.sendMessage(msg);
                // Registration runs off the UI thread, and its outcome is handled in
                // onPostExecute.
                new cubeRegistrationTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    void showDlgMsg(String msg) {
        // The dialog cannot be dismissed without pressing OK, and OK finishes this screen, so
        // every failed registration leaves the step.
        new AlertDialog.Builder(this).setTitle(getString(R.string.AddWizardStep1_title)).setMessage(String.format(msg)).setCancelable(false).setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                cctvAddWizardStep3.this.finish();
            }
        }).show();
    }
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    /**
     * Returns an SSID only when the active network is a connected Wi-Fi network, with the quotes
     * that Android puts around SSIDs removed; otherwise it returns null.
     */
    public String getCurrentSsid() {
        String ssid = null;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
                ssid = connectionInfo.getSSID();
                return ssid.replace("\"", "");
            }
        }
        return null;
    }
    /**
     * doInBackground turns the server reply into one of 0, -1, -2 or -999, and onPostExecute
     * branches on exactly those values.
     */
    private class cubeRegistrationTask extends AsyncTask<Void, Void, Integer> {
        public Boolean bOn;
        public cubeRegistrationTask( ) {
            super();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // Sends the serial, the name and 0; the reply must be a JSON object with an
                // integer "result" field.
                String sResponse = new WebRequest().cctvRegistration(cctvAddWizardStep3.this, serial, name, 0);

                JSONObject object = new JSONObject(sResponse);
                int result = object.getInt("result");

                // Result 0 or 1 reads "master": -1 maps to -1 and any other value maps to 0.
                // Result -1 maps to -2. Result -999, any other result or a JSON error maps to
                // -999. Example: {"result":1,"master":-1} gives -1.
                if (result == 1 || result == 0) {
                    int master = object.getInt("master");
                    if (master == -1)
                        return -1;
                    return 0;
                } else if (result == -1) {
                    return -2;
                } else if (result == -999) {
                    return -999;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return -999;

        }

        @Override
        protected void onPostExecute(Integer aBoolean) {
            super.onPostExecute(aBoolean);
            // Stops the base activity's progress animation before branching, so it ends on every
            // outcome.
            setanimation(false, "");
            if (aBoolean == 0) {

                CamControlCommon camControlCommon = CamControlCommon.Instance();
                camControlCommon.setContext(getApplicationContext());
                // The camera is stored locally only after the server reply maps to 0, and is built
                // from the same serial and name that were sent.
                CameraInfo camInfo = new CameraInfo(
                        serial,
                        "",
                        name,
                        0,
                        0,
                        System.currentTimeMillis(),
                        3,
                        1
                );
                camControlCommon.addCameraInfo(camInfo);
                // Success closes this step without a dialog.
                finish();

            } else if (aBoolean == -1) {
                // -1 is the case where the server reported master as -1.
                showDlgMsg("큐브 마스터가 없습니다. Wifi 설정을 다시 해주세요.");
            } else if (aBoolean == -2) {
                showDlgMsg("Serial not found!!");
            }else if (aBoolean == -999) {
                showDlgMsg("Unknown error!!");
            }

        }
    }
}
