/*
 * Lets the user pick a new Wi-Fi network and password for a camera, sends that configuration to
 * the camera's HTTP API, and then offers a reboot. WifiInfomation.isConnectCubeAP chooses between
 * two paths. When it returns true, the phone's own WifiManager scan fills the SSID dropdown with
 * ScanResult objects. Otherwise the camera is reached through an HTTP tunnel, and the camera's own
 * scan, parsed into APInfo entries, fills the dropdown. Network calls run in AsyncTasks on the
 * thread pool and write shared fields such as currentSSID and scanResult, which each task's
 * onPostExecute then reads on the UI thread. In tunnel mode the settings load only after the
 * tunnel callback reports a connection; in the other mode onResume loads them directly.
 */
package kr.co.welmevia.iotcam.Settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.baseActivity;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.camStateEnum;
import kr.co.welmevia.iotcam.protocol.GRDHeader;
import kr.co.welmevia.iotcam.tunnelclient.tunnelclientcallback;
import kr.co.welmevia.iotcam.utils.Logging;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.SimpleAlert;
import kr.co.welmevia.iotcam.utils.WifiInfomation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every lifecycle method dereferences camInfo without a null check, so the SERIAL extra must name
 * a camera that CamControlCommon can return.
 */
public class cctvModifyWifiStep2Activity extends baseActivity  {

    CamControlCommon camControlCommon = CamControlCommon.Instance();
    CameraInfo camInfo = null;

    EditText editCurrentAP;
    AutoCompleteTextView editAP;
    EditText editTextPass;

