// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2), which is not served at a version the
// app fits. Written for this project from the app's callers (layout/VideoFragment, layout/PlayerObserver).
package com.google.android.exoplayer2.extractor;

/**
 * The default {@link ExtractorsFactory}, for the common container formats.
 */
public final class DefaultExtractorsFactory implements ExtractorsFactory {

    /** Makes the factory. */
    public DefaultExtractorsFactory() {
    }
}
