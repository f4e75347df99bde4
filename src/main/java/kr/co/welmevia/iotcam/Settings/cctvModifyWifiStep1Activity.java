/*
 * First step of changing a camera's Wi-Fi: it checks that the phone is connected to a Wi-Fi
 * network and then passes the SERIAL and ADDING extras on to the second step. onCreate reads both
 * extras, and the next action calls getCurrentSsid; a null result blocks the move with an alert.
 */
package kr.co.welmevia.iotcam.Settings;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.baseActivity;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.SimpleAlert;

public class cctvModifyWifiStep1Activity extends baseActivity {

    boolean addingMode;
    String serial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cctv_modify_wifi_step1);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        serial = getIntent().getStringExtra("SERIAL");

        addingMode = getIntent().getBooleanExtra("ADDING", false);
        // In adding mode the up button is announced to accessibility services as cancel rather
        // than as navigate up.
        if (addingMode)
            getSupportActionBar().setHomeActionContentDescription(getString(R.string.CUBE_CANCEL));

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.setting_change_wifi);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wifi_next_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_setp_next) {
            String ssid = this.getCurrentSsid();
            if (ssid == null) {
                SimpleAlert.alert(Preferences.appTitle(), "예시캠을 접속 할 무선 인터넷 AP에 접속해 주세요.", this);
                return false;
            } else {
                // Both extras are forwarded unchanged, so the second step sees the same camera and
                // the same mode.
                Intent nextIntent = new Intent(this, cctvModifyWifiStep2Activity.class);
                nextIntent.putExtra("SERIAL", serial);
                nextIntent.putExtra("ADDING", addingMode);
                startActivity(nextIntent);
                // Finishing here means that pressing back in the second step does not return to
                // this screen.
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns the SSID only when the active network is Wi-Fi and connected, and null otherwise, so
     * mobile data alone yields null. The system reports the SSID in double quotes, which are
     * stripped, so "HomeAP" becomes HomeAP.
     */
    public String getCurrentSsid() {
        String ssid = null;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null)
            return null;
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            if (networkInfo.isConnected()) {
                // The application context is used for the Wi-Fi service so the manager does not
                // keep a reference to this activity.
                final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
                    ssid = connectionInfo.getSSID();
                    ssid = ssid.replace("\"", "");
                }
            }
        }
        return ssid;
    }

}
