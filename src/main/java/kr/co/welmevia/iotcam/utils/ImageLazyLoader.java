package kr.co.welmevia.iotcam.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shows pictures from local files in list rows: from memory when it has them, else decoded on a
 * worker and set on the row's ImageView, on the thread that asked (a dialog's own looper, or the
 * main one), if the row still wants that key. The stub shows meanwhile.
 */
public class ImageLazyLoader {
    final MemoryCache memoryCache = new MemoryCache();
    final int stubId;
    private final ExecutorService executor;
    private final Map<ImageView, String> wanted = new WeakHashMap<>();

    public ImageLazyLoader(Context context, int stubId, int threads) {
        this.stubId = stubId;
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public void displayImage(final String key, final String path, final ImageView imageView, boolean isScrolling) {
        Bitmap cached = memoryCache.get(key);
        synchronized (wanted) {
            wanted.put(imageView, key);
        }
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(stubId);
        if (isScrolling) return;
        final Handler owner = new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(key, path);
                memoryCache.put(key, bitmap);
                owner.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (wanted) {
                            if (bitmap != null && key.equals(wanted.get(imageView))) imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** Decodes the file at path, scaled down to about 256 pixels. */
    Bitmap load(String key, String path) {
        return decodeScaled(path);
    }

    static Bitmap decodeScaled(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= 256 && bounds.outHeight / (options.inSampleSize * 2) >= 256) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    public void clearCache() {
        memoryCache.clear();
    }
}
