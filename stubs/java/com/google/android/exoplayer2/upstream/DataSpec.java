// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2), which is not served at a version the
// app fits. Written for this project from the app's callers (layout/VideoFragment, layout/PlayerObserver).
package com.google.android.exoplayer2.upstream;

/**
 * Describes a region of data to load, passed to the adaptive source's listener callbacks.
 */
public final class DataSpec {
}
