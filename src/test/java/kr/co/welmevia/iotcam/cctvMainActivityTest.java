package kr.co.welmevia.iotcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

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
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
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
        TestApp.masterCamera(camera.serial, "Living room");
        Preferences.Save3GLTEOnOff(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void stop() throws Exception {
        hosts.stop();
    }

    @Test
    public void aTappedCameraPlaysThroughTheTunnelAndPlayerAndSnapsToTheAlbum() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), cctvMainActivity.class)
                .putExtra("VIEWMODE", cctvMainActivity.ViewMode.cctvCameraMode.ordinal());
        cctvMainActivity list = Robolectric.buildActivity(cctvMainActivity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.listViewCctv);
        CameraInfo info = CamControlCommon.Instance().getCameraInfo(camera.serial);
        assertTrue(TestApp.waitFor(() -> info.m_state));
        assertEquals(2, rows.getAdapter().getItemCount());
        TestApp.laidOut(rows);
        assertEquals("Living room", ((TextView) rows.getChildAt(0).findViewById(R.id.cctv_list_item_name)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.camerainfo_list_container).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(cctvSingleActivity.class.getName(), started.getComponent().getClassName());

        cctvSingleActivity live = Robolectric.buildActivity(cctvSingleActivity.class, started).setup().get();
        SurfaceView surface = live.findViewById(R.id.cctv_list_item_surface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertTrue(TestApp.waitFor(() -> info.moviePlay.mBitmap != null && info.moviePlay.mBitmap.getWidth() == 640));
        assertTrue(TestApp.waitFor(() -> "Live - Living room".equals(((TextView) live.findViewById(R.id.tvCubeStatus)).getText().toString())));

        int captures = capture.getCaptureFolder().listFiles().length;
        live.findViewById(R.id.buttonSnapShot).performClick();
        assertTrue(TestApp.waitFor(() -> capture.getCaptureFolder().listFiles().length == captures + 1));
        live.onBackPressed();
    }

    @Test
    public void twoTickedCamerasPlayTogetherInTheMultiView() throws Exception {
        hosts.stop();
        System.setProperty("iotcam.cameras", "AA:BB:CC:00:00:01=Living room,AA:BB:CC:00:00:02=Door");
        try {
            hosts = Hosts.start();
        } finally {
            System.clearProperty("iotcam.cameras");
        }
        CameraService door = hosts.cameras.get(1);
        new WebRequest().cctvRegistration(RuntimeEnvironment.getApplication(), camera.serial, "Living room", 1);
        new WebRequest().cctvRegistration(RuntimeEnvironment.getApplication(), door.serial, "Door", 1);
        CamControlCommon.Instance().addCameraInfo(new CameraInfo(door.serial, "", "Door", 1, 1, 0L, 3, 1));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), cctvMainActivity.class)
                .putExtra("VIEWMODE", cctvMainActivity.ViewMode.cctvCameraMode.ordinal());
        cctvMainActivity list = Robolectric.buildActivity(cctvMainActivity.class, open).setup().get();
        CameraInfo first = CamControlCommon.Instance().getCameraInfo(camera.serial);
        CameraInfo second = CamControlCommon.Instance().getCameraInfo(door.serial);
        assertTrue(TestApp.waitFor(() -> first.m_state && second.m_state));

        list.findViewById(R.id.button_actionbar_view4).performClick();
        GridView grid = list.findViewById(R.id.cctv_grid_view);
        TestApp.laidOut(grid);
        for (int i = 0; i < 2; i++) grid.getChildAt(i).findViewById(R.id.cctv_grid_checkbox).performClick();
        list.findViewById(R.id.button_actionbar_ok).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(cctvNewMultiActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("FOURVIEW", true));

        cctvNewMultiActivity multi = Robolectric.buildActivity(cctvNewMultiActivity.class, started).setup().get();
        for (int id : new int[]{R.id.cctv_list_item_surface1, R.id.cctv_list_item_surface3}) {
            SurfaceView surface = multi.findViewById(id);
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
        }
        assertTrue(TestApp.waitFor(() -> first.moviePlay.mBitmap != null && second.moviePlay.mBitmap != null));
        multi.onBackPressed();
    }

    @Test
    public void editModeRemovesACameraFromThePhoneAndTheCloud() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), cctvMainActivity.class)
                .putExtra("VIEWMODE", cctvMainActivity.ViewMode.cctvCameraMode.ordinal());
        cctvMainActivity list = Robolectric.buildActivity(cctvMainActivity.class, open).setup().get();
        assertTrue(TestApp.waitFor(() -> CamControlCommon.Instance().getCameraInfo(camera.serial).m_state));
        assertTrue(hosts.cloud.masterOf(camera.serial) != null);

        list.findViewById(R.id.button_actionbar_edit).performClick();
        RecyclerView rows = list.findViewById(R.id.listViewCctv);
        TestApp.laidOut(rows);
        rows.getChildAt(0).findViewById(R.id.cctv_list_item_trash).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(TestApp.waitFor(() -> CamControlCommon.Instance().getCameraInfo(camera.serial) == null));
        assertTrue(TestApp.waitFor(() -> hosts.cloud.masterOf(camera.serial) == null));
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
