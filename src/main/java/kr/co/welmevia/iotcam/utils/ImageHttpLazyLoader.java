package kr.co.welmevia.iotcam.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The lazy loader for pictures on the network (snapshots on the stream host, thumbnails on the
 * camera): each is downloaded once into the {@link FileCache} file of its URL, where the full-picture
 * screen finds it too.
 */
public class ImageHttpLazyLoader extends ImageLazyLoader {
    private final FileCache fileCache;

    public ImageHttpLazyLoader(Context context, int stubId, int threads) {
        super(context, stubId, threads);
        fileCache = new FileCache(context);
    }

    @Override
    Bitmap load(String key, String url) {
        File file = fileCache.getFile(url);
        if (!file.exists()) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    conn.disconnect();
                    return null;
                }
                File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
                try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(part)) {
                    Utils.CopyStream(is, os);
                }
                part.renameTo(file);
            } catch (Exception e) {
                Logging.e("image download " + url + ": " + e);
                return null;
            }
        }
        return decodeScaled(file.getPath());
    }
}
