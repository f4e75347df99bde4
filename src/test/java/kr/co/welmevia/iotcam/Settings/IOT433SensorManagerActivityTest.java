/*
 * Robolectric tests of the sensor manager screens, each run against freshly started camera and
 * cloud services that are stopped after the test. They cover the IoT grid routing to sensor lists
 * and the vendor screen. They also cover adding a sensor after the cloud reports it triggered and
 * a push is fed to MyGcmListenerService. Further tests share a sensor link that another phone
 * opens, told apart by switching ANDROID_ID. The rest switch push off and delete a sensor, rename
 * a PIR sensor and set its care mode, and link a sensor to a second camera.
 */
package kr.co.welmevia.iotcam.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.tuya.smart.android.MainActivity;
import com.tuya.smart.android.utils.ActivityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import host.CameraService;
import host.Hosts;
import kr.co.welmevia.iotcam.AppHost;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.TestApp;
import kr.co.welmevia.iotcam.IOT.MultiIoTSelectActivity;
import kr.co.welmevia.iotcam.blackbox.appInAppActivity;
import kr.co.welmevia.iotcam.gcm.MyGcmListenerService;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.CameraInfoForJSON;
import kr.co.welmevia.iotcam.model.Iot433Item;
import kr.co.welmevia.iotcam.utils.Preferences;

@RunWith(RobolectricTestRunner.class)
public class IOT433SensorManagerActivityTest {
    Hosts hosts;
    CameraService camera;
    Application app;

    @Before
    public void start() throws Exception {
        TestApp.reset();
        hosts = Hosts.start();
        camera = hosts.cameras.get(0);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() throws Exception {
        hosts.stop();
    }

    /**
     * Searches depth-first through children in index order and returns the first EditText, or null
     * when the tree has none. The tests use it to reach the text field inside an AlertDialog's
     * decor view.
     */
    static EditText editText(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theIotGridOpensTheSensorKindsAndTheVendorDevices() throws Exception {
        TestApp.masterCamera(camera.serial, "Living room");
        CameraInfoForJSON.addIoT433Item(camera.serial, "pir-0001", "Hall", Iot433Item.IOTTYPE_RF447_PIR);
        android.app.Activity home = AppHost.launch();
        home.findViewById(R.id.layoutIoT).performClick();
        appInAppActivity grid = Robolectric.buildActivity(appInAppActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        GridView items = grid.findViewById(R.id.iotGridView);
        // The grid has no child views until it is laid out, so its cells can only be clicked after
        // this.
        TestApp.laidOut(items);

        // Cell 3 opens the sensor manager in mode 3 with CAMERAMODE false, and cell 1 below starts
        // the vendor MainActivity and sets smart_mode to 1.
        items.getChildAt(3).performClick();
        Intent pir = shadowOf(grid).getNextStartedActivity();
        assertEquals(IOT433SensorManagerActivity.class.getName(), pir.getComponent().getClassName());
        assertEquals(3, pir.getIntExtra("IOT447MODE", -1));
        assertEquals(false, pir.getBooleanExtra("CAMERAMODE", true));
        IOT433SensorManagerActivity pirs = Robolectric.buildActivity(IOT433SensorManagerActivity.class, pir).setup().get();
        // Without camera mode, tapping the only PIR row starts cctvMainActivity with that sensor's
        // device id, so a camera can be picked for it.
        TestApp.tap(((ListView) pirs.findViewById(R.id.iotListView)).getChildAt(0));
        Intent cameras = shadowOf(pirs).getNextStartedActivity();
        assertEquals(kr.co.welmevia.iotcam.cctvMainActivity.class.getName(), cameras.getComponent().getClassName());
        assertEquals("pir-0001", cameras.getStringExtra("IOT433ITEMDEVID"));

        items.getChildAt(1).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ActivityUtils.smart_mode);
    }

    @Test
    public void aTriggeredSensorIsAddedToTheCameraUnderItsName() throws Exception {
        // The push token is fetched and stored so the cloud addresses this phone's pushes to it;
        // takePushes collects them by the same token.
        String token = com.google.android.gms.iid.InstanceID.getInstance(app).getToken("0", "GCM", null);
        Preferences.setGcmtocken(app, token);
        TestApp.masterCamera(camera.serial, "Living room");
        Preferences.setIotType(Iot433Item.IOTTYPE_RF447_DOORSENSOR);
        IOT433SensorManagerActivity manager = Robolectric.buildActivity(IOT433SensorManagerActivity.class,
                new Intent(app, IOT433SensorManagerActivity.class).putExtra("SERIAL", camera.serial)).setup().get();

        // The add menu item opens a dialog whose confirm button starts the add. The test then
        // waits until the cloud reports that door-0001 was triggered for this camera.
        manager.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertTrue(TestApp.waitFor(() -> hosts.cloud.sensorTriggered(camera.serial, "door-0001")));
        // Each push queued for the token is handed to MyGcmListenerService as its "data" extra and
        // started once, standing in for GCM delivery.
        for (String payload : hosts.cloud.takePushes(token)) {
            Robolectric.buildService(MyGcmListenerService.class, new Intent(app, MyGcmListenerService.class).putExtra("data", payload))
                    .create().startCommand(0, 1);
        }
        // The naming prompt is the alert dialog that contains a text field, so the wait ends only
        // when one with an EditText is showing.
        assertTrue(TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && editText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()) != null));
        EditText name = editText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        name.setText("Front door");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After confirming, the sensor is stored on the camera under the typed name, and the
        // manager list shows exactly one row.
        assertTrue(TestApp.waitFor(() -> CameraInfoForJSON.getIoT433ItemInCameraInfo(camera.serial, "door-0001") != null));
        assertEquals("Front door", CameraInfoForJSON.getIoT433ItemInCameraInfo(camera.serial, "door-0001").getName());
        assertEquals(1, ((ListView) manager.findViewById(R.id.iotListView)).getAdapter().getCount());
    }

