/*
 * Edits the data-point test's settings. onCreate loads the switches and the interval from the
 * PREFS file, using defaults where a key is missing. onPause writes them all back, so leaving the
 * screen in any way saves them. DeviceTestActivity reads show_log, need_pool, show_report and
 * interval from the same keys.
 */
package com.tuya.smart.android.test.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import butterknife.ButterKnife;
import com.kyleduo.switchbutton.SwitchButton;
import com.tuya.smart.android.activity.BaseActivity;
import kr.co.welmevia.iotcam.R;

/** The data-point test's settings, kept in the preferences {@link #PREFS} when the screen is left. */
public class DpTestSetUpActivity extends BaseActivity {
    public static final String PREFS = "dp_test";

    SwitchButton mShowLogSBView;
    SwitchButton mNeedPoolSBView;
    SwitchButton mShowTestReportSBView;
    SwitchButton mLanSendSBView;
    SwitchButton mCloudSendSBView;
    EditText mTimeInterval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dp_test_setup);
        ButterKnife.bind(this);
        initToolbar();
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        mShowLogSBView.setChecked(prefs.getBoolean("show_log", true));
        mNeedPoolSBView.setChecked(prefs.getBoolean("need_pool", false));
        mShowTestReportSBView.setChecked(prefs.getBoolean("show_report", true));
        mLanSendSBView.setChecked(prefs.getBoolean("lan_send", true));
        mCloudSendSBView.setChecked(prefs.getBoolean("cloud_send", true));
        // The interval in milliseconds, shown as text; 1000 when it has never been saved.
        mTimeInterval.setText(String.valueOf(prefs.getLong("interval", 1000)));
    }

    @Override
    protected void onPause() {
        long interval;
        try {
            // Blank or non-numeric text, such as "1s", falls back to 1000 ms instead of failing
            // the pause.
            interval = Long.parseLong(mTimeInterval.getText().toString().trim());
        } catch (NumberFormatException e) {
            interval = 1000;
        }
        // apply writes in the background, so onPause doesn't wait on the disk.
        getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                .putBoolean("show_log", mShowLogSBView.isChecked())
                .putBoolean("need_pool", mNeedPoolSBView.isChecked())
                .putBoolean("show_report", mShowTestReportSBView.isChecked())
                .putBoolean("lan_send", mLanSendSBView.isChecked())
                .putBoolean("cloud_send", mCloudSendSBView.isChecked())
                .putLong("interval", interval).apply();
        super.onPause();
    }
}
