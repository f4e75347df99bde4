/*
 * Starts AP-mode pairing when the button is pressed and reports progress in one text view. Before
 * building a new config, the click handler destroys any earlier one, so the old config is released
 * before it is replaced. The listener callbacks then overwrite the status text with the connected
 * gateway id or with the error. onDestroy releases the current config in the same way the click
 * does.
 */
package com.tuya.smart.android;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.ButterKnife;
import com.tuya.smart.android.activity.BaseActivity;
import com.tuya.smart.android.device.link.APConfigBuilder;
import com.tuya.smart.android.device.link.IApConnectListener;
import com.tuya.smart.android.device.link.IConfig;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import kr.co.welmevia.iotcam.R;

/** AP pairing: joins a gateway's own access point to the given Wi-Fi with the user's token (the one the activation sends it) and shows the result. */
public class APActivityTest extends BaseActivity implements IApConnectListener {
    @BindView(R.id.et_ssid)
    EditText mEtSsid;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.btn_config_now)
    Button mBtnConfigNow;
    @BindView(R.id.ap_config_text)
    TextView mApConfigText;
    private IConfig mConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_test);
        ButterKnife.bind(this);
        initToolbar();
        mBtnConfigNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls onDestroy on the previous attempt before the field is overwritten;
                // otherwise a second tap would drop the only reference to the earlier config
                // without releasing it.
                if (mConfig != null) mConfig.onDestroy();
                // SSID and password are read as typed at click time. The token is the logged-in
                // user's ecode, so getUser() must return a user when the button is pressed. The
                // timeout value 100000 goes to the builder as is, and buildUDP picks the builder's
                // UDP variant.
                mConfig = new APConfigBuilder().setContext(APActivityTest.this).setTargetSSID(mEtSsid.getText().toString())
                        .setTargetSSIDPasswd(mEtPassword.getText().toString()).setApConnectListener(APActivityTest.this)
                        .setToken(TuyaSmartUserManager.getInstance().getUser().getEcode())
                        .setTimeOut(100000).buildUDP();
                mConfig.start();
                // Set right after start(), so callbacks that arrive later replace this text with
                // the gateway id or the error.
                mApConfigText.setText("config start");
            }
        });
    }

    @Override
    public void onDeviceConnect(String gwId) {
        mApConfigText.setText("connected " + gwId);
    }

    @Override
    public void onActiveError(String code, String error) {
        mApConfigText.setText("error " + code + " " + error);
    }

    @Override
    protected void onDestroy() {
        // Releases a config still held when the screen closes; the field is null if the button was
        // never pressed.
        if (mConfig != null) mConfig.onDestroy();
        super.onDestroy();
    }
}
