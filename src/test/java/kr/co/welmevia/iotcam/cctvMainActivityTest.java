/*
 * Robolectric checks of the camera list screen against fake camera and cloud hosts. Before each
 * check, one camera is mastered as Living room and mobile data is allowed. The checks chain
 * screens by building each started intent into the next activity. They cover playing a camera and
 * snapshotting it, the two-way and four-way multi views with their layout and double tap, removal
 * in Edit from phone and cloud, and the mobile-data prompt. They also cover the stored order after
 * a drag, the live controls, the add button, and a request to the master for a camera not yet
 * shared. openCameraList and cameraList open the list in camera mode, and place measures where a
 * view sits in the multi view.
 */
package kr.co.welmevia.iotcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import host.CameraService;
import host.Hosts;
import kr.co.welmevia.iotcam.Settings.cctvAddWizardStep0;
import kr.co.welmevia.iotcam.adapters.cctvListAdapter;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.camStateEnum;
import kr.co.welmevia.iotcam.utils.Preferences;
import kr.co.welmevia.iotcam.utils.capture;

@RunWith(RobolectricTestRunner.class)
public class cctvMainActivityTest {
    Hosts hosts;
    CameraService camera;

    @Before
    public void start() throws Exception {
        TestApp.reset();
        hosts = Hosts.start();
        camera = hosts.cameras.get(0);
        // TestApp.masterCamera puts the first camera on the phone's list under this name.
        TestApp.masterCamera(camera.serial, "Living room");
        Preferences.Save3GLTEOnOff(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void stop() throws Exception {
        hosts.stop();
    }

    @Test
    public void aTappedCameraPlaysThroughTheTunnelAndPlayerAndSnapsToTheAlbum() throws Exception {
        cctvMainActivity list = openCameraList();
        RecyclerView rows = list.findViewById(R.id.listViewCctv);
        CameraInfo info = CamControlCommon.Instance().getCameraInfo(camera.serial);
        assertTrue(TestApp.waitFor(() -> info.m_state));
        // With one camera the adapter reports two items; after the Edit removal it reports one.
        assertEquals(2, rows.getAdapter().getItemCount());
        // getChildAt reads only laid-out children, so the rows are laid out before row 0 is read.
        TestApp.laidOut(rows);
        assertEquals("Living room", ((TextView) rows.getChildAt(0).findViewById(R.id.cctv_list_item_name)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.camerainfo_list_container).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(cctvSingleActivity.class.getName(), started.getComponent().getClassName());

        cctvSingleActivity live = Robolectric.buildActivity(cctvSingleActivity.class, started).setup().get();
        SurfaceView surface = live.findViewById(R.id.cctv_list_item_surface);
        TestApp.surfaceCreated(surface);
        // The player holds a 640-pixel-wide frame before the status line is checked.
        assertTrue(TestApp.waitFor(() -> info.moviePlay.mBitmap != null && info.moviePlay.mBitmap.getWidth() == 640));
        assertTrue(TestApp.waitFor(() -> "Live - Living room".equals(((TextView) live.findViewById(R.id.tvCubeStatus)).getText().toString())));

        // The count before the tap; the snapshot must add exactly one file.
        int captures = capture.getCaptureFolder().listFiles().length;
        live.findViewById(R.id.buttonSnapShot).performClick();
        assertTrue(TestApp.waitFor(() -> capture.getCaptureFolder().listFiles().length == captures + 1));
        live.onBackPressed();
    }

    @Test
    public void twoTickedCamerasStackAndThreeTickedPlayInTheFourWayGridWhereADoubleTapOpensOne() throws Exception {
        hosts.stop();
        // Three cameras given as address=name pairs.
        hosts = Hosts.start("AA:BB:CC:00:00:01=Living room,AA:BB:CC:00:00:02=Door,AA:BB:CC:00:00:03=Hall");
        List<CameraInfo> cameras = new ArrayList<>();
        String[] names = {"Living room", "Door", "Hall"};
        for (int i = 0; i < names.length; i++) {
            String serial = hosts.cameras.get(i).serial;
            TestApp.masterCamera(serial, names[i]); // the first is in the list already, and is kept
            cameras.add(CamControlCommon.Instance().getCameraInfo(serial));
        }
        cctvMainActivity list = openCameraList();
        assertTrue(TestApp.waitFor(() -> cameras.stream().allMatch(each -> each.m_state)));

        // The four-view button switches the list to the grid, whose tick boxes choose cameras.
        list.findViewById(R.id.button_actionbar_view4).performClick();
        GridView grid = list.findViewById(R.id.cctv_grid_view);
        TestApp.laidOut(grid);
        for (int i = 0; i < 2; i++) grid.getChildAt(i).findViewById(R.id.cctv_grid_checkbox).performClick();
        list.findViewById(R.id.button_actionbar_ok).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(cctvNewMultiActivity.class.getName(), started.getComponent().getClassName());
        // The default here is true, so the check fails if the extra is missing; two ticked cameras
        // give the stacked view.
        assertFalse(started.getBooleanExtra("FOURVIEW", true));
        // the two slots take the whole width, one over the other
        cctvNewMultiActivity two = Robolectric.buildActivity(cctvNewMultiActivity.class, started).setup().get();
        View box = two.findViewById(R.id.left_thumnail);
        int width = box.getWidth(), height = box.getHeight();
        assertEquals(Arrays.asList(0, 0, width, height / 2), place(two, R.id.layout1));
        // An odd height splits as height / 2 and the rest: with height 101, the top slot is 50
        // high at 0 and the bottom one is 51 high at 50.
        assertEquals(Arrays.asList(0, height / 2, width, height - height / 2), place(two, R.id.layout3));

        grid.getChildAt(2).findViewById(R.id.cctv_grid_checkbox).performClick();
        list.findViewById(R.id.button_actionbar_ok).performClick();
        started = shadowOf(list).getNextStartedActivity();
        // The default here is false, so with three ticked the extra must be present and true.
        assertTrue(started.getBooleanExtra("FOURVIEW", false));
        cctvNewMultiActivity multi = Robolectric.buildActivity(cctvNewMultiActivity.class, started).setup().get();
        box = multi.findViewById(R.id.left_thumnail);
        width = box.getWidth();
        height = box.getHeight();
        int[] surfaces = {R.id.cctv_list_item_surface1, R.id.cctv_list_item_surface3, R.id.cctv_list_item_surface2};
        // Each slot's surface is created so that it starts playing; the wait needs a frame from
        // all three cameras.
        for (int id : surfaces) TestApp.surfaceCreated(multi.findViewById(id));
        assertTrue(TestApp.waitFor(() -> cameras.stream().allMatch(each -> each.moviePlay.mBitmap != null)));
        // each picture in a quarter of the box: the first and third side by side, the second under the first
        ShadowLooper.idleMainLooper();
        // width / 2 and height / 2 are integer divisions and round down.
        assertEquals(Arrays.asList(0, 0, width / 2, height / 2), place(multi, surfaces[0]));
        assertEquals(Arrays.asList(0, height / 2, width / 2, height / 2), place(multi, surfaces[1]));
        assertEquals(Arrays.asList(width / 2, 0, width / 2, height / 2), place(multi, surfaces[2]));

        // a double tap on the first picture opens its single view
        View picture = multi.findViewById(R.id.cctv_list_item_surface1);
        long t = SystemClock.uptimeMillis();
        // Two taps at the same point, 100 ms apart and each 50 ms from down to up, make the double
        // tap; each up event carries its own down time.
        for (long[] tap : new long[][]{{t, t + 50}, {t + 100, t + 150}}) {
            picture.dispatchTouchEvent(MotionEvent.obtain(tap[0], tap[0], MotionEvent.ACTION_DOWN, 10, 10, 0));
            picture.dispatchTouchEvent(MotionEvent.obtain(tap[0], tap[1], MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // Idling runs whatever the gesture posted before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent single = shadowOf(multi).getNextStartedActivity();
        assertEquals(cctvSingleActivity.class.getName(), single.getComponent().getClassName());
        // The first picture is the first camera's, so its serial is passed.
        assertEquals(camera.serial, single.getStringExtra("SERIAL"));
    }

    /** Where a view lies in the multi view's box: left, top, width and height. */
    static List<Integer> place(cctvNewMultiActivity multi, int id) {
        // Both positions are window coordinates, so subtracting the box's gives offsets inside it:
        // a box at (0, 200) and a view at (270, 350) give (270, 150).
        int[] box = new int[2], at = new int[2];
        multi.findViewById(R.id.left_thumnail).getLocationInWindow(box);
        View view = multi.findViewById(id);
        view.getLocationInWindow(at);
        return Arrays.asList(at[0] - box[0], at[1] - box[1], view.getWidth(), view.getHeight());
    }

    @Test
    public void editModeRemovesACameraFromThePhoneAndTheCloud() throws Exception {
        cctvMainActivity list = openCameraList();
        assertTrue(TestApp.waitFor(() -> CamControlCommon.Instance().getCameraInfo(camera.serial).m_state));
        // The cloud lists a master for the camera before the removal.
        assertTrue(hosts.cloud.masterOf(camera.serial) != null);

        list.findViewById(R.id.button_actionbar_edit).performClick();
        RecyclerView rows = list.findViewById(R.id.listViewCctv);
        TestApp.laidOut(rows);
        // The trash is tapped after Edit is on, and OK confirms.
        rows.getChildAt(0).findViewById(R.id.cctv_list_item_trash).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(TestApp.waitFor(() -> CamControlCommon.Instance().getCameraInfo(camera.serial) == null));
        assertTrue(TestApp.waitFor(() -> hosts.cloud.masterOf(camera.serial) == null));
        // One item is left, down from two.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    static cctvMainActivity openCameraList() {
        return cameraList().get();
    }

    static ActivityController<cctvMainActivity> cameraList() {
        // setup runs create, start and resume; VIEWMODE carries the ordinal of cctvCameraMode.
        // Returning the controller lets a caller stop and destroy the screen later.
        return Robolectric.buildActivity(cctvMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), cctvMainActivity.class)
                .putExtra("VIEWMODE", cctvMainActivity.ViewMode.cctvCameraMode.ordinal())).setup();
    }

    @Test
    public void withMobileDataNotAllowedATapAsksFirstAndOkAllowsItAndPlays() throws Exception {
        // Mobile data is not allowed for this check, so the tap must ask first.
        Preferences.Save3GLTEOnOff(RuntimeEnvironment.getApplication(), false);
        cctvMainActivity list = openCameraList();
        assertTrue(TestApp.waitFor(() -> CamControlCommon.Instance().getCameraInfo(camera.serial).m_state));
        RecyclerView rows = TestApp.laidOut((RecyclerView) list.findViewById(R.id.listViewCctv));
        rows.getChildAt(0).findViewById(R.id.camerainfo_list_container).performClick();

        assertEquals(list.getString(R.string.USING_3G_LTE_NETWORK_IS_LIMITED), IntroMainActivityTest.latestDialogText());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // OK turns the setting on and goes on to the single view.
        assertTrue(Preferences.get3GLTEOnOff(RuntimeEnvironment.getApplication()));
        assertEquals(cctvSingleActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDraggedRowKeepsItsPlaceInTheStoredList() throws Exception {
        // A second camera after Living room, so the list has two to reorder.
        CamControlCommon.Instance().addCameraInfo(new CameraInfo("AA:BB:CC:00:00:02", "", "Door", 1, 1, 0L, 3, 1));
        ActivityController<cctvMainActivity> list = cameraList();
        RecyclerView rows = TestApp.laidOut((RecyclerView) list.get().findViewById(R.id.listViewCctv));
        ((cctvListAdapter) rows.getAdapter()).onItemMove(0, 1);

        // the app closes before it starts again: a refresh of a list still on screen would bind its rows during the reset
        list.pause().stop().destroy();
        TestApp.reset();
        // loadCubeList reads the stored list back into the singleton, where Door must now come
        // first.
        Preferences.loadCubeList(RuntimeEnvironment.getApplication());
        assertEquals("Door", CamControlCommon.Instance().m_cameraLists.get(0).m_cameraName);
        assertEquals("Living room", CamControlCommon.Instance().m_cameraLists.get(1).m_cameraName);
    }

    @Test
    public void theLiveViewsMuteTalkVideoSizeAndMirrorButtonsReachThePlayerAndTheCamera() throws Exception {
        cctvMainActivity list = openCameraList();
        CameraInfo info = CamControlCommon.Instance().getCameraInfo(camera.serial);
        assertTrue(TestApp.waitFor(() -> info.m_state));
        TestApp.laidOut((RecyclerView) list.findViewById(R.id.listViewCctv)).getChildAt(0).findViewById(R.id.camerainfo_list_container).performClick();
        cctvSingleActivity live = Robolectric.buildActivity(cctvSingleActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        SurfaceView surface = live.findViewById(R.id.cctv_list_item_surface);
        TestApp.surfaceCreated(surface);
        assertTrue(TestApp.waitFor(() -> info.getCamStateEnum() == camStateEnum.Play));

        // the player opens the VGA stream anew (a new picture) before the other buttons are tapped
        Bitmap hd = info.moviePlay.mBitmap;
        live.findViewById(R.id.buttonChangeVideo).performClick();
        live.findViewById(R.id.buttonChangeVga).performClick();
        // Choosing VGA sets video channel 4 and relabels the video button.
        assertEquals(4, info.getVideoChannel());
        assertEquals(live.getString(R.string.VIDEO_VGA), ((TextView) live.findViewById(R.id.buttonChangeVideo)).getText().toString());
        // A different bitmap object shows that the stream was opened anew.
        assertTrue(TestApp.waitFor(() -> info.moviePlay.mBitmap != hd));

        // The player starts muted, and one tap unmutes it.
        assertTrue(info.moviePlay.isMute());
        live.findViewById(R.id.buttonMute).performClick();
        assertFalse(info.moviePlay.isMute());

        View speak = live.findViewById(R.id.buttonSpeak);
        // A long press starts sending talk audio, and the wait lasts until the camera has received
        // some bytes; the up event ends it, and one second of idling runs the work that follows.
        speak.performLongClick();
        assertTrue(TestApp.waitFor(() -> camera.audioBytes > 0));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // each mirror button shows the busy overlay until the screen has read the camera's new setting back
        live.findViewById(R.id.buttonMenu).performClick();
        // Vertical sets mirror 2 on the camera, and the wait also needs the latest dialog, the
        // busy overlay, closed.
        live.findViewById(R.id.buttonVertical).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(TestApp.waitFor(() -> camera.setting("getImageSetting").getIntValue("mirror") == 2 && !ShadowDialog.getLatestDialog().isShowing()));
        live.findViewById(R.id.buttonHorizontal).performClick();
        // Horizontal after vertical leaves mirror at 0.
        assertTrue(TestApp.waitFor(() -> camera.setting("getImageSetting").getIntValue("mirror") == 0));
        live.onBackPressed();
    }

    @Test
    public void theAddButtonStartsTheWizard() throws Exception {
        // The camera permission is granted before the tap, and the wizard is expected to start for
        // a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        cctvMainActivity list = openCameraList();
        list.findViewById(R.id.fab).performClick();
        assertEquals(cctvAddWizardStep0.class.getName(),
                shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aTapOnACameraNotYetSharedAsksItsMasterForIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.setGcmtocken(app, "token-master");
        // The camera is registered while the phone has the master's token and its first id; the id
        // and token then change, so the same phone appears as a guest.
        new WebRequest().cctvRegistration(app, camera.serial, "Living room", 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "guest");
        Preferences.setGcmtocken(app, "token-guest");
        CamControlCommon.Instance().removeCameraInfo(camera.serial);
        // The local entry is replaced by one built with zeros where masterCamera's had other
        // values, the state this check calls not yet shared.
        CamControlCommon.Instance().addCameraInfo(new CameraInfo(camera.serial, "", "Living room", 0, 0, 0L, 3, 1));

        cctvMainActivity list = openCameraList();
        TestApp.laidOut((RecyclerView) list.findViewById(R.id.listViewCctv)).getChildAt(0).findViewById(R.id.camerainfo_list_container).performClick();
        // The tap asks with the request-permission text, and OK sends the request.
        assertEquals(list.getString(R.string.REQUEST_PERMISSION), IntroMainActivityTest.latestDialogText());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        List<String> pushes = new ArrayList<>();
        // takePushes hands over the master's pushes; addAll is true only when it took some, and
        // the isEmpty test keeps the result true once any were collected.
        assertTrue(TestApp.waitFor(() -> pushes.addAll(hosts.cloud.takePushes("token-master")) || !pushes.isEmpty()));
        // The push is the failure message; it must carry type 2 and the guest's token.
        assertTrue(pushes.get(0), pushes.get(0).contains("\"type\":2") && pushes.get(0).contains("token-guest"));
    }
}
