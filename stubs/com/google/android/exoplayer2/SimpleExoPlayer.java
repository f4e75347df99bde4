/* Stand-in for ExoPlayer 2 (r2.x API), which no registry serves: a player is a renderer, so this one holds its source, reports the states its listeners wait for, and shows nothing. */

package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private MediaSource source;

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    /** Holds the source, then reports buffering and ready, as a player does once it has data. */
    public void prepare(MediaSource mediaSource) {
        source = mediaSource;
        report(STATE_BUFFERING);
        report(STATE_READY);
    }

    public void seekToDefaultPosition() {
        if (source != null) report(STATE_READY);
    }



    public void release() {
        source = null;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private void report(final int newState) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (source == null) return;
                for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, newState);
            }
        });
    }
}
