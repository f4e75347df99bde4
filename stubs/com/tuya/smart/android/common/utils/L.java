/* Stand-in for the IoT vendor SDK's L, which no registry serves. */
package com.tuya.smart.android.common.utils;

import android.content.Context;
import android.util.Log;
import com.tuya.smart.android.base.TuyaSmartSdk;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** The SDK's log; logToServer keeps the line in the log file that LogUploadService sends. */
public class L {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logToServer(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        Context context = TuyaSmartSdk.getContext();
        if (context == null) return;
        try (FileWriter out = new FileWriter(logFile(context), true)) {
            out.write(System.currentTimeMillis() + " " + tag + " " + msg + "\n");
        } catch (IOException ignored) {
        }
    }

    public static File logFile(Context context) {
        return new File(context.getFilesDir(), "tuya_log.txt");
    }
}
