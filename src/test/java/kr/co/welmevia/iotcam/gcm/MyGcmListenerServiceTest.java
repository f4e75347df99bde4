/*
 * Runs MyGcmListenerService under Robolectric against hosts started fresh for each test. Their
 * cloud queues pushes for a push token, and their first camera is the one each test registers.
 * deliver turns every queued payload for a token into a new start of the service. The tests then
 * wait for the result: an alert dialog, a started activity, a notification or a changed
 * CameraInfo. In the share tests one process plays both phones by switching the Android id and
 * stored token with actAs, while CamControlCommon's single instance serves both. Each test
 * registers a token and a camera, then makes the cloud event, then delivers.
 */
package kr.co.welmevia.iotcam.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import host.CameraService;
import host.Hosts;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.AppHost;
import kr.co.welmevia.iotcam.IntroMainActivity;
import kr.co.welmevia.iotcam.TestApp;
import kr.co.welmevia.iotcam.cctvNewMultiActivity;
import kr.co.welmevia.iotcam.cctvSingleActivity;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.model.CameraInfoForJSON;
import kr.co.welmevia.iotcam.model.Iot433Item;
import kr.co.welmevia.iotcam.utils.CubeEnc;
import kr.co.welmevia.iotcam.utils.Preferences;

@RunWith(RobolectricTestRunner.class)
public class MyGcmListenerServiceTest {
    Hosts hosts;
    CameraService camera;
    Application app;

