/*
 * Lets the user rename a camera, chosen by the SERIAL extra, in the shared CamControlCommon store.
 * It also shows a progress dialog for camera-info and Wi-Fi AP list requests. Each request shows a
 * dialog that cannot be cancelled and arms a handler timeout, 10 or 30 seconds long, that reports
 * failure in a toast and an alert. onResume builds a new broadcast receiver, registers it for the
 * server and Wi-Fi actions and starts the alive timer, whose first call makes the camera-info
 * request. onPause unregisters the receiver and marks every cached camera as stopped.
 */
package kr.co.welmevia.iotcam.Settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.camStateEnum;
import kr.co.welmevia.iotcam.network.networkParam;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.SimpleAlert;

/**
 * Acts as the click listener for the change buttons and tells them apart by identity in onClick.
 */
public class cctvModifyActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared singleton store: camInfo is read from it, and the renamed camInfo is written back to
     * it.
     */
    CamControlCommon            camControlCommon = CamControlCommon.Instance();
    CameraInfo camInfo = null;
    /**
     * Non-null once setupAliveTimeout has run, which makes later calls return early; onDestroy
     * cancels it but never sets it back to null.
     */
    Timer aliveTimer;
    EditText editTextName;
    EditText editTextPass;
    EditText editTextAP;

    Button btnChangeName;
    Button btnChangePass;
    Button btnChangeAP;

    /**
     * Holds at most one pending request timeout, because requestInfo and every cancel path clear
     * all of its callbacks first.
     */
    private Handler mHandler;
    private ProgressDialog mDialog = null;

    private BroadcastReceiver   mRegistrationBroadcastReceiver;

    /**
     * Becomes true on the first AP list request; requestInfo(false) leaves it unchanged.
     */
    boolean requestBSSID = false;
    boolean isRelayMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cctv_modify);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mHandler = new Handler();

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        editTextName = findViewById(R.id.editTextName);
        btnChangeName = findViewById(R.id.btnChangeName);
        editTextPass = findViewById(R.id.editTextPass);
        btnChangePass = findViewById(R.id.btnChangePass);
        editTextAP = findViewById(R.id.editTextAP);
        btnChangeAP = findViewById(R.id.btnChangeAP);

        String serial = getIntent().getStringExtra("SERIAL");
        // The SERIAL extra must name a camera that camControlCommon knows, because the next line
        // dereferences the result.
        camInfo = camControlCommon.getCameraInfo(serial);

        editTextName.setText(camInfo.m_cameraName);

        btnChangeName.setOnClickListener(this);
        btnChangePass.setOnClickListener(this);
        // The AP listener sits on btnChangeAP, so tapping the button starts the AP request.
        btnChangeAP.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver object is made on every resume before it is registered; onPause
        // unregisters whichever instance is current, so each registration has a matching
        // unregister.
        registBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter(networkParam.UPDATE_CAMERAINFO_FROM_SERVER_BROADCAST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter(networkParam.PEER_INFO_FROM_SERVER_BROADCAST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter(networkParam.PEER_INFO_RELAY_FROM_SERVER_BROADCAST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter(networkParam.RESPONSE_FROM_SERVER_BROADCAST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter(networkParam.IMAGEDATA_FROM_SERVER_BROADCAST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter(networkParam.RETRY_QUERYTORELAY_BROADCAST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter(networkParam.JOIN_FROM_SERVER_BROADCAST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter(networkParam.SERVER_CONNECTED_FROM_SERVER_BROADCAST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter(networkParam.CAMCONFIG_FROM_SERVER_BROADCAST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter(networkParam.BSSID_FROM_SERVER_BROADCAST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("android.net.wifi.STATE_CHANGE"));

        // Triggers the first camera-info request. aliveTimer outlives pause, so later resumes
        // return at once without requesting again.
        setupAliveTimeout(500);
    }

    @Override
    protected void onPause() {
        // Unregistering from LocalBroadcastManager removes the receiver from all the filters
        // registered in onResume in one call.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        // Marks every cached camera as Stoped, not just the one being edited.
        for (Map.Entry<String, CameraInfo> pair : camControlCommon.m_cameraMap.entrySet()) {
            pair.getValue().setCamStateEnum(camStateEnum.Stoped);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clearing the handler drops a pending timeout, so it cannot show a toast or an alert for
        // a destroyed activity; cancelling the timer stops its task if it has not run yet.
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if(aliveTimer != null) {
            aliveTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if(v == btnChangeName) {
            // An empty name is ignored with no message; a name that is not empty is confirmed in a
            // dialog before it is saved.
            if(editTextName.getText().length() > 0) {
                new AlertDialog.Builder(this).setTitle(Preferences.appTitle())
                        .setMessage(getString(R.string.DO_YOU_WANTTO_RENAME))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The new name is kept as the rename screen keeps it.
                                camInfo.m_cameraName = editTextName.getText().toString();
                                camControlCommon.updateCameraInfo(camInfo);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }
        if(v == btnChangeAP) {
            // true selects the AP list variant: its texts, the 30000 ms timeout and setting
            // requestBSSID.
            requestInfo(true);
        }
    }

    public void registBroadcastReceiver() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
            }
        };
    }

    /**
     * Replaces any dialog already showing and any pending timeout, so only the latest request is
     * tracked. Example: isBSSID false gives the first message and a 10000 ms timeout; true gives
     * the second message and 30000 ms.
     */
    void requestInfo(boolean isBSSID) {
        if(mDialog != null) {
            mDialog.dismiss();
        }

        if(isBSSID == true) {
            requestBSSID = true;
        }
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(isBSSID == false ? "네트웬캠 정보를 요청중입니다. 잠시만 기다려 주세요" : "Wi-Fi AP 리스트를 요청중입니다. 잠시만 기다려 주세요");
        // Taps outside the dialog and the default back handling do nothing; back is handled by the
        // key listener below.
        mDialog.setCancelable(false);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Back closes the dialog and disarms the pending timeout.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if(mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    Toast.makeText(cctvModifyActivity.this, "취소하셨습니다.", Toast.LENGTH_LONG).show();
                }
                // Returning false leaves the key event unhandled; the dismiss above has already
                // closed the dialog.
                return false;
            }
        });
        mDialog.show();

        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // Report failure if no response arrives in time
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The failure path closes the dialog, clears the handler and shows an alert; it
                // does not retry.
                Toast.makeText(cctvModifyActivity.this, isBSSID == false ? "네트웬캠 정보 요청에 실패하였습니다." : "Wi-Fi AP 리스트 요청에 실패하였습니다.", Toast.LENGTH_LONG).show();
                if(mDialog != null) {
                    mDialog.dismiss();
                }
                if(mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                SimpleAlert.alert(Preferences.appTitle(), "스마트폰 인터넷 연결 상태\n네트웬캠 전원 또는 인터넷 연결 상태를 확인해 주세요.\n네트웬캠 이름만 변경가능합니다", cctvModifyActivity.this);
            }
        }, isBSSID == false ? 10000 : 30000);
    }

    /**
     * Together with the early return, synchronized makes the first call the only one that calls
     * requestInfo(false) and creates the timer. The scheduled task runs once, after delay, and
     * only reads camInfo.m_state.
     */
    synchronized void setupAliveTimeout(long delay) {
        if(aliveTimer != null) {
            return;
        }
        requestInfo(false);
        if(aliveTimer ==null) {
            aliveTimer = new Timer();
            aliveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    boolean bState = camInfo.m_state;
                }
            }, delay);
        }
    }
}
