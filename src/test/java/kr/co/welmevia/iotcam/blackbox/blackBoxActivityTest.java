/*
 * Robolectric checks of the blackbox list and the screens it opens, run against fake camera and
 * cloud hosts that are started before each check and stopped after it. One check adds a blackbox
 * through the wizard. Another lists a day's SD-card recordings and plays one, with the action bar
 * hiding in landscape. Others switch recording and motion detection from a row's button while the
 * phone is on the camera's own Wi-Fi, and delete blackboxes in Edit. The CamControlCommon
 * singleton carries cameras and blackboxes between screens, so each check starts from
 * TestApp.reset() and gives that singleton the application context.
 */
package kr.co.welmevia.iotcam.blackbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import host.CameraService;
import host.Hosts;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.Settings.cctvAddWizardStep1;
import kr.co.welmevia.iotcam.TestApp;
import kr.co.welmevia.iotcam.blackbox.setting.BlackboxWizardStep1Activity;
import kr.co.welmevia.iotcam.blackbox.setting.BlackboxWizardStep3Activity;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.http.cameraRequest;
import kr.co.welmevia.iotcam.model.BlackboxInfo;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.utils.CubeEnc;
import kr.co.welmevia.iotcam.utils.Preferences;

@RunWith(RobolectricTestRunner.class)
public class blackBoxActivityTest {
    Hosts hosts;
    CameraService camera;
    Application app;

    @Before
    public void start() throws Exception {
        TestApp.reset();
        hosts = Hosts.start();
        // Most checks act on the first camera of the started hosts; a check that needs more
        // cameras restarts the hosts itself.
        camera = hosts.cameras.get(0);
        app = RuntimeEnvironment.getApplication();
        CamControlCommon.Instance().setContext(app);
    }

    @After
    public void stop() throws Exception {
        // Stops whatever hosts the field holds at the end, including a set a check started in
        // place of the first.
        hosts.stop();
    }

