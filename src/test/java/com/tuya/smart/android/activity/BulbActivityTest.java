package com.tuya.smart.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuItemImpl;

import com.tuya.smart.android.LoginActivity;
import com.tuya.smart.android.LoginActivityTest;
import com.tuya.smart.android.LoginWithEmailActivity;
import com.tuya.smart.android.MainActivity;
import com.tuya.smart.android.MainActivityTest;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.mqtt.TuyaMqttCallback;
import com.tuya.smart.android.network.VendorCloud;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.android.utils.ActivityUtils;
import com.tuya.smart.common.GwDeviceStorage;
import com.tuya.smart.sdk.TuyaUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import kr.co.welmevia.iotcam.IOT.MultiIoTSelectActivity;
import host.Hosts;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.TestApp;

@RunWith(RobolectricTestRunner.class)
public class BulbActivityTest {
    /**
     * Set in start before each test and stopped in stop after it.
     */
    Hosts hosts;

    /** The MQTT broker (with the other hosts) runs, where the vendor cloud's stand-in plays the gateways. */
    @Before
    public void start() throws Exception {
        hosts = Hosts.start();
    }

    /** The vendor cloud and the SDK's devices end with the test (their ports and broker connections). */
    @After
    public void stop() throws Exception {
        VendorCloud.reset();
        TestApp.endDevices();
        hosts.stop();
    }

    /**
     * Gives asynchronous work about two seconds of wall time. Each of the twenty rounds runs the
     * main looper's tasks due within 100 ms, then sleeps 20 ms so network and broker threads can
     * post their results back. It has no early exit, so tests that wait for a condition use
     * TestApp.waitFor instead.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The bulb screen of a device of the logged-in user 1001, in the vendor cloud's stand-in. */
    static BulbActivity open(String devId, int mode) throws Exception {
        // The vendor cloud property is set before VendorCloud.reset runs, so the reset sees the
        // vendor-cloud.json test resource path.
        TestApp.reset();
        System.setProperty("iotcam.vendorCloud", BulbActivityTest.class.getResource("/vendor-cloud.json").getPath());
        VendorCloud.reset();
        User user = new User();
        user.setUid("1001");
        user.setMobile("1012345678");
        user.setSid("session");
        // The user is saved with a session id before the device list is queried, and settle lets
        // the list's answer arrive before the screen is built.
        TuyaSmartUserManager.getInstance().saveUser(user);
        TuyaUser.getDeviceInstance().queryDevList();
        settle();
        // smart_mode is a static field, so it has to be set before screen builds the activity; the
        // tests pass 0 for the plugs and 1 for bulb1.
        ActivityUtils.smart_mode = mode;
        return screen(devId);
    }

