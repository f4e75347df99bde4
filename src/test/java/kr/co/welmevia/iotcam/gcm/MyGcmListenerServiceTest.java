package kr.co.welmevia.iotcam.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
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
        new WebRequest().cctvRegistration(app, camera.serial, "Living room", 1);
        CamControlCommon.Instance().setContext(app);
        CamControlCommon.Instance().addCameraInfo(new CameraInfo(camera.serial, "", "Living room", 1, 1, 0L, 3, 1));

        hosts.cloud.motionDetected(camera.serial, "md_20240102_030405.jpg", CameraService.jpeg(0xff0000));
        deliver(token);

        assertTrue(TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnConfirm) != null));
        TextView title = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvTitle);
        assertEquals(app.getString(R.string.DETECT_MOTION_ALARM, "Living room", CubeEnc.enc(camera.serial)), title.getText().toString());
    }
}
