// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2), which is not served at a version the
// app fits. Written for this project from the app's callers (layout/VideoFragment, layout/PlayerObserver).
package com.google.android.exoplayer2.trackselection;

/**
 * The default {@link TrackSelector}.
 */
public class DefaultTrackSelector extends TrackSelector {

    /** Makes a selector with the default parameters. */
    public DefaultTrackSelector() {
    }
}
