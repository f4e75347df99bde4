package kr.co.welmevia.iotcam.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import host.CameraService;
import host.Hosts;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.TestApp;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.utils.CubeEnc;
import kr.co.welmevia.iotcam.utils.Preferences;

@RunWith(RobolectricTestRunner.class)
public class MyGcmListenerServiceTest {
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

    /** What the push service does with the cloud's messages for this phone: hands each to the app's listener. */
    void deliver(String token) {
        for (String payload : hosts.cloud.takePushes(token)) {
            Intent message = new Intent(app, MyGcmListenerService.class).putExtra("data", payload).putExtra("from", app.getString(R.string.gcm_defaultSenderId));
            Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
        }
    }

    @Test
    public void aMotionPushFromTheCloudShowsTheAlarmOfTheRegisteredCamera() throws Exception {
        Robolectric.buildIntentService(RegistrationIntentService.class).create().get().onHandleIntent(new Intent());
        String token = Preferences.getGcmtocken(app);
        assertTrue(token != null && !token.isEmpty());
        TestApp.masterCamera(camera.serial, "Living room");

        hosts.cloud.motionDetected(camera.serial, "md_20240102_030405.jpg", CameraService.jpeg(0xff0000));
        deliver(token);

        String alarm = app.getString(R.string.DETECT_MOTION_ALARM, "Living room", CubeEnc.enc(camera.serial));
        assertTrue(TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnConfirm) != null
                && alarm.equals(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvTitle)).getText().toString())));
    }

    /** This phone, as one of two: its id and its push token. */
    void actAs(String phone) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, phone);
        Preferences.setGcmtocken(app, "token-" + phone);
    }

    @Test
    public void aShareRequestTheMasterAcceptsGivesTheOtherPhoneThePassword() throws Exception {
        actAs("master");
        new WebRequest().cctvRegistration(app, camera.serial, "Living room", 1);
        CamControlCommon.Instance().setContext(app);
        CamControlCommon.Instance().addCameraInfo(new CameraInfo(camera.serial, "pw1234", "Living room", 1, 1, 0L, 3, 1));
        actAs("guest");
        new WebRequest().cctvRegistration(app, camera.serial, "Living room", 0);

        actAs("master");
        deliver("token-master");
        assertTrue(TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(app.getString(R.string.SOMEONE_ASKED_SHARE, CubeEnc.enc(camera.serial)),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        actAs("guest");
        CamControlCommon.Instance().removeCameraInfo(camera.serial);
        CameraInfo guestsCopy = new CameraInfo(camera.serial, "", "Living room", 0, 0, 0L, 3, 1);
        CamControlCommon.Instance().addCameraInfo(guestsCopy);
        assertTrue(TestApp.waitFor(() -> {
            deliver("token-guest");
            return "pw1234".equals(guestsCopy.m_cameraPassword);
        }));
        assertEquals(1, guestsCopy.getM_cameraShareApply());
        String accepted = app.getString(R.string.CAM_SHARE_ACCEPTED, "Living room", CubeEnc.enc(camera.serial));
        assertTrue(TestApp.waitFor(() -> accepted.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
