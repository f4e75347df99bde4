package kr.co.welmevia.iotcam;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import host.CameraService;
import host.Hosts;
import kr.co.welmevia.iotcam.http.WebRequest;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The Android host of the app here: starts the stand-ins of its hosts (host.Hosts), launches the
 * launcher activity through the launcher intent,
 * plays the system's part (the device has Google's services, the user grants the permissions asked
 * for, a screen started for a result returns to its caller, a started service runs) and prints what
 * the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /** Starts the app at its launcher activity and returns the home screen, past its intro. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity the system resolves the intent to (a link, or the launcher intent). */
    public static Activity launch(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO);
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gsf";
        shadowOf(app.getPackageManager()).installPackage(services);
        intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> home = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(home, intent).setup();
        Activity activity = controller.get();
        finishStartedForResult(activity);
        runStartedServices(app);
        idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    /**
     * A service of the app that a screen or the SDK binds connects, as on a device: each service the
     * manifest declares is made and hands its binder to whoever binds it (the MQTT service, the LAN
     * gateway transfer service).
     */
    public static void serveBoundServices(Application app) throws Exception {
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Class<?> type = Class.forName(info.name);
            if (IntentService.class.isAssignableFrom(type)) continue;
            Intent intent = new Intent().setClassName(app, info.name);
            IBinder binder = Robolectric.buildService(type.asSubclass(Service.class), intent).create().get().onBind(intent);
            if (binder != null) shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, info.name), binder);
        }
    }

    /**
     * The phone is on this Wi-Fi network, whose access point has the BSSID (a camera's own Wi-Fi: the camera's MAC); on a
     * camera's own Wi-Fi, the app's fixed camera address (WebRequest.CubeIP) reaches that camera.
     */
    public static void onWifi(Application app, String ssid, String bssid) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(new WifiInfo.Builder().setSsid(ssid.getBytes()).setBssid(bssid).build());
        String camera = CameraService.lanAddressOf(bssid);
        if (camera != null) WebRequest.CubeIP = camera;
    }

    /** The services the app started (the push token's registration) run. */
    static void runStartedServices(Application app) throws Exception {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Class<?> type = Class.forName(started.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), started).create().handleIntent();
            } else {
                Robolectric.buildService(type.asSubclass(Service.class), started).create().startCommand(0, 1);
            }
        }
    }

    /** A screen started for a result (the intro) runs and returns its result to the caller. */
    static void finishStartedForResult(Activity caller) throws Exception {
        ShadowActivity shadow = shadowOf(caller);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started == null) return;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
        ActivityController<? extends Activity> child = Robolectric.buildActivity(type, started.intent).setup();
        idleMainLooper(10, TimeUnit.SECONDS);
        ShadowActivity childShadow = shadowOf(child.get());
        shadow.receiveResult(started.intent, childShadow.getResultCode(), childShadow.getResultIntent());
    }

    /** The texts the screen shows, in layout order. */
    public static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void run() throws Exception {
        Hosts hosts = Hosts.start();
        serveBoundServices(RuntimeEnvironment.getApplication());
        // the app's tasks run on AsyncTask's pool, counted from their handing over to their end
        AtomicInteger running = new AtomicInteger();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
        Activity home = launch();
        System.out.println("== " + home.getClass().getSimpleName());
        for (String text : shownTexts(home)) System.out.println(text);
        // the home screen's start-up requests, and those their answers start, end before the stand-ins they call stop
        while (running.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) {
            idleMainLooper();
            Thread.sleep(50);
        }
        hosts.stop();
    }
}
