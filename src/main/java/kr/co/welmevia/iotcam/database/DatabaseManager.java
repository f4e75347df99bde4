package kr.co.welmevia.iotcam.database;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import kr.co.welmevia.iotcam.CubeApplication;

/**
 * Holds the one database helper of the app, opened on first use with the application's context.
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private DatabaseHelper helper;

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public synchronized DatabaseHelper getHelper() {
        if (helper == null || !helper.isOpen()) {
            helper = OpenHelperManager.getHelper(CubeApplication.application, DatabaseHelper.class);
        }
        return helper;
    }
}
