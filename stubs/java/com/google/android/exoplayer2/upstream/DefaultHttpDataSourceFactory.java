// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2), which is not served at a version the
// app fits. Written for this project from the app's callers (layout/VideoFragment, layout/PlayerObserver).
package com.google.android.exoplayer2.upstream;

/**
 * A {@link DataSource.Factory} for HTTP data sources.
 */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    private final String mUserAgent;

    /** @param userAgent the User-Agent sent with each request */
    public DefaultHttpDataSourceFactory(String userAgent) {
        mUserAgent = userAgent;
    }
}
