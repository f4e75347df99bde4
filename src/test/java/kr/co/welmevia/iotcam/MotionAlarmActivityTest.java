/*
 * Robolectric tests of the motion alarm screen, run against the camera and cloud services that
 * Hosts.start brings up before each test and stops after it. The first test has the cloud record
 * two motion snapshots and reaches MotionAlarmActivity by tapping a row in the camera list in
 * motion mode. It checks that the snapshots are ordered newest first and that tapping one opens
 * its snapshot URL. The second test adds an emergency contact through a dialog, calls it once
 * CALL_PHONE is granted, and then removes it.
 */
package kr.co.welmevia.iotcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import host.CameraService;
import host.Hosts;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;

@RunWith(RobolectricTestRunner.class)
public class MotionAlarmActivityTest {
    Hosts hosts;
    CameraService camera;

    @Before
    public void start() throws Exception {
        TestApp.reset();
        hosts = Hosts.start();
        camera = hosts.cameras.get(0);
        TestApp.masterCamera(camera.serial, "Living room");
    }

    @After
    public void stop() throws Exception {
        hosts.stop();
    }

    @Test
    public void theAlarmListShowsTheCamerasAlarmsNewestFirstAndOpensOne() throws Exception {
        // The file names differ only in time of day, 03:04:05 against 04:05:06 on the same date.
        // The second is newer, so it is expected at position 0. The jpeg colours just make the two
        // images differ.
        hosts.cloud.motionDetected(camera.serial, "md_20240102_030405.jpg", CameraService.jpeg(0xff0000));
        hosts.cloud.motionDetected(camera.serial, "md_20240102_040506.jpg", CameraService.jpeg(0x00ff00));
        // VIEWMODE carries the ordinal of MotionMode rather than the enum itself. In that mode a
        // tapped camera row starts MotionAlarmActivity.
        ActivityController<cctvMainActivity> controller = Robolectric.buildActivity(cctvMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), cctvMainActivity.class)
                .putExtra("VIEWMODE", cctvMainActivity.ViewMode.MotionMode.ordinal())).setup();
        cctvMainActivity list = controller.get();
        RecyclerView rows = list.findViewById(R.id.listViewCctv);
        // A RecyclerView creates row views only once it is laid out, so without this getChildAt(0)
        // would have nothing to click.
        TestApp.laidOut(rows);
        rows.getChildAt(0).findViewById(R.id.camerainfo_list_container).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(MotionAlarmActivity.class.getName(), started.getComponent().getClassName());
        // The camera list is paused and stopped before the alarm screen is built, as a real screen
        // change would do.
        controller.pause().stop();

        MotionAlarmActivity alarms = Robolectric.buildActivity(MotionAlarmActivity.class, started).setup().get();
        ListView files = alarms.findViewById(R.id.listViewMotionAlarm);
        // The file list is filled from the cloud after setup, so its count is polled until both
        // snapshots are there.
        assertTrue(TestApp.waitFor(() -> files.getAdapter().getCount() == 2));
        assertEquals("md_20240102_040506.jpg", files.getAdapter().getItem(0));
        // Loading the alarms also sets LastMotionUpdateTime2 on the cached camera to a positive
        // value.
        assertTrue(CamControlCommon.Instance().getCameraInfo(camera.serial).LastMotionUpdateTime2 > 0);

        // Item 0 is the newest file. The started intent's URL extra must equal what
        // WebRequest.snapShotUrl builds from the serial and that file name.
        alarms.onItemClicked(0);
        Intent full = shadowOf(alarms).getNextStartedActivity();
        assertEquals(WebRequest.snapShotUrl(camera.serial, "md_20240102_040506.jpg"), full.getStringExtra("URL"));
    }

    @Test
    public void anEmergencyContactIsAddedCalledAndDeleted() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MotionAlarmActivity.class).putExtra("SERIAL", camera.serial);
        MotionAlarmActivity alarms = Robolectric.buildActivity(MotionAlarmActivity.class, open).setup().get();
        TextView name = alarms.findViewById(R.id.tvName2);

        alarms.findViewById(R.id.btnAdd2).performClick();
        AlertDialog add = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The add dialog's view holds the name field as its first child and the phone field as its
        // second, in that order.
        ViewGroup fields = (ViewGroup) shadowOf(add).getView();
        ((EditText) fields.getChildAt(0)).setText("Mom");
        ((EditText) fields.getChildAt(1)).setText("01011112222");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.waitFor(() -> "Mom".equals(name.getText().toString())));

        // Pending main-thread work from the save is flushed before the next click so the contact
        // row reflects it.
        ShadowLooper.idleMainLooper();
        alarms.findViewById(R.id.emergencyLayout2).performClick();
        // With CALL_PHONE not granted, the first tap only requests that permission. The call
        // itself comes from the second tap, after the grant.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(alarms).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ShadowLooper.idleMainLooper();
        alarms.findViewById(R.id.emergencyLayout2).performClick();
        Intent call = shadowOf(alarms).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01011112222", call.getDataString());

        ShadowLooper.idleMainLooper();
        // With a contact saved, pressing the add button and confirming removes it. The name stops
        // reading "Mom" and the phone view is hidden.
        alarms.findViewById(R.id.btnAdd2).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.waitFor(() -> !"Mom".equals(name.getText().toString())));
        assertEquals(View.GONE, alarms.findViewById(R.id.tvPhone2).getVisibility());
    }
}
