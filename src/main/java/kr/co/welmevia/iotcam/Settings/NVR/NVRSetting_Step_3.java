/*
 * Lists the user's cameras and, when one is tapped and confirmed, turns on ONVIF on it through an
 * HTTP tunnel so it can be linked to an NVR. A confirmation dialog opens the tunnel, the tunnel
 * callback starts getSettingTask, and that task does the blocking HTTP calls (enable ONVIF, read
 * it back, reboot). Background code never touches views directly; it posts numbered messages to
 * mHandler, which shows the spinner and alerts on the main thread. While resumed, the activity
 * also polls each camera's online state and refreshes the list when connectivity broadcasts
 * arrive; onPause undoes both.
 */
package kr.co.welmevia.iotcam.Settings.NVR;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.adapters.cctvListCallback;
import kr.co.welmevia.iotcam.adapters.cctvViewHolder;
import kr.co.welmevia.iotcam.adapters.nvrListAdapter;
import kr.co.welmevia.iotcam.baseActivity;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.http.cameraRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.protocol.GRDHeader;
import kr.co.welmevia.iotcam.tunnelclient.tunnelclientcallback;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.SimpleAlert;
import kr.co.welmevia.iotcam.utils.WifiInfomation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements cctvListCallback so nvrListAdapter can report row events; only item clicks do
 * anything here.
 */
public class NVRSetting_Step_3 extends baseActivity  implements cctvListCallback {

    String TAG = "cctvMainActivity";


    RecyclerView mListView;
    LinearLayoutManager linearLayoutManager;
    nvrListAdapter cctvListAdapter;
    CamControlCommon camControlCommon;

    public static int ADD_CCTV_RESULT = 100;
    public static final  int MODIFY_CCTV_RESULT = 101;
    public static final  int INTRO_RESULT = 102;




    ImageButton button1View;
    ImageButton button2View;
    ImageButton button4View;

    ImageButton buttonCancel;
    Button buttonOK;
    Button buttonEdit;
    FloatingActionButton fab;

    tunnelclientcallback _tunnelclientcallback;

    /**
     * Guard read by updateListView; while false, list refreshes are skipped.
     */
    boolean canRefresh = true;

    @Override
    public void onRemoveStart(int index) {

    }

    @Override
    public void onRemoveComplete(int index) {

    }

    Timer aliveTimer;

