/*
 * Robolectric tests that drive the camera-adding wizard's screens against fake cloud and camera
 * hosts, then check what reached the app's camera list, the fake cloud's master records and the
 * camera's own settings. Before each test, TestApp.reset clears the app's singletons and fresh
 * hosts start, and after each test the hosts stop. Screens chain by hand: each test builds an
 * activity from the intent the previous screen started, and acts on its views. Work that runs off
 * the main thread is awaited with TestApp.waitFor, and the helper ok() confirms the latest dialog.
 */
package kr.co.welmevia.iotcam.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;


import host.CameraService;
import host.Hosts;
import kr.co.welmevia.iotcam.AppHost;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.TestApp;
import kr.co.welmevia.iotcam.cctvMainActivity;
import kr.co.welmevia.iotcam.cctvSingleActivity;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.camStateEnum;
import kr.co.welmevia.iotcam.utils.CubeEnc;
import kr.co.welmevia.iotcam.utils.Preferences;

@RunWith(RobolectricTestRunner.class)
public class cctvAddWizardTest {
    /**
     * Started anew by each test's start(); its first camera and fake cloud are what the assertions
     * read.
     */
    Hosts hosts;
    CameraService camera;
    Application app;

    /**
     * TestApp.reset must run before CamControlCommon.Instance() here, because reset drops that
     * singleton; a context set first would go to an instance the test no longer reaches.
     */
    @Before
    public void start() throws Exception {
        TestApp.reset();
        hosts = Hosts.start();
        camera = hosts.cameras.get(0);
        app = RuntimeEnvironment.getApplication();
        CamControlCommon.Instance().setContext(app);
    }

    @After
    public void stop() throws Exception {
        // Stopping the hosts lets the next test's Hosts.start begin with fresh cameras and a fresh
        // cloud.
        hosts.stop();
    }

    @Test
    public void aSharedCameraIsAddedOnceItsMasterIsKnown() throws Exception {
        // Another phone's uuid registers the camera with the fake cloud first, so the cloud
        // already knows a master for it that is not this phone.
        HashMap<String, String> otherPhone = new HashMap<>();
        otherPhone.put("sn", camera.serial);
        otherPhone.put("name", "Living room");
        otherPhone.put("apply", "1");
        otherPhone.put("uuid", "other-phone");
        new WebRequest().makeWebServiceCallWithoutSync("https://api.cloud.example:8443/reg", WebRequest.POST, otherPhone, 5000);
        Preferences.setAppMode(2);

        // The step reads the serial from the SERNR extra in its CubeEnc-encoded form, not in plain
        // text.
        cctvAddWizardStep2 step2 = Robolectric.buildActivity(cctvAddWizardStep2.class,
                new Intent(app, cctvAddWizardStep2.class).putExtra("SERNR", CubeEnc.enc(camera.serial))).setup().get();
        ((EditText) step2.findViewById(R.id.editTextName)).setText("Grandma's");
        step2.findViewById(R.id.btnAdd1).performClick();
        // getNextStartedActivity also takes the intent off the shadow's queue, so a later call
        // sees only what starts after it.
        Intent toStep3 = shadowOf(step2).getNextStartedActivity();
        assertEquals(cctvAddWizardStep3.class.getName(), toStep3.getComponent().getClassName());
        assertTrue(toStep3.getBooleanExtra("ADDING", false));

        cctvAddWizardStep3 step3 = Robolectric.buildActivity(cctvAddWizardStep3.class, toStep3).setup().get();
        // The buttonSlave click leads to the registration that the next line waits for.
        step3.findViewById(R.id.buttonSlave).performClick();

        // The camera shows up in CamControlCommon only after work off the main thread; waitFor
        // gives up after 10 s and returns false, which fails the assert.
        assertTrue(TestApp.waitFor(() -> CamControlCommon.Instance().getCameraInfo(camera.serial) != null));
        assertEquals("Grandma's", CamControlCommon.Instance().getCameraInfo(camera.serial).m_cameraName);
        // A master flag of 0 marks the shared camera as not mastered by this phone, unlike the 1
        // the last step sets in the next test.
        assertEquals(0, CamControlCommon.Instance().getCameraInfo(camera.serial).getM_cameraMaster());
    }

