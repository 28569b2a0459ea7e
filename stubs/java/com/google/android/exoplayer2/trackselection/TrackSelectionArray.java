// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2), which is not served at a version the
// app fits. Written for this project from the app's callers (layout/VideoFragment, layout/PlayerObserver).
package com.google.android.exoplayer2.trackselection;

/**
 * The selected tracks, passed to the player's onTracksChanged.
 */
public final class TrackSelectionArray {
}
