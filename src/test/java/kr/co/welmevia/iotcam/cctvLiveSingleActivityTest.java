/*
 * Robolectric check of a time-limited live share played in the single live screen against fake
 * hosts. A share running from a minute ago to twelve seconds ahead is stored. The live list opens
 * that share once its camera is online, and creating the screen's surface starts the stream. The
 * check then reads the status line, the sound state and a snapshot saved to the capture folder,
 * and finally waits for the dialog shown when the share ends.
 */
package kr.co.welmevia.iotcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import host.Hosts;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.LiveInfo;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.capture;

@RunWith(RobolectricTestRunner.class)
public class cctvLiveSingleActivityTest {
    Hosts hosts;

    @Before
    public void start() throws Exception {
        TestApp.reset();
        hosts = Hosts.start();
        CamControlCommon.Instance().setContext(RuntimeEnvironment.getApplication());
        // Mobile data is allowed, so a tap on a row plays without first asking about the mobile
        // network.
        Preferences.Save3GLTEOnOff(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void stop() throws Exception {
        hosts.stop();
    }

    @Test
    public void aLiveSharePlaysUntilItsTimeIsUp() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // time enough for the list's first check of the camera, on a busy machine, before the share ends
        LiveInfo share = new LiveInfo(hosts.cameras.get(0).serial, "Garden", "", now - 60, now + 12);
        CamControlCommon.Instance().addLiveInfo(share);
        LiveViewActivity list = Robolectric.buildActivity(LiveViewActivity.class).setup().get();
        // The row can be opened only once the list has found the share's camera online.
        assertTrue(TestApp.waitFor(() -> share.camera.m_state));
        ListView shares = list.findViewById(R.id.listViewLiveCube);
        TestApp.laidOut(shares);
        shares.getChildAt(0).findViewById(R.id.camerainfo_list_container).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(cctvLiveSingleActivity.class.getName(), started.getComponent().getClassName());

        cctvLiveSingleActivity live = Robolectric.buildActivity(cctvLiveSingleActivity.class, started).setup().get();
        SurfaceView surface = live.findViewById(R.id.cctv_list_item_surface);
        // sound turned on before the stream is up plays once it is
        TestApp.tap(live.findViewById(R.id.buttonMute));
        TestApp.surfaceCreated(surface);
        TextView status = live.findViewById(R.id.tvCubeStatus);
        // The status starts with Live and the time shown, zero minutes at first, and ends with the
        // share's name.
        assertTrue(TestApp.waitFor(() -> status.getText().toString().startsWith("Live(0m")));
        assertTrue(status.getText().toString().endsWith("- Garden"));
        // Sound turned on before surfaceCreated is still on once playback runs.
        assertFalse(live.caminfo.moviePlay.isMute());

        // a snapshot keeps the picture the player shows
        List<String> before = Arrays.asList(capture.getCaptureFolder().list());
        TestApp.tap(live.findViewById(R.id.buttonSnapShot));
        // A one-element array carries the decoded picture out of the lambda, since a lambda cannot
        // assign a local variable.
        Bitmap[] saved = new Bitmap[1];
        // Only a .png that was not in the folder before counts, and only once it decodes, so a
        // file still being written is passed over until a later poll.
        assertTrue(TestApp.waitFor(() -> Arrays.stream(capture.getCaptureFolder().listFiles())
                .filter(f -> f.getName().endsWith(".png") && !before.contains(f.getName()))
                .anyMatch(f -> (saved[0] = BitmapFactory.decodeFile(f.getPath())) != null)));
        // Full alpha at the centre pixel shows that the saved picture is opaque.
        assertEquals(255, Color.alpha(saved[0].getPixel(saved[0].getWidth() / 2, saved[0].getHeight() / 2)));

        // A wider bound than the other waits covers the rest of the share; the dialog is matched
        // by its message text.
        assertTrue(TestApp.waitFor(20, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Live 종료".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
    }
}
