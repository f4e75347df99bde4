/*
 * Robolectric tests of a camera's settings screen, each checking that a change made on screen
 * reaches the fake camera's settings, and where named, the app's database. Before each test, the
 * phone is registered as the camera's master, the camera list opens in camera mode, and its first
 * row's modify button and confirmation open the settings screen through an intent. That intent
 * stays in opened, so a test can build a second settings screen after changing the camera's
 * starting values. The camera's answers arrive off the main thread, so every check polls with
 * TestApp.waitFor; reboots are counted on the fake camera.
 */
package kr.co.welmevia.iotcam.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sgiosviews.SGStepper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import host.CameraService;
import host.Hosts;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.TestApp;
import kr.co.welmevia.iotcam.cctvMainActivity;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.camStateEnum;
import kr.co.welmevia.iotcam.utils.Preferences;

@RunWith(RobolectricTestRunner.class)
public class cctvSettingActivityTest {
    Hosts hosts;
    CameraService camera;
    /**
     * The settings screen the setup opens, loaded with the camera's default values.
     */
    cctvSettingActivity settings;
    /**
     * The intent the camera list used to open the settings; tests that change the camera first
     * build their own screen from it.
     */
    Intent opened;
    /**
     * Kept so a test can drive the settings screen's lifecycle, as the Wi-Fi test pauses it.
     */
    ActivityController<cctvSettingActivity> shown;