    /**
     * setup runs the activity through create, start and resume and makes it visible, so its
     * toolbar and views exist when this returns.
     */
    static BulbActivity screen(String devId) {
        return Robolectric.buildActivity(BulbActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BulbActivity.class).putExtra(BulbActivity.INTENT_DEVID, devId)).setup().get();
    }

    /** The colours at the middle of the switch and at the corner of its background, as the screen draws them. */
    static int[] switchOnItsBackground(BulbActivity screen) {
        // Draws the background view into an offscreen bitmap. The switch's left and top are
        // relative to its own parent, so its centre pixel lands right only when that parent shares
        // mBgView's origin. Pixel (1,1) stands for the background.
        Bitmap shot = Bitmap.createBitmap(screen.mBgView.getWidth(), screen.mBgView.getHeight(), Bitmap.Config.ARGB_8888);
        screen.mBgView.draw(new Canvas(shot));
        View button = screen.findViewById(R.id.iv_switch);
        return new int[]{shot.getPixel(button.getLeft() + button.getWidth() / 2, button.getTop() + button.getHeight() / 2), shot.getPixel(1, 1)};
    }

    /**
     * NATIVE graphics mode makes Canvas write real pixels into the bitmap, which the colour
     * comparisons below depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSwitchTapTurnsTheCloudsDeviceOn() throws Exception {
        BulbActivity bulb = open("plug1", 0);
        assertEquals("Desk plug", bulb.mToolBar.getTitle().toString());
        // The switch must differ from its background when off; after the tap it must still differ
        // from the background, but its own colour must have changed.
        int[] off = switchOnItsBackground(bulb);
        assertNotEquals(off[1], off[0]);

        TestApp.tap(bulb.findViewById(R.id.iv_switch));
        settle();
        int[] on = switchOnItsBackground(bulb);
        assertNotEquals(on[1], on[0]);
        assertNotEquals(off[0], on[0]);

        assertEquals(true, VendorCloud.get().device("plug1", "plug1").getJSONObject("dps").get("1"));
        assertEquals(true, TuyaUser.getDeviceInstance().getDp("plug1", "1"));
    }

    @Test
    public void aProtocol2DeviceIsSwitchedOverTheMqttBrokerAndShownOnline() throws Exception {
        BulbActivity plug = open("plug2", 0);
        // Up to 30 s is allowed for the SDK's broker connection; settle then gives the screen time
        // to clear its offline view.
        assertTrue(TestApp.waitFor(30, () -> TuyaSmartDevice.getInstance().isMqttConnect()));
        settle();
        assertEquals(View.GONE, plug.mOffLineView.getVisibility());

        // The new value of datapoint 1 comes back asynchronously, so the SDK cache is polled
        // before the cloud's stored value is read.
        plug.findViewById(R.id.iv_switch).performClick();
        assertTrue(TestApp.waitFor(() -> Boolean.TRUE.equals(TuyaUser.getDeviceInstance().getDp("plug2", "1"))));
        assertEquals(true, VendorCloud.get().device("plug2", "plug2").getJSONObject("dps").get("1"));
    }

    /**
     * The 360dp by 640dp phone window gives the toolbar title a real width, so the ellipsis check
     * below means something.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theScreenShowsTheDevicesWholeNameItsMenuInTheOverflowAndWhenItsGatewayGoesOffLine() throws Exception {
        // logged in on the login screen, as a user is, so that the app hears the cloud on the user's topic
        LoginActivityTest.loggedOut();
        // The broker connection is awaited before the screen is built, so the screen opens with
        // pushes already flowing.
        LoginActivityTest.logInOnItsForm(Robolectric.buildActivity(LoginActivity.class).setup().get());
        assertTrue(TestApp.waitFor(30, () -> TuyaSmartDevice.getInstance().isMqttConnect()));
        BulbActivity hall = screen("plug2");
        assertEquals(View.GONE, hall.mOffLineView.getVisibility());
        TextView name = null;
        // The loop keeps the last TextView among the toolbar's children and takes it as the title.
        for (int i = 0; i < hall.mToolBar.getChildCount(); i++) {
            if (hall.mToolBar.getChildAt(i) instanceof TextView) name = (TextView) hall.mToolBar.getChildAt(i);
        }
        assertEquals("Hall plug", name.getText().toString());
        // An ellipsis count of 0 on the first line means the whole name fits; the name is not cut.
        assertEquals(0, name.getLayout().getEllipsisCount(0));
        // The toolbar's last child is taken as the overflow button, and tapping it opens the
        // overflow menu.
        TestApp.tap(hall.mToolBar.getChildAt(hall.mToolBar.getChildCount() - 1));
        assertTrue(hall.mToolBar.isOverflowMenuShowing());
        // Each item must be visible but not an action button, which means it sits in the overflow
        // and not on the bar.
        for (int item : new int[]{R.id.action_rename, R.id.action_check_update}) {
            assertTrue(hall.mToolBar.getMenu().findItem(item).isVisible());
            assertFalse(((MenuItemImpl) hall.mToolBar.getMenu().findItem(item)).isActionButton());
        }
        hall.mToolBar.hideOverflowMenu();

        // the gateway going off line shows on the open screen and on the screen opened again; so does its coming back
        VendorCloud.get().gatewayOnline("plug2", false);
        assertTrue(TestApp.waitFor(() -> hall.mOffLineView.getVisibility() == View.VISIBLE));
        // The tip's text must be the device_offLine string.
        assertEquals(hall.getString(R.string.device_offLine), hall.mOffLineTip.getText().toString());
        assertEquals(View.VISIBLE, screen("plug2").mOffLineView.getVisibility());
        VendorCloud.get().gatewayOnline("plug2", true);
        assertTrue(TestApp.waitFor(() -> hall.mOffLineView.getVisibility() == View.GONE));
        assertEquals(View.GONE, screen("plug2").mOffLineView.getVisibility());
    }

    @Test
    public void afterALogoutTheNextAccountHearsItsOwnGatewayGoOffLineAndNotTheFirstAccounts() throws Exception {
        LoginActivityTest.loggedOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginActivityTest.logInOnItsForm(login);
        // The wait requires the first account's device list to be non-empty and the broker to be
        // connected, so that account's subscriptions exist before the logout.
        assertTrue(TestApp.waitFor(30, () -> !TuyaUser.getDeviceInstance().getDevList().isEmpty() && TuyaSmartDevice.getInstance().isMqttConnect()));
        // MainActivity is built from the intent that the login screen started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        TestApp.tap(main.findViewById(R.id.btn_logout));
        // Logout must finish the main screen and empty the gateway cache, so no gateway of the
        // first account carries into the next login.
        assertTrue(main.isFinishing());
        assertTrue(GwDeviceStorage.getInstance().getGwDevs().isEmpty());

        // the e-mail account logs in on the login screen opened again
        ShadowLog.clear();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestApp.tap(login.findViewById(R.id.do_email_login));
        LoginWithEmailActivity email = Robolectric.buildActivity(LoginWithEmailActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((TextView) email.findViewById(R.id.et_email_number)).setText("park@example.com");
        ((TextView) email.findViewById(R.id.et_validate_code)).setText("secret");
        TestApp.tap(email.findViewById(R.id.do_reset));
        // The e-mail account's list has exactly one device.
        assertTrue(TestApp.waitFor(30, () -> TuyaUser.getDeviceInstance().getDevList().size() == 1 && TuyaSmartDevice.getInstance().isMqttConnect()));
        BulbActivity study = screen("plug5");
        // Both the first account's plug2 and the second account's plug5 go off line. The study
        // screen must show plug5 off line, while no MQTT callback log line may name plug2.
        VendorCloud.get().gatewayOnline("plug2", false);
        VendorCloud.get().gatewayOnline("plug5", false);
        assertTrue(TestApp.waitFor(() -> study.mOffLineView.getVisibility() == View.VISIBLE));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TuyaMqttCallback.TAG)) assertFalse(item.msg, item.msg.contains("plug2"));
    }

    @Test
    public void aGatewayReportedAgainIsCachedOnceWithItsLatestReportAndAnOlderReportIsKeptOut() {
        GwDeviceStorage cache = GwDeviceStorage.getInstance();
        // A second report with the same time, 100, is still accepted and replaces the name. A
        // report at 99 is refused, so the entry from time 100 stays and plug9 appears only once.
        assertTrue(cache.addGwDev(gateway("plug9", "Hall plug"), 100));
        assertTrue(cache.addGwDev(gateway("plug9", "Hall lamp"), 100));
        assertFalse(cache.addGwDev(gateway("plug9", "Old name"), 99));
        List<GwDevResp> cached = cache.getGwDevs().stream().filter(gw -> gw.getGwId().equals("plug9")).collect(Collectors.toList());
        assertEquals(1, cached.size());
        assertEquals("Hall lamp", cached.get(0).getName());
    }

    /**
     * A bare gateway report with only its id and name set.
     */
    static GwDevResp gateway(String id, String name) {
        GwDevResp gw = new GwDevResp();
        gw.setGwId(id);
        gw.setName(name);
        return gw;
    }

    @Test
    public void theMenuLinksTheDeviceToCameras() throws Exception {
        // Mode 1 is the smart_mode the bulb tests use. The menu action must start
        // MultiIoTSelectActivity with the device id in the TUYAIOTDEVID extra.
        BulbActivity bulb = open("bulb1", 1);
        MainActivityTest.tapMenu(bulb, R.id.action_connectTocamera);
        Intent link = shadowOf(bulb).getNextStartedActivity();
        assertEquals(MultiIoTSelectActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("bulb1", link.getStringExtra("TUYAIOTDEVID"));
    }

    @Test
    public void aColourPickedOnTheBarIsSentAsRgbHueSaturationAndLightness() throws Exception {
        BulbActivity bulb = open("bulb1", 1);
        View bar = bulb.findViewById(R.id.sbColor);
        // The bar gets no layout pass from a parent here, so it is measured to exactly 620 px wide
        // and laid out by hand. The down and up events at x 310 then hit its midpoint.
        bar.measure(View.MeasureSpec.makeMeasureSpec(620, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        bar.layout(0, 0, 620, bar.getMeasuredHeight());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 310, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 310, 5, 0));
        settle();

        assertEquals("00ffff00b4ff7fff", VendorCloud.get().device("bulb1", "bulb1").getJSONObject("dps").get("5"));
    }
}
