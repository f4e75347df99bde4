/*
 * Checks that clicks on the camera and sensor grids of newCubeInstallationActivity store the app
 * mode or sensor type in Preferences and start the matching setup screen.
 */
package kr.co.welmevia.iotcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.welmevia.iotcam.Settings.cctvRegStep0;
import kr.co.welmevia.iotcam.blackbox.setting.BlackboxWizardStep1Activity;
import kr.co.welmevia.iotcam.utils.Preferences;

@RunWith(RobolectricTestRunner.class)
public class newCubeInstallationActivityTest {
    @Test
    public void theGridsTilesSetTheModeAndOpenTheirSetup() throws Exception {
        TestApp.reset();
        newCubeInstallationActivity setup = Robolectric.buildActivity(newCubeInstallationActivity.class).setup().get();
        GridView cameras = setup.findViewById(R.id.cameraGridView);
        GridView iot = setup.findViewById(R.id.iotGridView);

        // performItemClick with a null view passes only position and id. Each started intent is
        // taken off the queue by getNextStartedActivity, so every check sees the latest click's
        // screen.
        cameras.performItemClick(null, 1, 1);
        assertEquals(3, Preferences.getAppMode());
        assertEquals(cctvRegStep0.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());

        // Position 4 of the camera grid opens the blackbox wizard with BLACKBOX true; the app mode
        // is not checked after this click.
        cameras.performItemClick(null, 4, 4);
        Intent blackbox = shadowOf(setup).getNextStartedActivity();
        assertEquals(BlackboxWizardStep1Activity.class.getName(), blackbox.getComponent().getClassName());
        assertTrue(blackbox.getBooleanExtra("BLACKBOX", false));

        // Sensor grid position 4 stores sensor type 6 and opens the main screen in Iot433Mode,
        // passed as the enum's ordinal under VIEWMODE.
        iot.performItemClick(null, 4, 4);
        assertEquals(6, Preferences.getIotType());
        Intent sensors = shadowOf(setup).getNextStartedActivity();
        assertEquals(cctvMainActivity.ViewMode.Iot433Mode.ordinal(), sensors.getIntExtra("VIEWMODE", -1));
    }
}