    @Test
    public void theLastStepRegistersThePhoneAsMasterAndListsTheCamera() throws Exception {
        // With WIFI false the last step goes straight back to the camera list and starts no Wi-Fi
        // step.
        Intent open = new Intent(app, cctvAddWizardStep5.class).putExtra("SERIAL", camera.serial).putExtra("NAME", "Hall").putExtra("WIFI", false);
        cctvAddWizardStep5 step5 = Robolectric.buildActivity(cctvAddWizardStep5.class, open).setup().get();

        // peek leaves the intent queued, so the next line can still read it.
        assertTrue(TestApp.waitFor(() -> shadowOf(step5).peekNextStartedActivity() != null));
        assertEquals(cctvMainActivity.class.getName(), shadowOf(step5).getNextStartedActivity().getComponent().getClassName());
        CameraInfo added = CamControlCommon.Instance().getCameraInfo(camera.serial);
        assertEquals(1, added.getM_cameraMaster());
        // The fake cloud must now name this phone's own UUID as the camera's master.
        assertEquals(Preferences.getUUID(app), hosts.cloud.masterOf(camera.serial));
        assertEquals(1, camera.setting("getDeviceInformation").getIntValue("svr_register"));
    }

    @Test
    public void aWifiCameraGoesOnToItsWifiStepWhichScansThroughItsOwnTunnel() throws Exception {
        // The camera's Wi-Fi scan will report one network, HomeNet, with security mode 4.
        TestApp.wifiInReach(camera, "HomeNet", 4);
        Intent open = new Intent(app, cctvAddWizardStep5.class).putExtra("SERIAL", camera.serial).putExtra("NAME", "Hall").putExtra("WIFI", true);
        cctvAddWizardStep5 step5 = Robolectric.buildActivity(cctvAddWizardStep5.class, open).setup().get();
        // With WIFI true the step starts its next screen for a result, so the wait polls the
        // for-result queue.
        assertTrue(TestApp.waitFor(() -> shadowOf(step5).peekNextStartedActivityForResult() != null));
        Intent toWifi = shadowOf(step5).getNextStartedActivityForResult().intent;
        assertEquals(cctvModifyWifiStep2Activity.class.getName(), toWifi.getComponent().getClassName());

        cctvModifyWifiStep2Activity wifi = Robolectric.buildActivity(cctvModifyWifiStep2Activity.class, toWifi).setup().get();
        // The scan goes through the camera's connection, so the AP field is touched only once the
        // camera's state reaches Play.
        assertTrue(TestApp.waitFor(() -> wifi.camInfo.getCamStateEnum() == camStateEnum.Play));
        EditText ap = wifi.findViewById(R.id.editTextAP);
        // A touch down then up on the AP field starts the camera's scan, with one network expected
        // back.
        ap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(TestApp.waitFor(() -> wifi.scanResult.size() == 1));
        // The intent taken above was the only one started for a result; nothing more was started
        // while the Wi-Fi screen worked.
        assertEquals(null, shadowOf(step5).peekNextStartedActivityForResult());
    }