    /**
     * handler and mRunnable drive the periodic online poll; both are created in setupAliveTimeout
     * and the runnable is removed in stopAliveTimer.
     */
    Handler handler;
    Runnable mRunnable;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nvr_setting_step_3);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // draw the system bar background and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.Black));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setTitle("NVR과 카메라 연결 하기");
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // The shared CamControlCommon instance gets the application context, not the activity, so
        // it does not hold on to this activity.
        camControlCommon = CamControlCommon.Instance();
        camControlCommon.setContext(getApplicationContext());


        mListView = (RecyclerView) findViewById(R.id.listViewCctv);
        linearLayoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(linearLayoutManager);
        cctvListAdapter = new nvrListAdapter(this);
        // The adapter is given the camera list here and again in updateListView; onItemClicked
        // indexes the same getMyCubeList() list, so rows and click indexes must come from one
        // list.
        cctvListAdapter.setCamaraList(camControlCommon.getMyCubeList());

        mListView.setAdapter(cctvListAdapter);


        updateListView();

        // Applies the starting orientation's full-screen state; later rotations arrive through
        // onConfigurationChanged.
        doChangeView(getResources().getConfiguration().orientation);

    }

    /**
     * The ImageView argument is ignored; this only forwards to the inherited setanimation(boolean,
     * String) with an empty name.
     */
    void setanimation(ImageView imageView, boolean isRun)
    {
        setanimation(isRun, "");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {


        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Reloads the saved camera list on each resume, before polling starts.
        Preferences.loadCubeList(this);

        // Starts the online poll; onPause stops it, so polling only happens while the screen is in
        // front.
        setupAliveTimeout(0);

        connectionChanged();
    }

    @Override
    protected void onPause()
    {
        // Unregisters before the next onResume registers the same receiver object again, keeping
        // registrations paired.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionBroadcastReceiver);

        stopAliveTimer();
        super.onPause();
    }

    private BroadcastReceiver connectionBroadcastReceiver;
    /**
     * Registers a receiver for CONNECTIVITY_ACTION with LocalBroadcastManager, so it only hears
     * that action when it is sent through the local manager in this app, not the system broadcast.
     */
    void connectionChanged() {



        // The receiver is created once and reused across resumes, which lets onPause unregister
        // the same instance.
        if(connectionBroadcastReceiver == null) {
            connectionBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // Posted to the UI thread because the adapter must only be changed from the
                    // main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateListView();
                        }
                    });
                }
            };
        }


        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(connectionBroadcastReceiver, filter);


    }

    /**
     * Rebinds the adapter to the current camera list and redraws every row.
     */
    void updateListView()
    {

        if(!canRefresh) return;

        cctvListAdapter.setCamaraList(camControlCommon.getMyCubeList());
        cctvListAdapter.notifyDataSetChanged();
    }

    /**
     * Stops polling by removing the pending runnable; the runnable re-posts itself, so removing it
     * ends the loop.
     */
    public void stopAliveTimer() {

        if (aliveTimer != null) {
            aliveTimer.cancel();

            aliveTimer = null;
        }
        if(mRunnable != null) {
            handler.removeCallbacks(mRunnable);
        }

    }

    /**
     * Starts the poll loop: the first run is 10 ms after the call, then each run re-posts itself
     * 10,000 ms later until stopAliveTimer removes it.
     */
    public void setupAliveTimeout(long start) {

        // Returns early only when aliveTimer is set.
        if (aliveTimer != null) return;


            handler = new Handler();
            // polls the online status of every camera every 10 seconds
            mRunnable = new Runnable() {
                @Override
                public void run() {

                    // Goes through every camera in m_cameraMap, not just the displayed list.
                    for( Map.Entry<String, CameraInfo> elem : camControlCommon.m_cameraMap.entrySet() ){



                        // A camera is only queried when Preferences.canComm allows it and the
                        // phone is not joined to a camera's access point; otherwise that entry is
                        // skipped.
                        if(Preferences.canComm(getApplicationContext())) {
                            if(WifiInfomation.isConnectCubeAP(getApplicationContext()))
                            {
                                continue;
                            }

                            final String cam_key = elem.getKey();
                            // Each check is sent asynchronously; only the Boolean-typed callback
                            // refreshes the list, and the other two overloads ignore their result.
                            cameraRequest.cctvOnline(elem.getValue(), NVRSetting_Step_3.this, new cameraRequest.Callback() {
                                @Override
                                public void onResponse(Boolean isSuccess, String result) {
                                }

                                @Override
                                public void onResponse(Boolean isSuccess, int errCode) {

                                }

                                @Override
                                public void onResponse(Boolean isSuccess, Boolean errCode) {

                                    // The callback may not be on the main thread, so the redraw is
                                    // posted to the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            cctvListAdapter.notifyDataSetChanged();
                                        }
                                    });

                                }
                            });

                        }
                        else
                        {
                            continue;
                        }
                    }
                    // Re-posting from inside run keeps the loop going, so one cycle's requests may
                    // still be in flight when the next starts.
                    handler.postDelayed(this, 10 * 1000);
                }
            };
            handler.postDelayed(mRunnable,10);


    }


    /**
     * Thread-safe spinner control: posts message 1 (show, with ns_name) or 2 (hide) so the work
     * happens on mHandler's thread; imageView and cameraInfo are not used.
     */
    void setanimation(ImageView imageView, boolean isRun, final CameraInfo cameraInfo, String ns_name)
    {

        if(isRun)
        {
            Message message = mHandler.obtainMessage(1, ns_name);
            mHandler.sendMessage(message);
        }
        else
        {
            Message message = mHandler.obtainMessage(2);
            mHandler.sendMessage(message);
        }

    }


    /**
     * Created with the no-argument Handler constructor during activity construction, so it runs on
     * the main thread. Codes: 1 show spinner, 2 hide it, 3 error alert, 4 link failed, 5 link
     * succeeded.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String ns_name = (String)msg.obj;
                    setanimation(true, ns_name);
                    break;
                case 2:
                    setanimation(false, "");
                    break;
                // obj must be the full alert text; the tunnel error path builds it, e.g. error
                // code 7 gives "<connection failed text>(code = 7)".
                case 3:
                    String errromsg = (String)msg.obj;
                    SimpleAlert.alert(Preferences.appTitle(), errromsg, NVRSetting_Step_3.this);

                    break;
                // Closes the camera's HTTP tunnel before telling the user the link failed, so no
                // tunnel is left open after a failure.
                case 4:
                    final CameraInfo cameraInfo = (CameraInfo)msg.obj;
                    cameraInfo.stopTunnelForHttp();

                    SimpleAlert.alert("NVR과 카메라 연결 하기", String.format("\"%s\"를 NVR과\n연결 실패",cameraInfo.m_cameraName), NVRSetting_Step_3.this);
                    break;

                case 5:
                    final CameraInfo cameraInfo2 = (CameraInfo)msg.obj;
                    cameraInfo2.stopTunnelForHttp();

                    // The positive button ("완료") closes the screen; the other button ("추가") only
                    // dismisses the alert so another camera can be picked.
                    SimpleAlert.alertWithCallBack("NVR과 카메라 연결 하기", String.format("[%s] 카메라가 NVR에 연결 되었습니다.\n\n다른 카메라들도 추가 하시려면\n아래의 \"추가\"버튼을 눌러주세요.",cameraInfo2.m_cameraName), "완료", "추가", NVRSetting_Step_3.this, new SimpleAlert.Callback() {
                        @Override
                        public void onResponse(Boolean ok, Boolean cancel) {
                            if(ok)
                            {
                                finish();
                            }
                        }
                    });
                    break;


            }

        }
    };





    @Override
    public void onMotionAlarmClicked(int index, CameraInfo info) {



    }

    @Override
    public void onRequestShare(int index) {

    }

    @Override
    public void onItemClicked(int index) {

        // Clicks are ignored while the adapter reports row 0 as open.
        if(cctvListAdapter.isOpen(0)) return;

            CameraInfo cameraInfo = camControlCommon.getMyCubeList().get(index);

            SimpleAlert.alertWithCallBack("NVR과 카메라 연결 하기", String.format("\"%s\"를 NVR과 연결 하시겠습니까?",cameraInfo.m_cameraName), this , new SimpleAlert.Callback() {
                @Override
                public void onResponse(Boolean ok, Boolean cancel) {


                    if(ok) {



                        // Shows the spinner before the tunnel opens; each later branch (task end
                        // or tunnel error) hides it again.
                        setanimation(null, true, cameraInfo, "");


                        // A new callback per click is stored in _tunnelclientcallback, replacing
                        // the previous one; each captures its own cameraInfo.
                        _tunnelclientcallback = new tunnelclientcallback() {
                            @Override
                            public void tunnelclient_ServerConnected(int result) {


                                // Runs on THREAD_POOL_EXECUTOR so this task is not queued behind
                                // other AsyncTasks on the default serial executor.
                                getSettingTask task = new getSettingTask();
                                task.cameraInfo = cameraInfo;
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                            @Override
                            public void tunnelclient_ServerError(int  errcode) {

                                setanimation(null, false, cameraInfo, "");
                                // Builds code 3's text from the connection-failure string and
                                // errcode.
                                Message message = Message.obtain(mHandler, 3, String.format("%s(code = %d)", getString(R.string.CONNECTION_TO_THE_SERVER_FAILED), errcode));
                                mHandler.sendMessage(message);

                            }

                            @Override
                            public void tunnelclient_ServerIsRunning() {


                            }


                        };

                        // Tunnel setup order: allocate, attach the callback, then create, so the
                        // connect or error result reaches the callback set here.
                        cameraInfo.alloc_tunnel();
                        cameraInfo._tunnelhttp.setTunnelclientCallback(_tunnelclientcallback);
                        cameraInfo.createTunnelForHttp();


                    }
                }
            });

    }

    /**
     * Does the link steps in order off the main thread: enable ONVIF, confirm it, then reboot;
     * results go back as mHandler messages.
     */
    private class getSettingTask extends AsyncTask<Void, Void, Void> {

        CameraInfo cameraInfo;

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Its reply is only logged, so a failed enable shows up in the next step when
                // getNetworkProfiles reads onvif_on.
                toggleOnVIF(cameraInfo, true);


                // false covers an empty reply, a header failure and onvif_on other than 1; e.g. a
                // reply with result true and onvif_on 0 leads to message 4.
                if (getNetworkProfiles(cameraInfo) == false) {

                    Message message = mHandler.obtainMessage(4, cameraInfo);
                    mHandler.sendMessage(message);

                } else {




                    // Reboot only after ONVIF is read back as on, so the camera restarts with the
                    // new setting.
                    rebootCamara(cameraInfo);


                }


            } catch (JSONException e) {
                // A JSON error ends the task with no alert, though onPostExecute still hides the
                // spinner.
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);



            // Runs on the main thread after doInBackground returns, on every path including the
            // JSON-error one.
            setanimation(null, false, cameraInfo, "");

        }



    }



    /**
     * Blocking POST to the set-network-profiles endpoint with onvif_on set to 1 or 0 and
     * onvif_auth_on always 1; must run off the main thread.
     */
    void toggleOnVIF(final CameraInfo cameraInfo, boolean isOnvif) throws JSONException {
        WebRequest web = new WebRequest();
        HashMap<String, String> post_args = new HashMap<String, String>();
        post_args.put("onvif_on", String.valueOf(isOnvif ? 1 : 0));
        post_args.put("onvif_auth_on", String.valueOf(1));

        final String response = web.makeWebServiceCall(WebRequest.urlStringWithUrl(cameraInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperSetnetworkProfiles), 1, post_args);

        // An empty reply is skipped without parsing; the header result is checked but not acted
        // on.
        if(!response.equals(""))
        {
            Log.d("Response: ", "> " + response);
            GRDHeader grdheader = new GRDHeader();
            grdheader.unpack(response);

            if(grdheader.result == true)
            {

            }
        }

    }


    /**
     * Blocking GET of the camera's network profile; returns true only when the reply is non-empty,
     * its GRDHeader result is true and its onvif_on field equals 1.
     */
    boolean getNetworkProfiles(final CameraInfo cameraInfo) throws JSONException
    {

        boolean isNetswooming = false;

        WebRequest web = new WebRequest();
        final String response = web.makeWebServiceCall(WebRequest.urlStringWithUrl(cameraInfo.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperGetNetworkProfiles), 1);

        if(!response.equals(""))
        {
            Log.d("Response: ", "> " + response);
            GRDHeader grdheader = new GRDHeader();
            grdheader.unpack(response);

            if(grdheader.result == true)
            {
                JSONObject obj = new JSONObject(response);
                // Parses the same reply again as JSON; a missing onvif_on key throws JSONException
                // to the caller.
                isNetswooming = (obj.getInt("onvif_on") == 1) ? true : false;

            }
            else
            {
                // Header failure posts the link-failed message here, then false is returned.
                Message message = mHandler.obtainMessage(4, cameraInfo);
                mHandler.sendMessage(message);
            }
        }
        // Stays false for an empty reply, so the caller treats no reply as a failed link.
        return isNetswooming;
    }

    /**
     * Sends the reboot request, ignores its reply, closes the tunnel and posts the success
     * message; it runs only after ONVIF was confirmed on.
     */
    void rebootCamara(final CameraInfo info)
    {
        WebRequest web = new WebRequest();
        String response = web.makeWebServiceCall(WebRequest.urlStringWithUrl(info.cameraHttpIP(getApplicationContext()), WebRequest.kAPIHelperReboot), 1);

        // The tunnel is closed before the success message, which closes it again in code 5.
        info.stopTunnelForHttp();


        Message message = mHandler.obtainMessage(5, info);
        mHandler.sendMessage(message);

    }





    @Override
    public void onStartDrag(cctvViewHolder holder) {

    }

    /**
     * Keeps the full-screen state in step with rotation when the activity handles configuration
     * changes itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        doChangeView(newConfig.orientation);
    }

    /**
     * Portrait shows the status bar and action bar; landscape hides both. Other orientation values
     * change nothing.
     */
    void doChangeView(int orientation)
    {
        switch (orientation) {

            case Configuration.ORIENTATION_PORTRAIT:
                // Below API 16 only the window FLAG_FULLSCREEN is toggled and the action bar is
                // left alone.
                if (Build.VERSION.SDK_INT < 16) {
                    // If the device's Android OS is under 4.1 (API 16)
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                    getSupportActionBar().show();
                }

                break;

            case Configuration.ORIENTATION_LANDSCAPE:

                if (Build.VERSION.SDK_INT < 16) {
                    // If the device's Android OS is under 4.1 (API 16)
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    getSupportActionBar().hide();

                }

                break;
        }

    }

    /**
     * Shows a cancelable alert with the app title and one OK button that just closes it.
     */
    void showDlgMsg(String msg) {
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage(String.format(msg))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

}
