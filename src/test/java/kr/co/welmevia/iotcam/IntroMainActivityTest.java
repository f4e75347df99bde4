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
import host.Hosts;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.utils.CubeEnc;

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
        TestApp.masterCamera(camera.serial, "Living room");
        hosts.cloud.motionDetected(camera.serial, "md_20240102_030405.jpg", CameraService.jpeg(0xff0000));
        hosts.cloud.motionDetected(camera.serial, "md_20240102_040506.jpg", CameraService.jpeg(0x00ff00));

        Activity home = AppHost.launch();

        assertEquals(IntroMainActivity.class, home.getClass());
        assertTrue(TestApp.waitFor(() -> AppHost.shownTexts(home).contains("Online 1")));
        assertTrue(TestApp.waitFor(() -> AppHost.shownTexts(home).contains("Alarms 2")));
        assertTrue(AppHost.shownTexts(home).toString(), AppHost.shownTexts(home).contains("Live 0"));
    }

    @Test
    public void theHomeTilesOpenTheirScreensAndBackAsksBeforeExiting() throws Exception {
        Activity home = AppHost.launch();
        Object[][] tiles = {
                {R.id.layoutCamera, cctvMainActivity.class}, {R.id.layoutMotion2, cctvMainActivity.class},
                {R.id.layoutLive, LiveViewActivity.class}, {R.id.btnSetting2, settingActivity.class},
                {R.id.btnHome2, albumActivity.class}, {R.id.btnWizard2, kr.co.welmevia.iotcam.Settings.cctvRegStep0.class}};
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
            if ((Integer) tile[0] == R.id.layoutMotion2) {
                assertEquals(cctvMainActivity.ViewMode.MotionMode.ordinal(), started.getIntExtra("VIEWMODE", -1));
            }
        }

        home.findViewById(R.id.btnCubeHelp2).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("http://www.vendor.example/faq/cctv-faq/", shadowOf(home).getNextStartedActivity().getStringExtra("URL"));

        home.onBackPressed();
        assertEquals(home.getString(R.string.DO_YOU_WANT_TO_EXIT), latestDialogText());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
    }

    /** Opens a camera share link, as the system does for a tapped link. */
    static Activity openLink(String key) throws Exception {
        return AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("netweencube://kr.co.welmevia.iotcam?key=" + key + "&type=3")));
    }

    static String latestDialogText() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void aCameraShareLinkFromAnotherPhoneAddsTheCamera() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "sharer");
        String key = new JSONObject(new WebRequest().cctvSetShareWithData(RuntimeEnvironment.getApplication(),
                CubeEnc.enc(camera.serial), "Living room", "secret")).getString("key");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "receiver");

        openLink(key);
        assertTrue(TestApp.waitFor(() -> latestDialogText().contains("Living room")));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(TestApp.waitFor(() -> CamControlCommon.Instance().m_cameraMap.containsKey(camera.serial)));
        assertEquals("secret", CamControlCommon.Instance().m_cameraMap.get(camera.serial).m_cameraPassword);
    }

    @Test
    public void anUnknownShareKeySaysSo() throws Exception {
        openLink("nosuchkey");
        assertTrue(TestApp.waitFor(() -> latestDialogText().equals("Unknown error.")));
    }
}
