/*
 * Runs a data-point command test against one device. startTest reads the command lines saved by
 * EditDpTestActivity and the settings saved by DpTestSetUpActivity from the shared preferences,
 * then a background thread passes each command to send and waits for a report. Reports arrive in
 * onDpUpdate, which counts down the latch that send last stored in mLatch; a publish error counts
 * it down with status 1 instead. mRunning is shared by the UI thread and the worker, and clearing
 * it in stopTest or onDestroy ends the loop before the next command. Results reach the log view
 * through log, which moves the work to the UI thread.
 */
package com.tuya.smart.android.test.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;
import butterknife.ButterKnife;
import com.tuya.smart.android.activity.BaseActivity;
import com.tuya.smart.android.activity.BulbActivity;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.test.presenter.DpCountDownLatch;
import com.tuya.smart.sdk.TuyaDevice;
import com.tuya.smart.sdk.api.IDevListener;
import java.util.concurrent.TimeUnit;
import kr.co.welmevia.iotcam.R;

/**
 * Runs the data-point test on a device (extra BulbActivity.INTENT_DEVID): each command of
 * EditDpTestActivity is sent and the device's report awaited for the set interval; with
 * "need pool" on, the commands repeat until stopped.
 */
public class DeviceTestActivity extends BaseActivity implements IDevListener {
    TextView testLog;
    ScrollView testScroll;
    private TuyaDevice mDevice;
    /**
     * The latch of the command now in flight; volatile because send sets it on the worker thread
     * while onDpUpdate reads it from the device listener callback.
     */
    private volatile DpCountDownLatch mLatch;
    /**
     * True from the start of a run until the worker ends; volatile so that a stopTest or onDestroy
     * on the UI thread is seen by the worker between commands.
     */
    private volatile boolean mRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_test);
        ButterKnife.bind(this);
        initToolbar();
        mDevice = new TuyaDevice(getIntent().getStringExtra(BulbActivity.INTENT_DEVID));
        mDevice.registerDevListener(this);
    }

    /**
     * Callable from the worker thread: the append and the scroll to the bottom run on the UI
     * thread.
     */
    private void log(final String line) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                testLog.append(line + "\n");
                testScroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    public void startTest() {
        // A second start while a run is active is ignored, so only one worker sends at a time.
        if (mRunning) return;
        final SharedPreferences prefs = getSharedPreferences(DpTestSetUpActivity.PREFS, MODE_PRIVATE);
        // An empty stored value splits into one empty string, which the loop skips, so the run
        // sends nothing and reports 0/0.
        final String[] commands = prefs.getString(EditDpTestActivity.COMMANDS, "").split("\n");
        mRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // sent counts the non-blank commands and reported counts those whose report came
                // in time; e.g. three commands with one timing out log "2/3 reported".
                int sent = 0, reported = 0;
                do {
                    for (String command : commands) {
                        if (!mRunning) break;
                        // Blank lines are skipped before counting, so they never add to sent.
                        if (TextUtils.isEmpty(command.trim())) continue;
                        sent++;
                        if (send(command.trim(), prefs.getLong("interval", 1000))) reported++;
                        else if (prefs.getBoolean("show_log", true)) log(command + ": no report");
                    }
                } while (mRunning && prefs.getBoolean("need_pool", false));
                // Cleared here as well, so a run that ends by itself with need_pool off lets
                // startTest begin again.
                mRunning = false;
                if (prefs.getBoolean("show_report", true)) log(reported + "/" + sent + " reported");
            }
        }).start();
    }

    /** Sends one command and waits for the device to report, at most the interval. */
    private boolean send(final String command, long interval) {
        // One count, so the first report or the first error releases the wait.
        final DpCountDownLatch latch = new DpCountDownLatch(1);
        mLatch = latch;
        mDevice.publishDps(command, new IControlCallback() {
            @Override
            public void onError(String code, String error) {
                latch.setStatus(1);
                latch.countDown();
            }

            @Override
            public void onSuccess() {
            }
        });
        try {
            // True only when the latch was released within the interval and not by onError; an
            // error sets status 1, so await returns true but the result is false, and a timeout
            // makes await return false.
            return latch.await(interval, TimeUnit.MILLISECONDS) && latch.getStatus() == 0;
        } catch (InterruptedException e) {
            // An interrupted wait counts as no report.
            return false;
        }
    }

    public void stopTest() {
        mRunning = false;
    }

    @Override
    protected void onDestroy() {
        // Stops the worker before the device object is destroyed.
        mRunning = false;
        mDevice.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDpUpdate(String devId, String dpStr) {
        // Any report from the device counts down the current latch, whichever data point it
        // carries.
        if (mLatch != null) mLatch.countDown();
    }

    @Override
    public void onRemoved(String devId) {
    }

    @Override
    public void onStatusChanged(String devId, boolean online) {
    }

    @Override
    public void onNetworkStatusChanged(String devId, boolean status) {
    }

    @Override
    public void onDevInfoUpdate(String devId) {
    }
}
