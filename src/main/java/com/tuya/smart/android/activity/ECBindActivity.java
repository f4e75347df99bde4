package com.tuya.smart.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import butterknife.ButterKnife;
import kr.co.welmevia.iotcam.R;

/** Before EZ pairing: the phone joins the home Wi-Fi in the system settings; help tells how. */
public class ECBindActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ec_bind);
        ButterKnife.bind(this);
        initToolbar();
    }

    public void onClickSettings() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public void onClickHelp() {
        new AlertDialog.Builder(this).setMessage(R.string.ec_bind_help).setPositiveButton(android.R.string.ok, null).show();
    }
}
