// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2), which is not served at a version the
// app fits. Written for this project from the app's callers (layout/VideoFragment, layout/PlayerObserver).
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * A {@link MediaSource} for a single media file, such as an MP4, read at a URI.
 */
public final class ExtractorMediaSource implements MediaSource {

    /**
     * Hears of the source's load errors. The app passes none.
     */
    public interface EventListener {
    }

    private final Uri mUri;
    private final DataSource.Factory mDataSourceFactory;
    private final ExtractorsFactory mExtractorsFactory;

    /**
     * @param uri               the media's URI
     * @param dataSourceFactory makes the data sources the media is read through
     * @param extractorsFactory makes the extractors for the container
     * @param eventHandler      the handler for listener calls, or null
     * @param eventListener     the listener, or null
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            ExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener) {
        mUri = uri;
        mDataSourceFactory = dataSourceFactory;
        mExtractorsFactory = extractorsFactory;
    }

    /** @return the media's URI */
    public Uri getUri() {
        return mUri;
    }
}
