/*
 * Seeds the shared CamControlCommon singleton with one camera of the user's own and two live
 * shares, then opens LiveViewActivity and checks both lists. The share whose end time has passed
 * must be dropped. The share that is still running must stay.
 */
package kr.co.welmevia.iotcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.LiveInfo;

@RunWith(RobolectricTestRunner.class)
public class LiveViewActivityTest {
    CamControlCommon cams;

    @Before
    public void start() throws Exception {
        TestApp.reset();
        cams = CamControlCommon.Instance();
        cams.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theLiveListShowsMyCamerasAndDropsEndedShares() throws Exception {
        cams.addCameraInfo(new CameraInfo("AA:BB:CC:00:00:01", "", "Living room", 1, 1, 0L, 3, 1));
        // Share times are epoch seconds, so the clock is divided by 1000. "Shop" ran from two
        // hours ago to one hour ago and has ended. "Garden" started a minute ago and ends in an
        // hour, so only "Garden" is expected in the share list.
        long now = System.currentTimeMillis() / 1000;
        cams.addLiveInfo(new LiveInfo("AA:BB:CC:00:00:02", "Shop", "", now - 7200, now - 3600));
        cams.addLiveInfo(new LiveInfo("AA:BB:CC:00:00:03", "Garden", "", now - 60, now + 3600));

        LiveViewActivity live = Robolectric.buildActivity(LiveViewActivity.class).setup().get();
        ListView mine = live.findViewById(R.id.listViewMyCube);
        ListView shares = live.findViewById(R.id.listViewLiveCube);

        assertEquals(1, mine.getAdapter().getCount());
        // The share list is polled with waitFor, while the own-camera count above is checked at
        // once, because the share adapter may fill after setup returns.
        assertTrue(TestApp.waitFor(() -> shares.getAdapter().getCount() == 1));
        assertEquals("Garden", ((LiveInfo) shares.getAdapter().getItem(0)).name);
    }
}
