/* Stand-in for ExoPlayer 2 (r2.x API), which no registry serves: a player is a renderer, so this one holds its source, reports the states its listeners wait for, and shows nothing. */

package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }
}
