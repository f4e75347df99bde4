package kr.co.welmevia.iotcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import host.CameraService;
import host.Hosts;
import kr.co.welmevia.iotcam.ffmpeg.ffmpegcallback;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.http.cameraRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.utils.Preferences;

/** The app's own code reaches each host stand-in: the cloud, the camera through the tunnel, the stream through the player. */
@RunWith(RobolectricTestRunner.class)
public class HostsTest {
    Hosts hosts;
    CameraService camera;
    Application app;

    @Before
    public void startHosts() throws Exception {
        hosts = Hosts.start();
        camera = hosts.cameras.get(0);
        app = RuntimeEnvironment.getApplication();
        CamControlCommon.Instance().setContext(app);
    }

    @After
    public void stopHosts() throws Exception {
        hosts.stop();
    }

    /**
     * Polls for at most 200 rounds of 50 ms main-looper time plus a 50 ms sleep, about 20 s, and
     * stops early once done is set. It returns quietly on timeout, so callers assert the outcome
     * afterwards.
     */
    static void await(AtomicBoolean done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.get(); i++) {
            idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    @Test
    public void aRegistrationMakesThePhoneTheCamerasMaster() throws Exception {
        // Result 0 in the answer, and the cloud naming the phone's UUID as the master, show that
        // the registration took.
        JSONObject answer = JSONObject.parseObject(new WebRequest().cctvRegistration(app, camera.serial, "Living room", 1));

        assertEquals(0, answer.getIntValue("result"));
        assertEquals(Preferences.getUUID(app), hosts.cloud.masterOf(camera.serial));
    }

    @Test
    public void aCameraSettingGoesThroughTheTunnelAndReadsBack() throws Exception {
        CameraInfo info = new CameraInfo(camera.serial, "", "Living room", 1, 1, System.currentTimeMillis(), 3, 1);
        // cctvOnline sets m_state when it finds the camera on line. The tunnel is allocated before
        // its HTTP side is created.
        cameraRequest.cctvOnline(info);
        assertTrue(info.m_state);
        info.alloc_tunnel();
        info.createTunnelForHttp();
        AtomicBoolean connected = new AtomicBoolean();
        // The tunnel binds its local port in the background; up to 100 polls of 50 ms wait for a
        // positive port.
        for (int i = 0; i < 100 && info._tunnelhttp.tunnelBindPort <= 0; i++) Thread.sleep(50);
        assertTrue(info._tunnelhttp.tunnelBindPort > 0);

        final AtomicBoolean on = new AtomicBoolean();
        // Only the Boolean-status callback records anything and releases await. If it never fires,
        // await times out and on stays false.
        cameraRequest.setMotionDetection(info, true, app, new cameraRequest.Callback() {
            @Override
            public void onResponse(Boolean ok, Boolean status) {
                on.set(ok && status);
                connected.set(true);
            }

            @Override
            public void onResponse(Boolean ok, int code) {
            }

            @Override
            public void onResponse(Boolean ok, String text) {
            }
        });
        await(connected);

        assertTrue(on.get());
        assertEquals(1, camera.setting("getMDParam").getIntValue("enable"));
    }

    @Test
    public void aStreamOpensThroughThePlayer() throws Exception {
        CameraInfo info = new CameraInfo(camera.serial, "", "Living room", 1, 1, System.currentTimeMillis(), 3, 1);
        cameraRequest.cctvOnline(info);
        info.alloc_tunnel();
        info.createTunnelForRtsp(false);
        for (int i = 0; i < 100 && info._tunnelclient.tunnelBindPort <= 0; i++) Thread.sleep(50);
        final AtomicBoolean ready = new AtomicBoolean();
        info.moviePlay.setCallbackEvent(new ffmpegcallback() {
            @Override
            public void playVideoCallback() {
            }

            @Override
            public void readyToPlay() {
                ready.set(true);
            }

            @Override
            public void captureCallback(boolean ok, android.graphics.Bitmap image) {
            }

            @Override
            public void prepareError() {
            }
        });
        // The URL uses the camera address the app works out for this context. readyToPlay sets
        // ready, and the decoded frame's bitmap must be 640 pixels wide.
        info.moviePlay.start("rtsp://" + info.cameraIP(app) + "/live/ch01_0", false, true, null);
        await(ready);

        assertTrue(ready.get());
        assertEquals(640, info.moviePlay.mBitmap.getWidth());
        info.moviePlay.stop();
    }

    @Test
    public void theSensorHubsBrokerNameReachesTheBrokerHere() throws Exception {
        MqttClient client = new MqttClient("tcp://iot.example:1883", MqttClient.generateClientId(), new MemoryPersistence());
        client.connect();
        assertTrue(client.isConnected());
        client.disconnect();
    }
}
