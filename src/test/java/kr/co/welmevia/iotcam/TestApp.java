package kr.co.welmevia.iotcam;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import host.CameraService;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.common.GwDeviceStorage;
import kr.co.welmevia.iotcam.database.DatabaseManager;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;

/** Test helpers: a fresh app state for each test, and waiting for the app's threads. */
public final class TestApp {
    private TestApp() {
    }

    /**
     * Forgets the app's singletons (the IoT SDK's device list with its MQTT connection among them), the
     * local broadcast receivers of a previous test's screens and its open database, whose state would otherwise outlive a test,
     * and re-enables ButterKnife's clicks, whose re-enabling task a previous test's looper may have dropped.
     * A previous test's screens leave the SDK's event bus, and its main-thread poster, which a dropped looper message leaves
     * marked busy, is freed.
     */
    public static void reset() throws Exception {
        field(Class.forName("butterknife.internal.DebouncingOnClickListener"), "enabled").setBoolean(null, true);
        setUpNativeConstants();
        endDevices();
        EventBus bus = TuyaSmartSdk.getEventBus();
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field(EventBus.class, "typesBySubscriber").get(bus)).keySet())) {
            bus.unregister(subscriber);
        }
        Object poster = field(EventBus.class, "mainThreadPoster").get(bus);
        synchronized (poster) {
            field(poster.getClass(), "handlerActive").setBoolean(poster, false);
            Object queue = field(poster.getClass(), "queue").get(poster);
            field(queue.getClass(), "head").set(queue, null);
            field(queue.getClass(), "tail").set(queue, null);
        }
        clear(GwDeviceStorage.class, "instance");
        clear(CamControlCommon.class, "instance");
        clear(LocalBroadcastManager.class, "mInstance");
        clear(DatabaseManager.class, "instance");
        Field helper = field(OpenHelperManager.class, "helper");
        if (helper.get(null) != null) ((OrmLiteSqliteOpenHelper) helper.get(null)).close();
        helper.set(null, null);
        field(OpenHelperManager.class, "instanceCount").setInt(null, 0);
        AppHost.serveBoundServices(RuntimeEnvironment.getApplication());
    }

    /**
     * Robolectric's native graphics set up their JNI constants at the first use of a buffer or a file's descriptor, and that
     * aborts the JVM when the image loaders' threads of a list race to it (a device does it at its start): one use here, on
     * the test's thread, comes first.
     */
    static void setUpNativeConstants() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    /** Ends the IoT SDK's device list, with its MQTT connection and its LAN listener (UDP port 6666). */
    public static void endDevices() throws Exception {
        Field devices = field(TuyaSmartDevice.class, "mTuyaSmartDevice");
        if (devices.get(null) != null) ((TuyaSmartDevice) devices.get(null)).onDestroy();
    }

    private static void clear(Class<?> type, String field) throws Exception {
        field(type, field).set(null, null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the main looper and lets the app's threads work until the condition holds (at most 10 s). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(10, condition);
    }

    /** The same, for at most the given seconds (an MQTT client reconnects after a few seconds). */
    public static boolean waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < seconds * 20; i++) {
            if (condition.getAsBoolean()) return true;
            idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** This phone registered in the cloud as the camera's master, with the camera in its list. */
    public static CameraInfo masterCamera(String serial, String name) {
        new WebRequest().cctvRegistration(RuntimeEnvironment.getApplication(), serial, name, 1);
        CamControlCommon.Instance().setContext(RuntimeEnvironment.getApplication());
        CameraInfo info = new CameraInfo(serial, "", name, 1, 1, 0L, 3, 1);
        CamControlCommon.Instance().addCameraInfo(info);
        return info;
    }

    /** The system has made the view's surface: its holder's callbacks hear surfaceCreated, then surfaceChanged with its size. */
    public static void surfaceCreated(SurfaceView surface) {
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
            callback.surfaceChanged(surface.getHolder(), PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
        }
    }

    /** A Wi-Fi network that the camera's scan finds. */
    public static void wifiInReach(CameraService camera, String essid, int securityMode) {
        com.alibaba.fastjson.JSONObject network = new com.alibaba.fastjson.JSONObject();
        network.put("Essid", essid);
        network.put("securityMode", securityMode);
        camera.setting("scanWifiAP").getJSONArray("list").add(network);
    }

    /**
     * A finger's tap on the middle of the view as the screen lays it out: the touch goes to its window's root at that point
     * and reaches whatever view lies there.
     */
    public static void tap(View view) {
        idleMainLooper();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleMainLooper(1, TimeUnit.SECONDS); // a list's item click follows its pressed state
    }

    /**
     * Lays a list or grid out on a 1000 x 2000 screen, so that its rows exist as children (for performClick): until its
     * screen lays it out again it lies over the screen's other views, so a tap by position needs the screen's own layout.
     */
    public static <T extends View> T laidOut(T view) {
        view.measure(1000, 2000);
        view.layout(0, 0, 1000, 2000);
        return view;
    }
}
