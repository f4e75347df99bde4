package kr.co.welmevia.iotcam.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Tells the media store about the pictures and recordings in a folder, so the gallery shows them.
 */
public class MediaScanner {
    private final Context context;

    private MediaScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MediaScanner newInstance(Context context) {
        return new MediaScanner(context);
    }

    public void mediaScanning(String folderPath) {
        File[] files = new File(folderPath).listFiles();
        if (files == null || files.length == 0) return;
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) paths[i] = files[i].getPath();
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
