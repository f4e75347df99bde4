/*
 * Settings screen for one camera, chosen by the SERIAL intent extra: it reads the camera's current
 * configuration over HTTP, shows it in switches and labels, and sends the user's changes back.
 * Each request runs inside an AsyncTask on the thread pool. The background half calls a get* or
 * set* helper, which posts to the camera and unpacks a GRDHeader plus JSON reply into activity
 * fields; onPostExecute then copies those fields into the views. When the phone is not on the
 * camera's own access point, settings load only after the HTTP tunnel reports a connection;
 * otherwise onResume loads them directly. Firmware upgrade is a chain of four tasks guarded by
 * isFirmwareUpgradMode, which blocks navigation and other clicks while it is set.
 */
package kr.co.welmevia.iotcam.Settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.baseActivity;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.camStateEnum;
import kr.co.welmevia.iotcam.model.staticIpConfig;
import kr.co.welmevia.iotcam.protocol.GRDHeader;
import kr.co.welmevia.iotcam.tunnelclient.tunnelclientcallback;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.SimpleAlert;
import kr.co.welmevia.iotcam.utils.WifiInfomation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both listener interfaces are implemented here, so one onClick and one onCheckedChanged dispatch
 * on view id for every control. Any code that sets a switch programmatically first detaches this
 * listener and then reattaches it, so that setChecked does not re-enter onCheckedChanged and send
 * another request.
 */
public class cctvSettingActivity extends baseActivity implements View.OnClickListener , CompoundButton.OnCheckedChangeListener {
    /**
     * Looked up by serial in onCreate. It supplies the HTTP address for every request, the tunnel,
     * the master flag (getM_cameraMaster() == 1 unlocks most edits) and the motion sensitivity and
     * delay values used when building motion requests.
     */
    CameraInfo camInfo;
    // 전역변수
    tunnelclientcallback _tunnelclientcallback;
    /**
     * Shared singleton that holds camera records; the constructor takes it so onCreate can resolve
     * the serial into camInfo.
     */
    CamControlCommon    camControlCommon;
    /**
     * Request codes for the three child screens. onActivityResult finishes this screen when any of
     * them returns, whatever the result code.
     */
    final int RESULT_NAME = 0;
    final int RESULT_PASSWORD = 1;
    final int RESULT_WIFI = 2;

    // 설정보기
    TextView tvIpTYpe;
    /**
     * View references bound in onCreate; the text labels are filled by
     * getSettingTask.onPostExecute and by the individual tasks after they re-read a value.
     */
    TextView tvIpAddress;
    Button btnMotionSetting;
    TextView     tvWifiSSID;
    TextView    tvVersion;
    TextView    cctv_setting_time_zone;
    TextView    tvFormatuSD;
    TextView    tv_uSDStatus;
    TextView    changeName;
    TextView    changeWifi;
    TextView    firmwareupgrade;
    TextView    tvReboot;

    /**
     * Switches whose checked state mirrors the Boolean fields below. Each has this activity as its
     * change listener except while code is setting it.
     */
    Switch      swMotion;
    Switch      switchOnvif;
    Switch      swWifi;
    Switch      swVertical;
    Switch      swHorizontal;
    Switch      swRecordOn;

    TextView    tvDHCPOnOff;

    /**
     * Last values read from or confirmed by the camera. Switch handlers compare the switch against
     * these to decide whether a request is needed, and tasks reset the switches from them
     * afterwards. A request that fails therefore leaves the switch showing the last known camera
     * state rather than the user's tap.
     */
    Boolean     motionEnabled = false;
    Boolean     OnVIFEnabled = false;
    Boolean     WiFiEnabled = false;
    /**
     * Device family flags set by getDeviceInfomation. They pick the firmware list endpoint in
     * checkUpdate and decide whether the Wi-Fi on/off switch is shown.
     */
    Boolean     isCube = false;
    Boolean     isCubeIron = false;
    Boolean     isIronIoT = false;
    Boolean     recordOn = false;
    Boolean     dhcpOn = false;
    /**
     * Display strings filled by the get* helpers. An empty currentTimeZone or currentTimeServer
     * means the read failed, and the time zone label then falls back to its plain title.
     */
    String ipv4_addr = "";
    String version = "";
    String wifiSSID = "";
    String currentTimeZone = "";
    String currentTimeServer = "";
    String device_name = "";
    /**
     * Text shown in the uSD row, built by getuSDStatusParam.
     */
    String uSDStstus = "";
    /**
     * Network settings as last read. getNetworkProfiles replaces this object on each read, and
     * onClick hands it to IPConfigDialog as the starting values.
     */
    staticIpConfig  staticIpConfig = new staticIpConfig();

    /**
     * Holds one of the GRDHeader mirror constants, which encodes both axes at once. Both mirror
     * switches are derived from it, and setVerticalMirror and setHorizontalMirror compute the new
     * value from it. It stays normal_mirror until getImageSetting succeeds.
     */
    int         ImageSettingMirror = GRDHeader.normal_mirror;   // 미러 정보 획득

    /**
     * The menu item id is the array index. Ids 0 and 1 send the first five characters as the zone,
     * so "GMT+9 Korea" becomes "GMT+9"; the last entry opens the time server dialog instead.
     */
    String[]    timezoneList = new String[]{"GMT+8 China","GMT+9 Korea","Set Time server"};
    /**
     * Set from the NEEDUPGRADE extra; when true, a firmware check starts automatically once the
     * settings have loaded.
     */
    Boolean     needUpgrade = false;