    /**
     * The whole path from the camera's own Wi-Fi: the wizard sets the camera onto the home Wi-Fi,
     * then a later start of the app, on the home Wi-Fi, makes the phone the camera's master.
     */
    @Test
    public void aCameraAddedOnItsOwnWifiJoinsTheHomeWifiAndItsMasterReachesTheCloudAtTheNextStart() throws Exception {
        // the phone is on the camera's own Wi-Fi, and hears the home Wi-Fi
        AppHost.onWifi(app, "WELMEVIA_0001", camera.serial);
        // The phone's own Wi-Fi scan is set to return just this one network, which is why the AP
        // field's list below holds one entry.
        ScanResult home = new ScanResult();
        home.SSID = "HomeWifi";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        home.frequency = 2437;
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(Collections.singletonList(home));

        // The launched screen's layoutCamera2 opens the camera list, and the dialog the list shows
        // is confirmed before step2 starts.
        Activity first = AppHost.launch();
        first.findViewById(R.id.layoutCamera2).performClick();
        cctvMainActivity list = Robolectric.buildActivity(cctvMainActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        ok();
        cctvAddWizardStep2 step2 = Robolectric.buildActivity(cctvAddWizardStep2.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) step2.findViewById(R.id.editTextName)).setText("Hall");
        step2.findViewById(R.id.btnAdd1).performClick();
        // Here step2 leads to step4, not to step3 as in the shared-camera test.
        cctvAddWizardStep4 step4 = Robolectric.buildActivity(cctvAddWizardStep4.class, shadowOf(step2).getNextStartedActivity()).setup().get();
        step4.findViewById(R.id.buttonSlave).performClick();
        cctvAddWizardStep5 step5 = Robolectric.buildActivity(cctvAddWizardStep5.class, shadowOf(step4).getNextStartedActivity()).setup().get();
        assertTrue(TestApp.waitFor(() -> shadowOf(step5).peekNextStartedActivityForResult() != null));
        Intent toWifi = shadowOf(step5).getNextStartedActivityForResult().intent;

        cctvModifyWifiStep2Activity wifi = Robolectric.buildActivity(cctvModifyWifiStep2Activity.class, toWifi).setup().get();
        AutoCompleteTextView ap = wifi.findViewById(R.id.editTextAP);
        ap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The list of networks fills off the main thread, so the test waits for its one entry
        // before typing the name.
        assertTrue(TestApp.waitFor(() -> ap.getAdapter() != null && ap.getAdapter().getCount() == 1));
        ap.setText("HomeWifi");
        ((EditText) wifi.findViewById(R.id.editTextWifiPass)).setText("homepass");
        // TestApp.tap touches the view by its place on screen, so the touch reaches whatever view
        // lies there.
        TestApp.tap(wifi.findViewById(R.id.action_setp_finish));
        ok();
        // The camera's Wi-Fi config gets the password and ESSID only after the confirmation, so
        // the wait polls the camera.
        assertTrue(TestApp.waitFor(() -> "homepass".equals(camera.setting("getWifiConfig").getString("key"))));
        assertEquals("HomeWifi", camera.setting("getWifiConfig").getString("ESSID"));
        // A reboot question follows the applied config, and ok() answers yes before the screen
        // finishes.
        assertTrue(TestApp.waitFor(() -> "Do you want to reboot?".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        ok();
        assertTrue(TestApp.waitFor(wifi::isFinishing));
        // The Wi-Fi screen's result is handed to step5 by hand, as RESULT_CANCELED with no data,
        // after which step5 starts the camera list.
        shadowOf(step5).receiveResult(toWifi, Activity.RESULT_CANCELED, null);
        cctvMainActivity added = Robolectric.buildActivity(cctvMainActivity.class, shadowOf(step5).getNextStartedActivity()).setup().get();
        // laidOut gives the RecyclerView its rows as children, so the first row can be read.
        RecyclerView rows = TestApp.laidOut((RecyclerView) added.findViewById(R.id.listViewCctv));
        assertEquals("Hall", ((TextView) rows.getChildAt(0).findViewById(R.id.cctv_list_item_name)).getText().toString());
        // svr_register is already 1 here, before the app's later start.
        assertEquals(1, camera.setting("getDeviceInformation").getIntValue("svr_register"));

        // back on the home Wi-Fi, the app starts again: its start registers the phone as the camera's master
        AppHost.onWifi(app, "HomeWifi", "02:00:00:00:00:01");
        TestApp.reset();
        Activity start = AppHost.launch();
        // The master registration happens during this start, so the wait polls the fake cloud
        // until it names this phone's UUID.
        assertTrue(TestApp.waitFor(() -> Preferences.getUUID(app).equals(hosts.cloud.masterOf(camera.serial))));
        start.findViewById(R.id.layoutCamera2).performClick();
        cctvMainActivity cameras = Robolectric.buildActivity(cctvMainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        CameraInfo hall = CamControlCommon.Instance().getCameraInfo(camera.serial);
        // The camera's row is tapped only once its m_state is true.
        assertTrue(TestApp.waitFor(() -> hall.m_state));
        TestApp.laidOut((RecyclerView) cameras.findViewById(R.id.listViewCctv)).getChildAt(0).findViewById(R.id.camerainfo_list_container).performClick();
        cctvSingleActivity live = Robolectric.buildActivity(cctvSingleActivity.class, shadowOf(cameras).getNextStartedActivity()).setup().get();
        // A made surface is what lets the live screen play, which the next wait checks through the
        // camera's state.
        TestApp.surfaceCreated(live.findViewById(R.id.cctv_list_item_surface));
        assertTrue(TestApp.waitFor(() -> hall.getCamStateEnum() == camStateEnum.Play));
        live.onBackPressed();
    }

    /**
     * Needs a dialog already shown, since it clicks the latest one's positive button; without one
     * getLatestAlertDialog gives null. The first idle lets posted work show the dialog, and the
     * second runs what the click posts.
     */
    private static void ok() {
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
