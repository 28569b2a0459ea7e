// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2), which is not served at a version the
// app fits. Written for this project from the app's callers (layout/VideoFragment, layout/PlayerObserver).
package com.google.android.exoplayer2;

import android.content.Context;

/**
 * The default {@link RenderersFactory}.
 */
public class DefaultRenderersFactory implements RenderersFactory {

    private final Context mContext;

    /** @param context the context the renderers are made for */
    public DefaultRenderersFactory(Context context) {
        mContext = context;
    }
}
