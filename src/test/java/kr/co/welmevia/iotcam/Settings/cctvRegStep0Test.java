/*
 * Robolectric tests of the registration screen that probes the network for a camera, shows its IP
 * and encoded serial, and on Next registers this phone as the camera's master. Each test starts
 * with a reset app and fresh fake hosts, which are stopped afterwards. The first test runs the
 * screen through to the camera list and checks the fake cloud, the camera's settings and the app's
 * camera list; the second starts two cameras and checks which one the probe picks.
 */
package kr.co.welmevia.iotcam.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.CameraService;
import host.Hosts;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.TestApp;
import kr.co.welmevia.iotcam.cctvMainActivity;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.utils.CubeEnc;
import kr.co.welmevia.iotcam.utils.Preferences;

@RunWith(RobolectricTestRunner.class)
public class cctvRegStep0Test {
    Hosts hosts;
    CameraService camera;

    /**
     * TestApp.reset runs before the hosts start, so no singleton from a previous test sees the new
     * hosts.
     */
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
    public void theProbeFindsTheCameraAndNextRegistersItAsMaster() throws Exception {
        cctvRegStep0 reg = Robolectric.buildActivity(cctvRegStep0.class).setup().get();
        TextView ip = reg.findViewById(R.id.textIP);
        // The probe works off the main thread; its IP line appearing shows that a camera was
        // found.
        assertTrue(TestApp.waitFor(() -> ip.getText().toString().startsWith("IP : ")));
        // The serial is shown in its CubeEnc-encoded form, after the "SN : " prefix.
        assertEquals("SN : " + CubeEnc.enc(camera.serial), ((TextView) reg.findViewById(R.id.textSN)).getText().toString());

        ((EditText) reg.findViewById(R.id.editTextName)).setText("Front door");
        // Next registers the camera and, once done, starts the camera list, which the wait below
        // polls for.
        reg.findViewById(R.id.btnNext).performClick();

        assertTrue(TestApp.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null));
        assertEquals(cctvMainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Preferences.getUUID(RuntimeEnvironment.getApplication()), hosts.cloud.masterOf(camera.serial));
        // Registration sets svr_register to 1 in the camera's device information as well as the
        // master in the cloud.
        assertEquals(1, camera.setting("getDeviceInformation").getIntValue("svr_register"));
        assertEquals("Front door", CamControlCommon.Instance().getCameraInfo(camera.serial).m_cameraName);
    }

    @Test
    public void withTwoCamerasOnTheNetworkTheProbeFindsTheOneNotYetRegistered() throws Exception {
        // The default hosts are stopped and replaced with two cameras, given as comma-separated
        // serial=name pairs.
        hosts.stop();
        hosts = Hosts.start("AA:BB:CC:00:00:01=Living room,AA:BB:CC:00:00:02=Hall");
        // The second camera already reports svr_register 1, which leaves the first as the only
        // unregistered one.
        hosts.cameras.get(1).setting("getDeviceInformation").put("svr_register", 1);

        cctvRegStep0 reg = Robolectric.buildActivity(cctvRegStep0.class).setup().get();
        TextView sn = reg.findViewById(R.id.textSN);
        assertTrue(TestApp.waitFor(() -> sn.getText().toString().startsWith("SN : ")));
        // The probe must show the first camera's encoded serial, not the second's.
        assertEquals("SN : " + CubeEnc.enc("AA:BB:CC:00:00:01"), sn.getText().toString());
    }
}
