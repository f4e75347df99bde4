/*
 * Collects a new camera password, checks it locally, and then shows a progress dialog guarded by a
 * 10-second timeout that offers a retry. doChangePassword is reached from the toolbar action and
 * from the keyboard action of the confirmation field. Once the user confirms, it calls
 * requestInfo, which owns mDialog and the pending callbacks on mHandler. onResume builds a fresh
 * receiver and registers it for the network and Wi-Fi actions. onPause unregisters it, cancels any
 * pending timeout and marks every camera in the shared map as stopped, while setupAliveTimeout
 * starts the same request flow plus a one-shot Timer that turns relay mode off.
 */
package kr.co.welmevia.iotcam.Settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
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

public class cctvModifyPasswordActivity extends AppCompatActivity {


    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Runs the request timeout on the main thread. onPause and requestInfo clear all of its
     * callbacks, so at most one timeout is pending at a time.
     */
    private Handler mHandler;

    CamControlCommon camControlCommon = CamControlCommon.Instance();
    CameraInfo camInfo = null;
    private ProgressDialog mDialog = null;
    /**
     * Set once by setupAliveTimeout and never cleared in this class, so it also serves as the
     * guard that the alive timeout is scheduled at most once.
     */
    Timer aliveTimer;

    EditText editTextPass1, editTextPass2, editTextPass3;

