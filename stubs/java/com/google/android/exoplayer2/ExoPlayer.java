// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2), which is not served at a version the
// app fits. Written for this project from the app's callers (layout/VideoFragment, layout/PlayerObserver).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * A media player: prepared with a {@link MediaSource}, it reports its state to its listeners.
 */
public interface ExoPlayer {

    /** Not prepared, or released. */
    int STATE_IDLE = 1;
    /** Prepared, not yet able to play from the current position. */
    int STATE_BUFFERING = 2;
    /** Able to play from the current position; plays when play-when-ready is set. */
    int STATE_READY = 3;
    /** Played to the end. */
    int STATE_ENDED = 4;

    /**
     * Receives the player's events, on the main thread.
     */
    interface EventListener {

        /** The timeline or manifest changed. */
        void onTimelineChanged(Timeline timeline, Object manifest);

        /** The available or selected tracks changed. */
        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        /** The player started or stopped loading. */
        void onLoadingChanged(boolean isLoading);

        /** Play-when-ready or the playback state (one of the STATE_ constants) changed. */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        /** The position jumped, for example after a seek. */
        void onPositionDiscontinuity();

        /** The playback speed or pitch changed. */
        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        /** Playback failed. */
        void onPlayerError(ExoPlaybackException error);
    }

    /** Adds a listener; adding one twice keeps one. */
    void addListener(EventListener listener);

    /** Removes a listener. */
    void removeListener(EventListener listener);

    /** Prepares the player to play the given source. */
    void prepare(MediaSource mediaSource);

    /** Sets whether playback goes on once the player is ready. */
    void setPlayWhenReady(boolean playWhenReady);

    /** @return whether playback goes on once the player is ready */
    boolean getPlayWhenReady();

    /** @return the playback state, one of the STATE_ constants */
    int getPlaybackState();

    /** Seeks to a position in the current window. */
    void seekTo(long positionMs);

    /** Seeks to a position in the given window. */
    void seekTo(int windowIndex, long positionMs);

    /** @return the playback position in the current window, in milliseconds */
    long getCurrentPosition();

    /** @return the index of the window being played */
    int getCurrentWindowIndex();

    /** Stops playback and frees the player; it is idle afterwards. */
    void release();
}
