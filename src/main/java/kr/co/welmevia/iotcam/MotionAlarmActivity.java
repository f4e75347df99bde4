/*
 * Shows one camera's motion-alarm snapshot list and three emergency contact slots, with the camera
 * chosen by the "SERIAL" extra and resolved through CamControlCommon. onCreate sets up the adapter
 * over the shared motionAlarmList and draws the contact rows through init. onResume fetches the
 * list in a background task that swaps results in on the main thread. Contact slots 0 to 2 are
 * read and written through CameraInfoForJSON, and each confirmed add, delete or edit calls init to
 * redraw all rows. The menu item checks the camera's SD card over a tunnel or the local access
 * point before opening the history screen.
 */
package kr.co.welmevia.iotcam;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Collections;

import kr.co.welmevia.iotcam.adapters.cctvListCallback;
import kr.co.welmevia.iotcam.adapters.cctvViewHolder;
import kr.co.welmevia.iotcam.adapters.motionAlarmListAdapter;
import kr.co.welmevia.iotcam.blackbox.blackboxHistoryActivity;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.http.cameraRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.CameraInfoForJSON;
import kr.co.welmevia.iotcam.model.EmegencyItem;
import kr.co.welmevia.iotcam.model.camStateEnum;
import kr.co.welmevia.iotcam.protocol.GRDHeader;
import kr.co.welmevia.iotcam.tunnelclient.tunnelclientcallback;
import kr.co.welmevia.iotcam.utils.EmergencyDialog;
import kr.co.welmevia.iotcam.utils.Logging;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.RuntimePermissionUtil;
import kr.co.welmevia.iotcam.utils.SimpleAlert;
import kr.co.welmevia.iotcam.utils.WifiInfomation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotionAlarmActivity extends baseActivity implements cctvListCallback{
    /**
     * Null when the serial is not known; onCreate then stops early, and the lifecycle methods
     * check it before use.
     */
    CameraInfo cameraInfo;
    String serial ;
    @BindView(R.id.tvName1)TextView tvName1;
    @BindView(R.id.tvPhone1)TextView tvPhone1;
    @BindView(R.id.btnAdd1)Button btnAdd1;
    @BindView(R.id.btnEdit1)Button btnEdit1;
    @BindView(R.id.tvName2)TextView tvName2;
    @BindView(R.id.tvPhone2)TextView tvPhone2;
    @BindView(R.id.btnAdd2)Button btnAdd2;
    @BindView(R.id.btnEdit2)Button btnEdit2;
    @BindView(R.id.tvName3)TextView tvName3;
    @BindView(R.id.tvPhone3)TextView tvPhone3;
    @BindView(R.id.btnAdd3)Button btnAdd3;
    @BindView(R.id.btnEdit3)Button btnEdit3;

    /**
     * motionAlarmList is the one list instance given to the adapter; onPostExecute clears and
     * refills it in place, so the adapter and onItemClicked index the same items.
     */
    ListView mListView;
    motionAlarmListAdapter cctvListAdapter;
    ArrayList<String> motionAlarmList = new ArrayList<>();

    /**
     * Kept so onDestroy can unregister the same instance from cameraInfo._tunnelhttp; it stays
     * null until the SD-card menu item is used for a master camera.
     */
    tunnelclientcallback _tunnelclientcallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion_alarm);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ButterKnife.bind(this);

        serial = getIntent().getStringExtra("SERIAL");
        cameraInfo = CamControlCommon.Instance().getCameraInfo(serial);
        // Returning here leaves the title, list adapter and contact rows unset.
        if(cameraInfo == null) return;
        cameraInfo.resetRetryCount();
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setTitle("\ud478\uc2dc \uc54c\ub9bc");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mListView = (ListView)findViewById(R.id.listViewMotionAlarm);
        cctvListAdapter = new motionAlarmListAdapter(this, motionAlarmList, serial);
        mListView.setAdapter(cctvListAdapter);

        // Only a master camera (getM_cameraMaster() == 1) fetches here; onResume, which runs after
        // onCreate, fetches again for any camera that is not null.
        if(cameraInfo != null && cameraInfo.getM_cameraMaster() == 1){
            requestMotionAlarmList();
        }
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the callback that checkShowMicroSD registered, so a later tunnel event cannot
        // reach this destroyed screen.
        if(cameraInfo != null && cameraInfo._tunnelhttp != null){
            cameraInfo._tunnelhttp.unregister(_tunnelclientcallback);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.check_microsd, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen and does not navigate up a hierarchy.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if(id == R.id.check_microsd){
            checkShowMicroSD();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(cameraInfo != null) {
            // The HTTP tunnel is stopped only when the phone is off the camera's own access point,
            // since on that access point the camera is reached directly; the state becomes Stoped
            // either way.
            if (!WifiInfomation.isConnectCubeAP(this)) cameraInfo.stopTunnelForHttp();
            cameraInfo.setCamStateEnum(camStateEnum.Stoped);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(cameraInfo != null) requestMotionAlarmList();
    }

    void checkShowMicroSD(){
        if(cameraInfo == null) return;
        if(cameraInfo.getM_cameraMaster() == 1){
            // On connect, the callback starts the SD-card check. On error, it posts message 3 so
            // that mHandler shows the alert on the main thread, because the callback may arrive on
            // another thread.
            _tunnelclientcallback = new tunnelclientcallback() {
                @Override
                public void tunnelclient_ServerConnected(int sev) {
                    new checkLocalAndShowMicroSD().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                @Override
                public void tunnelclient_ServerIsRunning() {}

                @Override
                public void tunnelclient_ServerError(int sev) {
                    String errorString = String.format("%s(code = %d)", getString(R.string.CONNECTION_TO_THE_SERVER_FAILED), sev);
                    Message msg = Message.obtain(mHandler, 3, errorString);
                    mHandler.sendMessage(msg);
                }
            };
            // alloc_tunnel must run first because _tunnelhttp is dereferenced on the next line.
            cameraInfo.alloc_tunnel();
            cameraInfo._tunnelhttp.setTunnelclientCallback(_tunnelclientcallback);
        }

        // Off the access point, the cctvOnline response creates the tunnel, and the tunnel's
        // connected callback then starts the check. On the access point, the check runs at once.
        if(!WifiInfomation.isConnectCubeAP(MotionAlarmActivity.this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cameraRequest.cctvOnline(cameraInfo, MotionAlarmActivity.this, new cameraRequest.Callback() {
                        @Override
                        public void onResponse(Boolean success, String responseStr) {}

                        @Override
                        public void onResponse(Boolean success, int responseCode) {}

                        @Override
                        public void onResponse(Boolean success, Boolean hasCubeAP) {
                            cameraInfo.createTunnelForHttp();
                        }
                    });
                }
            });
        }else{
            new checkLocalAndShowMicroSD().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * Asks the camera's HTTP endpoint for SD-card info with a timeout of 1000, and gives true only
     * when the header result is set and "capacity" is above zero. For example, a capacity of 0
     * gives false and nothing opens.
     */
    private class checkLocalAndShowMicroSD extends AsyncTask< Void, Void, Boolean>{
        @Override
        protected Boolean doInBackground(Void... voids) {
            String url = WebRequest.urlStringWithUrl(cameraInfo.cameraHttpIP(MotionAlarmActivity.this), WebRequest.kAPIHelperGetSDCardInfo);
            String res = new WebRequest().makeWebServiceCall(url, 1, null, 1000);
            // An empty response skips parsing and falls through to false.
            if (!res.equals("")) {
                Log.d("Response: ", "> " + res);
                GRDHeader gh = new GRDHeader();
                // The header's result flag gates the JSON parse, so a response with a failed
                // result is never read for capacity.
                gh.unpack(res);
                if (gh.result) {
                    try {
                        JSONObject object = new JSONObject(res);
                        long members = object.getLong("capacity");
                        if (members > 0) return true;
                        else return false;
                    } catch (JSONException e) {
                        // unreadable response counts as no SD card
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if(success){
                Intent intent = new Intent (MotionAlarmActivity.this, blackboxHistoryActivity.class);
                intent.putExtra("SERIAL", cameraInfo.decSerialNum());
                intent.putExtra("BLACKBOX", false);
                startActivity(intent);
            }
        }
    }

    /**
     * what 1 shows the loading animation with the text in msg.obj, what 2 hides it, and what 3
     * shows msg.obj as an alert. In this class, only checkShowMicroSD posts to it, with what 3.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    String res = (String)msg.obj;
                    setanimation(true, res);
                    break;
                case 2:
                    setanimation(false, "");
                    break;
                case 3:
                    String errorMsg = (String)msg.obj;
                    SimpleAlert.alert(Preferences.appTitle(), errorMsg, MotionAlarmActivity.this);
                    break;
            }
        };
    };

    /**
     * Maps each of nine view ids to slot 0, 1 or 2 through three separate if chains. Each id
     * matches at most one branch, so one tap runs one action.
     */
    @OnClick({R.id.btnAdd1, R.id.btnAdd2, R.id.btnAdd3,
              R.id.btnEdit1, R.id.btnEdit2, R.id.btnEdit3,
              R.id.emergencyLayout1, R.id.emergencyLayout2, R.id.emergencyLayout3})
    void onButtonClicked(View v){
        if(v.getId() == R.id.btnAdd1) addEmegency(0, v.getId());
        else if(v.getId() == R.id.btnAdd2) addEmegency(1, v.getId());
        else if(v.getId() == R.id.btnAdd3) addEmegency(2, v.getId());
        if(v.getId() == R.id.btnEdit1) editEmegency(0, v.getId());
        else if(v.getId() == R.id.btnEdit2) editEmegency(1, v.getId());
        else if(v.getId() == R.id.btnEdit3) editEmegency(2, v.getId());
        if(v.getId() == R.id.emergencyLayout1) makeCall(0);
        else if(v.getId() == R.id.emergencyLayout2) makeCall(1);
        else if(v.getId() == R.id.emergencyLayout3) makeCall(2);
    }

    /**
     * A slot with no stored contact does nothing. Without CALL_PHONE permission, it requests it
     * with request code 3 and returns without dialing.
     */
    void makeCall(int index){
        EmegencyItem emegencyItem = CameraInfoForJSON.getEmegencyInCameraInfo(serial, index);
        if(emegencyItem != null) {
            if (!RuntimePermissionUtil.checkPermissonGranted(this, android.Manifest.permission.CALL_PHONE)) {
                RuntimePermissionUtil.requestPermission(this, android.Manifest.permission.CALL_PHONE, 3);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + emegencyItem.getPhonenum()));
            startActivity(intent);
        }
    }

    /**
     * The add button also deletes. A filled slot asks for confirmation and then removes the stored
     * item; an empty slot opens the add dialog. Both paths redraw through init only after
     * confirmation.
     */
    void addEmegency(int index, int viewId){
        EmegencyItem item = CameraInfoForJSON.getEmegencyInCameraInfo(serial, index);
        if(item != null) {
            SimpleAlert.alertWithCallBack("\ube44\uc0c1\uc5f0\ub77d\ucc98", "\ube44\uc0c1\uc5f0\ub77d\ucc98\ub97c \uc0ad\uc81c \ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?",
                                          this, new SimpleAlert.Callback() {
                @Override
                public void onResponse(Boolean confirm, Boolean isNetworError) {
                    if(confirm){
                        CameraInfoForJSON.removeEmegencyItem(item);
                        init();
                    }
                }
            });
        }else{
            EmergencyDialog.showAddDialog(this, serial, index, new EmergencyDialog.AlertPickCallBack() {
                @Override
                public void confirm(String result) {
                    init();
                }
                @Override
                public void cancel() {}
            });
        }
    }
    /**
     * Only a filled slot opens the dialog. initEmergency hides the edit button for empty slots, so
     * this branch matches what is visible.
     */
    void editEmegency(int index, int viewId){
        EmegencyItem item = CameraInfoForJSON.getEmegencyInCameraInfo(serial, index);
        if(item != null) {
           EmergencyDialog.showAddDialog(this, serial, index, new EmergencyDialog.AlertPickCallBack() {
               @Override
               public void confirm(String result) {
                   init();
               }

               @Override
               public void cancel() {}
           });
        }
    }
    /**
     * Redraws all three rows from stored data, so one slot's change also refreshes the others.
     */
    void init(){
        initEmergency(0, tvName1, tvPhone1, btnAdd1, btnEdit1);
        initEmergency(1, tvName2, tvPhone2, btnAdd2, btnEdit2);
        initEmergency(2, tvName3, tvPhone3, btnAdd3, btnEdit3);
    }
    /**
     * A filled slot puts the item into the tags, shows the name and phone, and makes both buttons
     * visible. An empty slot clears the tags, shows a prompt in the name field, and hides the
     * phone and edit views. The add button's label switches between two fixed strings.
     */
    void initEmergency(int index, TextView tvName, TextView tvPhone, Button btnAdd, Button btnEdit){
        EmegencyItem item = CameraInfoForJSON.getEmegencyInCameraInfo(serial, index);
        if(item != null){
            tvName.setTag(item);
            btnAdd.setTag(item);
            btnEdit.setTag(item);
            tvName.setText(item.getName());
            tvPhone.setText(item.getPhonenum());
            btnAdd.setText("\uc0ad\uc81c");
            btnEdit.setText("\ud3b8\uc9d1");
            btnAdd.setVisibility(View.VISIBLE);
            tvPhone.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.VISIBLE);
        }else{
            tvName.setTag(null);
            btnAdd.setTag(null);
            btnEdit.setTag(null);
            tvName.setText("\ube44\uc0c1 \uc5f0\ub77d\ucc98\ub97c \ucd94\uac00\ud574\uc8fc\uc138\uc694.");
            btnAdd.setText("\ucd94\uac00");
            btnAdd.setVisibility(View.VISIBLE);
            tvPhone.setVisibility(View.GONE);
            btnEdit.setVisibility(View.GONE);
        }
    }

    /**
     * The animation starts here, and the task's onPostExecute hides it whether or not the fetch
     * succeeded.
     */
    void requestMotionAlarmList(){
        setanimation(true, "");
        new requestRegistrationInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The task fetches the file list for the camera's decoded serial. It parses the JSON "list"
     * array into a new list and reverses it. It also records the update time on the camera.
     */
    private class requestRegistrationInfoTask extends AsyncTask<Void, Void, Void> {
        ArrayList<String> fetched;
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // This runs off the main thread and fills a separate list; the list the adapter
                // shows is replaced in onPostExecute on the main thread.
                String res = new WebRequest().cctvFileList(MotionAlarmActivity.this, cameraInfo.decSerialNum());
                Logging.d(res);
                JSONObject object = new JSONObject(res);
                JSONArray arr = object.getJSONArray("list");
                ArrayList<String> list = new ArrayList<>();
                for(int n =0;n<arr.length();n++){
                    list.add(arr.getString(n));
                }
                // The server's order is reversed, so ["a","b","c"] is shown as c, b, a.
                Collections.reverse(list);
                // fetched stays null when parsing fails, so onPostExecute keeps the list already
                // shown.
                fetched = list;
                // The update time is stamped and saved through CamControlCommon only after a
                // successful parse.
                cameraInfo.LastMotionUpdateTime2 = System.currentTimeMillis();
                CamControlCommon.Instance().updateCameraInfo(cameraInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setanimation(false, "");
            if(fetched != null){
                motionAlarmList.clear();
                motionAlarmList.addAll(fetched);
                cctvListAdapter.setList(motionAlarmList);
            }
            cctvListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClicked(int position) {
        // position indexes motionAlarmList, the same list the adapter shows, and the snapshot URL
        // is built from the decoded serial and that file name.
        String fileName = motionAlarmList.get(position);
        String url = WebRequest.snapShotUrl(cameraInfo.decSerialNum(), fileName);
        Intent intent = new Intent(MotionAlarmActivity.this, motionFullImageActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    /**
     * These callbacks of cctvListCallback have no behavior on this screen.
     */
    @Override
    public void onStartDrag(cctvViewHolder holder) { }

    @Override
    public void onRemoveStart(int position) { }

    @Override
    public void onRemoveComplete(int position) { }

    @Override
    public void onMotionAlarmClicked(int position, CameraInfo cameraInfo) { }

    @Override
    public void onRequestShare(int position) { }
}
