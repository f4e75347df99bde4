/*
 * Checks the demo main menu's screens and device jobs under Robolectric. Before each test, logIn
 * resets the app, points VendorCloud at the JSON resource and saves user 1001. It then waits until
 * that account's three devices are listed and builds MainActivity. Each test taps buttons or
 * Toolbar items and builds the screen the tap started from its intent. It then checks the result
 * both on screen and in VendorCloud's records, with TestApp.waitFor polling for work that finishes
 * later.
 */
package com.tuya.smart.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tuya.smart.android.activity.BulbActivity;
import com.tuya.smart.android.activity.DeviceCommonActivity;
import com.tuya.smart.android.activity.ECBindActivity;
import com.tuya.smart.android.activity.GroupActivity;
import com.tuya.smart.android.activity.PersonalInfoActivity;
import com.tuya.smart.android.activity.SwitchActivity;
import com.tuya.smart.android.test.activity.DeviceTestActivity;
import com.tuya.smart.android.test.activity.DpTestSetUpActivity;
import com.tuya.smart.android.test.activity.EditDpTestActivity;
import com.tuya.smart.android.activity.CommonDeviceDebugActivity;
import com.tuya.smart.android.activity.DpSendActivity;
import com.tuya.smart.android.activity.GroupDpSendActivity;
import com.tuya.smart.android.network.VendorCloud;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.sdk.TuyaUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import kr.co.welmevia.iotcam.AppHost;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.TestApp;

