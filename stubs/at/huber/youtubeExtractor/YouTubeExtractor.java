/* Stand-in for android-youtubeExtractor, which no registry serves: it hands back the stream of a video id through its callback, from the id it is given. */

package at.huber.youtubeExtractor;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public abstract class YouTubeExtractor {
    /** The one format this stand-in hands back: itag 18, mp4 at 360 lines. */
    static final int ITAG_MP4_360 = 18;

    public YouTubeExtractor(Context context) {
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    /** Reads the video id from a watch or short link (or takes the text as the id) and calls back on the main thread. */
    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        Uri uri = Uri.parse(youtubeLink);
        String id = uri.getQueryParameter("v");
        if (id == null) id = uri.getLastPathSegment();
        final SparseArray<YtFile> files;
        final VideoMeta meta;
        if (id == null || id.isEmpty()) {
            files = null;
            meta = null;
        } else {
            files = new SparseArray<>();
            files.put(ITAG_MP4_360, new YtFile(new Format(ITAG_MP4_360, "mp4", 360),
                    "https://www.youtube.com/watch?v=" + id));
            meta = new VideoMeta(id);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onExtractionComplete(files, meta);
            }
        });
    }
}
