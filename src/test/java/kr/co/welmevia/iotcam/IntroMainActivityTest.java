package kr.co.welmevia.iotcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import host.CameraService;
import host.CloudService;
import host.Hosts;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.utils.CubeEnc;
import kr.co.welmevia.iotcam.utils.Preferences;

@RunWith(RobolectricTestRunner.class)
public class IntroMainActivityTest {
    Hosts hosts;
    CameraService camera;

    @Before
    public void start() throws Exception {
        TestApp.reset();
        hosts = Hosts.start();
        camera = hosts.cameras.get(0);
    }

    @After
    public void stop() throws Exception {
        hosts.stop();
    }

    @Test
    public void theTilesCountOnlineCamerasNewAlarmsAndLiveShares() throws Exception {
        // With one mastered camera and two motion alarms posted before launch, the tiles should
        // read one online camera, two alarms and no live shares.
        TestApp.masterCamera(camera.serial, "Living room");
        hosts.cloud.motionDetected(camera.serial, "md_20240102_030405.jpg", CameraService.jpeg(0xff0000));
        hosts.cloud.motionDetected(camera.serial, "md_20240102_040506.jpg", CameraService.jpeg(0x00ff00));

        Activity home = AppHost.launch();

        assertEquals(IntroMainActivity.class, home.getClass());
        assertTrue(TestApp.waitFor(() -> AppHost.shownTexts(home).contains("Online 1")));
        assertTrue(TestApp.waitFor(() -> AppHost.shownTexts(home).contains("Alarms 2")));
        // Live 0 is read once, after the other counts have arrived, with the shown texts as the
        // failure message.
        assertTrue(AppHost.shownTexts(home).toString(), AppHost.shownTexts(home).contains("Live 0"));
    }

    @Test
    public void onACamerasOwnWifiTheCameraTileCountsThatCamera() throws Exception {
        TestApp.masterCamera(camera.serial, "Living room");
        // The BSSID passed is the camera's serial, so onWifi points WebRequest.CubeIP at that
        // camera's LAN address whenever CameraService knows one.
        AppHost.onWifi(RuntimeEnvironment.getApplication(), "WELMEVIA_0001", camera.serial);
        Activity home = AppHost.launch();
        assertTrue(TestApp.waitFor(() -> AppHost.shownTexts(home).contains("Online 1")));
    }

