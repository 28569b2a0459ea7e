// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2), which is not served at a version the
// app fits. Written for this project from the app's callers (layout/VideoFragment, layout/PlayerObserver).
package com.google.android.exoplayer2;

/**
 * A playback failure, passed to {@link ExoPlayer.EventListener#onPlayerError}.
 */
public final class ExoPlaybackException extends Exception {

    private static final long serialVersionUID = 1L;
}
