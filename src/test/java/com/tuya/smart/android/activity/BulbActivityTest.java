package com.tuya.smart.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;

import com.tuya.smart.android.network.VendorCloud;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.android.utils.ActivityUtils;
import com.tuya.smart.sdk.TuyaUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import kr.co.welmevia.iotcam.R;

@RunWith(RobolectricTestRunner.class)
public class BulbActivityTest {
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void aSwitchTapTurnsTheCloudsDeviceOn() throws Exception {
        System.setProperty("iotcam.vendorCloud", getClass().getResource("/vendor-cloud.json").getPath());
        VendorCloud.reset();
        User user = new User();
        user.setUid("1001");
        user.setMobile("1012345678");
        user.setSid("session");
        TuyaSmartUserManager.getInstance().saveUser(user);
        TuyaUser.getDeviceInstance().queryDevList();
        settle();

        ActivityUtils.smart_mode = 0;
        BulbActivity bulb = Robolectric.buildActivity(BulbActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BulbActivity.class).putExtra(BulbActivity.INTENT_DEVID, "plug1")).setup().get();
        assertEquals("Desk plug", bulb.mToolBar.getTitle().toString());

        bulb.findViewById(R.id.iv_switch).performClick();
        settle();

        assertEquals(true, VendorCloud.get().device("plug1", "plug1").getJSONObject("dps").get("1"));
        assertEquals(true, TuyaUser.getDeviceInstance().getDp("plug1", "1"));
    }
}
