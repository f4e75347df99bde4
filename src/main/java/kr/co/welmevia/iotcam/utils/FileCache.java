package kr.co.welmevia.iotcam.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Files kept for URLs and keys (snapshots, thumbnails, recordings, preview images), one file per key
 * in the app's external cache (readable by the player the app hands a recording to), else its cache.
 */
public class FileCache {
    private final File cacheDir;

    public FileCache(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) dir = context.getCacheDir();
        cacheDir = new File(dir, "files");
        cacheDir.mkdirs();
    }

    /** The file for a key; it is not created here. The key's extension is kept, so a player knows the type. */
    public File getFile(String key) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            name = Integer.toHexString(key.hashCode());
        }
        int dot = key.lastIndexOf('.');
        if (dot > key.lastIndexOf('/') && key.length() - dot <= 5) name += key.substring(dot);
        return new File(cacheDir, name);
    }

    /** A content URI for a file here or on external storage, which another app may be granted to read. */
    public static Uri contentUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
    }

    public void deleteFile(String key) {
        getFile(key).delete();
    }
}