    @Test
    public void aSharedSensorLinkAddsTheCameraAndTheSensorOnAnotherPhone() throws Exception {
        // ANDROID_ID "master" makes this phone register and own the camera. Switching it to
        // "receiver" later stands for a second phone.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "master");
        TestApp.masterCamera(camera.serial, "Living room");
        CameraInfoForJSON.addIoT433Item(camera.serial, "door-0001", "Front door", Iot433Item.IOTTYPE_RF447_DOORSENSOR);
        IOT433SensorManagerActivity manager = Robolectric.buildActivity(IOT433SensorManagerActivity.class,
                new Intent(app, IOT433SensorManagerActivity.class).putExtra("SERIAL", camera.serial)).setup().get();
        ListView rows = manager.findViewById(R.id.iotListView);
        TestApp.tap(rows.getChildAt(0));
        ShadowLooper.idleMainLooper();
        // Option 2 of the row's menu shares the sensor; after confirming, a chooser is started for
        // a result once the link is ready.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.waitFor(() -> shadowOf(manager).peekNextStartedActivityForResult() != null));
        Intent chooser = shadowOf(manager).getNextStartedActivityForResult().intent;
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String link = Uri.parse(text.substring(text.indexOf("https://"))).getQueryParameter("url");

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "receiver");
        // The sensor and camera are removed locally so the receiving phone starts without them and
        // must get both from the link.
        CameraInfoForJSON.removeIot433Item(CameraInfoForJSON.getIoT433ItemInCameraInfo(camera.serial, "door-0001"));
        CamControlCommon.Instance().removeCameraInfo(camera.serial);
        // Opening the link shows a dialog naming "Living room". Confirming it must add the camera
        // and the sensor, keeping the name "Front door".
        AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertTrue(TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("Living room")));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(TestApp.waitFor(() -> CamControlCommon.Instance().m_cameraMap.containsKey(camera.serial)
                && CameraInfoForJSON.getIoT433ItemInCameraInfo(camera.serial, "door-0001") != null));
        assertEquals("Front door", CameraInfoForJSON.getIoT433ItemInCameraInfo(camera.serial, "door-0001").getName());
    }

    /** The sensor's push state as the cloud answers it, or its result code when it has none. */
    int pushOn() throws Exception {
        // A negative result is returned as is; otherwise the pushon value is returned. For
        // example, {"result":0,"pushon":1} gives 1, and a deleted sensor answers -2.
        org.json.JSONObject state = new org.json.JSONObject(new WebRequest().iot433IsPushOnWithSerialNo(app, camera.serial, "door-0001"));
        return state.getInt("result") < 0 ? state.getInt("result") : state.getInt("pushon");
    }

    @Test
    public void aSensorsPushSwitchAndDeleteReachTheCloud() throws Exception {
        TestApp.masterCamera(camera.serial, "Living room");
        // The sensor is registered with the cloud before being added locally, so the row's switch
        // loads its push state from the cloud and turns checked.
        new WebRequest().iot433RegistrationWithSerialNo(app, camera.serial, "door-0001", Iot433Item.getIntgegerWithTotType(Iot433Item.IOTTYPE_RF447_DOORSENSOR));
        CameraInfoForJSON.addIoT433Item(camera.serial, "door-0001", "Front door", Iot433Item.IOTTYPE_RF447_DOORSENSOR);
        IOT433SensorManagerActivity manager = Robolectric.buildActivity(IOT433SensorManagerActivity.class,
                new Intent(app, IOT433SensorManagerActivity.class).putExtra("SERIAL", camera.serial)).setup().get();
        ListView rows = manager.findViewById(R.id.iotListView);
        CompoundButton push = rows.getChildAt(0).findViewById(R.id.tbnIoT433);
        assertTrue(TestApp.waitFor(push::isChecked));

        // Unchecking the switch must make the cloud report pushon 0. Any exception while polling
        // counts as not there yet.
        push.setChecked(false);
        assertTrue(TestApp.waitFor(() -> {
            try {
                return pushOn() == 0;
            } catch (Exception e) {
                return false;
            }
        }));

        TestApp.tap(rows.getChildAt(0));
        ShadowLooper.idleMainLooper();
        // Option 1 deletes the sensor. Once confirmed, it is gone from the camera locally, and the
        // cloud answers -2 for it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.waitFor(() -> CameraInfoForJSON.getIoT433ItemInCameraInfo(camera.serial, "door-0001") == null));
        assertEquals(-2, pushOn());
    }

    @Test
    public void aPirSensorsRowRenamesItAndSwitchesItToCareMode() throws Exception {
        TestApp.masterCamera(camera.serial, "Living room");
        new WebRequest().iot433RegistrationWithSerialNo(app, camera.serial, "pir-0001", Iot433Item.getIntgegerWithTotType(Iot433Item.IOTTYPE_RF447_PIR));
        CameraInfoForJSON.addIoT433Item(camera.serial, "pir-0001", "Hall", Iot433Item.IOTTYPE_RF447_PIR);
        IOT433SensorManagerActivity manager = Robolectric.buildActivity(IOT433SensorManagerActivity.class,
                new Intent(app, IOT433SensorManagerActivity.class).putExtra("SERIAL", camera.serial)).setup().get();
        ListView rows = manager.findViewById(R.id.iotListView);

        TestApp.tap(rows.getChildAt(0));
        ShadowLooper.idleMainLooper();
        // Option 0 renames the sensor through a dialog with a text field, and the new name is
        // saved on the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        editText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).setText("Upstairs hall");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.waitFor(() -> "Upstairs hall".equals(CameraInfoForJSON.getIoT433ItemInCameraInfo(camera.serial, "pir-0001").getName())));

        TestApp.tap(rows.getChildAt(0));
        ShadowLooper.idleMainLooper();
        // For a PIR sensor, option 3 opens a mode dialog. Care then rbCare2 then confirm must
        // reach the cloud as pir_mode 1 with pir_time 60.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        android.app.Dialog pir = ShadowDialog.getLatestDialog();
        pir.findViewById(R.id.btnCare).performClick();
        pir.findViewById(R.id.rbCare2).performClick();
        pir.findViewById(R.id.btnConfirm).performClick();

        assertTrue(TestApp.waitFor(() -> {
            try {
                org.json.JSONObject mode = new org.json.JSONObject(new WebRequest().iot433GetPIRModeWithSerialNo(app, camera.serial, "pir-0001"));
                return mode.getInt("pir_mode") == 1 && mode.getInt("pir_time") == 60;
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void aSensorIsLinkedToTheCameraTickedForIt() throws Exception {
        TestApp.masterCamera(camera.serial, "Living room");
        // A second camera, "Garage", is added so the link screen has another camera to tick.
        CamControlCommon.Instance().addCameraInfo(new CameraInfo("AA:BB:CC:00:00:99", "", "Garage", 1, 1, 0L, 3, 1));
        CameraInfoForJSON.addIoT433Item(camera.serial, "door-0001", "Front door", Iot433Item.IOTTYPE_RF447_DOORSENSOR);
        IOT433SensorManagerActivity manager = Robolectric.buildActivity(IOT433SensorManagerActivity.class,
                new Intent(app, IOT433SensorManagerActivity.class).putExtra("SERIAL", camera.serial)).setup().get();
        ListView rows = manager.findViewById(R.id.iotListView);
        TestApp.tap(rows.getChildAt(0));
        ShadowLooper.idleMainLooper();
        // For a door sensor, option 3 starts MultiIoTSelectActivity rather than the PIR mode
        // dialog seen for PIR sensors.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);

        MultiIoTSelectActivity link = Robolectric.buildActivity(MultiIoTSelectActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        GridView cameras = link.findViewById(R.id.cctv_grid_view);
        TestApp.laidOut(cameras);
        // Every checkbox in the grid is clicked before OK. The test expects the sensor's first
        // linked camera to be Garage's serial afterwards.
        for (int i = 0; i < cameras.getChildCount(); i++) cameras.getChildAt(i).findViewById(R.id.cctv_grid_checkbox).performClick();
        shadowOf(link).clickMenuItem(R.id.action_multiiotselect_ok);

        assertEquals("AA:BB:CC:00:00:99", CameraInfoForJSON.getIoT433ItemInCameraInfo(camera.serial, "door-0001").getCamera1());
    }
}
