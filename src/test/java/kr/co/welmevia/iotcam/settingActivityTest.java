/*
 * Opens settings from the home screen and checks that its switches write to Preferences at once,
 * that twelve taps on the version text turn test mode on and mark the text, and that the album row
 * opens albumActivity.
 */
package kr.co.welmevia.iotcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.welmevia.iotcam.utils.Preferences;

@RunWith(RobolectricTestRunner.class)
public class settingActivityTest {
    @Test
    public void theHomeSettingsKeepTheSwitchesAndTwelveTapsToggleTestMode() throws Exception {
        Activity home = AppHost.launch();
        home.findViewById(R.id.btnSetting).performClick();
        // Built from the intent the home screen's settings button started, so the activity gets
        // the extras the app itself passes.
        Activity settings = Robolectric.buildActivity(settingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        ((Switch) settings.findViewById(R.id.switchUse3GLTE)).setChecked(true);
        ((Switch) settings.findViewById(R.id.switchHDPriority)).setChecked(false);
        // Read right after setChecked with no save step, so each switch must store its value as it
        // changes.
        assertTrue(Preferences.get3GLTESetting(settings));
        assertFalse(Preferences.isHdPriority());

        TextView version = settings.findViewById(R.id.tvVersion);
        // After exactly twelve clicks test mode must be on; the test does not show whether fewer
        // would do.
        for (int i = 0; i < 12; i++) version.performClick();
        assertTrue(Preferences.getTestModeOn(settings));
        assertTrue(version.getText().toString(), version.getText().toString().endsWith("(Test mode on!!)"));

        settings.findViewById(R.id.layoutAlbum).performClick();
        assertEquals(albumActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