    /**
     * Becomes true when a password save is requested and is not reset anywhere in this class.
     */
    boolean requestSetConfig = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cctv_modify_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.setting_change_pass);
        mHandler = new Handler();

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        editTextPass1 = (EditText) this.findViewById(R.id.editTextPassOri);
        editTextPass2 = (EditText) this.findViewById(R.id.editTextPass2);
        editTextPass3 = (EditText) this.findViewById(R.id.editTextPass3);
        // The last field gets a Done action so that its editor listener can start the save
        // directly from the keyboard.
        editTextPass3.setImeOptions(EditorInfo.IME_ACTION_DONE);

        editTextPass2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning false after moving focus leaves the keyboard's own handling of the
                // action in place as well.
                editTextPass3.requestFocus();
                return false;
            }
        });
        editTextPass3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action on the confirmation field runs the same validation and
                // confirmation as the toolbar save item.
                doChangePassword();
                return false;
            }
        });
        // The first field is display-only; the checks in doChangePassword read only the second and
        // third fields.
        editTextPass1.setEnabled(false);

        String serial = getIntent().getStringExtra("SERIAL");
        camInfo = camControlCommon.getCameraInfo(serial);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver has to exist before the registrations below, and onPause unregisters this
        // same instance. A new one is therefore built on every resume.
        registBroadcastReceiver();

        // One receiver is registered under many filters, so the unregisterReceiver calls in
        // onPause remove all of them at once.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(networkParam.UPDATE_CAMERAINFO_FROM_SERVER_BROADCAST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(networkParam.PEER_INFO_FROM_SERVER_BROADCAST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(networkParam.PEER_INFO_RELAY_FROM_SERVER_BROADCAST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(networkParam.RESPONSE_FROM_SERVER_BROADCAST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(networkParam.IMAGEDATA_FROM_SERVER_BROADCAST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(networkParam.RETRY_QUERYTORELAY_BROADCAST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(networkParam.JOIN_FROM_SERVER_BROADCAST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(networkParam.SERVER_CONNECTED_FROM_SERVER_BROADCAST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(networkParam.CAMCONFIG_FROM_SERVER_BROADCAST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(networkParam.CAMCONFIG_RELAY_FROM_SERVER_BROADCAST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(networkParam.BSSID_FROM_SERVER_BROADCAST));
        //WiFi가 변경되는 경우도 체크한다.
        IntentFilter wifiFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(mRegistrationBroadcastReceiver, wifiFilter);
    }


    @Override
    protected void onPause() {
        if (mHandler != null) {
            // Clearing callbacks here stops the 10-second timeout from showing a toast and a
            // dialog over a paused or finishing activity.
            mHandler.removeCallbacksAndMessages(null);
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        unregisterReceiver(mRegistrationBroadcastReceiver);

        // Every camera in the shared map, not only the one being edited, is put into the Stoped
        // state when this screen goes away.
        for (Map.Entry<String, CameraInfo> entry : camControlCommon.m_cameraMap.entrySet()) {
            entry.getValue().setCamStateEnum(camStateEnum.Stoped);
        }
        super.onPause();
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.password_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_change_and_save) {
            doChangePassword();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates the new password in three steps and stops at the first failure, each time showing
     * an alert and focusing the field to fix. The checks are: empty, shorter than four characters,
     * then different from the confirmation. For example, 'abc' fails the length check, while
     * 'abcd' with confirmation 'abce' fails the match check and focuses the third field. Only when
     * all three pass does it ask for confirmation, and OK calls requestInfo(true).
     */
    void doChangePassword() {
        String pass2 = editTextPass2.getText().toString();
        String pass3 = editTextPass3.getText().toString();

        if (pass2.length() == 0) {
            SimpleAlert.alert(Preferences.appTitle(), "변경할 암호를 입력해 주세요.", this);
            editTextPass2.requestFocus();
            return;
        }

        if(pass2.length() < 4) {
            SimpleAlert.alert(Preferences.appTitle(), "암호는 4글자 이상이어야합니다.", this);
            editTextPass2.requestFocus();
            return;
        }

        if (!pass2.equals(pass3)) {
            SimpleAlert.alert(Preferences.appTitle(), "변경 할 암호가 일치하지 않습니다. 다시 입력해 주세요.", this);
            editTextPass3.requestFocus();
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage("예시캠 암호를 수정 하시겠습니까?")
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestInfo(true);
                            }
                        })
                .setNegativeButton(getString(R.string.CUBE_CANCEL),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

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
     * Shows a blocking progress dialog whose text depends on setConfig and arms a single 10-second
     * timeout. On expiry it reports failure and offers a retry, which turns relay mode off and
     * calls this method again with setConfig false, so every retry shows the information-request
     * text. Any previous dialog is dismissed first, so only one is on screen.
     */
    void requestInfo(final boolean setConfig) {
        if (mDialog != null) {
            mDialog.dismiss();
        }

        // The flag is only ever raised here; a later call with false leaves it as it was.
        if (setConfig) {
            requestSetConfig = true;
        }

        mDialog = new ProgressDialog(this);
        mDialog.setMessage(!setConfig ? "예시캠 정보를 요청중입니다. 잠시만 기다려 주세요" : "암호를 저장 중입니다 잠시만 기다려 주세요.");
        // Back and touches outside the dialog do not cancel it by themselves; the key listener
        // below handles the back key instead.
        mDialog.setCancelable(false);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back dismisses the dialog and shows a cancellation toast. Returning false passes
                // the key on, but the dialog is not cancelable, so nothing more happens.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    dialog.dismiss();
                    Toast.makeText(cctvModifyPasswordActivity.this, "취소하셨습니다.", Toast.LENGTH_LONG).show();
                }

                return false;
            }
        });
        mDialog.show();


        // Removing earlier callbacks before posting makes a repeated request replace the pending
        // timeout rather than add a second one.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // 10000 ms is the time allowed before the request counts as failed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(cctvModifyPasswordActivity.this, !setConfig ? "예시캠 정보 요청에 실패하였습니다." : "암호 저장에 실패하였습니다.", Toast.LENGTH_LONG).show();

                if (mDialog != null) {
                    mDialog.dismiss();
                }

                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }


                new AlertDialog.Builder(cctvModifyPasswordActivity.this)
                        .setTitle(Preferences.appTitle())
                        .setMessage("스마트폰 인터넷 연결 상태\n예시캠 전원 또는 인터넷 연결 상태를 확인해 주세요.\n다시 시도 하시겠습니까?")
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.CUBE_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Retrying first switches the camera out of relay mode and then
                                // restarts the request in information mode.
                                camInfo.updateRelayMode(false);
                                requestInfo(false);
                            }
                        }).setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the whole screen, not only the dialog.
                        finish();
                        dialog.dismiss();
                    }
                }).show();
            }
        }, 10000);
    }

    /**
     * Synchronized so that two callers cannot both see a null timer and schedule twice, and after
     * the first call the early return makes later calls do nothing. It starts an information
     * request and schedules a one-shot task that turns relay mode off after time milliseconds.
     * That task runs on the Timer's own thread rather than the main thread.
     */
    synchronized void setupAliveTimeout(final long time) {
        if (aliveTimer != null) return;

        requestInfo(false);

        if (aliveTimer == null)
        {
            aliveTimer = new Timer();
            aliveTimer.schedule(new TimerTask() {
                @Override
                public void run()
                {
                    camInfo.updateRelayMode(false);
                }
            }, time);
        }
    }

}