    private ProgressDialog mDialog = null;
    boolean requestSetConfig = false;
    WifiManager wifiManager;
    String currentSSID;
    /**
     * Kept in a field so that onDestroy can unregister the same instance that onCreate attached to
     * the tunnel.
     */
    tunnelclientcallback _tunnelclientcallback;
    boolean addingMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cctv_modify_wifi_step2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);


        editCurrentAP = (EditText) findViewById(R.id.editTextCurrentAP);
        editAP = (AutoCompleteTextView) findViewById(R.id.editTextAP);
        editTextPass = (EditText) findViewById(R.id.editTextWifiPass);
        editTextPass.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action on the password field submits the form, whatever its actionId.
                // Returning false lets the default IME handling run as well.
                doSetWifiInfo();
                return false;
            }
        });

        editAP.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP starts a scan, so one tap triggers one scan rather than one per
                // touch event. Returning false keeps the normal focus and cursor handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Logging.d("editAP setOnTouchListener");
                    scanWifi();
                }
                return false;
            }
        });


        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.setting_change_wifi);

        String pin = getIntent().getStringExtra("SERIAL");
        addingMode = getIntent().getBooleanExtra("ADDING", false);

        camInfo = camControlCommon.getCameraInfo(pin);

        _tunnelclientcallback = new tunnelclientcallback() {
            @Override
            public void tunnelclient_ServerConnected(final int tunnelid) {
                // Runs when the tunnel reports a connection. Marking the camera Play and then
                // starting getSettingTask means the settings request only goes out once the tunnel
                // is up.
                camInfo.setCamStateEnum(camStateEnum.Play);
                (new getSettingTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        (Void) null);
            }

            @Override
            public void tunnelclient_ServerError(final int tunnelid) {
            }

            @Override
            public void tunnelclient_ServerIsRunning() {
            }
        };

        // Tunnel setup is split in two. Here the callback is attached once, and onResume opens the
        // tunnel each time the screen returns, which in turn fires tunnelclient_ServerConnected.
        if( !WifiInfomation.isConnectCubeAP(this))
        {
            setanimation(true,"");
            // alloc_tunnel runs only when no tunnel exists, so _tunnelhttp is non-null before the
            // callback is set on it.
            if (camInfo._tunnelhttp == null) camInfo.alloc_tunnel();
            camInfo._tunnelhttp.setTunnelclientCallback(_tunnelclientcallback);
        }
    }

    protected void onResume() {
        super.onResume();
        // getSettingTask.onPostExecute clears this spinner. In tunnel mode that happens only if
        // the connected callback fires.
        setanimation(true,"");
        if( !WifiInfomation.isConnectCubeAP(this)) {
            camInfo.createTunnelForHttp();
        }
        else
        {
            (new getSettingTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    (Void) null);
        }
    }
    protected void onPause() {
        super.onPause();
        if( !WifiInfomation.isConnectCubeAP(this)) {
            // Closing the tunnel here pairs with createTunnelForHttp in onResume, so each resume
            // opens a fresh tunnel and reloads the settings.
            camInfo.stopTunnelForHttp();
        }
        camInfo.setCamStateEnum(camStateEnum.Stoped);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Only tunnel mode has a tunnel to unregister from.
        if (camInfo._tunnelhttp != null) camInfo._tunnelhttp.unregister(_tunnelclientcallback);
        try {
            // mReceiver is registered only after the user taps the SSID field, and it unregisters
            // itself once scan results arrive, so it may not be registered at this point.
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    /**
     * Network entry from the camera's own scan: the SSID and the camera-reported securityMode
     * integer, which setWifiInfo sends back unchanged as security_mode.
     */
    class APInfo
    {
        public APInfo(String s, int i)
        {
            ssid = s;
            security = i;
        }
        String ssid;
        int security;
    }
    /**
     * Checks the chosen network and password, asks for confirmation, then starts setWifiInfoTask
     * with exactly one of apInfo or wifiInfo set. The task picks which request to send by checking
     * which of the two is non-null.
     */
    void doSetWifiInfo()
    {
        if( !WifiInfomation.isConnectCubeAP(this))
        {
            // 스캔 목록에서 ap를 검색해서 보안 방식 참조
            final APInfo apInfomation = getApWithSSID(editAP.getText().toString());
            // A null result means the typed SSID matched nothing in scanResult. This happens, for
            // example, when no camera scan has run yet or the name was typed by hand.
            if( apInfomation != null) {
                final String password = editTextPass.getText().toString();
                // A password is required only when the security value is non-zero. With security 0
                // an empty password passes, and the request builders later replace it with a
                // control character.
                if (apInfomation.security != 0 && password.length() <= 0) {
                    SimpleAlert.alert(Preferences.appTitle(), String.format("무선 인터넷 암호를 입력해주세요.(security = %d)", apInfomation.security), this);
                    return;
                } else {
                    new android.app.AlertDialog.Builder(this).setTitle(Preferences.appTitle()).setMessage(getString(R.string.APPLY_WIFI_CONFIG)).
                            setCancelable(true).setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setanimation(true,"");
                                        }
                                    });
                                    // The password was read before the dialog was built, so edits
                                    // made while the dialog is open are not sent.
                                    setWifiInfoTask task = new setWifiInfoTask();
                                    task.apInfo = apInfomation;
                                    task.wifiInfo = null;
                                    task.password = password;
                                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            (Void) null);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
            else {
                SimpleAlert.alert(Preferences.appTitle(), "알 수 없는 오류", this);
            }
        }
        else {
            // Direct mode resolves the typed SSID against the phone's scan and requires an exact
            // match on a 2.4 GHz entry.
            final ScanResult wifiInfo = getChoosedWifi();
            if( wifiInfo != null) {
                final String password = editTextPass.getText().toString();
                // getSecurity derives this value from the capabilities string.
                // setWifiInfoForDirect uses the same function for security_mode, so the check here
                // and the value sent agree.
                if (getSecurity(wifiInfo) != 0 && password.length() <= 0) {
                    SimpleAlert.alert(Preferences.appTitle(), String.format("무선 인터넷 암호를 입력해주세요.(security = %d)", getSecurity(wifiInfo)), this);
                    return;
                } else {
                    new android.app.AlertDialog.Builder(this).setTitle(Preferences.appTitle()).setMessage(getString(R.string.APPLY_WIFI_CONFIG)).
                            setCancelable(true).setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setanimation(true,"");
                                }
                            });

                            setWifiInfoTask task = new setWifiInfoTask();
                            task.wifiInfo = wifiInfo;
                            task.apInfo = null;
                            task.password = password;
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    (Void) null);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
            else {
                SimpleAlert.alert(Preferences.appTitle(), "알 수 없는 오류", this);
            }
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wifi_finish_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // The finish menu item and the password field's editor action both lead to doSetWifiInfo.
        if( id == R.id.action_setp_finish)
        {
            doSetWifiInfo();
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Fallback read of the current SSID from the Wi-Fi status endpoint. An empty body sets
     * currentSSID to an empty string. A body without ESSID throws a JSONException, which
     * getSettingTask catches.
     */
    void getWifiInfo() throws JSONException
    {
        WebRequest web = new WebRequest();

        String urlstring = WebRequest.urlStringWithUrl( camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperGetWifiStatus);
        String result = web.makeWebServiceCall(urlstring, 1);
        if( ! result.equals(""))
        {
            JSONObject jobject = new JSONObject(result);
            currentSSID = jobject.getString("ESSID");

        } else {
            currentSSID = "";
        }
    }

    /**
     * Reads the camera's current SSID from the device-information endpoint. currentSSID stays
     * unchanged when GRDHeader reports failure or wifi_essid is absent, which is why
     * getSettingTask checks for null as well as empty.
     */
    void getDeviceInfomation() throws JSONException
    {
        WebRequest web = new WebRequest();
        String urlstring = WebRequest.urlStringWithUrl( camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperGetDeviceInformation);
        String result = web.makeWebServiceCall(urlstring, 1);
        if( ! result.equals(""))
        {
            // Both replacements are applied to the raw text before GRDHeader.unpack and JSONObject
            // see it, so each parser receives the rewritten response.
            result = result.replace("H\",", "\"");
            result = result.replace("\n\",", "\"");

            Log.d("Response: ", "> " + result);
            GRDHeader header = new GRDHeader();
            header.unpack(result);
            if( header.result )
            {
                JSONObject jobject = new JSONObject(result);
                try {
                    currentSSID = jobject.getString("wifi_essid");
                }
                catch (JSONException e)
                {

                }
            }
        } else {
            currentSSID = "";
        }
    }

    /**
     * Called on each tap of the SSID field. In direct mode the phone scans and mReceiver fills the
     * dropdown. Otherwise getScanWIfiTask asks the camera to scan over the tunnel.
     */
    void scanWifi()
    {
        Logging.d("scanWifi");
        if(  WifiInfomation.isConnectCubeAP(this))
        {
            initWIFIScan();
        } else {
            setanimation(true, "");
            (new getScanWIfiTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    (Void) null);
        }
    }
    /**
     * Camera scan results in tunnel mode. getScanWifiInfo writes them on a worker thread, and
     * getAdapterWithSSID and getApWithSSID read them on the UI thread.
     */
    ArrayList<APInfo> scanResult = new ArrayList<APInfo>();
    void getScanWifiInfo() throws JSONException
    {
        Logging.d("getScanWifiInfo");
        WebRequest web = new WebRequest();
        String urlstring = WebRequest.urlStringWithUrl( camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperScanWifiAP);
        // Unlike the other requests here, which pass only the URL and 1, this call uses the
        // overload that takes null params and 20000.
        String result = web.makeWebServiceCall(urlstring, 1, null, 20000);
        if( ! result.equals(""))
        {
            Log.d("Response: ", "> " + result);
            GRDHeader header = new GRDHeader();
            header.unpack(result);
            if( header.result )
            {
                JSONObject jobject = new JSONObject(result);
                JSONArray list = jobject.getJSONArray("list");
                // The list is cleared only after a successful header check, so a failed or empty
                // response keeps the previous scan.
                scanResult.clear();
                for( int i = 0; i < list.length(); i++)
                {
                    JSONObject obj = list.getJSONObject(i);
                    if( obj != null)
                    {
                        // An entry that lacks Essid or securityMode, or whose securityMode is not
                        // an integer, is skipped, and the rest of the list is still read.
                        try {
                            String ssid = obj.getString("Essid");
                            int securityMode = obj.getInt("securityMode");
                            scanResult.add(new APInfo(ssid, securityMode));
                        }
                        catch (JSONException e)
                        {

                        }
                    }
                }
            } else {
                currentSSID = "";
            }
        }
    }


    /**
     * Posts the new Wi-Fi settings for a network from the camera's scan. A rejected header or an
     * empty body is reported by throwing JSONException, which setWifiInfoTask treats as failure.
     */
    void setWifiInfo(final APInfo _inputAPInfo, final String password) throws JSONException
    {
        Logging.d("getScanWifiInfo");
        WebRequest web = new WebRequest();
        String urlstring = WebRequest.urlStringWithUrl( camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSetWifiConfig);

        HashMap<String, String> params = new HashMap<String, String>();
        final APInfo apInfomation = _inputAPInfo;

        params.put("ESSID", apInfomation.ssid);
        params.put("security_mode", Integer.toString(apInfomation.security));
        // An empty password is never sent as an empty string. A single character with code 3 is
        // sent as key instead.
        params.put("key", password.equals("") ? String.format("%c",3) : password );
        params.put("work_mode", "1");
        params.put("enableWifi", "1");
        params.put("enableDHCP", String.valueOf(1));

        String result = web.makeWebServiceCall(urlstring, 1, params);
        if( ! result.equals(""))
        {
            Log.d("Response: ", "> " + result);
            GRDHeader header = new GRDHeader();
            header.unpack(result);
            if( header.result )
            {

            } else {
                throw new JSONException("set wifi config rejected");
            }
        } else {
            throw new JSONException("empty response");
        }
    }
    /**
     * Sends the same request as setWifiInfo, but built from a phone ScanResult. Double quotes are
     * removed from the SSID, and security_mode comes from getSecurity; for example, capabilities
     * [WPA2-PSK-CCMP] give 9.
     */
    void setWifiInfoForDirect(final ScanResult scanResult, final String password) throws JSONException
    {
        Logging.d("getScanWifiInfo");
        WebRequest web = new WebRequest();
        String urlstring = WebRequest.urlStringWithUrl( camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSetWifiConfig);

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("ESSID", scanResult.SSID.replace("\"",""));
        params.put("security_mode", Integer.toString(getSecurity(scanResult)));
        params.put("key", password.equals("") ? String.format("%c",3) : password );
        params.put("work_mode", "1");
        params.put("enableWifi", "1");
        params.put("enableDHCP", String.valueOf(1));

        String result = web.makeWebServiceCall(urlstring, 1, params);
        if( ! result.equals(""))
        {
            Log.d("Response: ", "> " + result);
            GRDHeader header = new GRDHeader();
            header.unpack(result);
            if( header.result )
            {

            } else {
                throw new JSONException("set wifi config rejected");
            }
        } else {
            throw new JSONException("empty response");
        }
    }

    /**
     * Sends dhcp_on=1 to the network-profile endpoint. The response is parsed, but neither branch
     * acts on it and nothing is thrown, so a failed call here still lets setWifiInfoTask mark
     * success.
     */
    void enableDhcp()
    {
        WebRequest web = new WebRequest();
        String urlstring = WebRequest.urlStringWithUrl( camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSetnetworkProfiles);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dhcp_on", String.valueOf(1));
        String result = web.makeWebServiceCall(urlstring, 1, params);
        if( ! result.equals(""))
        {
            Log.d("Response: ", "> " + result);
            GRDHeader header = new GRDHeader();
            header.unpack(result);
            if( header.result )
            {

            } else {

            }
        } else {
        }
    }

    /**
     * Sends the Wi-Fi config and then enableDhcp on a worker thread. A JSONException from the
     * config call skips enableDhcp. The reboot prompt is shown only when the config call succeeded.
     */
    private class setWifiInfoTask extends AsyncTask<Void, Void, Void> {
        /**
         * doSetWifiInfo sets exactly one of these two. A non-null apInfo selects setWifiInfo;
         * otherwise wifiInfo goes to setWifiInfoForDirect.
         */
        APInfo apInfo = null;
        ScanResult wifiInfo = null;

        String password;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs only after the
         * background work has completed.
         */
        boolean succeeded = false;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                if(apInfo != null) {
                    setWifiInfo(apInfo, password);
                } else {
                    setWifiInfoForDirect(wifiInfo, password);
                }
                enableDhcp();
                succeeded = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setanimation(false,"");
            if (!succeeded) {
                SimpleAlert.alert(Preferences.appTitle(), "알 수 없는 오류", cctvModifyWifiStep2Activity.this);
                return;
            }
            new android.app.AlertDialog.Builder(cctvModifyWifiStep2Activity.this).setTitle(Preferences.appTitle()).setMessage("Do you want to reboot?").
                    setCancelable(true).setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setanimation(true,"");
                        }
                    });
                    (new rebootTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                    dialog.dismiss();
                }
            }).setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                // Declining the reboot closes the screen at once. Accepting it closes the screen
                // once rebootTask finishes.
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    finish();
                }
            }).show();
        }
    }
     /**
      * Sends the reboot request and discards the response. onPostExecute clears the spinner and
      * finishes the activity whatever the outcome.
      */
     private class rebootTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            WebRequest web = new WebRequest();
            String urlstring = WebRequest.urlStringWithUrl( camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperReboot);
            String result = web.makeWebServiceCall(urlstring, 1);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setanimation(false,"");
            finish();
        }
     }
    /**
     * Runs getScanWifiInfo off the UI thread. A JSONException is logged, and the dropdown step
     * still runs with whatever scanResult holds.
     */
    private class getScanWIfiTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                getScanWifiInfo();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideKeyboard();

            // The dropdown opens only when there is at least one entry. The spinner is cleared in
            // both cases.
            if(scanResult.size() > 0)
            {
                editAP.setAdapter(getAdapterWithSSID());
                editAP.showDropDown();
            }
            setanimation(false,"");
        }
    }

    /**
     * Fills editCurrentAP with the camera's current SSID. It tries device information first and
     * calls the Wi-Fi status endpoint only when that left currentSSID null or empty.
     */
    private class getSettingTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                getDeviceInfomation();

                // A JSONException from getDeviceInfomation also skips this fallback, because both
                // calls share one try block.
                if (currentSSID == null || currentSSID.equals("")) {
                    getWifiInfo();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            editCurrentAP.setText(currentSSID);

            setanimation(false, "");
        }
    }

    /**
     * Does nothing when no view has focus or the focused view's window token is null, so it can be
     * called when no field is focused.
     */
    private void hideKeyboard() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Searches the camera scan in order with a case-sensitive match. With duplicate SSIDs the
     * first entry, and so its security value, is used. Returns null when nothing matches,
     * including when the list is empty.
     */
    public APInfo getApWithSSID(String _ssid)
    {
        if( scanResult == null)
            return null;
        for( int i = 0; i < scanResult.size() ; i++)
        {
            APInfo apInfo = scanResult.get(i);
            if( apInfo.ssid.equals(_ssid))
                return apInfo;
        }
        return null;
    }
    /**
     * Builds the tunnel-mode dropdown from scanResult and leaves out entries with an empty SSID.
     * Duplicate names are added as separate rows.
     */
    public ArrayAdapter<String> getAdapterWithSSID()
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
        for( int i = 0; i < scanResult.size() ; i++)
        {
            APInfo apInfo = scanResult.get(i);
            if( apInfo.ssid.equals("")){

            } else {
                adapter.add(apInfo.ssid);
            }
        }
        return adapter;
    }


    /**
     * The receiver is registered before startScan so that the scan-results broadcast cannot arrive
     * before anything listens. It also receives network state changes until the results come in.
     */
    public void initWIFIScan(){
        hideKeyboard();
        IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(mReceiver, filter);
        wifiManager.startScan();
        setanimation(true,"");
    }

    /**
     * Returns the first phone scan result whose SSID equals the typed text exactly and whose
     * frequency lies in 2412–2484 MHz, the 2.4 GHz channel range. A 5 GHz entry with the same
     * name, say at 5180 MHz, is passed over. Returns null when no scan has finished yet.
     */
    ScanResult getChoosedWifi()
    {
        if (mScanResult == null)
            return null;
        String editSSID = editAP.getText().toString();
        for( int i = 0; i < mScanResult.size() ; i++)
        {
            ScanResult scanResult = mScanResult.get(i);

            if( scanResult.SSID.equals(editSSID)) {
                if (scanResult.frequency >= 2412 && scanResult.frequency <= 2484) {
                    return scanResult;
                } else {

                }
            }
        }
        return null;
    }
    /**
     * Builds the direct-mode dropdown from mScanResult with quotes removed. It keeps only 2.4 GHz
     * entries, the same band that getChoosedWifi accepts, and skips empty SSIDs.
     */
    public ArrayAdapter<String> getAdapterWithWifiResultSSID()
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
        for( int i = 0; i < mScanResult.size() ; i++)
        {
            ScanResult scanResult = mScanResult.get(i);
            String SSID = scanResult.SSID.replace("\"","");

            // Empty SSIDs and networks whose name starts with "WELMEVIA_" are left out of the list.
            if (scanResult.SSID.equals("") || SSID.startsWith("WELMEVIA_"))
            {

            } else {
                if( scanResult.frequency >= 2412 && scanResult.frequency <= 2484) {
                    adapter.add(SSID);
                } else {

                }
            }

        }
        return adapter;
    }
    /**
     * Phone scan results from WifiManager, set only in mReceiver. The field stays null until the
     * first scan completes, which getChoosedWifi checks for.
     */
    private List<ScanResult> mScanResult;
    /**
     * Maps a ScanResult capabilities string to the integer sent as security_mode by checking
     * substrings of the upper-cased text. WPA2 is tested before WPA because every string
     * containing WPA2 also contains WPA. For example, [WPA2-PSK-TKIP] gives 8, [WPA-PSK-CCMP]
     * gives 7, [WEP] without 64 or 128 gives 1, and [ESS] alone gives 0.
     */
    int getSecurity(ScanResult result)
    {
        String Capabilities = result.capabilities.toUpperCase();
        Logging.d(Capabilities);
        if( Capabilities.contains("WPA2")) {
            if( Capabilities.contains("TKIP"))
                return 8;
            else
                return 9;
        }
        else if(Capabilities.contains("WEP")) {
            // Within WEP, the substrings 64 and 128 each select a pair of values, and ASCII picks
            // the lower value of that pair.
            if(Capabilities.contains("64")) {
                if(Capabilities.contains("ASCII"))
                    return 2;
                else
                    return 3;
            }else if(Capabilities.contains("128")) {
                if(Capabilities.contains("ASCII"))
                    return 4;
                else
                    return 5;
            }else
                return 1;
        }else if(Capabilities.contains("WPA")){
            if(Capabilities.contains("TKIP"))
                return 6;
            else
                return 7;
        }else{ // OPEN
            return 0;
        }
    }
    /**
     * On scan results it clears the spinner, stores the phone's list, opens the dropdown and
     * unregisters itself, so each later scan needs initWIFIScan again. While it is registered, it
     * forwards network state changes as a wifi.ON_NETWORK_STATE_CHANGED broadcast.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                setanimation(false,"");
                mScanResult = wifiManager.getScanResults();
                editAP.setAdapter(getAdapterWithWifiResultSSID());
                editAP.showDropDown();
                unregisterReceiver(mReceiver);
            } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                sendBroadcast(new Intent("wifi.ON_NETWORK_STATE_CHANGED"));
            }
        }
    };
}
