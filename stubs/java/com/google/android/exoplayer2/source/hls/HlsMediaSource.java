// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2), which is not served at a version the
// app fits. Written for this project from the app's callers (layout/VideoFragment, layout/PlayerObserver).
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * A {@link MediaSource} for an HLS playlist at a URI.
 */
public final class HlsMediaSource implements MediaSource {

    private final Uri mUri;
    private final DataSource.Factory mDataSourceFactory;
    private final Handler mEventHandler;
    private final AdaptiveMediaSourceEventListener mEventListener;

    /**
     * @param manifestUri       the playlist's URI
     * @param dataSourceFactory makes the data sources the playlist and segments are read through
     * @param eventHandler      the handler for listener calls, or null
     * @param eventListener     the listener, or null
     */
    public HlsMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory,
            Handler eventHandler, AdaptiveMediaSourceEventListener eventListener) {
        mUri = manifestUri;
        mDataSourceFactory = dataSourceFactory;
        mEventHandler = eventHandler;
        mEventListener = eventListener;
    }

    /** @return the playlist's URI */
    public Uri getUri() {
        return mUri;
    }
}
