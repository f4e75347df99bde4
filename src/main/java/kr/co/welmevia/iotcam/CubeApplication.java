package kr.co.welmevia.iotcam;

import android.app.Application;

/**
 * The application: keeps itself in {@link #application} for the code that has no Context at hand
 * (preferences, adapters, dialogs).
 */
public class CubeApplication extends Application {
    public static CubeApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }
}
