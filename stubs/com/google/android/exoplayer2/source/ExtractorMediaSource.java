/* Stand-in for ExoPlayer 2 (r2.x API), which no registry serves: a player is a renderer, so this one holds its source, reports the states its listeners wait for, and shows nothing. */

package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/** A media file at a URI, read through a data source. */
public final class ExtractorMediaSource implements MediaSource {
    public interface EventListener {
        void onLoadError(java.io.IOException error);
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

}
