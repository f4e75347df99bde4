/*
 * At app start, if the Tuya user instance reports a login, runs LoginHelper.afterLogin and opens
 * the home activity; otherwise it opens LoginActivity.
 */
package com.tuya.smart.android.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tuya.smart.android.LoginActivity;
import com.tuya.smart.android.utils.ActivityUtils;
import com.tuya.smart.android.utils.LoginHelper;
import com.tuya.smart.sdk.TuyaUser;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TuyaUser.getUserInstance().isLogin()) {
            LoginHelper.afterLogin();
            ActivityUtils.gotoHomeActivity(this, -1);
        } else {
            ActivityUtils.gotoActivity(this, LoginActivity.class, 0, true);
        }
    }
}
