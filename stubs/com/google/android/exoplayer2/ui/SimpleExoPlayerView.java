/* Stand-in for ExoPlayer 2 (r2.x API), which no registry serves: a player is a renderer, so this one holds its source, reports the states its listeners wait for, and shows nothing. */

package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/** The view a player renders into; this one shows nothing of the video. */
public class SimpleExoPlayerView extends FrameLayout {
    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }


    public void hideController() {
    }
}
