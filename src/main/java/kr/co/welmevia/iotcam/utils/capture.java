/*
 * Saves captured media into a netweencube folder under the shared DCIM directory and asks the
 * media scanner to index it. Bitmaps are written as PNG files named after the current time, while
 * an MP4 copy takes a name supplied by the caller. After writing, both save methods request
 * indexing three ways: MediaScannerConnection.scanFile, a scan-file broadcast, and MediaScanner
 * over the whole folder. getCaptureFolder creates that folder when needed and supplies its path
 * for the last scan.
 */
package kr.co.welmevia.iotcam.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

import kr.co.welmevia.iotcam.model.CameraInfo;

public class capture {

    private final static String TAG = "capture";

    private static final String DIR_NAME = "netweencube";
    /**
     * The date and time fields are joined by hyphens only, so the name has no colons or spaces. It
     * changes once per second, and the format object is shared by every call.
     */
    private static final SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.KOREA);
    private static final String getDateTimeString() {
        final GregorianCalendar now = new GregorianCalendar();
        return mDateTimeFormat.format(now.getTime());
    }

    /**
     * Builds a path of the form <public dir for type>/netweencube/<timestamp><ext>, where ext is
     * appended as given and so must carry its dot, e.g. ".png". A failed mkdirs is only logged;
     * the canWrite check then returns null.
     */
    public static final File getCaptureFile(final String type, final String ext) {
        final File dir = new File(Environment.getExternalStoragePublicDirectory(type), DIR_NAME);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.d(TAG, "fail: 'mkdir " + dir.toString());
            }
        }
        if (dir.canWrite()) {
            Log.d(TAG, dir.toString() + " cant not write");
            // Only the path is built here, and the file is created later by the caller's output
            // stream.
            return new File(dir, getDateTimeString() + ext);
        }
        return null;
    }

    /**
     * The result of mkdirs is ignored, so the path is returned whether or not the folder exists.
     */
    public static final File getCaptureFolder() {
        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "netweencube");
        Logging.d("path="+path.toString());
        path.mkdirs();

        return path;
    }

    /**
     * Returns true only after the bytes are copied and the scans are requested, and false when
     * originFile is missing or an IOException occurs. thumbFileName is used unchanged as the
     * target name.
     */
    public static boolean copyMP4FileToDcim(final Context context, final File originFile, final String thumbFileName ) {
        File saveFile = null;

        File saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "netweencube");
        if (!saveDir.exists()) {
            saveDir.mkdir();
        }

        saveFile = new File(saveDir, thumbFileName );

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            if (originFile.exists()) {
                inputStream = new FileInputStream(originFile);
                outputStream = new FileOutputStream(saveFile);
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                // The streams are closed here so the copy is flushed before scanning, and the
                // finally block closes them a second time.
                inputStream.close();
                outputStream.close();

                // The callback is null, so the scan runs asynchronously and its result is never
                // awaited.
                MediaScannerConnection.scanFile(context,
                        new String[]{saveFile.toString()},
                        new String[]{"video/*"}, null);

                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString());
                Uri contentUri = Uri.fromFile(saveFile);
                mediaScanIntent.setData(contentUri);
                context.sendBroadcast(mediaScanIntent);

                // Rescans the whole netweencube folder, not just the new file.
                MediaScanner.newInstance(context).mediaScanning(getCaptureFolder().getPath());

                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try { if (inputStream != null) inputStream.close(); } catch (IOException ignored) { }
            try { if (outputStream != null) outputStream.close(); } catch (IOException ignored) { }
        }

        return false;
    }

    /**
     * Saves the bitmap as a PNG in DCIM/netweencube. The result only shows whether a target file
     * could be created, because write errors are logged and the method then carries on to the scan
     * and returns true.
     */
    public static boolean doCaptureWithCamInfo(final CameraInfo camInfo, final Context context, final Bitmap bitmap) {
        // 外部ストレージに画像ファイルを生成
        final File outputFile = getCaptureFile(Environment.DIRECTORY_DCIM, ".png");

        // outputFile is null when the folder is not writable, which gives false.
        if (outputFile != null) {

            BufferedOutputStream os = null;
            try {
                try {
                    // ファイルに保存
                    os = new BufferedOutputStream(new FileOutputStream(outputFile.toString()));
                    // PNG is lossless, so Android ignores the quality value of 100.
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, os);
                } finally {
                    // The inner finally closes the stream even if compress throws, and an error
                    // from close reaches the outer catch.
                    if (os != null) {
                        os.close();
                    }
                }
            } catch (final FileNotFoundException e) {
                Logging.d(e.toString());
            } catch (final IOException e) {
                Logging.d(e.toString());
            }

            MediaScannerConnection.scanFile(context,
                    new String[]{outputFile.toString()},
                    new String[]{"image/png"}, null);

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(outputFile);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);

            MediaScanner.newInstance(context).mediaScanning(getCaptureFolder().getPath());

            return true;
        }

        return false;
    }
}
