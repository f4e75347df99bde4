/*
 * Registers the first camera with the cloud as "Living room" and caches it beside a second camera.
 * It then walks the NVR setup screens from step 1 to step 3, passing each started intent to the
 * next step. Step 3 must list only the registered camera. Tapping it and confirming must make the
 * camera service report onvif_on 1 and count one reboot.
 */
package kr.co.welmevia.iotcam.Settings.NVR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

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

@RunWith(RobolectricTestRunner.class)
public class NVRSettingTest {
    Hosts hosts;
    CameraService camera;
    Application app;

    @Before
    public void start() throws Exception {
        TestApp.reset();
        hosts = Hosts.start();
        camera = hosts.cameras.get(0);
        app = RuntimeEnvironment.getApplication();
        // The camera is registered with the cloud before it is cached, so the setup flow can treat
        // it as a master camera.
        new WebRequest().cctvRegistration(app, camera.serial, "Living room", 1);
        CamControlCommon.Instance().setContext(app);
        // The two cached cameras differ only in serial, name and the fourth constructor argument,
        // and step 3 is expected to list just one of them.
        CamControlCommon.Instance().addCameraInfo(new CameraInfo("AA:BB:CC:00:00:99", "", "Neighbour's", 0, 1, 0L, 3, 1));
        CamControlCommon.Instance().addCameraInfo(new CameraInfo(camera.serial, "", "Living room", 1, 1, 0L, 3, 1));
    }

    @After
    public void stop() throws Exception {
        hosts.stop();
    }

    @Test
    public void aTappedMasterCameraGetsOnvifOnAndReboots() throws Exception {
        NVRSetting_Step_1 step1 = Robolectric.buildActivity(NVRSetting_Step_1.class).setup().get();
        step1.findViewById(R.id.btnNext).performClick();
        // Each step's Next button starts the following step. That intent is passed to
        // buildActivity, so any extras it carries reach the next screen.
        Intent toStep2 = shadowOf(step1).getNextStartedActivity();
        NVRSetting_Step_2 step2 = Robolectric.buildActivity(NVRSetting_Step_2.class, toStep2).setup().get();
        step2.findViewById(R.id.btnNext).performClick();
        Intent toStep3 = shadowOf(step2).getNextStartedActivity();
        assertEquals(NVRSetting_Step_3.class.getName(), toStep3.getComponent().getClassName());

        NVRSetting_Step_3 step3 = Robolectric.buildActivity(NVRSetting_Step_3.class, toStep3).setup().get();
        RecyclerView rows = step3.findViewById(R.id.listViewCctv);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The row is tapped only after the cached camera's m_state turns true, which happens after
        // the screen opens.
        assertTrue(TestApp.waitFor(() -> CamControlCommon.Instance().getCameraInfo(camera.serial).m_state));
        TestApp.laidOut(rows);
        rows.getChildAt(0).findViewById(R.id.camerainfo_list_container).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Both the camera's onvif_on profile setting and its reboot counter are polled, since the
        // change and reboot happen after the dialog closes.
        assertTrue(TestApp.waitFor(() -> camera.setting("getNetworkProfiles").getIntValue("onvif_on") == 1));
        assertTrue(TestApp.waitFor(() -> camera.reboots == 1));
    }
}