    @Test
    public void theHomeTilesOpenTheirScreensAndBackAsksBeforeExiting() throws Exception {
        Activity home = AppHost.launch();
        // Each row pairs a tile's view id with the activity its click must start; the motion tile
        // also starts cctvMainActivity, but with VIEWMODE set to MotionMode's ordinal.
        Object[][] tiles = {
                {R.id.layoutCamera2, cctvMainActivity.class}, {R.id.layoutMotion2, cctvMainActivity.class},
                {R.id.btnSetting2, settingActivity.class},
                {R.id.btnHome2, albumActivity.class}, {R.id.btnWizard2, kr.co.welmevia.iotcam.Settings.cctvRegStep0.class},
                {R.id.layoutLive2, LiveViewActivity.class}, {R.id.layoutIoT2, kr.co.welmevia.iotcam.blackbox.appInAppActivity.class},
                {R.id.layoutWizard2, newCubeInstallationActivity.class}};
        for (Object[] tile : tiles) {
            // isShown needs the view and every ancestor visible, so a hidden tile fails before it
            // is clicked.
            assertTrue(home.findViewById((Integer) tile[0]).isShown());
            home.findViewById((Integer) tile[0]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
            if ((Integer) tile[0] == R.id.layoutMotion2) {
                assertEquals(cctvMainActivity.ViewMode.MotionMode.ordinal(), started.getIntExtra("VIEWMODE", -1));
            }
        }

        assertTrue(home.findViewById(R.id.btnCubeHelp2).isShown());
        home.findViewById(R.id.btnCubeHelp2).performClick();
        ShadowLooper.idleMainLooper();
        // Item 2 of the help dialog opens the FAQ page, whose address travels in the URL extra of
        // the started activity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("http://www.vendor.example/faq/cctv-faq/", shadowOf(home).getNextStartedActivity().getStringExtra("URL"));

        // Back only asks the exit question, and the screen finishes only after the positive button
        // is pressed and the looper has run.
        home.onBackPressed();
        assertEquals(home.getString(R.string.DO_YOU_WANT_TO_EXIT), latestDialogText());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
    }

    /** Opens a camera share link, as the system does for a tapped link. */
    static Activity openLink(String key) throws Exception {
        // type=3 marks a camera share; the live share test passes type=2.
        return AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("netweencube://kr.co.welmevia.iotcam?key=" + key + "&type=3")));
    }

    /**
     * Empty when no dialog has been shown yet, so waitFor can poll this before the dialog appears.
     */
    static String latestDialogText() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void aCameraShareLinkFromAnotherPhoneAddsTheCamera() throws Exception {
        // The share is made under ANDROID_ID sharer and opened under receiver, so the link comes
        // from another phone. The key is taken from the cloud's answer to cctvSetShareWithData.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "sharer");
        String key = new JSONObject(new WebRequest().cctvSetShareWithData(RuntimeEnvironment.getApplication(),
                CubeEnc.enc(camera.serial), "Living room", "secret")).getString("key");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "receiver");

        openLink(key);
        assertTrue(TestApp.waitFor(() -> latestDialogText().contains("Living room")));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Accepting the dialog adds the camera to m_cameraMap with the password the share carried.
        assertTrue(TestApp.waitFor(() -> CamControlCommon.Instance().m_cameraMap.containsKey(camera.serial)));
        assertEquals("secret", CamControlCommon.Instance().m_cameraMap.get(camera.serial).m_cameraPassword);
    }

    @Test
    public void anUnknownShareKeySaysSo() throws Exception {
        openLink("nosuchkey");
        assertTrue(TestApp.waitFor(() -> latestDialogText().equals("Unknown error.")));
    }

    @Test
    public void theAppModeButtonsSwitchTheAppsTitle() throws Exception {
        Activity home = AppHost.launch();
        // The flower button and the home button switch the stored app title between flower_name
        // and app_name.
        home.findViewById(R.id.imgBtnFlower).performClick();
        assertEquals(home.getString(R.string.flower_name), Preferences.appTitle());
        home.findViewById(R.id.btnHome).performClick();
        assertEquals(home.getString(R.string.app_name), Preferences.appTitle());
    }

    @Test
    public void aNewerAppVersionOnTheWebAsksToUpgrade() throws Exception {
        // The hosts are restarted so the cloud loads a temporary copy of its data with an
        // appVersion entry. The iotcam.cloud property names that file and is cleared in finally,
        // so later tests do not read it.
        hosts.stop();
        com.alibaba.fastjson.JSONObject cloud = CloudService.loadData();
        cloud.put("appVersion", JSON.parseObject("{\"Version\": 1.5, \"Code\": 2}"));
        File file = File.createTempFile("cloud", ".json");
        Files.write(file.toPath(), cloud.toJSONString().getBytes());
        System.setProperty("iotcam.cloud", file.getPath());
        try {
            hosts = Hosts.start();
            AppHost.launch();
            // Version 1.5 must show as 1.500 alongside its code 2.
            assertTrue(TestApp.waitFor(() -> latestDialogText().contains("1.500(Code 2)")));
        } finally {
            System.clearProperty("iotcam.cloud");
        }
    }

    @Test
    public void theHomeScreenEndsTheRegistrationsOfCamerasNoLongerListed() throws Exception {
        // The camera is registered in the cloud to this phone's UUID only; after launch the home
        // screen must end that registration, so masterOf becomes null.
        new WebRequest().cctvRegistration(RuntimeEnvironment.getApplication(), camera.serial, "Living room", 1);
        assertEquals(Preferences.getUUID(RuntimeEnvironment.getApplication()), hosts.cloud.masterOf(camera.serial));

        AppHost.launch();
        assertTrue(TestApp.waitFor(() -> hosts.cloud.masterOf(camera.serial) == null));
    }

    @Test
    public void aLiveShareLinkFromAnotherPhoneAddsTheLiveViewAndOpensTheList() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "sharer");
        // Times are in seconds, so the live share runs for one hour from now.
        long now = System.currentTimeMillis() / 1000;
        String key = new JSONObject(new WebRequest().cctvSetLiveWithData(RuntimeEnvironment.getApplication(),
                CubeEnc.enc(camera.serial), "Garden", "secret", "Look", now, now + 3600)).getString("key");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "receiver");

        Activity home = AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("netweencube://kr.co.welmevia.iotcam?key=" + key + "&type=2")));
        assertTrue(TestApp.waitFor(() -> latestDialogText().contains("Garden")));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Accepting must add exactly one live entry carrying the shared password and start
        // LiveViewActivity.
        assertEquals(1, CamControlCommon.Instance().m_liveLists.size());
        assertEquals("secret", CamControlCommon.Instance().m_liveLists.get(0).camera.m_cameraPassword);
        assertEquals(LiveViewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCubeShareLinkAddsTheCameraItNames() throws Exception {
        AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("netweencube://kr.co.welmevia.iotcam?sn="
                + Uri.encode(CubeEnc.enc(camera.serial)) + "&name=Porch")));
        // This is read without waiting, because launch has already idled the main looper for a
        // second.
        assertTrue(latestDialogText().contains("Porch"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Accepting must store the camera under the name carried in the link.
        assertEquals("Porch", CamControlCommon.Instance().getCameraInfo(camera.serial).m_cameraName);
    }

    @Test
    public void theHomeScreenRegistersItsPushTokenSoTheCloudsPushesReachIt() throws Exception {
        TestApp.masterCamera(camera.serial, "Living room");
        Activity home = AppHost.launch();
        // launch runs the services the app started, and a stored token must exist once it returns.
        String token = Preferences.getGcmtocken(home);
        assertTrue(token != null && !token.isEmpty());
        byte[] snapshot = CameraService.jpeg(0xff0000);
        // The motion alarm is posted again on every poll, so a push reaches the token as soon as
        // the cloud holds the token's registration, however late that arrives.
        assertTrue(TestApp.waitFor(() -> {
            hosts.cloud.motionDetected(camera.serial, "md_20240102_030405.jpg", snapshot);
            return !hosts.cloud.takePushes(token).isEmpty();
        }));
    }
}