    @Test
    public void theAddRowLeadsThroughTheWizardToANewBlackbox() throws Exception {
        blackBoxActivity list = Robolectric.buildActivity(blackBoxActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.listViewBlackbox);
        // With no blackbox stored the list holds a single row, the one whose add container is
        // tapped below.
        assertEquals(1, rows.getAdapter().getCount());
        // with no blackboxes, Edit has nothing to open and stays Edit
        TestApp.tap(list.findViewById(R.id.action_main_edit));
        assertEquals(list.getString(R.string.CUBE_MENU_EDIT), ((TextView) list.findViewById(R.id.action_main_edit)).getText().toString());
        // getChildAt reads only laid-out children, so the list is laid out before row 0 is looked
        // up.
        TestApp.laidOut(rows);
        rows.getChildAt(0).findViewById(R.id.camerainfo_add_container).performClick();
        Intent toStep1 = shadowOf(list).getNextStartedActivity();
        assertEquals(BlackboxWizardStep1Activity.class.getName(), toStep1.getComponent().getClassName());

        BlackboxWizardStep1Activity step1 = Robolectric.buildActivity(BlackboxWizardStep1Activity.class, toStep1).setup().get();
        step1.findViewById(R.id.btnNext).performClick();
        Intent toScan = shadowOf(step1).getNextStartedActivity();
        assertEquals(cctvAddWizardStep1.class.getName(), toScan.getComponent().getClassName());
        // This extra tells the shared camera-adding scan step that the scan is for a blackbox.
        assertTrue(toScan.getBooleanExtra("BLACKBOX", false));

        // what the scan hands on: the serial of the camera's QR code
        BlackboxWizardStep3Activity step3 = Robolectric.buildActivity(BlackboxWizardStep3Activity.class,
                new Intent(app, BlackboxWizardStep3Activity.class).putExtra("SERNR", CubeEnc.enc(camera.serial))).setup().get();
        ((EditText) step3.findViewById(R.id.editTextName)).setText("Car");
        step3.findViewById(R.id.btnAdd1).performClick();

        // The blackbox is found by the plain serial although step 3 was handed CubeEnc.enc of it,
        // so adding stores it under the decoded serial.
        assertEquals("Car", CamControlCommon.Instance().getBlackboxInfo(camera.serial).getName());
        // The list is refreshed by calling onResume directly; one added blackbox takes the count
        // from 1 to 2.
        list.onResume();
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void theSdCardRecordingsOfADayListAndPlayFullScreenWhenTurned() throws Exception {
        // Two .mp4 recordings and a .jpg dated 2 January 2024 by their names, and one recording
        // dated 3 January; the 2 January list below holds two entries.
        camera.addFile("rec_20240102030405.mp4", new byte[]{1});
        camera.addFile("rec_20240102030405.jpg", CameraService.jpeg(0x3366ff));
        camera.addFile("alm_20240102050607.mp4", new byte[]{2});
        camera.addFile("rec_20240103000001.mp4", new byte[]{3});
        // The camera is registered with the cloud, added to the phone's list and marked online,
        // and mobile data is allowed, all before the history screen asks the camera for files.
        new WebRequest().cctvRegistration(app, camera.serial, "Living room", 1);
        CameraInfo info = new CameraInfo(camera.serial, "", "Living room", 1, 1, 0L, 3, 1);
        CamControlCommon.Instance().addCameraInfo(info);
        cameraRequest.cctvOnline(info);
        Preferences.Save3GLTEOnOff(app, true);

        blackboxHistoryActivity history = Robolectric.buildActivity(blackboxHistoryActivity.class,
                new Intent(app, blackboxHistoryActivity.class).putExtra("SERIAL", camera.serial).putExtra("BLACKBOX", false)).setup().get();
        // Months count from zero here, so (2024, 0, 2) selects 2 January 2024, the date in the
        // file names above.
        history.onDateSet(null, 2024, 0, 2);
        ListView files = history.findViewById(R.id.listViewMotionAlarm);
        assertTrue(TestApp.waitFor(() -> files.getAdapter().getCount() == 2));
        // Entries are paths with a leading slash; the continuous recording of that day comes
        // first.
        assertEquals("/rec_20240102030405.mp4", files.getAdapter().getItem(0));

        history.onItemClicked(0);
        Intent play = shadowOf(history).getNextStartedActivity();
        assertEquals(blackboxSingleActivity.class.getName(), play.getComponent().getClassName());
        blackboxSingleActivity single = Robolectric.buildActivity(blackboxSingleActivity.class, play).setup().get();
        SurfaceView surface = single.findViewById(R.id.cctv_list_item_surface);
        // Playback begins once the surface exists; the wait ends when the player holds a
        // 640-pixel-wide frame.
        TestApp.surfaceCreated(surface);
        assertTrue(TestApp.waitFor(() -> info.moviePlay.mBitmap != null && info.moviePlay.mBitmap.getWidth() == 640));

        // The configuration is copied so that only the orientation changes: landscape hides the
        // action bar and portrait shows it again.
        Configuration turned = new Configuration(single.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        single.onConfigurationChanged(turned);
        assertFalse(single.getSupportActionBar().isShowing());
        turned.orientation = Configuration.ORIENTATION_PORTRAIT;
        single.onConfigurationChanged(turned);
        assertTrue(single.getSupportActionBar().isShowing());
    }

    @Test
    public void onTheCamerasOwnWiFiItsRecordingAndMotionStartAndStopAndItIsDeleted() throws Exception {
        // The blackbox is stored before the list opens, and AppHost.onWifi reports the phone on a
        // network tied to this camera's serial.
        CamControlCommon.Instance().addBlackboxInfo(new BlackboxInfo(camera.serial, "Car"));
        kr.co.welmevia.iotcam.AppHost.onWifi(app, "WELMEVIA_0001", camera.serial);
        blackBoxActivity list = Robolectric.buildActivity(blackBoxActivity.class).setup().get();
        // the rows as the screen lays them out, which the taps below find (a list laid out apart would cover the action bar)
        ListView rows = list.findViewById(R.id.listViewBlackbox);
        Button motion = rows.getChildAt(0).findViewById(R.id.buttonMotion);
        // The row's motion button is enabled while the phone is on the camera's Wi-Fi.
        assertTrue(motion.isEnabled());

        // each tap waits for the row's button to show the camera's new state
        chooseFromSheet(motion, 0);
        // Sheet item 0 starts continuous recording, which the camera reports as recStatus 3; a
        // plain tap on the changed button then stops it, back to 0, and the button returns to its
        // start label.
        assertTrue(TestApp.waitFor(() -> camera.setting("getRecordStatus").getIntValue("recStatus") == 3));
        assertTrue(TestApp.waitFor(() -> "상시녹화 중지".contentEquals(motionButton(rows).getText())));
        motionButton(rows).performClick();
        assertTrue(TestApp.waitFor(() -> camera.setting("getRecordStatus").getIntValue("recStatus") == 0));
        assertTrue(TestApp.waitFor(() -> "블랙박스 시작".contentEquals(motionButton(rows).getText())));

        // Sheet item 1 turns motion detection on, which the camera's getMDParam reports as enable
        // 1.
        chooseFromSheet(motionButton(rows), 1);
        assertTrue(TestApp.waitFor(() -> camera.setting("getMDParam").getIntValue("enable") == 1));
        assertTrue(TestApp.waitFor(() -> "모션감지 중지".contentEquals(motionButton(rows).getText())));

        // An alarm recording dated 2 January, the one entry the day's list below must show.
        camera.addFile("alm_20240102050607.mp4", new byte[]{2});
        rows.getChildAt(0).findViewById(R.id.buttonViewUSD).performClick();
        // The SD-card button's started intent is built straight into the history screen.
        blackboxHistoryActivity history = Robolectric.buildActivity(blackboxHistoryActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        history.onDateSet(null, 2024, 0, 2);
        ListView files = history.findViewById(R.id.listViewMotionAlarm);
        assertTrue(TestApp.waitFor(() -> files.getAdapter().getCount() == 1));
        // Tapping the entry's thumbnail opens the player for that recording.
        TestApp.tap(files.getChildAt(0).findViewById(R.id.motionalarm_item_image));
        blackboxSingleActivity single = Robolectric.buildActivity(blackboxSingleActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        TestApp.surfaceCreated(single.findViewById(R.id.cctv_list_item_surface));
        // The player that draws the recording belongs to the blackbox's own CameraInfo.
        CameraInfo car = CamControlCommon.Instance().getBlackboxInfo(camera.serial).camera;
        assertTrue(TestApp.waitFor(() -> car.moviePlay.mBitmap != null && car.moviePlay.mBitmap.getWidth() == 640));
        single.onBackPressed();

        deleteTheFirstInEdit(list);
        // Idling the main looper runs the work the delete posted, after which the singleton no
        // longer holds the blackbox.
        ShadowLooper.idleMainLooper();
        assertEquals(null, CamControlCommon.Instance().getBlackboxInfo(camera.serial));
    }

    @Test
    public void onEachBlackboxsOwnWiFiItsSdCardListShowsItsOwnRecordingsAndADeleteInEditLeavesEdit() throws Exception {
        // The default hosts are replaced by two cameras given as address=name pairs; each gets one
        // recording of its own and is stored as a blackbox.
        hosts.stop();
        hosts = Hosts.start("AA:BB:CC:00:00:01=Car,AA:BB:CC:00:00:02=Van");
        String[] recordings = {"rec_20240102030405.mp4", "rec_20240102060708.mp4"};
        for (int i = 0; i < 2; i++) {
            hosts.cameras.get(i).addFile(recordings[i], new byte[]{1});
            CamControlCommon.Instance().addBlackboxInfo(new BlackboxInfo(hosts.cameras.get(i).serial, "Blackbox " + i));
        }
        for (int i = 0; i < 2; i++) {
            // Each pass reports the phone on one camera's Wi-Fi, opens a fresh list and taps row
            // i's SD-card button; the history must then list only that camera's recording.
            kr.co.welmevia.iotcam.AppHost.onWifi(app, "WELMEVIA_000" + i, hosts.cameras.get(i).serial);
            blackBoxActivity list = Robolectric.buildActivity(blackBoxActivity.class).setup().get();
            TestApp.laidOut((ListView) list.findViewById(R.id.listViewBlackbox)).getChildAt(i).findViewById(R.id.buttonViewUSD).performClick();
            blackboxHistoryActivity history = Robolectric.buildActivity(blackboxHistoryActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
            history.onDateSet(null, 2024, 0, 2);
            ListView files = history.findViewById(R.id.listViewMotionAlarm);
            assertTrue(TestApp.waitFor(() -> files.getAdapter().getCount() == 1));
            assertEquals("/" + recordings[i], files.getAdapter().getItem(0));
        }

        // a delete in Edit leaves Edit, with a blackbox left and with none, and Edit opens the row left again
        blackBoxActivity list = Robolectric.buildActivity(blackBoxActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.listViewBlackbox);
        // Two passes over three rows (two blackboxes and the add row): the first leaves 2 rows
        // (left 1, rowsLeft 2), the second leaves 1; rowsLeft copies left so the lambda captures a
        // value that does not change.
        for (int left = 1; left >= 0; left--) {
            deleteTheFirstInEdit(list);
            int rowsLeft = left + 1;
            // The wait ends only when the row count, every row's closed swipe state and the Edit
            // label hold together.
            assertTrue(TestApp.waitFor(() -> rows.getChildCount() == rowsLeft && allClosed(rows)
                    && list.getString(R.string.CUBE_MENU_EDIT).contentEquals(((TextView) list.findViewById(R.id.action_main_edit)).getText())));
        }
    }

    /** The action bar's Edit opens the rows' Delete; the first row's, with OK, deletes its blackbox. */
    private static void deleteTheFirstInEdit(blackBoxActivity list) throws InterruptedException {
        TestApp.tap(list.findViewById(R.id.action_main_edit));
        View trash = ((ListView) list.findViewById(R.id.listViewBlackbox)).getChildAt(0).findViewById(R.id.cctv_list_item_trash);
        // The trash is tapped only after it shows on row 0.
        assertTrue(TestApp.waitFor(trash::isShown));
        TestApp.tap(trash);
        // OK on the latest alert dialog confirms the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Each child is cast to SwipeLayout, so a child of another type throws ClassCastException; a
     * list with no children counts as all closed.
     */
    private static boolean allClosed(ListView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((SwipeLayout) rows.getChildAt(i)).getOpenStatus() != SwipeLayout.Status.Close) return false;
        }
        return true;
    }

    private static Button motionButton(ListView rows) {
        // Looked up on each call instead of kept, so it reads the button row 0 holds at that
        // moment.
        return rows.getChildAt(0).findViewById(R.id.buttonMotion);
    }

    private static void chooseFromSheet(Button motion, int item) {
        // The click opens a dialog; idling the main looper lets it show before the item at the
        // given index is clicked on the latest dialog.
        motion.performClick();
        ShadowLooper.idleMainLooper();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
    }
}
