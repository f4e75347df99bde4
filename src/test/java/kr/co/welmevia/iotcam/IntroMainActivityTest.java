package kr.co.welmevia.iotcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntroMainActivityTest {
    @Test
    public void theLauncherShowsTheHomeScreenAfterItsIntro() throws Exception {
        Activity home = AppHost.launch();

        assertEquals(IntroMainActivity.class, home.getClass());
        List<String> shown = AppHost.shownTexts(home);
        assertTrue(shown.toString(), shown.contains("Alarms 0"));
        assertTrue(shown.toString(), shown.contains("Live 0"));
    }
}
