package com.tuya.smart.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.tuya.smart.android.network.VendorCloud;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.sdk.TuyaUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.TestApp;
import kr.co.welmevia.iotcam.newCubeInstallationActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void theSetupGridsPlugTileLogsInWithAPhoneCodeAndOpensTheMainMenu() throws Exception {
        TestApp.reset();
        System.setProperty("iotcam.vendorCloud", getClass().getResource("/vendor-cloud.json").getPath());
        VendorCloud.reset();
        TuyaSmartUserManager.getInstance().saveUser(null);

        newCubeInstallationActivity setup = Robolectric.buildActivity(newCubeInstallationActivity.class).setup().get();
        ((GridView) setup.findViewById(R.id.iotGridView)).performItemClick(null, 5, 5);
        Intent toLogin = shadowOf(setup).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        login.findViewById(R.id.do_phone_login).performClick();
        final LoginWithPhoneActivity phone = Robolectric.buildActivity(LoginWithPhoneActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        phone.mEtPhoneNumber.setText("1012345678");
        phone.mDoLogin.performClick();
        assertTrue(TestApp.waitFor(() -> !ShadowLog.getLogsForTag("VendorCloud").isEmpty()));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("VendorCloud");
        String message = logs.get(logs.size() - 1).msg;
        phone.mEtValidateCode.setText(message.substring(message.length() - 6));
        ShadowLooper.idleMainLooper();
        phone.mDoLogin.performClick();

        assertTrue(TestApp.waitFor(() -> TuyaUser.getUserInstance().isLogin()));
        assertEquals(MainActivity.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
    }
}