    /**
     * Only grabs the shared singleton; camInfo cannot be resolved until onCreate has the intent's
     * serial.
     */
    public cctvSettingActivity(){
        camControlCommon = CamControlCommon.Instance();
        camInfo = null;
    }
    /**********************************************************************************
     * 상속 및 이벤트 메소드 처리
     **********************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cctv_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.setting_change_setting);

        // Serial of the camera to configure; the NEEDUPGRADE extra defaults to false when the
        // caller omits it.
        String serialNum = getIntent().getStringExtra("SERIAL");
        needUpgrade = getIntent().getBooleanExtra("NEEDUPGRADE",false);

        // Every later step (listeners, tunnel, requests) dereferences camInfo, so the lookup has
        // to come before them.
        camInfo = camControlCommon.getCameraInfo(serialNum);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        changeName	=	(TextView)findViewById(R.id.cctv_setting_change_name);
        changeWifi	=	(TextView)findViewById(R.id.cctv_setting_change_wifi);
        firmwareupgrade = (TextView) findViewById(R.id.cctv_setting_firmware_upgrade);
        tvReboot	=	(TextView)findViewById(R.id.cctv_setting_reboot);

        tv_uSDStatus	=	(TextView)findViewById(R.id.cctv_setting_usd);
        tvFormatuSD		=	(TextView)findViewById(R.id.cctv_setting_format_usd);
        cctv_setting_time_zone	=	(TextView)findViewById(R.id.cctv_setting_time_zone);

        // Switch_Layout
        swMotion  = (Switch)findViewById(R.id.switchMotion);
        swVertical  = (Switch)findViewById(R.id.switchVerticalMirror);
        swHorizontal  = (Switch)findViewById(R.id.switchHorizontalMirror);
        switchOnvif  = (Switch)findViewById(R.id.switchOnvif);
        swWifi  = (Switch)findViewById(R.id.switchWifiOnOff);
        swRecordOn= (Switch)findViewById(R.id.switchRecorduSD);

        // TextView
        tvIpAddress = (TextView)findViewById(R.id.tvIPAddress);
        tvIpTYpe    = (TextView)findViewById(R.id.tvIPType);
        tvDHCPOnOff = (TextView)findViewById(R.id.tvDHCPOnOff);
        tvVersion    = (TextView)findViewById(R.id.tvVersion);
        tvWifiSSID   = (TextView)findViewById(R.id.tvWifi);

        // Button_layout
        btnMotionSetting = (Button)findViewById(R.id.btnMotionSetting);

        swMotion.setOnCheckedChangeListener(this);
        swVertical.setOnCheckedChangeListener(this);
        swHorizontal.setOnCheckedChangeListener(this);
        switchOnvif.setOnCheckedChangeListener(this);
        swWifi.setOnCheckedChangeListener(this);
        swRecordOn.setOnCheckedChangeListener(this);

        changeName.setOnClickListener(this);
        changeWifi.setOnClickListener(this);
        firmwareupgrade.setOnClickListener(this);
        tvReboot.setOnClickListener(this);
        tv_uSDStatus.setOnClickListener(this);
        tvFormatuSD.setOnClickListener(this);
        tvDHCPOnOff.setOnClickListener(this);

        // Only the master account sees the motion settings button; other accounts get it removed
        // from the layout entirely.
        if( camInfo.getM_cameraMaster() == 1) {
            btnMotionSetting.setVisibility(View.VISIBLE);
            btnMotionSetting.setOnClickListener(this);
        }else
            btnMotionSetting.setVisibility(View.GONE);


        // Only the master account can open the time zone menu, and not while a firmware upgrade is
        // running.
        cctv_setting_time_zone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(camInfo.getM_cameraMaster() == 1) {
                    if (isFirmwareUpgradMode) return;
                    // The view is registered only for the duration of this click, so a long press
                    // cannot open the menu and onCreateContextMenu runs only from this path.
                    cctvSettingActivity.this.registerForContextMenu(v);
                    cctvSettingActivity.this.openContextMenu(v);
                    cctvSettingActivity.this.unregisterForContextMenu(v);
                }
            }
        });

        // The label changes with the stored test mode flag so the user can see which firmware
        // server will be queried.
        if( Preferences.getTestModeOn(this))
            firmwareupgrade.setText("Firmware upgrade(Test server)");
        else
            firmwareupgrade.setText("Firmware upgrade");

        // Tunnel events drive the screen when the phone reaches the camera through the tunnel
        // rather than its access point.
        _tunnelclientcallback = new tunnelclientcallback() {
            @Override
            public void tunnelclient_ServerError (int errCode) {
                // On a server error the progress display is cleared, the settings rows are hidden
                // and an alert with the error code is posted through message 3 of mHandler.
                setanimation(null,false,camInfo,"");
                hideUI(true);
                Message msg = Message.obtain(mHandler, 3, String.format("%s(code = %d)",getString(R.string.CONNECTION_TO_THE_SERVER_FAILED),errCode));
                mHandler.sendMessage(msg);
            }

            @Override
            public void  tunnelclient_ServerIsRunning(){

            }

            // A successful connection reveals the settings rows and starts the full read of the
            // camera's configuration.
            @Override
            public void tunnelclient_ServerConnected (int nUID){
                hideUI(false);
                new getSettingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
        setanimation(null,false,camInfo,"Connect to Cube");

        // The tunnel and its callback are set up here only when the phone is not joined to the
        // camera's access point; onResume then starts the tunnel, and the connected callback
        // triggers getSettingTask.
        if(!WifiInfomation.isConnectCubeAP(this)) {
            camInfo.alloc_tunnel();
            camInfo._tunnelhttp.setTunnelclientCallback(_tunnelclientcallback);
        }

    }

    /**
     * Shows or hides every settings row together. It posts to the UI thread because the tunnel
     * callbacks that call it may run elsewhere.
     */
    void hideUI( Boolean bHide ){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeWifi.setVisibility(bHide ? View.GONE : View.VISIBLE);
                findViewById(R.id.cctv_setting_time_zone).setVisibility(bHide ? View.GONE : View.VISIBLE);
                findViewById(R.id.cctv_setting_firmware_upgrade).setVisibility( bHide ?View.GONE : View.VISIBLE);
                findViewById(R.id.cctv_setting_reboot).setVisibility(bHide ? View.GONE : View.VISIBLE);

                findViewById(R.id.layoutIPAddress).setVisibility( bHide ?View.GONE : View.VISIBLE);
                findViewById(R.id.layoutVersion).setVisibility( bHide ?View.GONE : View.VISIBLE);
                findViewById(R.id.layoutWifi).setVisibility(    bHide ?View.GONE : View.VISIBLE);
                findViewById(R.id.tvOnvif).setVisibility( bHide ?View.GONE : View.VISIBLE);
                findViewById(R.id.tvMotion).setVisibility( bHide ?View.GONE : View.VISIBLE);
                findViewById(R.id.tvImageHorizontal).setVisibility(bHide ?View.GONE : View.VISIBLE);
                findViewById(R.id.tvImageVertical).setVisibility(bHide ?View.GONE : View.VISIBLE);
                findViewById(R.id.tvRecorduSD).setVisibility(bHide ?View.GONE : View.VISIBLE);
                findViewById(R.id.cctv_setting_format_usd).setVisibility(bHide ?View.GONE : View.VISIBLE);
                findViewById(R.id.cctv_setting_usd).setVisibility(bHide ?View.GONE : View.VISIBLE);
                // The Wi-Fi on/off switch can appear only when isCubeIron is true; for other
                // devices it stays hidden even when bHide is false.
                if(isCubeIron) swWifi.setVisibility(bHide ?View.GONE : View.VISIBLE);
                else swWifi.setVisibility(View.GONE);

            }
        });
    }

    /**
     * 업그레이드를 위해서는 뒤로가기를 막아야 한다.
     */
    @Override
    public void onBackPressed() {
        if(isFirmwareUpgradMode)
            return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the tunnel callback so the camera's tunnel stops calling into this finished
        // activity; both null checks cover a screen that never allocated a tunnel.
        if(camInfo != null && camInfo._tunnelhttp != null )
            camInfo._tunnelhttp.unregister(_tunnelclientcallback);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu header shows the zone last read by getTimeZone, and the items are numbered by
        // their position in timezoneList.
        if (v.getId() == R.id.cctv_setting_time_zone) {
            menu.setHeaderTitle("Current " + currentTimeZone);
            for (int i = 0; i < timezoneList.length; i++)
                menu.add(Menu.NONE, i, Menu.NONE, timezoneList[i]);
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Ids 0 and 1 are zones; any other id (here only 2) goes to the time server dialog.
        if( item.getItemId() >=0 && item.getItemId() <= 1 ) {
            String  strTimeZone = timezoneList[item.getItemId()].substring(0,5);
            // Choosing the zone the camera already reports sends nothing. For example,
            // currentTimeZone "GMT+9" and item "GMT+9 Korea" match.
            if( strTimeZone.equals(currentTimeZone))
                return super.onContextItemSelected(item);

            setanimation(null, true, camInfo, "Set Timezone");
            setTimeZoneTask task = new setTimeZoneTask();
            task.timeZone = strTimeZone;
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
            else {
            // The dialog returns the server text through confirm; cancel leaves the camera
            // unchanged.
            TimeServerDialog.showMotionDialog(this, camInfo, new TimeServerDialog.AlertPickCallBack() {
                @Override
                public void confirm(String timeServer) {
                    setanimation(null,true,camInfo,"Set Timeserver");
                    setTimeServerTask task = new setTimeServerTask() ;
                    task.timeServer =  timeServer;
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                @Override
                public void cancel() {
                }
            });
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and after each return to this screen, so the settings are re-read
        // every time. Off the camera's access point it only starts the tunnel, and the tunnel's
        // connected callback then launches getSettingTask; on the access point it reads directly.
        super.onResume();
        setanimation(null,true,camInfo,"Connect to Cube");
        if(!WifiInfomation.isConnectCubeAP(this))
            camInfo.createTunnelForHttp();
        else {
            new getSettingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the tunnel when one was in use and marks the camera as stopped, which pairs with
        // createTunnelForHttp in onResume.
        if(!WifiInfomation.isConnectCubeAP(this))
            camInfo.stopTunnelForHttp();
        camInfo.setCamStateEnum(camStateEnum.Stoped);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow is ignored while an upgrade runs, matching onBackPressed.
        if( item.getItemId() == android.R.id.home) {
            if(isFirmwareUpgradMode)
                return true;
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each of the three child screens changes something that this screen's fields would then
        // misrepresent, so any return from them simply closes this screen.
        if (requestCode == RESULT_NAME) {
            cctvSettingActivity.this.finish();
        }
        if (requestCode == RESULT_PASSWORD) {
            cctvSettingActivity.this.finish();
        }
        if (requestCode == RESULT_WIFI) {
            cctvSettingActivity.this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        // All controls in this handler are inert during a firmware upgrade.
        if (isFirmwareUpgradMode) return;
        if (v.getId() == R.id.cctv_setting_change_name) {
            Intent intent = new Intent(this, cctvModifyNameActivity.class);
            // The child screen gets the decoded serial so it can look up the same camera record.
            intent.putExtra("SERIAL", camInfo.decSerialNum());
            startActivityForResult(intent, RESULT_NAME);
        } else if (v.getId() == R.id.cctv_setting_change_wifi) {
            // Apart from renaming, every action in this handler does nothing unless the account is
            // the camera's master.
            if(camInfo.getM_cameraMaster() == 1) {
                Intent intent = new Intent(this, cctvModifyWifiStep2Activity.class);
                intent.putExtra("SERIAL", camInfo.decSerialNum());
                startActivityForResult(intent, RESULT_WIFI);
            }
        } else if (v.getId() == R.id.cctv_setting_firmware_upgrade) {
            if( camInfo.getM_cameraMaster() == 1)
                doUpgrade();
        }

        else if (v.getId() == R.id.cctv_setting_reboot) {
            if( camInfo.getM_cameraMaster() == 1)
                showDlgForReboot();
        }
        else if (v.getId() == R.id.cctv_setting_format_usd) {
            if( camInfo.getM_cameraMaster() == 1)
                showDlgForFormat();
        }
        else if (v.getId() == R.id.cctv_setting_usd) {
            // Tapping the uSD row refreshes its status text.
            if( camInfo.getM_cameraMaster() == 1) {
                setanimation(null, true, camInfo, "Get uSD...");
                new uSDStatusTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        else if( v.getId() == R.id.btnMotionSetting){
            // The motion dialog returns a string that is not used here; the task sends the
            // sensitivity and delay held in camInfo.
            MotionDialog.showMotionDialog(this, camInfo, new MotionDialog.AlertPickCallBack() {
                @Override
                public void confirm(String strDeviceName) {
                    setanimation(null,true,camInfo,"Set Motion");
                    new setMotionParamsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                @Override
                public void cancel() {

                }
            });
        }
        else if( v.getId() == R.id.tvDHCPOnOff ){
            // The dialog starts from the last read network settings and returns a possibly edited
            // staticIpConfig for setIPConfigTask.
            IPConfigDialog.showMotionDialog(this, staticIpConfig, new IPConfigDialog.AlertPickCallBack() {
                @Override
                public void confirm(staticIpConfig ipConfig) {
                    setanimation(null,true,camInfo,"IP Config");
                    setIPConfigTask task = new setIPConfigTask() ;
                    task.ipConfig =  ipConfig;
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                @Override
                public void cancel() {

                }
            });
        }
    }

    /**
     * Progress display goes through mHandler so it can be requested from any thread: mode true
     * posts message 1 carrying strMsg, and mode false posts message 2, which clears it.
     */
    void setanimation(ImageView view,boolean mode , CameraInfo info,String strMsg)
    {
        if( mode ){
            Message msg = mHandler.obtainMessage(1, strMsg);
            mHandler.sendMessage(msg);
        }
        else{
            mHandler.sendEmptyMessage(2);
        }
    }

    /*******************************************************************************
     * 설정값 조회

     ******************************************************************************/
    String  formatuSDParam() throws JSONException
    {
        // Returns "" on success, the camera's "information" text when the header reports failure,
        // and "request timeout" when no reply arrives. formattingTask treats any non-empty result
        // as an error message.
        String response = new WebRequest().makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperFormatSDCardWithType), 1);
        if (!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            if( header.result == true)
                return "";
            JSONObject jsonObject = new JSONObject(response);
            String strMsg = jsonObject.getString("information");
            return strMsg;
        }
        return "request timeout";
    }

    void getuSDStatusParam() throws JSONException
    {
        // Builds uSDStstus from the card info reply; an empty reply leaves the previous text
        // unchanged.
        String response = new WebRequest().makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperGetSDCardInfo), 1);
        if (!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            if( header.result == true){
                JSONObject jsonObject = new JSONObject(response);
                long capacity = jsonObject.getLong("capacity");
                long used = jsonObject.getLong("used");
                String strFileSystem = "";
                // The file system name is taken from format_type, else from type, else shown as
                // "unknown".
                if( jsonObject.has("format_type"))
                    strFileSystem = jsonObject.getString("format_type");
                else if( jsonObject.has("type") )
                    strFileSystem = jsonObject.getString("type");
                else
                    strFileSystem = "unknown";
                // A capacity of zero or less means no card. Otherwise the text reads
                // used/capacity, both passed through GRDHeader.formatFileSize, followed by the
                // file system, e.g. "uSD : <used>/<capacity> (vfat)".
                if( capacity > 0L)
                    uSDStstus = String.format("uSD : %s/%s (%s)", GRDHeader.formatFileSize(used), GRDHeader.formatFileSize(capacity),strFileSystem);
                else
                    uSDStstus = "uSD 없음";
            }
            else {
                // A reply whose header reports failure is shown as no card, with a timeout note.
                uSDStstus = "uSD 없음(timeout)";
            }

        }
    }

    // 모션 디텍트 상테 획득
    void getMotionDetectParam() throws JSONException
    {
        // Only enable == 1 counts as on. An empty reply or a failed header leaves motionEnabled as
        // it was.
        String response = new WebRequest().makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperGetMDParam), 1);
        if (!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            if( header.result == true){
                JSONObject jsonObject = new JSONObject(response);
                int enabled = jsonObject.getInt("enable");
                if( enabled == 1)
                    motionEnabled = true;
                else motionEnabled = false;
            }
        }
    }

    void getNetworkProfiles() throws JSONException
    {
        // One reply fills the IP address, the ONVIF flag, the DHCP flag and the whole
        // staticIpConfig; a failed header changes none of them.
        String response = new WebRequest().makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperGetNetworkProfiles), 1);
        if (!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            if( header.result != true) return;
            JSONObject jsonObject = new JSONObject(response);
            ipv4_addr = jsonObject.getString("ipv4_addr");
            int onvif_on = jsonObject.getInt("onvif_on");
            if( onvif_on == 1) OnVIFEnabled = true;
            else OnVIFEnabled = false;

            int dhcp_on = jsonObject.getInt("dhcp_on");
            if( dhcp_on == 1) dhcpOn = true;
            else dhcpOn = false;

            // A fresh object is built on every read, so the IP config dialog always starts from
            // the values the camera last reported.
            staticIpConfig = new staticIpConfig();
            staticIpConfig.isDHCP = dhcpOn;
            staticIpConfig.ipaddr = ipv4_addr;
            staticIpConfig.subnetmask = jsonObject.getString("ipv4_netmask");
            staticIpConfig.gateway = jsonObject.getString("gateway_addr");
            staticIpConfig.dns1= jsonObject.getString("dns1_addr");
            staticIpConfig.dns2= jsonObject.getString("dns2_addr");
        }
    }

    void getDeviceInfomation() throws JSONException
    {
        // Reads the firmware version, device name and family flags, and the SSID when the reply
        // includes one.
        String response = new WebRequest().makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperGetDeviceInformation), 1);
        if (!response.equals("")) {
            // Two textual replacements are applied to the raw reply before GRDHeader and
            // JSONObject parse it.
            response = response.replace("H\"," ,"\"");
            response = response.replace("\n\"," ,"\"");
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            if( header.result != true) return;
            JSONObject jsonObject = new JSONObject(response);
            version = jsonObject.getString("software_version");
            device_name = jsonObject.getString("device_name");
            // isIronIoT is cleared first so a previous read cannot leave it set.
            isIronIoT = false;
            // One device name marks isCube; every other name marks isCubeIron, and one further
            // name also sets isIronIoT. These flags choose the firmware list in checkUpdate.
            if( device_name.equals("WELMEVIA_CUBE") ) {
                isCube = true;
                isCubeIron = false;
            }
            else {
                if( device_name.equals("WELMEVIA_IOTC") )
                    isIronIoT = true;
                isCubeIron = true;
                isCube = false;
            }
            // wifi_essid is optional; when it is missing the exception is swallowed and wifiSSID
            // keeps its previous value, which lets getWifiInfoWithCameraInfo fill it in.
            try {
                wifiSSID = jsonObject.getString("wifi_essid");
            } catch (JSONException ex){}
        }
    }

    void getWifiInfoWithCameraInfo()throws JSONException
    {
        // Queries the Wi-Fi status only when no SSID is known yet, so getDeviceInfomation must run
        // before this. The reply is read as plain JSON without a GRDHeader check, and an empty
        // reply clears the SSID.
        if( wifiSSID ==null || wifiSSID.equals("")) {
            String response = new WebRequest().makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperGetWifiStatus), 1);
            if (!response.equals("")) {
                Log.d("Response: ", "> " + response);
                JSONObject jsonObject = new JSONObject(response);
                wifiSSID = jsonObject.getString("ESSID");
            }
            else wifiSSID = "";
        }
    }

    void getImageSetting() throws JSONException
    {
        // Stores the combined mirror value that both mirror switches are derived from; a failed
        // header keeps the old value.
        String response = new WebRequest().makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperGetImageSetting), 1);
        if (!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            if( header.result != true) return;
            JSONObject jsonObject = new JSONObject(response);
            ImageSettingMirror = jsonObject.getInt("mirror");
        }
    }

    void getTimeZone() throws JSONException
    {
        // Both fields are cleared whenever the read fails or times out, so the label code can
        // treat empty as unknown.
        String response = new WebRequest().makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperGetSystemTime), 1);
        if (!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            if( header.result != true) {
                currentTimeZone = "";
                currentTimeServer = "";
                return;
            }
            JSONObject jsonObject = new JSONObject(response);
            currentTimeZone = jsonObject.getString("timezone");
            currentTimeServer = jsonObject.getString("ntpserver");
        }
        else {
            currentTimeZone = "";
            currentTimeServer = "";
        }
    }

    void getWifiConfig() throws JSONException
    {
        // Resets WiFiEnabled before parsing so that only enableWifi == 1 counts as on. A failed
        // header returns before the reset, so the old value stays.
        String response = new WebRequest().makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperGetWifiConfig), 1);
        if (!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            if( header.result != true) return;
            JSONObject jsonObject = new JSONObject(response);
            WiFiEnabled = false;
            int enable = jsonObject.getInt("enableWifi");
            if( enable == 1 )
                WiFiEnabled = true;
        }
    }
    /*******************************************************************************
     * 스위치 값 변경시 처리

     ******************************************************************************/
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // For each switch the master account triggers a request, while any other account has the
        // switch forced back to unchecked with the listener detached so the reset does not
        // re-enter here.
        if( buttonView.getId() == R.id.switchMotion){
            if( camInfo.getM_cameraMaster() == 1) {
                setanimation(null, true, camInfo, "Set Motion");
                // The request is sent only when the switch differs from the last known state, so
                // programmatic resets that match the camera cause no traffic.
                boolean bChanged = motionEnabled.booleanValue() != ((Switch) buttonView).isChecked();
                if (bChanged) {
                    MotionDetectTask task = new MotionDetectTask();
                    task.bOn = ((Switch) buttonView).isChecked();
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            else {
                ((Switch) buttonView).setOnCheckedChangeListener(null);
                ((Switch) buttonView).setChecked(false);
                ((Switch) buttonView).setOnCheckedChangeListener(this);
            }
        }
        else if( buttonView.getId() == R.id.switchRecorduSD){
            if( camInfo.getM_cameraMaster() == 1) {
                // Recording is toggled from recordOn rather than from the switch, so
                // VideoRecordingTask stops recording when it is on and starts it when it is off.
                boolean bChanged = recordOn.booleanValue() != ((Switch) buttonView).isChecked();
                if (bChanged) {
                    setanimation(null, true, camInfo, "Set Recording on uSD");
                    VideoRecordingTask task = new VideoRecordingTask();
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            else {
                ((Switch) buttonView).setOnCheckedChangeListener(null);
                ((Switch) buttonView).setChecked(false);
                ((Switch) buttonView).setOnCheckedChangeListener(this);
            }
        }
        else if( buttonView.getId() == R.id.switchVerticalMirror){
            if( camInfo.getM_cameraMaster() == 1) {
                setanimation(null, true, camInfo, "Set Image");
                VerticalMirrorTask task = new VerticalMirrorTask();
                // Returns early when the vertical part of ImageSettingMirror already matches the
                // switch. For example, with vertical_mirror stored, checking the switch does
                // nothing, and unchecking it sends bOn false.
                if (ImageSettingMirror == GRDHeader.vertical_mirror || ImageSettingMirror == GRDHeader.vertical_and_horizontal_mirror) {
                    if (((Switch) buttonView).isChecked()) return;
                }
                else {
                    if (!((Switch) buttonView).isChecked()) return;
                }
                task.bOn = ((Switch) buttonView).isChecked();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else {
                ((Switch) buttonView).setOnCheckedChangeListener(null);
                ((Switch) buttonView).setChecked(false);
                ((Switch) buttonView).setOnCheckedChangeListener(this);
            }
        }
        else if( buttonView.getId() == R.id.switchHorizontalMirror){
            if( camInfo.getM_cameraMaster() == 1) {
                setanimation(null, true, camInfo, "Set Image");
                HorizontalMirrorTask task = new HorizontalMirrorTask();
                // Same check for the horizontal axis, with horizontal_mirror and the combined
                // value counting as on.
                if (ImageSettingMirror == GRDHeader.horizontal_mirror || ImageSettingMirror == GRDHeader.vertical_and_horizontal_mirror) {
                    if (((Switch) buttonView).isChecked()) return;
                }
                else {
                    if (!((Switch) buttonView).isChecked()) return;
                }
                task.bOn = ((Switch) buttonView).isChecked();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else {
                ((Switch) buttonView).setOnCheckedChangeListener(null);
                ((Switch) buttonView).setChecked(false);
                ((Switch) buttonView).setOnCheckedChangeListener(this);
            }
        }
        else if( buttonView.getId() == R.id.switchOnvif){
            if( camInfo.getM_cameraMaster() == 1) {
                // ONVIF and Wi-Fi changes reboot the camera, so they go through a confirmation
                // dialog first; cancelling it restores the switch.
                boolean bChanged = OnVIFEnabled.booleanValue() != ((Switch) buttonView).isChecked();
                if (bChanged)
                    showDlgForOnVIFWithCamera(((Switch) buttonView).isChecked());
            }
            else {
                ((Switch) buttonView).setOnCheckedChangeListener(null);
                ((Switch) buttonView).setChecked(false);
                ((Switch) buttonView).setOnCheckedChangeListener(this);
            }
        }
        else if( buttonView.getId() == R.id.switchWifiOnOff){
            if( camInfo.getM_cameraMaster() == 1) {
                boolean bChanged = WiFiEnabled.booleanValue() != ((Switch) buttonView).isChecked();
                if (bChanged)
                    showDlgForWiFiWithCamera(((Switch) buttonView).isChecked());
            }
            else {
                ((Switch) buttonView).setOnCheckedChangeListener(null);
                ((Switch) buttonView).setChecked(false);
                ((Switch) buttonView).setOnCheckedChangeListener(this);
            }
        }
    }
    // 타임 서버 설정하기
    void setTimeServer(String strServer)throws JSONException
    {
        // Sends only ntpserver to the set-system-time endpoint; setTimeServerTask re-reads
        // getTimeZone afterwards to learn what the camera applied.
        WebRequest request = new WebRequest();
        HashMap<String,String> param = new HashMap<>();
        param.put("ntpserver",strServer);
        String response = request.makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSetSystemTime), 1, param);
        if (!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            boolean bSuccess = header.result;
        }
    }
    // 시간대 설정하기
    void setTimeZone(String strZone)throws JSONException
    {
        WebRequest request = new WebRequest();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(strZone));
        Date currentLocalTime = calendar.getTime();
        DateFormat date = new SimpleDateFormat("yyyMMddHHmmss");
        date.setTimeZone(TimeZone.getTimeZone(strZone));
        String localTime = date.format(currentLocalTime);
        HashMap<String,String> param = new HashMap<>();
        // Only the zone string is sent, for example "GMT+9"; setTimeZoneTask re-reads the time
        // settings afterwards.
        param.put("timezone",strZone);
        String response = request.makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSetSystemTime), 1, param);
        if (!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            boolean bSuccess = header.result;
        }
    }
    // OnVIF 켜기
    void toggleOnVIF(boolean bOn)throws JSONException
    {
        WebRequest request = new WebRequest();
        HashMap<String,String> param = new HashMap<>();
        // ONVIF is switched on or off as chosen, while onvif_auth_on is always sent as 1.
        param.put("onvif_on",String.valueOf(bOn? 1 : 0));
        param.put("onvif_auth_on",String.valueOf(1));
        String response = request.makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSetnetworkProfiles), 1, param);
        if (!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            boolean bSuccess = header.result;
        }
    }

    void toggleWiFi( boolean bOn )throws JSONException
    {
        WebRequest request = new WebRequest();
        HashMap<String,String> param = new HashMap<>();
        // Sends the chosen Wi-Fi state with enableDHCP always 1; WiFiTask follows this with
        // enableDhcp and a reboot.
        param.put("enableWifi",String.valueOf(bOn? 1 : 0));
        param.put("enableDHCP",String.valueOf(1));
        String response = request.makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSetWifiConfig), 1, param);
        if (!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            boolean bSuccess = header.result;
        }
    }

    // 알람시 영상 녹화 설정
    void setMotionRecording(boolean bOn )throws JSONException
    {
        WebRequest request = new WebRequest();
        HashMap<String,String> param = new HashMap<>();
        // Changes only the record-on-alarm flag; setVideoRecordConfig calls this with false after
        // continuous recording has started.
        param.put("record_on_alarm",String.valueOf(bOn ? 1:0));
        String response = request.makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSetMDParam), 2, param);
        if (!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            boolean bSuccess = header.result;
        }
    }

    // 모션 디텍트 제어하기
    void toggleMotionDetect(boolean bOn )throws JSONException
    {
        // Turning motion on or off flips enable, always_check, win0_enable and the three on-alarm
        // actions (record, FTP upload, snapshot) together, while the timing and encoder values are
        // sent in both cases.
        WebRequest request = new WebRequest();
        HashMap<String,String> param = new HashMap<>();
        param.put("enable",String.valueOf(bOn? 1 : 0));
        param.put("always_check", String.valueOf(bOn? 1 : 0));
        param.put("invert", String.valueOf( 0));
        param.put("win0_enable", String.valueOf(bOn? 1 : 0));
        // The same md_sensitive value picks the detection sensitivity and, through the Preferences
        // lookups below, the DynaGOP and SmartROI values.
        param.put("sensitivity_0",String.valueOf(camInfo.md_sensitive));
        param.put("alarm_output",String.valueOf(0));
        //  0: 알람시 영상 녹화 금지, 1:알람시 영상 녹화.
        param.put("record_on_alarm",String.valueOf(bOn? 1 : 0));
        //  0: 알람시 ftp 업로드금지, 1: 알람시 ftp 업로드 허용.
        param.put("ftpupload_on_alarm", String.valueOf(bOn? 1 : 0));
        //  0: 알람시 스냅 기능 금지, 1: 알람시 스냅 기능 허용.
        param.put("snapshot_on_alarm", String.valueOf(bOn? 1 : 0));
        // 알람 녹화 시간(초)
        param.put("alarmRec_duration",String.valueOf(60));
        // 알람 후 스냅샷의 수
        param.put("alarmSnap_num",String.valueOf(1));
        // 알람 지연 시간, 설정값이 없으면 60
        param.put("alarm_delay_time",String.valueOf(camInfo.md_new_delaytime != 0 ? camInfo.md_new_delaytime : 60));
        // A stored delay of 0 is replaced by 60 on the line above; for example, md_new_delaytime
        // 30 is sent as 30 and 0 is sent as 60.
        param.put("alarm_showHint",String.valueOf(1));
        param.put("DynaGOP_enable",String.valueOf(1));
        param.put("DynaGOP_N",String.valueOf(Preferences.getGOPNnum(camInfo.md_sensitive)));
        param.put("DynaGOP_SwitchNum",String.valueOf(Preferences.getGOPSwitchNum(camInfo.md_sensitive)));
        param.put("SmartROI_QP",String.valueOf(Preferences.getGOPSmartROI(camInfo.md_sensitive)));

        String response = request.makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSetMDParam), 2, param);
        if (!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            boolean bSuccess = header.result;
        }
    }

    void enableDhcp()
    {
        WebRequest request = new WebRequest();
        HashMap<String,String> param = new HashMap<>();
        // Forces DHCP back on through the network profile endpoint, separately from the Wi-Fi
        // config request.
        param.put("dhcp_on", String.valueOf( 1));
        String response = request.makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSetnetworkProfiles), 1, param);
        if (!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            boolean bSuccess = header.result;
        }
    }

    /**
     * Sends the full addressing set in one request and returns true only when the reply header
     * reports success. An empty reply returns false.
     */
    boolean setIPConfig(staticIpConfig config)throws JSONException
    {
        WebRequest request = new WebRequest();
        HashMap<String,String> param = new HashMap<>();
        param.put("dhcp_on", String.valueOf( config.isDHCP ? 1 :0));
        param.put("ipv4_addr", config.ipaddr);
        param.put("ipv4_netmask", config.subnetmask);
        param.put("gateway_addr", config.gateway);
        param.put("dns1_addr", config.dns1);
        param.put("dns2_addr", config.dns2);
        String response = request.makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSetnetworkProfiles), 1, param);
        if (!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            Boolean bSuccess = header.result;
            if( bSuccess)
                return true;
        }
        return false;
    }

    // 모션 디텍트 설정하기
    void setMotionDetect()throws JSONException
    {
        // Unlike toggleMotionDetect, this sends only tuning values and no enable flag, so the
        // camera's on/off state for motion detection is left as it was.
        WebRequest request = new WebRequest();
        HashMap<String,String> param = new HashMap<>();
        param.put("invert", String.valueOf( 0));
        // 움직임 감지 레벨
        param.put("sensitivity_0",String.valueOf(camInfo.md_sensitive ));
        // 알람 지연 시간, 설정값이 없으면 60
        param.put("alarm_delay_time",String.valueOf(camInfo.md_new_delaytime == 0 ? 60 : camInfo.md_new_delaytime));
        // 녹화 모듈 설정
        param.put("DynaGOP_enable",String.valueOf(1));
        param.put("DynaGOP_N",String.valueOf(Preferences.getGOPNnum(camInfo.md_sensitive)));
        param.put("DynaGOP_SwitchNum",String.valueOf(Preferences.getGOPSwitchNum(camInfo.md_sensitive)));
        param.put("SmartROI_QP",String.valueOf(Preferences.getGOPSmartROI(camInfo.md_sensitive)));

        String response = request.makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSetMDParam), 2, param);
        if (!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            boolean bSuccess = header.result;
        }
    }

    /**
     * Points the camera's FTP upload at a fixed server and port, using the decoded serial both as
     * the username and as the upload directory "/<serial>/". bOn switches the upload on or off.
     */
    void setFtpParam(Boolean bOn)throws JSONException
    {
        WebRequest request = new WebRequest();
        HashMap<String,String> param = new HashMap<>();
        param.put("enableFtp",String.valueOf(bOn? 1 : 0));
        param.put("ftp_server","push.vendor.example");
        param.put("ftp_port",String.valueOf(8021));
        param.put("username",camInfo.decSerialNum());
        param.put("password","<FTP_PASSWORD>");
        String ftpDir =String.format("/%s/",camInfo.decSerialNum());
        param.put("ftp_dir",ftpDir);
        String response = request.makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSetFtpConfig), 1, param);
        if (!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            boolean bSuccess = header.result;
        }
    }

    // 수직 미러 설정
    void setVerticalMirror(boolean bOn )
    {
        // Computes the new combined mirror value from the stored one. Turning vertical on gives
        // vertical_mirror, or the combined value when horizontal is set; turning it off gives
        // normal_mirror, or horizontal_mirror when both were set.
        int mirorSet = GRDHeader.normal_mirror;
        if( bOn )
        {
            if( ImageSettingMirror == GRDHeader.normal_mirror)
                mirorSet = GRDHeader.vertical_mirror;
            else if( ImageSettingMirror == GRDHeader.horizontal_mirror)
                mirorSet = GRDHeader.vertical_and_horizontal_mirror;
            else
                mirorSet = GRDHeader.vertical_mirror;
        }
        else
        {
            if( ImageSettingMirror == GRDHeader.vertical_mirror)
                mirorSet = GRDHeader.normal_mirror;
            else if( ImageSettingMirror == GRDHeader.vertical_and_horizontal_mirror)
                mirorSet = GRDHeader.horizontal_mirror;
            else
                mirorSet = GRDHeader.normal_mirror;
        }

        WebRequest request = new WebRequest();
        HashMap<String,String> param = new HashMap<>();
        param.put("mirror", String.valueOf( mirorSet));
        String response = request.makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSetImageSetting), 1, param);
        if (!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            boolean bSuccess = header.result;
        }
    }
    // 수평 미러 설정
    void setHorizontalMirror(boolean bOn )
    {
        // The horizontal counterpart of setVerticalMirror: on with vertical already set gives the
        // combined value, and off from the combined value leaves vertical_mirror.
        int mirorSet = GRDHeader.normal_mirror;
        if( bOn )
        {
            if( ImageSettingMirror == GRDHeader.normal_mirror)
                mirorSet = GRDHeader.horizontal_mirror;
            else if( ImageSettingMirror == GRDHeader.vertical_mirror)
                mirorSet = GRDHeader.vertical_and_horizontal_mirror;
            else
                mirorSet = GRDHeader.horizontal_mirror;
        }
        else
        {
            if( ImageSettingMirror == GRDHeader.horizontal_mirror)
                mirorSet = GRDHeader.normal_mirror;
            else if( ImageSettingMirror == GRDHeader.vertical_and_horizontal_mirror)
                mirorSet = GRDHeader.vertical_mirror;
            else
                mirorSet = GRDHeader.normal_mirror;
        }

        WebRequest request = new WebRequest();
        HashMap<String,String> param = new HashMap<>();
        param.put("mirror", String.valueOf( mirorSet));
        String response = request.makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSetImageSetting), 1, param);
        if (!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            boolean bSuccess = header.result;
        }
    }

    /*******************************************************************************
     * 펌웨어 준비 및 저장, 카메라 재 시작

     ******************************************************************************/
    Boolean prepareFirmware(){
        // First step of the upgrade: the camera must answer with result "OK". An empty reply or
        // one that fails to parse returns false, which prepareFirmwareTask retries.
        String response = new WebRequest().makeWebServiceCallWithEncode(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperPrepareFirmwareUpgrade), 1, null,120000);
        if ( !response.equals("")) {
            Log.d("Response: ", "> " + response);
            try {
                JSONObject jsonArray = new JSONObject(response);
                if( jsonArray.getString("result").equals("OK") ) return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    Boolean saveFirmware( String basedir , String firmwareFile ){
        WebRequest request = new WebRequest();
        HashMap<String,String> param = new HashMap<>();
        param.put("filename", firmwareFile);
        // The camera is told to download firmwareFile from a fixed host and port followed by
        // basedir, which comes from the firmware list's baseurl.
        String remote_ip =String.format("upgrade.vendor.example:8081%s",basedir);
        param.put("remote_ip", remote_ip);
        String response = request.makeWebServiceCallWithEncode(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSaveFirmware), 1, param,600000);
        if ( !response.equals("")) {
            Log.d("Response: ", "> " + response);
            try {
                JSONObject jsonArray = new JSONObject(response);
                if( jsonArray.getString("result").equals("OK") ) return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Sends the reboot request and ignores the reply; WiFiTask and OnVIFTask show "Rebooting..."
     * regardless of the outcome.
     */
    void rebootCamara()
    {
        String response = new WebRequest().makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperReboot), 1);
    }

    void getRecStatus()throws JSONException
    {
        String response = new WebRequest().makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperGetRecordStatus), 1);
        if ( !response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            if( header.result != true)
                return ;
            JSONObject jsonObject = new JSONObject(response);
            int recStatus = jsonObject.getInt("recStatus");
            // Only status value 3 counts as recording; every other value shows the switch off.
            if( recStatus != 3)
                recordOn = false;
            else recordOn =true ;
        }
    }

    void stopVideoRecording()throws JSONException
    {
        String response = new WebRequest().makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperStopRecord), 1);
        if ( !response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            if( header.result != true)
                return ;
            // recordOn changes only when the camera confirms, so VideoRecordingTask's switch reset
            // reflects the real outcome.
            recordOn = false;
        }
    }
    void startVideoRecording()throws JSONException
    {
        WebRequest request = new WebRequest();
        HashMap<String,String> param = new HashMap<>();
        // Starts recording with recMode 1 and sets recordOn only on a successful header.
        param.put("recMode", String.valueOf(1));
        String response = request.makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperStartRecord), 1,param);
        if ( !response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            if( header.result != true)
                return ;
            recordOn = true;
        }
    }
    /**
     * The record settings must be accepted before recording starts. On success it starts recording
     * and then disables record-on-alarm, so the two recording modes are not left on together.
     */
    void setVideoRecordConfig()throws JSONException
    {
        WebRequest request = new WebRequest();
        HashMap<String,String> param = new HashMap<>();
        param.put("recAudio", String.valueOf(1));
        param.put("channel", String.valueOf(0));
        param.put("overWrite", String.valueOf(1));
        param.put("recLength", String.valueOf(180));// 3분
        param.put("osdRecHint", String.valueOf(1));//Show Rec Start/Stop Hint On OSD
        param.put("preTime", String.valueOf(0) );
        param.put("maxRecTime", String.valueOf(0) );
        String response = request.makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSetRecordConfig),
                1, param);
        if (!response.equals("")) {
            Log.d("Response: ", "> " + response);
            GRDHeader header = new GRDHeader();
            header.unpack(response);
            if( header.result != true)
                return ;
            startVideoRecording();
            setMotionRecording(false);
        }
    }
    /*******************************************************************************
     * 알람 보여주기

     ******************************************************************************/
    // 알람 보여주기
    void showDlg( String strMessage , Boolean needFinish )
    {
        // Generic message dialog. Its OK button clears the progress display and, when needFinish
        // is true, closes this screen so the next visit reloads everything.
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage(strMessage)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setanimation(null,false,null,"");
                        dialog.dismiss();
                        if (needFinish) {
                            finish();
                        }
                    }
                })
                .show();
    }
    // 알람 보여주기
    void showDlgForWiFiWithCamera( Boolean bOn  )
    {
        // Confirms a Wi-Fi change that reboots the camera. Cancel puts the switch back to
        // WiFiEnabled with the listener detached so no request is sent.
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage(R.string.CUBE_WILL_BE_REBOOT_WIFI_CONFIG)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setanimation(null,true,camInfo,"Set Wi-Fi");
                        WiFiTask task = new WiFiTask();
                        task.bOn = bOn;
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        swWifi.setOnCheckedChangeListener(null);
                        swWifi.setChecked(WiFiEnabled);
                        swWifi.setOnCheckedChangeListener(cctvSettingActivity.this);
                        dialog.dismiss();
                    }
                })
                .show();
    }
    // 알람 보여주기
    void showDlgForOnVIFWithCamera( Boolean bOn  )
    {
        // Same pattern for ONVIF; cancel restores the switch to OnVIFEnabled.
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage(R.string.CUBE_WILL_BE_REBOOT)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setanimation(null,true,camInfo,"Set OnVIF");
                        OnVIFTask task = new OnVIFTask();
                        task.bOn = bOn;
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        switchOnvif.setOnCheckedChangeListener(null);
                        switchOnvif.setChecked(OnVIFEnabled);
                        switchOnvif.setOnCheckedChangeListener(cctvSettingActivity.this);
                        dialog.dismiss();
                    }
                })
                .show();
    }
    // 업그레이드 확인 알람
    void showDlgForUpgradeWithCamera( String basedir , String firmwareFile )
    {
        // Final confirmation before the upgrade chain. OK locks the screen with
        // isFirmwareUpgradMode and a progress display that cannot be cancelled, then starts
        // prepareFirmwareTask with the list's base directory and file.
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage(R.string.NEW_FIRMWARE_EXIST_ARE_YOU_SURE_UPGRADE)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setanimationWithoutCancel(true,"prepare...(60s)");
                        isFirmwareUpgradMode = true;
                        Toast.makeText(cctvSettingActivity.this,"prepare...(60s)",Toast.LENGTH_LONG).show();
                        prepareFirmwareTask task = new prepareFirmwareTask();
                        task.firmwareFile =firmwareFile;
                        task.basedir = basedir;
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    // 포멧함
    void showDlgForFormat( )
    {
        // Asks before formatting the card; formattingTask then reports an error or refreshes the
        // uSD text.
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage( "Do yout want to uSD format?")
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setanimation(null,true,camInfo,"Formatting");
                        new formattingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    // 재부팅 확인
    void showDlgForReboot( )
    {
        // Asks before rebooting; rebootTask closes this screen after its result dialog is
        // dismissed.
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage( "Do yout want to reboot?")
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setanimation(null,true,camInfo,"Reboot");
                        new rebootTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
    // 펌웨어 파일 목록 조회 (baseurl, list)
    String checkUpdate(  )
    {
        // Returns "" when on the camera's access point, when neither family flag is set, or when
        // the server gives no reply; CheckUpdateTask treats "" as a failed attempt and retries.
        if (isConnectCubeAP()){
            return "";
        }
        WebRequest  request = new WebRequest();
        String response = "";
        // The list endpoint depends on the flags set by getDeviceInfomation: isCube uses one list,
        // and isCubeIron uses the IoT list when isIronIoT is true and the other list otherwise.
        if( isCube)
            response = request.cctvFirmwareFileList(this,camInfo.decSerialNum());
        if( isCubeIron) {
            if( isIronIoT)
                response = request.cctvFirmwareFileListIoTCam(this,camInfo.decSerialNum());
            else
                response = request.cctvFirmwareFileListIron(this,camInfo.decSerialNum());
        }
        if (!response.equals("")) {
            Log.d("Response: ", "> " + response);
        }
        else {
            return "";
        }
        return response;
    }

    /**
     * True from the upgrade confirmation until the chain ends in success or failure. While set,
     * back, home, clicks and the time zone menu are ignored.
     */
    Boolean isFirmwareUpgradMode = false;
    /*******************************************************************************
     * 펌웨어 업글 처리하기

     ******************************************************************************/
    void doUpgrade(){
        // Entry to the upgrade flow; the version check runs in the background and decides whether
        // to offer the upgrade.
        setanimation(null,true,camInfo,"Check firmware version");

        new CheckUpdateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // UI 스레드에서 진행 표시와 알림을 처리한다.
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the UI thread: message 1 shows the progress display with the text in obj,
            // message 2 hides it, and message 3 shows an alert whose text is in obj.
            switch (msg.what)
            {
                case 1:
                    setanimation(true, (String)msg.obj);
                    break;
                case 2:
                    setanimation(false, "");
                    break;
                case 3: {
                    String strMsg = (String)msg.obj;
                    SimpleAlert.alert(Preferences.appTitle(),strMsg,cctvSettingActivity.this);
                }   break;
            }
        }
    };


    /**
     * Stops recording when recordOn is true and otherwise configures and starts it. The switch is
     * then reset to recordOn, so a failed request snaps it back.
     */
    private class VideoRecordingTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            try {
                if( recordOn ) stopVideoRecording();
                else    setVideoRecordConfig();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            swRecordOn.setOnCheckedChangeListener(null);
            swRecordOn.setChecked(recordOn);
            swRecordOn.setOnCheckedChangeListener(cctvSettingActivity.this);
            mHandler.sendEmptyMessage(2);

        }
    }
    /**
     * Reads recording status alone and re-syncs the record switch without touching the progress
     * display.
     */
    private class getRecordStatusTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            try {
                getRecStatus();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            swRecordOn.setOnCheckedChangeListener(null);
            swRecordOn.setChecked(recordOn);
            swRecordOn.setOnCheckedChangeListener(cctvSettingActivity.this);
        }
    }


    /**
     * Succeeds only when the reply's result field is "OK". Either outcome shows a dialog that
     * closes the screen on OK.
     */
    private class rebootTask extends AsyncTask<Void, Void, Boolean>{
        @Override
        protected Boolean doInBackground(Void... strings) {
            String response = new WebRequest().makeWebServiceCall(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperReboot), 1);
            if ( !response.equals("")) {
                Log.d("Response: ", "> " + response);
                try {
                    JSONObject jsonArray = new JSONObject(response);
                    String strCode = jsonArray.getString("result");
                    if( strCode.equals("OK"))
                        return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean bSuccess) {
            super.onPostExecute(bSuccess);
            mHandler.sendEmptyMessage(2);
            if( bSuccess )
                showDlg( "Rebooting success!",true);
            else
                showDlg( "Reboot command failed. Please try aggin.",true);
        }
    }
    // 업그레이드 수행
    private class upgradeFirmwareTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... strings) {
            String response =  new WebRequest().makeWebServiceCallWithEncode(WebRequest.urlStringWithUrl(camInfo.cameraHttpIP(getApplicationContext()),WebRequest.kAPIHelperFirmwareUpgrade), 1, null,130000);
            if ( !response.equals("")) {
                Log.d("Response: ", "> " + response);
                try {
                    JSONObject jsonArray = new JSONObject(response);
                    String strCode = jsonArray.getString("result");
                    if( strCode.equals("OK"))
                        return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean bSuccess) {
            super.onPostExecute(bSuccess);
            setanimation(null,false,camInfo,"");
            // needFinish is true, so dismissing the result closes the screen.
            showDlg( getString(bSuccess ? R.string.UPGRADE_SUCCESSFUL : R.string.UPGRADE_FAILED),true);
            isFirmwareUpgradMode = false;
        }
    }
    // 다운로드 수행
    private class saveFirmwareTask extends AsyncTask<Void, Void, Boolean> {
        String basedir = "";
        String firmwareFile = "";

        @Override
        protected Boolean doInBackground(Void... strings) {
            int nTryCount = 10;
            int i = 0;
            Boolean bDownloadSuccess = false;
            // The post-increment allows exactly ten calls: i goes 0 to 9 while the test passes,
            // and at 10 the loop stops.
            while (!bDownloadSuccess && i++ < nTryCount ) {
               bDownloadSuccess =  saveFirmware( basedir ,firmwareFile);
            }
            return bDownloadSuccess;
        }

        @Override
        protected void onPostExecute(Boolean bSuccess) {
            super.onPostExecute(bSuccess);
            // On success the chain moves to upgradeFirmwareTask; on failure it shows an error and
            // releases the lock, leaving the screen open.
            if (bSuccess == true) {
                setanimationWithoutCancel(true, "upgrading...(120s)");
                Toast.makeText(cctvSettingActivity.this,"upgrading...(120s)",Toast.LENGTH_LONG).show();
                new upgradeFirmwareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                showDlg( "펌웨어 업그레이드중 오류가 발생했습니다.",false);
                isFirmwareUpgradMode =false;
            }
        }
    }
    // 펌웨어 업그레이드를 준비한다.
    private class prepareFirmwareTask extends AsyncTask<Void, Void, Boolean> {
        String basedir = "";
        String firmwareFile = "";

        @Override
        protected Boolean doInBackground(Void... strings) {
            int nTryCount = 10;
            int i = 0;
            Boolean bDownloadSuccess = false;
            while (!bDownloadSuccess && i++ < nTryCount ) {
                bDownloadSuccess = prepareFirmware();
            }
            return bDownloadSuccess;
        }

        @Override
        protected void onPostExecute(Boolean bSuccess) {
            super.onPostExecute(bSuccess);
            if (bSuccess == true) {
                setanimationWithoutCancel(true, "downloading...(20s)");
                Toast.makeText(cctvSettingActivity.this,"downloading...(20s)",Toast.LENGTH_LONG).show();
                saveFirmwareTask task = new saveFirmwareTask();
                task.firmwareFile = firmwareFile;
                task.basedir = basedir;
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                showDlg( "펌웨어 업그레이드중 오류가 발생했습니다.",false);
                isFirmwareUpgradMode =false;
            }
        }
    }
    // 펌웨어 업데이트 확인하기
    private class CheckUpdateTask extends AsyncTask<Void, Void, String>{
        @Override
        protected String doInBackground(Void... params) {
            int nTimeoutCount = 10;
            String response ="";
            int i=0;
            // The do-while makes the first call unconditionally and stops after the tenth empty
            // reply, when ++i reaches 10.
            do {
                response = checkUpdate();
            }while( TextUtils.isEmpty(response) && ++i < nTimeoutCount );
            return response;
        }
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // 최종적으로 업그레이드 여부 물어보기
            if( response.equals("")){
                showDlg( getString(R.string.CHECK_FIRMWARE_VERSION_FAILED),false);
            }
            else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String baseUrl = jsonObject.getString("baseurl");
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    // The last entry of the list is taken as the newest firmware.
                    String firmwareFile = jsonArray.getString(jsonArray.length()-1);
                    // 파일명 앞 12자("urImage_crc_")를 뺀 나머지가 버전
                    String strVersion = firmwareFile;
                    // The first 12 characters are dropped, so "urImage_crc_V2" yields "V2". Names
                    // of 12 characters or fewer are compared whole.
                    if( strVersion.length() >12) {
                        strVersion = strVersion.substring(12, strVersion.length());
                    }
                    // The upgrade is offered only for a correctly prefixed file whose version
                    // differs from the camera's, ignoring case. A matching version reports the
                    // latest version, and an unexpected name reports a failed check.
                    if( firmwareFile.startsWith("urImage_crc_") &&
                            !version.toUpperCase().equals(strVersion.toUpperCase()))
                            showDlgForUpgradeWithCamera(baseUrl,firmwareFile);
                    else {
                        isFirmwareUpgradMode = false;
                        if (firmwareFile.startsWith("urImage_crc_"))
                            showDlg(getString(R.string.THIS_IS_THE_LASTEST_VERSION), false);
                        else
                            showDlg("Check firmware version failed!", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isFirmwareUpgradMode = false;
                    showDlg(getString(R.string.CHECK_FIRMWARE_VERSION_FAILED), false);
                }
            }
            // The progress display is cleared after any outcome, including when the upgrade
            // confirmation dialog has just been shown.
            setanimation(null,false,camInfo,"");

        }
    }

    /************************************************************************
     *  setImage
     * **********************************************************************/
    // 수직 뒤집기
    private class VerticalMirrorTask extends AsyncTask<Void, Void, Void>{
        public Boolean bOn;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                setVerticalMirror(bOn);
                getImageSetting();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            swVertical.setOnCheckedChangeListener(null);
            swHorizontal.setOnCheckedChangeListener(null);
            // Both switches are rebuilt from the re-read value, because one mirror value covers
            // both axes.
            swVertical.setChecked(ImageSettingMirror == GRDHeader.vertical_mirror || ImageSettingMirror == GRDHeader.vertical_and_horizontal_mirror );
            swHorizontal.setChecked(ImageSettingMirror == GRDHeader.horizontal_mirror || ImageSettingMirror == GRDHeader.vertical_and_horizontal_mirror );
            swVertical.setOnCheckedChangeListener(cctvSettingActivity.this);
            swHorizontal.setOnCheckedChangeListener(cctvSettingActivity.this);
            setanimation(null,false,camInfo,"");
        }
    }
    // 수평 뒤집기
    private class HorizontalMirrorTask extends AsyncTask<Void, Void, Void>{
        public Boolean bOn;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                setHorizontalMirror(bOn);
                getImageSetting();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            swVertical.setOnCheckedChangeListener(null);
            swHorizontal.setOnCheckedChangeListener(null);
            swVertical.setChecked(ImageSettingMirror == GRDHeader.vertical_mirror || ImageSettingMirror == GRDHeader.vertical_and_horizontal_mirror );
            swHorizontal.setChecked(ImageSettingMirror == GRDHeader.horizontal_mirror || ImageSettingMirror == GRDHeader.vertical_and_horizontal_mirror );
            swVertical.setOnCheckedChangeListener(cctvSettingActivity.this);
            swHorizontal.setOnCheckedChangeListener(cctvSettingActivity.this);
            setanimation(null,false,camInfo,"");
        }
    }

    /************************************************************************
     *  WiFi 토글
     * **********************************************************************/
    private class WiFiTask extends AsyncTask<Void, Void, Void>{
        public Boolean bOn;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                toggleWiFi(bOn);
                enableDhcp();
                getWifiConfig();
                rebootCamara();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            swWifi.setOnCheckedChangeListener(null);
            swWifi.setChecked(WiFiEnabled);
            swWifi.setOnCheckedChangeListener(cctvSettingActivity.this);
            setanimation(null,false,camInfo,"");
            showDlg("Rebooting...",true);
        }
    }
    /************************************************************************
     *  Onvif 토글
     * **********************************************************************/
    private class OnVIFTask extends AsyncTask<Void, Void, Void>{
        public Boolean bOn;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                toggleOnVIF(bOn);
                getNetworkProfiles();
                rebootCamara();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            switchOnvif.setOnCheckedChangeListener(null);
            switchOnvif.setChecked(OnVIFEnabled);
            switchOnvif.setOnCheckedChangeListener(cctvSettingActivity.this);
            setanimation(null,false,camInfo,"");
            showDlg("Rebooting...",true);
        }
    }
    /************************************************************************
     *  모션 디텍트 설정하기
     * **********************************************************************/
    // setMotionParam
    private class setMotionParamsTask extends AsyncTask<Void, Void, Void>{
        public Boolean bOn;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                setMotionDetect();
                getMotionDetectParam();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setanimation(null,false,camInfo,"");
        }
    }
    /************************************************************************
     *  IPConfig 설정
     * **********************************************************************/
    private class setIPConfigTask extends AsyncTask<Void, Void, Boolean>{
        public staticIpConfig ipConfig;
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                return setIPConfig(ipConfig);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean bSuccess) {
            super.onPostExecute(bSuccess);
            setanimation(null,false,camInfo,"");
            if( bSuccess)
                showDlg( "IP Config 성공!!",true);
            else showDlg( "IP Config 실패!!",true);
        }
    }

    /************************************************************************
     *  모션 디텍트 설정
     * **********************************************************************/
    // setMotionParam
    private class MotionDetectTask extends AsyncTask<Void, Void, Void>{
        public Boolean bOn;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                toggleMotionDetect(bOn);
                setFtpParam(bOn);
                getMotionDetectParam();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            swMotion.setOnCheckedChangeListener(null);
            swMotion.setChecked(motionEnabled);
            swMotion.setOnCheckedChangeListener(cctvSettingActivity.this);
            setanimation(null,false,camInfo,"");
        }
    }

    /************************************************************************
     *  uSD상태 조회
     * **********************************************************************/
    private class uSDStatusTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            try {
                getuSDStatusParam();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            tv_uSDStatus.setText(uSDStstus);
            setanimation(null,false,camInfo,"");
        }
    }
    /************************************************************************
     *  uSD 포맷
     * **********************************************************************/
    private class formattingTask extends AsyncTask<Void, Void, String>{
        @Override
        protected String doInBackground(Void... params) {
            String strMsg = null;
            try {
                strMsg = formatuSDParam();
                if( !TextUtils.isEmpty(strMsg))
                    return strMsg;
                getuSDStatusParam();
            } catch (JSONException e) {
                e.printStackTrace();
                // strMsg is still null only when the format reply itself failed to parse, and that
                // case becomes "invalid response". A parse error in the status re-read after a
                // successful format returns "", so the screen just shows the current uSD text.
                if( strMsg == null)
                    return "invalid response";
            }
            return "";
        }

        @Override
        protected void onPostExecute(String strMsg) {
            super.onPostExecute(strMsg);
            if( !TextUtils.isEmpty(strMsg))
                showDlg( String.format("uSD format failed.(%s)\nPlease try aggin.",strMsg),false);
            else
                tv_uSDStatus.setText(uSDStstus);
            setanimation(null,false,camInfo,"");
        }
    }

    /************************************************************************
     *  시간대 설정
     * **********************************************************************/
    private class setTimeZoneTask extends AsyncTask<Void, Void, Void>{
        String timeZone;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                setTimeZone(timeZone);
                getTimeZone();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The label carries both values only when both were read; a failed re-read leaves just
            // the title.
            if( !TextUtils.isEmpty(currentTimeServer) && !TextUtils.isEmpty( currentTimeZone))
                cctv_setting_time_zone.setText( String.format("%s(%s,%s)",getString(R.string.setting_change_time_zone),currentTimeServer,currentTimeZone));
            else
                cctv_setting_time_zone.setText( getString(R.string.setting_change_time_zone));
            setanimation(null,false,camInfo,"");
        }
    }

    /************************************************************************
     *  타임 서버 설정
     * **********************************************************************/
    private class setTimeServerTask extends AsyncTask<Void, Void, Void>{
        String timeServer;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                setTimeServer(timeServer);
                getTimeZone();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if( !TextUtils.isEmpty(currentTimeServer) && !TextUtils.isEmpty( currentTimeZone))
                cctv_setting_time_zone.setText( String.format("%s(%s,%s)",getString(R.string.setting_change_time_zone),currentTimeServer,currentTimeZone));
            else
                cctv_setting_time_zone.setText( getString(R.string.setting_change_time_zone));
            setanimation(null,false,camInfo,"");
        }
    }


    /************************************************************************
     *  설정값 획득하기
     * **********************************************************************/
    interface SettingRead {
        /**
         * Lets the get* helpers, which may throw JSONException, be listed as method references and
         * run one at a time in getSettingTask.
         */
        void run() throws JSONException;
    }

    /**
     * Reads every setting in a fixed order, then pushes the results into the views on the UI
     * thread. getDeviceInfomation has to run before getWifiInfoWithCameraInfo, because the second
     * skips its request when the first already found an SSID; it also sets the family flags that
     * onPostExecute uses for Wi-Fi switch visibility.
     */
    private class   getSettingTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... strings) {
            // Each read stands alone, so a camera that lacks one field still shows the others.
            for (SettingRead read : new SettingRead[]{cctvSettingActivity.this::getMotionDetectParam, cctvSettingActivity.this::getNetworkProfiles,
                    cctvSettingActivity.this::getDeviceInfomation, cctvSettingActivity.this::getWifiInfoWithCameraInfo,
                    cctvSettingActivity.this::getImageSetting, cctvSettingActivity.this::getTimeZone, cctvSettingActivity.this::getRecStatus,
                    cctvSettingActivity.this::getWifiConfig, cctvSettingActivity.this::getuSDStatusParam}) {
                try {
                    read.run();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // All six listeners are detached before the switches are set and reattached
            // afterwards, so loading values does not fire change requests back to the camera.
            swWifi.setOnCheckedChangeListener(null);
            switchOnvif.setOnCheckedChangeListener(null);
            swMotion.setOnCheckedChangeListener(null);
            swVertical.setOnCheckedChangeListener(null);
            swHorizontal.setOnCheckedChangeListener(null);
            swRecordOn.setOnCheckedChangeListener(null);

            swWifi.setChecked(WiFiEnabled);
            switchOnvif.setChecked(OnVIFEnabled);
            swMotion.setChecked(motionEnabled);
            swVertical.setChecked(ImageSettingMirror == GRDHeader.vertical_mirror || ImageSettingMirror == GRDHeader.vertical_and_horizontal_mirror );
            swHorizontal.setChecked(ImageSettingMirror == GRDHeader.horizontal_mirror || ImageSettingMirror == GRDHeader.vertical_and_horizontal_mirror );
            swRecordOn.setChecked(recordOn);

            swWifi.setOnCheckedChangeListener(cctvSettingActivity.this);
            switchOnvif.setOnCheckedChangeListener(cctvSettingActivity.this);
            swMotion.setOnCheckedChangeListener(cctvSettingActivity.this);
            swVertical.setOnCheckedChangeListener(cctvSettingActivity.this);
            swHorizontal.setOnCheckedChangeListener(cctvSettingActivity.this);
            swRecordOn.setOnCheckedChangeListener(cctvSettingActivity.this);

            tvIpAddress.setText(String.format("IP : %s",ipv4_addr));
            tvIpTYpe.setText(String.format("IP Type : %s", dhcpOn? "DHCP" : "STATIC" ));
            tvVersion.setText(String.format("Version : %s",version));
            tvWifiSSID.setText(String.format("Wifi : %s", wifiSSID));
            tv_uSDStatus.setText(uSDStstus);

            // The time zone label takes two lines here, and gets the server and zone only when
            // both reads succeeded.
            if( !TextUtils.isEmpty(currentTimeServer) && !TextUtils.isEmpty( currentTimeZone))
                cctv_setting_time_zone.setText(String.format("%s\n(%s,%s)",getString(R.string.setting_change_time_zone), currentTimeServer, currentTimeZone));
            else
                cctv_setting_time_zone.setText(getString(R.string.setting_change_time_zone));
            // Only isCubeIron devices show the Wi-Fi on/off switch and its label.
            if( isCubeIron) {
                swWifi.setVisibility(View.VISIBLE);
                findViewById(R.id.tvWifiOnOff).setVisibility(View.VISIBLE);
            }
            else{
                swWifi.setVisibility(View.GONE);
                findViewById(R.id.tvWifiOnOff).setVisibility(View.GONE);
            }

            setanimation(null,false,camInfo,"");
            // When the caller asked for an upgrade check, it starts only now, because checkUpdate
            // needs the family flags and the version read above.
            if( needUpgrade ){
                new CheckUpdateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

}