    @Before
    public void openSettings() throws Exception {
        TestApp.reset();
        hosts = Hosts.start();
        camera = hosts.cameras.get(0);
        // This phone becomes the camera's master and the camera is added to the app's list, so the
        // list has a row to modify.
        TestApp.masterCamera(camera.serial, "Living room");
        camera.setting("getNetworkProfiles").put("ipv4_addr", "10.1.2.3");

        ActivityController<cctvMainActivity> listScreen = Robolectric.buildActivity(cctvMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), cctvMainActivity.class)
                .putExtra("VIEWMODE", cctvMainActivity.ViewMode.cctvCameraMode.ordinal())).setup();
        cctvMainActivity list = listScreen.get();
        CameraInfo info = CamControlCommon.Instance().getCameraInfo(camera.serial);
        // The row's modify button is pressed only once the camera's m_state is true.
        assertTrue(TestApp.waitFor(() -> info.m_state));
        RecyclerView rows = list.findViewById(R.id.listViewCctv);
        // Without layout the RecyclerView has no child rows, so getChildAt(0) would give null.
        TestApp.laidOut(rows);
        rows.getChildAt(0).findViewById(R.id.cctv_list_item_modify).performClick();
        // The modify button asks first, and only the positive answer starts the settings screen
        // for a result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null));
        opened = shadowOf(list).getNextStartedActivityForResult().intent;
        shown = Robolectric.buildActivity(cctvSettingActivity.class, opened).setup();
        settings = shown.get();
        // the list under the settings pauses and stops, as a covered screen does: its refreshes would bind its rows during a test's reset
        listScreen.pause().stop();
    }

    @After
    public void stop() throws Exception {
        hosts.stop();
    }

    @Test
    public void theSettingsLoadThroughTheTunnelAndTheMotionSwitchReadsBack() throws Exception {
        TextView ip = settings.findViewById(R.id.tvIPAddress);
        // The address loads through the camera's connection, so the text is polled rather than
        // read once.
        assertTrue(TestApp.waitFor(() -> ip.getText().toString().equals("IP : 10.1.2.3")));
        // 1.0.0 is the version the fake camera reports by default.
        assertEquals("Version : 1.0.0", ((TextView) settings.findViewById(R.id.tvVersion)).getText().toString());
        assertTrue(TestApp.waitFor(() -> ((TextView) settings.findViewById(R.id.cctv_setting_usd)).getText().toString().equals("uSD : 0 Bytes/7 GB (FAT32)")));
        Switch motion = settings.findViewById(R.id.switchMotion);
        // The camera's motion detection starts off, so the switch must start unchecked.
        assertEquals(false, motion.isChecked());

        // A checked change sends the setting to the camera, and the switch must still be on after
        // the camera's reply is read back.
        motion.setChecked(true);

        assertTrue(TestApp.waitFor(() -> camera.setting("getMDParam").getIntValue("enable") == 1));
        assertTrue(TestApp.waitFor(motion::isChecked));
    }

    @Test
    public void aNewNameIsKeptInTheDatabase() throws Exception {
        settings.findViewById(R.id.cctv_setting_change_name).performClick();
        // The change-name row starts the rename screen for a result, and that intent builds it.
        cctvModifyNameActivity rename = Robolectric.buildActivity(cctvModifyNameActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) rename.findViewById(R.id.editTextName)).setText("Porch");
        // Saving asks for confirmation; the rename screen finishes only after the positive answer.
        shadowOf(rename).clickMenuItem(R.id.action_save);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.waitFor(rename::isFinishing));

        // reset drops CamControlCommon's camera list, so the name read after loadCubeList can only
        // come from the database.
        TestApp.reset();
        Preferences.loadCubeList(RuntimeEnvironment.getApplication());
        assertEquals("Porch", CamControlCommon.Instance().getCameraInfo(camera.serial).m_cameraName);
    }

    @Test
    public void aNewerFirmwareIsPreparedSavedAndInstalledOnTheCamera() throws Exception {
        // The settings screen from setup already read 1.0.0, so a second screen is built after the
        // camera is made to report 0.9.0.
        camera.setting("getDeviceInformation").put("software_version", "0.9.0");
        cctvSettingActivity older = Robolectric.buildActivity(cctvSettingActivity.class, opened).setup().get();
        TextView version = older.findViewById(R.id.tvVersion);
        assertTrue(TestApp.waitFor(() -> version.getText().toString().equals("Version : 0.9.0")));

        older.findViewById(R.id.cctv_setting_firmware_upgrade).performClick();
        // The upgrade offer is a dialog that appears after a check off the main thread, so both
        // its presence and its message are polled.
        assertTrue(TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && older.getString(R.string.NEW_FIRMWARE_EXIST_ARE_YOU_SURE_UPGRADE)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(TestApp.waitFor(() -> older.getString(R.string.UPGRADE_SUCCESSFUL)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        // The installed firmware leaves the camera at 1.0.0, the version the other tests' default
        // camera reports.
        assertEquals("1.0.0", camera.setting("getDeviceInformation").getString("software_version"));
    }

    @Test
    public void aNewWifiFromTheCamerasScanIsSetAndTheCameraReboots() throws Exception {
        // The camera's scan will find HomeNet with security mode 4, which the camera's Wi-Fi
        // config must end up with.
        TestApp.wifiInReach(camera, "HomeNet", 4);
        int reboots = camera.reboots;
        settings.findViewById(R.id.cctv_setting_change_wifi).performClick();
        // Pausing the settings screen matches its being covered by the Wi-Fi screen that starts
        // next.
        shown.pause();
        cctvModifyWifiStep2Activity wifi = Robolectric.buildActivity(cctvModifyWifiStep2Activity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();

        EditText ap = wifi.findViewById(R.id.editTextAP);
        // The scan goes through the camera's connection, so the AP field is touched only once the
        // camera's state is Play.
        assertTrue(TestApp.waitFor(() -> wifi.camInfo.getCamStateEnum() == camStateEnum.Play));
        ap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ap.setText("HomeNet");
        ((EditText) wifi.findViewById(R.id.editTextWifiPass)).setText("secret123");
        // The finish item is clicked again on each poll until the apply confirmation shows, so a
        // click made before the screen is ready does not fail the test.
        assertTrue(TestApp.waitFor(() -> {
            shadowOf(wifi).clickMenuItem(R.id.action_setp_finish);
            return ShadowAlertDialog.getLatestAlertDialog() != null && wifi.getString(R.string.APPLY_WIFI_CONFIG)
                    .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        }));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A reboot question follows the applied config; its positive answer is what raises the
        // camera's reboot count.
        assertTrue(TestApp.waitFor(() -> "Do you want to reboot?".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // reboots was read before the change, so exactly one more reboot shows this change caused
        // it.
        assertTrue(TestApp.waitFor(() -> camera.reboots == reboots + 1));
        assertEquals("HomeNet", camera.setting("getWifiConfig").getString("ESSID"));
        assertEquals(4, camera.setting("getWifiConfig").getIntValue("security_mode"));
    }

    @Test
    public void aMotionDelayIsSentToTheCameraAndKeptInTheDatabase() throws Exception {
        // The settings are waited for through their loaded IP before the motion dialog opens.
        assertTrue(TestApp.waitFor(() -> ((TextView) settings.findViewById(R.id.tvIPAddress)).getText().toString().equals("IP : 10.1.2.3")));
        settings.findViewById(R.id.btnMotionSetting).performClick();
        Dialog motion = ShadowDialog.getLatestDialog();
        ((SGStepper) motion.findViewById(R.id.stpDecMotionDelay)).setValueCounter(30);
        motion.findViewById(R.id.btnConfirm).performClick();

        assertTrue(TestApp.waitFor(() -> camera.setting("getMDParam").getIntValue("alarm_delay_time") == 30));
        // As in the rename test, reset then loadCubeList proves the delay was kept in the
        // database, not only in memory.
        TestApp.reset();
        Preferences.loadCubeList(RuntimeEnvironment.getApplication());
        assertEquals(30, CamControlCommon.Instance().getCameraInfo(camera.serial).md_new_delaytime);
    }

    @Test
    public void theSdCardIsFormattedAndTheCameraRebootedWhenAsked() throws Exception {
        assertTrue(TestApp.waitFor(() -> ((TextView) settings.findViewById(R.id.tvIPAddress)).getText().toString().equals("IP : 10.1.2.3")));
        // Used space of 3 MiB (3 * 1024 * 1024 = 3145728 bytes) is set before formatting, so a
        // reset to 0 shows the format took place.
        camera.setting("getSDCardInfo").put("used", 3L * 1024 * 1024);
        int reboots = camera.reboots;

        settings.findViewById(R.id.cctv_setting_format_usd).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.waitFor(() -> camera.setting("getSDCardInfo").getLongValue("used") == 0));

        settings.findViewById(R.id.cctv_setting_reboot).performClick();
        // The reboot row asks first, with this message, before anything reaches the camera.
        assertEquals("Do yout want to reboot?", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.waitFor(() -> camera.reboots == reboots + 1));
    }

    @Test
    public void theRecordingAndMirrorSwitchesReachTheCameraAndReadBack() throws Exception {
        assertTrue(TestApp.waitFor(() -> ((TextView) settings.findViewById(R.id.tvIPAddress)).getText().toString().equals("IP : 10.1.2.3")));
        Switch record = settings.findViewById(R.id.switchRecorduSD);
        Switch vertical = settings.findViewById(R.id.switchVerticalMirror);

        // The record switch is confirmed on the camera before the mirror switch changes, so each
        // setting is checked by itself.
        record.setChecked(true);
        assertTrue(TestApp.waitFor(() -> camera.setting("getRecordStatus").getIntValue("recStatus") == 3));
        vertical.setChecked(true);
        assertTrue(TestApp.waitFor(() -> camera.setting("getImageSetting").getIntValue("mirror") == 2));
        assertTrue(TestApp.waitFor(() -> record.isChecked() && vertical.isChecked()));
    }

    @Test
    public void aStaticAddressSetInTheIpDialogReachesTheCamera() throws Exception {
        assertTrue(TestApp.waitFor(() -> ((TextView) settings.findViewById(R.id.tvIPAddress)).getText().toString().equals("IP : 10.1.2.3")));
        // The DHCP row opens the IP dialog; turning DHCP off there makes the typed addresses the
        // camera's static profile.
        settings.findViewById(R.id.tvDHCPOnOff).performClick();
        Dialog ip = ShadowDialog.getLatestDialog();
        ((CompoundButton) ip.findViewById(R.id.tbDHCP)).setChecked(false);
        ((EditText) ip.findViewById(R.id.etIPAddress)).setText("10.1.2.50");
        ((EditText) ip.findViewById(R.id.etSubnetMask)).setText("255.255.255.0");
        ((EditText) ip.findViewById(R.id.etGateway)).setText("10.1.2.1");
        ((EditText) ip.findViewById(R.id.etDns1)).setText("10.1.2.1");
        ((EditText) ip.findViewById(R.id.etDns2)).setText("8.8.8.8");
        ip.findViewById(R.id.btnConfirm).performClick();

        assertTrue(TestApp.waitFor(() -> "10.1.2.50".equals(camera.setting("getNetworkProfiles").getString("ipv4_addr"))));
        // The camera's profile must also show DHCP off and the second DNS server typed in the
        // dialog.
        assertEquals(0, camera.setting("getNetworkProfiles").getIntValue("dhcp_on"));
        assertEquals("8.8.8.8", camera.setting("getNetworkProfiles").getString("dns2_addr"));
    }

    @Test
    public void aTimeServerPickedFromTheTimeMenuReachesTheCameraAndLeavesMotionAlone() throws Exception {
        // The camera reports motion detection on before a second settings screen is built, so its
        // motion switch starts checked.
        camera.setting("getMDParam").put("enable", 1);
        cctvSettingActivity withMotion = Robolectric.buildActivity(cctvSettingActivity.class, opened).setup().get();
        Switch motion = withMotion.findViewById(R.id.switchMotion);
        assertTrue(TestApp.waitFor(motion::isChecked));

        // The context item with id 2 opens the dialog of time servers that the next line takes.
        withMotion.onContextItemSelected(new RoboMenuItem(2));
        Dialog servers = ShadowDialog.getLatestDialog();
        // The server's name is read from the dialog's second entry, which must be the one both the
        // camera and the time-zone text end up with.
        String server = ((TextView) servers.findViewById(R.id.tvTS2)).getText().toString();
        servers.findViewById(R.id.btnTS2).performClick();

        assertTrue(TestApp.waitFor(() -> server.equals(camera.setting("getSystemTime").getString("ntpserver"))));
        TextView time = withMotion.findViewById(R.id.cctv_setting_time_zone);
        assertTrue(TestApp.waitFor(() -> time.getText().toString().contains(server)));
        // Picking a time server must leave the motion switch as it was.
        assertTrue(motion.isChecked());
    }

    @Test
    public void theOnvifAndWifiSwitchesAreSetAndTheCameraRebootsForEach() throws Exception {
        assertTrue(TestApp.waitFor(() -> ((TextView) settings.findViewById(R.id.tvIPAddress)).getText().toString().equals("IP : 10.1.2.3")));
        Switch onvif = settings.findViewById(R.id.switchOnvif);
        Switch wifi = settings.findViewById(R.id.switchWifiOnOff);
        // The Wi-Fi switch is on only after the camera's settings load, so it is polled before any
        // change.
        assertTrue(TestApp.waitFor(wifi::isChecked));
        int reboots = camera.reboots;

        onvif.setChecked(true);
        // Turning ONVIF on asks first; the positive answer applies it and reboots the camera.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.waitFor(() -> camera.reboots == reboots + 1));
        assertEquals(1, camera.setting("getNetworkProfiles").getIntValue("onvif_on"));

        // a cancelled switch-off leaves the switch on, as the camera's Wi-Fi still is
        wifi.setChecked(false);
        // The negative answer declines the switch-off.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(TestApp.waitFor(wifi::isChecked));

        wifi.setChecked(false);
        // The second switch-off asks with the message that the camera will reboot for its Wi-Fi
        // config.
        assertEquals(settings.getString(R.string.CUBE_WILL_BE_REBOOT_WIFI_CONFIG), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two reboots in all, one for ONVIF and one for the Wi-Fi switch-off; the cancelled try
        // added none.
        assertTrue(TestApp.waitFor(() -> camera.reboots == reboots + 2));
        assertEquals(0, camera.setting("getWifiConfig").getIntValue("enableWifi"));
    }
}
