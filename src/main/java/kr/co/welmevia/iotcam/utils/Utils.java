/*
 * Holds two helpers: a stream copy used for downloads and a reader of the manifest's application
 * meta-data.
 */
package kr.co.welmevia.iotcam.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    /**
     * Copies in 8 KB chunks until read returns -1 and leaves both streams open for the caller to
     * close; a read or write failure is logged and rethrown unchecked.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Logging.e(e.toString());
            throw new RuntimeException(e);
        }
    }

    /** A value of the application's meta-data in the manifest, or null. */
    public static String getMetaValue(Context context, String metaKey) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            // An application without any meta-data has a null bundle, and a missing key also
            // yields null.
            return metaData == null ? null : metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
