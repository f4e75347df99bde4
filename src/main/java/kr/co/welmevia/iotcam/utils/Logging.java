/*
 * Writes debug, info and error lines under one log tag; String.valueOf turns a null message into
 * the text null.
 */
package kr.co.welmevia.iotcam.utils;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class Logging {
    private static final String TAG = "IoTCam";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
