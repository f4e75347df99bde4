/*
 * Runs EZ pairing: the SSID comes from the phone's current Wi-Fi at creation and the password from
 * the user. Start cancels any earlier config, then builds and starts a fresh one. Each listener
 * callback appends one line to a log view, so the whole sequence of events stays visible. The
 * cancel button and onDestroy share one release path that also clears the field, which makes
 * repeated cancels harmless.
 */
package com.tuya.smart.android;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.tuya.smart.android.activity.BaseActivity;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.link.EZConfigBuilder;
import com.tuya.smart.android.device.link.IConfig;
import com.tuya.smart.android.device.link.IConnectListener;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.utils.WifiInfomation;

/** EZ pairing: sends the Wi-Fi name and password to gateways in pairing mode and logs what happens. */
public class EZActivityTest extends BaseActivity implements IConnectListener {
    @BindView(R.id.demo_log)
    TextView mDemoLogTextView;
    @BindView(R.id.tv_ssid)
    TextView mSSid;
    @BindView(R.id.et_password)
    EditText mPassword;
    private IConfig mConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_test);
        ButterKnife.bind(this);
        initToolbar();
        // Filled only once, in onCreate, and start reads the SSID back from this view, so a
        // network change while the screen is open is not picked up.
        mSSid.setText(WifiInfomation.getCurrentSsid(this));
    }

    @OnClick(R.id.btn_ez_start)
    public void onClickStartConfig() {
        // Reuses the cancel path so an earlier config is destroyed before the field is replaced.
        onClickCancelConfig();
        mConfig = new EZConfigBuilder(this).setSsid(mSSid.getText().toString())
                .setPasswd(mPassword.getText().toString()).setConnectListener(this).build();
        mConfig.start();
    }

    @OnClick(R.id.btn_ez_cancel)
    public void onClickCancelConfig() {
        if (mConfig != null) mConfig.onDestroy();
        // Clearing the field turns a second cancel, or onDestroy after a cancel, into a no-op.
        mConfig = null;
    }

    private void log(String line) {
        // Appends instead of replacing, so lines build up one per event, e.g. "config start"
        // followed by "found " and the gateway id.
        mDemoLogTextView.append(line + "\n");
    }

    @Override
    public void onConfigStart() {
        log("config start");
    }

    @Override
    public void onConfigEnd() {
        log("config end");
    }

    @Override
    public void onWifiError(String code) {
        log("wifi error " + code);
    }

    @Override
    public void onDeviceFind(String gwId) {
        log("found " + gwId);
    }

    @Override
    public void onDeviceBindSuccess(GwDevResp resp) {
        log("bound " + resp.getGwId());
    }

    @Override
    public void onActiveSuccess(GwDevResp resp) {
        log("activated " + resp.getGwId());
    }

    @Override
    public void onActiveError(String code, String error) {
        log("error " + code + " " + error);
    }

    @Override
    protected void onDestroy() {
        // Same release as the cancel button, so a running config is not left behind when the
        // screen closes.
        onClickCancelConfig();
        super.onDestroy();
    }
}
