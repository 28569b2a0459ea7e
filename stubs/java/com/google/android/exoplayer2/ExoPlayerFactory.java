// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2), which is not served at a version the
// app fits. Written for this project from the app's callers (layout/VideoFragment, layout/PlayerObserver).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * Makes players.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * @return a new idle {@link SimpleExoPlayer}; it reports to listeners on the main thread
     */
    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory,
            TrackSelector trackSelector, LoadControl loadControl) {
        return new SimpleExoPlayer(renderersFactory, trackSelector, loadControl);
    }
}