    @Before
    public void start() throws Exception {
        TestApp.reset();
        hosts = Hosts.start();
        camera = hosts.cameras.get(0);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() throws Exception {
        // Runs after every test, also a failing one, so the hosts that start began never outlive
        // their test.
        hosts.stop();
    }

    /** What the push service does with the cloud's messages for this phone: hands each to the app's listener. */
    void deliver(String token) {
        // Each payload that takePushes returns for this token is handed over on its own; with none
        // queued, nothing happens.
        for (String payload : hosts.cloud.takePushes(token)) {
            // The payload goes in the "data" extra and the app's own sender id in "from".
            Intent message = new Intent(app, MyGcmListenerService.class).putExtra("data", payload).putExtra("from", app.getString(R.string.gcm_defaultSenderId));
            // A new service instance for each payload, created and then given a single start with
            // flags 0 and start id 1.
            Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
        }
    }

    @Test
    public void aMotionPushFromTheCloudShowsTheAlarmOfTheRegisteredCamera() throws Exception {
        // Calls onHandleIntent directly, so registration runs on the test thread and has finished
        // before the token is read.
        Robolectric.buildIntentService(RegistrationIntentService.class).create().get().onHandleIntent(new Intent());
        String token = Preferences.getGcmtocken(app);
        assertTrue(token != null && !token.isEmpty());
        // The name given here is the one the alarm title must show.
        TestApp.masterCamera(camera.serial, "Living room");

        // The picture's name uses the same md_ date-time form that historyManager parses.
        hosts.cloud.motionDetected(camera.serial, "md_20240102_030405.jpg", CameraService.jpeg(0xff0000));
        deliver(token);

        assertTrue(motionAlarmShown());
    }

    /** Whether the motion alarm dialog of the camera shows, with its confirm button. */
    boolean motionAlarmShown() throws InterruptedException {
        // Built from the same string resource, with the camera name and the serial passed through
        // CubeEnc.enc, so the check follows the resource's format rather than fixed text.
        String alarm = app.getString(R.string.DETECT_MOTION_ALARM, "Living room", CubeEnc.enc(camera.serial));
        // Polled, because the dialog comes up after deliver returns; the confirm button and the
        // exact title tell the alarm apart from any other dialog.
        return TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnConfirm) != null
                && alarm.equals(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvTitle)).getText().toString()));
    }

    /** This phone, as one of two: its id and its push token. */
    void actAs(String phone) {
        // Changing ANDROID_ID and the token is all that switches phones; every other piece of app
        // state is shared by both.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, phone);
        // Tokens are "token-" plus the phone name, which is the form deliver is called with below.
        Preferences.setGcmtocken(app, "token-" + phone);
    }

    /** The guest phone asks to share the master's camera, and the master accepts; the guest then holds a copy without the password. */
    CameraInfo theMasterAcceptsTheGuestsShareRequest() throws Exception {
        // The master registers the camera with flag 1 and keeps it, password included, in the
        // local list; the guest then registers the same serial with 0, and the master is asked to
        // share.
        actAs("master");
        new WebRequest().cctvRegistration(app, camera.serial, "Living room", 1);
        CamControlCommon.Instance().setContext(app);
        CamControlCommon.Instance().addCameraInfo(new CameraInfo(camera.serial, "pw1234", "Living room", 1, 1, 0L, 3, 1));
        actAs("guest");
        new WebRequest().cctvRegistration(app, camera.serial, "Living room", 0);

        actAs("master");
        // Delivered while the master's id and token are in place.
        deliver("token-master");
        assertTrue(TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(app.getString(R.string.SOMEONE_ASKED_SHARE, CubeEnc.enc(camera.serial)),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        actAs("guest");
        // Both phones use CamControlCommon's one instance, so the master's entry holding the
        // password is removed first. The guest's copy has an empty password and zero flags, and
        // the tests watch this very object for the password.
        CamControlCommon.Instance().removeCameraInfo(camera.serial);
        CameraInfo guestsCopy = new CameraInfo(camera.serial, "", "Living room", 0, 0, 0L, 3, 1);
        CamControlCommon.Instance().addCameraInfo(guestsCopy);
        return guestsCopy;
    }

    @Test
    public void aShareRequestTheMasterAcceptsGivesTheOtherPhoneThePassword() throws Exception {
        CameraInfo guestsCopy = theMasterAcceptsTheGuestsShareRequest();
        // deliver runs inside the poll because the cloud's answer to the acceptance may be queued
        // only later; each round delivers whatever is queued by then.
        assertTrue(TestApp.waitFor(() -> {
            deliver("token-guest");
            return "pw1234".equals(guestsCopy.m_cameraPassword);
        }));
        // The share-apply value starts at 0 in the guest's copy and must be 1 once the password
        // arrives.
        assertEquals(1, guestsCopy.getM_cameraShareApply());
        String accepted = app.getString(R.string.CAM_SHARE_ACCEPTED, "Living room", CubeEnc.enc(camera.serial));
        // The guest's notice is CAM_SHARE_ACCEPTED filled with the camera name and encoded serial;
        // the click then closes it.
        assertTrue(TestApp.waitFor(() -> accepted.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void withTheScreenOffTheSharedPasswordIsStillKept() throws Exception {
        CameraInfo guestsCopy = theMasterAcceptsTheGuestsShareRequest();
        // With the screen off no dialog is checked for, yet the password must still reach the
        // guest's copy.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        assertTrue(TestApp.waitFor(() -> {
            deliver("token-guest");
            return "pw1234".equals(guestsCopy.m_cameraPassword);
        }));
        assertEquals(1, guestsCopy.getM_cameraShareApply());
    }

    /** This phone's push token, the camera registered as its master, the home screen on top, and a siren to play. */
    String registeredPhone() throws Exception {
        Robolectric.buildIntentService(RegistrationIntentService.class).create().get().onHandleIntent(new Intent());
        TestApp.masterCamera(camera.serial, "Living room");
        // ActivityManager then reports a single running task whose top activity is
        // IntroMainActivity.
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName(app, IntroMainActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(home));
        // Every media source reports a length of 3000 ms and is ready after 0 ms, so the siren can
        // be prepared and played at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        return Preferences.getGcmtocken(app);
    }

    /** The sensor alarm dialog once its thread has filled its title and picture and, last, given its confirm button its action. */
    static AlertDialog sensorAlarm() throws InterruptedException {
        // The wait's result is not checked: after a timeout the latest dialog, possibly null or
        // half filled, is returned, and the caller's asserts fail instead.
        TestApp.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Null until some dialog exists; the picture is looked up only then.
            ImageView picture = dialog == null ? null : dialog.findViewById(R.id.imageView3);
            return picture != null && picture.getDrawable() != null && ((TextView) dialog.findViewById(R.id.tvTitle)).length() > 0
                    && dialog.findViewById(R.id.btnConfirm).hasOnClickListeners();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A door sensor of the camera, registered with the cloud's 433 service. */
    void doorSensor() {
        // The sensor is registered both with the cloud, its type turned into the integer form, and
        // in the local camera list under the name Front door.
        new WebRequest().iot433RegistrationWithSerialNo(app, camera.serial, "door-0001", Iot433Item.getIntgegerWithTotType(Iot433Item.IOTTYPE_RF447_DOORSENSOR));
        CameraInfoForJSON.addIoT433Item(camera.serial, "door-0001", "Front door", Iot433Item.IOTTYPE_RF447_DOORSENSOR);
    }

    @Test
    public void aRegisteredSensorsAlarmShowsItsCameraAndConfirmOpensTheLiveView() throws Exception {
        String token = registeredPhone();
        doorSensor();

        hosts.cloud.sensorAlarm(camera.serial, "door-0001", "iot_20240102_030405.jpg", CameraService.jpeg(0xff0000));
        deliver(token);
        AlertDialog alarm = sensorAlarm();
        // The title names the camera, Living room, not the sensor's name Front door.
        assertEquals("Living room IOT센서\n 움직임이 감지 되었습니다.", ((TextView) alarm.findViewById(R.id.tvTitle)).getText().toString());
        // The dialog's private mHandler runs on the looper of the thread that built it, which
        // gives the alarm's own thread.
        Thread shownOn = ((Handler) ReflectionHelpers.getField(alarm, "mHandler")).getLooper().getThread();
        alarm.findViewById(R.id.btnConfirm).performClick();
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(cctvSingleActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(camera.serial, live.getStringExtra("SERIAL"));
        // the alarm's own thread ends with its dialog
        shownOn.join(10_000);
        assertFalse(shownOn.isAlive());
    }

    @Test
    public void aSensorWithALinkedCameraOffersBothCamerasTogether() throws Exception {
        String token = registeredPhone();
        doorSensor();
        Iot433Item sensor = CameraInfoForJSON.getIoT433ItemInCameraInfo(camera.serial, "door-0001");
        sensor.setCameraInList("AA:BB:CC:00:00:99");
        CameraInfoForJSON.modifyIoT433Item(sensor);

        hosts.cloud.sensorAlarm(camera.serial, "door-0001", "iot_20240102_030405.jpg", CameraService.jpeg(0xff0000));
        deliver(token);
        sensorAlarm().findViewById(R.id.btnConfirm).performClick();
        assertTrue(TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "카메라 보기 방식을 선택하세요.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-slot array holds the intent, since the lambda cannot assign a local and
        // getNextStartedActivity hands each intent out only once.
        Intent[] started = new Intent[1];
        assertTrue(TestApp.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(cctvNewMultiActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(camera.serial, started[0].getStringExtra("SERIAL"));
        // The linked camera's id goes in SERIAL2, beside the alarm's own camera in SERIAL.
        assertEquals("AA:BB:CC:00:00:99", started[0].getStringExtra("SERIAL2"));
    }

    @Test
    public void anRf447SensorsAlarmShowsThePictureOfItsKind() throws Exception {
        String token = registeredPhone();
        // This sensor id is never registered here, so the door picture is chosen from the id
        // alone.
        hosts.cloud.sensorAlarm(camera.serial, "rf-47a10002", "iot_20240102_030405.jpg", CameraService.jpeg(0xff0000));
        deliver(token);
        ImageView picture = sensorAlarm().findViewById(R.id.imageView3);
        assertEquals(R.drawable.alert_door_popup, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCareModeSensorsNoMovementAlarmSaysSinceWhen() throws Exception {
        String token = registeredPhone();
        new WebRequest().iot433RegistrationWithSerialNo(app, camera.serial, "pir-0001", Iot433Item.getIntgegerWithTotType(Iot433Item.IOTTYPE_RF447_PIR));
        CameraInfoForJSON.addIoT433Item(camera.serial, "pir-0001", "Hall", Iot433Item.IOTTYPE_RF447_PIR);
        new WebRequest().iot433SetPIRModeWithSerialNo(app, camera.serial, "pir-0001", 1, 60);

        // The last value is 90 minutes before now: 90 × 60000 = 5 400 000 ms, which the title
        // gives as 01 hours 30 minutes, the hours padded to two digits.
        hosts.cloud.careAlarm(camera.serial, "pir-0001", "iot_20240102_030405.jpg", CameraService.jpeg(0xff0000), System.currentTimeMillis() - 90 * 60000L);
        deliver(token);
        String title = ((TextView) sensorAlarm().findViewById(R.id.tvTitle)).getText().toString();
        assertTrue(title, title.startsWith("Living room 장시간 움직임이") && title.contains("01시간 30분"));
    }

    @Test
    public void withTheScreenOffAPushIsANotificationThatOpensTheHomeScreenOnIt() throws Exception {
        String token = registeredPhone();
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        hosts.cloud.motionDetected(camera.serial, "md_20240102_030405.jpg", CameraService.jpeg(0xff0000));
        deliver(token);

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertTrue(TestApp.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("type 1", shadowOf(notification).getContentText().toString());
        // The notification's pending intent opens IntroMainActivity; launching that saved intent
        // with the screen back on brings up the same motion alarm.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(IntroMainActivity.class.getName(), open.getComponent().getClassName());

        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        AppHost.launch(open);
        assertTrue(motionAlarmShown());
    }
}