/** The demo main menu's jobs against the vendor's cloud stand-in, as the logged-in user 1001. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rebuilt by logIn before every test, so no test sees another test's screen.
     */
    MainActivity main;

    @Before
    public void logIn() throws Exception {
        TestApp.reset();
        // The property is set before VendorCloud.reset, so the reset runs with that file in place.
        System.setProperty("iotcam.vendorCloud", getClass().getResource("/vendor-cloud.json").getPath());
        VendorCloud.reset();
        logInAs("1001");
        // Waiting for the three devices keeps tests from starting before the list has loaded; the
        // pairing tests expect four once they add one.
        assertTrue(TestApp.waitFor(() -> TuyaUser.getDeviceInstance().getDevList().size() == 3));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Switches account without the login screens: it saves a user with the given uid, session and
     * ecode, then asks for that account's device list again.
     */
    static void logInAs(String uid) {
        User user = new User();
        user.setUid(uid);
        user.setSid("session");
        user.setEcode("ecode" + uid);
        TuyaSmartUserManager.getInstance().saveUser(user);
        TuyaUser.getDeviceInstance().queryDevList();
    }

    /** Taps DEV LIST and answers the device names of the list it shows. */
    CharSequence[] tapDevList() throws Exception {
        // Keeps the last dialog so the wait can tell when the tap has shown a new one; getItems
        // then lists one entry per device.
        android.app.Dialog before = ShadowAlertDialog.getLatestDialog();
        TestApp.tap(main.findViewById(R.id.btn_dev_list));
        assertTrue(TestApp.waitFor(() -> ShadowAlertDialog.getLatestDialog() != before));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
    }

    /** Taps the item of the screen's Toolbar menu, as a user does. */
    public static void tapMenu(Activity screen, int itemId) {
        // Idling first lets the activity finish building its Toolbar menu before the item is
        // looked up; the assert fails the test if the screen has no such item.
        ShadowLooper.idleMainLooper();
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(itemId));
        menu.performIdentifierAction(itemId, 0);
    }

    @Test
    public void theMenuOpensEachDemoScreen() throws Exception {
        // Each row pairs a menu item with the activity it must start; each started screen is also
        // built to check that it opens.
        Object[][] items = {{R.id.action_personal_info, PersonalInfoActivity.class}, {R.id.action_login2, Login2Activity.class},
                {R.id.action_wifi_help, ECBindActivity.class}, {R.id.action_groups, GroupActivity.class},
                {R.id.action_test_setup, DpTestSetUpActivity.class}, {R.id.action_test_commands, EditDpTestActivity.class},
                {R.id.action_switch, SwitchActivity.class}, {R.id.action_device_common, DeviceCommonActivity.class},
                {R.id.action_device_test, DeviceTestActivity.class}};
        for (Object[] item : items) {
            tapMenu(main, (Integer) item[0]);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
            Robolectric.buildActivity(((Class<?>) item[1]).asSubclass(Activity.class), started).setup();
        }
    }

    @Test
    public void ezPairingLinksAWaitingGatewayToTheHomeWifiAndAddsItToTheList() throws Exception {
        // Puts the phone on the HomeNet network with that BSSID; the EZ screen must then show
        // HomeNet as its SSID.
        AppHost.onWifi(RuntimeEnvironment.getApplication(), "HomeNet", "02:00:00:00:00:10");
        main.findViewById(R.id.btn_ez_start).performClick();
        EZActivityTest ez = Robolectric.buildActivity(EZActivityTest.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("HomeNet", ez.mSSid.getText().toString());
        ez.mPassword.setText("secret");
        ShadowLooper.idleMainLooper();
        ez.findViewById(R.id.btn_ez_start).performClick();
        // The first wait uses the default limit for the start line, and the second passes a longer
        // limit of 20 for activation.
        assertTrue(TestApp.waitFor(() -> ez.mDemoLogTextView.getText().toString().contains("config start")));
        assertTrue(TestApp.waitFor(20, () -> ez.mDemoLogTextView.getText().toString().contains("activated plug3")));
        // The cloud must record plug3 as owned by 1001, and the device list grows from three
        // entries to four.
        assertTrue(VendorCloud.get().owns("1001", "plug3"));
        assertEquals(4, tapDevList().length);
        ez.findViewById(R.id.btn_ez_cancel).performClick();
    }

    @Test
    public void apPairingGivesTheGatewayWhoseAccessPointThePhoneIsOnTheHomeWifiAndAddsItToTheList() throws Exception {
        // The phone is on the plug's own access point, Plug-AP-4, and the AP screen hands the plug
        // the home network's name and password.
        AppHost.onWifi(RuntimeEnvironment.getApplication(), "Plug-AP-4", "02:00:00:00:00:04");
        main.findViewById(R.id.btn_ap_start).performClick();
        APActivityTest ap = Robolectric.buildActivity(APActivityTest.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ap.mEtSsid.setText("HomeNet");
        ap.mEtPassword.setText("secret");
        ap.findViewById(R.id.btn_config_now).performClick();
        assertTrue(TestApp.waitFor(30, () -> ap.mApConfigText.getText().toString().equals("connected plug4")));
        assertTrue(VendorCloud.get().owns("1001", "plug4"));
        assertEquals(4, tapDevList().length);
    }

    @Test
    public void aDataPointSentFromTheDebugScreenReachesTheDevice() throws Exception {
        tapMenu(main, R.id.action_debug);
        CommonDeviceDebugActivity debug = Robolectric.buildActivity(CommonDeviceDebugActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView dps = debug.findViewById(R.id.lv_dp_list);
        dps.performItemClick(null, 0, 0);
        Intent toSend = shadowOf(debug).getNextStartedActivity();
        String devId = toSend.getStringExtra(BulbActivity.INTENT_DEVID);
        // Reads data point 1 of the device on the cloud and picks the opposite value, so the send
        // must change it for the test to pass.
        boolean on = !Boolean.TRUE.equals(VendorCloud.get().device(devId, devId).getJSONObject("dps").get("1"));
        DpSendActivity send = Robolectric.buildActivity(DpSendActivity.class, toSend).setup().get();
        ((CompoundButton) send.findViewById(R.id.sb_boolean)).setChecked(on);
        send.findViewById(R.id.btn_send).performClick();
        // Passes only once the cloud holds the new value for data point 1.
        assertTrue(TestApp.waitFor(() -> Boolean.valueOf(on).equals(VendorCloud.get().device(devId, devId).getJSONObject("dps").get("1"))));
    }

    @Test
    public void sharingWithAPhoneNumberListsTheNewShare() throws Exception {
        main.findViewById(R.id.btn_share_list).performClick();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        share.findViewById(R.id.tv_add_uid_share).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("82 1098765432");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(TestApp.waitFor(() -> share.mLvShareList.getAdapter() != null && share.mLvShareList.getAdapter().getCount() == 1));
        TextView number = share.mLvShareList.getAdapter().getView(0, null, share.mLvShareList).findViewById(R.id.tv_number);
        assertEquals("1098765432", number.getText().toString());

        // After the share, user 1002's device list shows three devices, while
        // anotherAccountSeesNoneOfTheUsersDevices finds none when nothing is shared.
        logInAs("1002");
        assertEquals(3, tapDevList().length);
    }

    @Test
    public void anotherAccountSeesNoneOfTheUsersDevices() throws Exception {
        logInAs("1002");
        // Without a share, the second account's device list ends up empty.
        assertTrue(TestApp.waitFor(() -> TuyaUser.getDeviceInstance().getDevList().isEmpty()));
    }

    @Test
    public void aDataPointSentToTheFirstGroupReachesItsDevices() throws Exception {
        // The group send screen needs the user's one group loaded first.
        assertTrue(TestApp.waitFor(() -> TuyaUser.getDeviceInstance().getGroupList().size() == 1));
        tapMenu(main, R.id.action_group_send);
        CommonDeviceDebugActivity debug = Robolectric.buildActivity(CommonDeviceDebugActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((ListView) debug.findViewById(R.id.lv_dp_list)).performItemClick(null, 0, 0);
        Intent toSend = shadowOf(debug).getNextStartedActivity();
        // Reached from the group menu item, the debug list leads to GroupDpSendActivity rather
        // than DpSendActivity.
        assertEquals(GroupDpSendActivity.class.getName(), toSend.getComponent().getClassName());

        GroupDpSendActivity send = Robolectric.buildActivity(GroupDpSendActivity.class, toSend).setup().get();
        ((CompoundButton) send.findViewById(R.id.sb_boolean)).setChecked(true);
        send.findViewById(R.id.btn_send).performClick();
        // Turning data point 1 on for the group must reach plug1 on the cloud.
        assertTrue(TestApp.waitFor(() -> Boolean.TRUE.equals(VendorCloud.get().device("plug1", "plug1").getJSONObject("dps").get("1"))));
    }
}
