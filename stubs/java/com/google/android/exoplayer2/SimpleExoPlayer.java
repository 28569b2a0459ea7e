// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2), which is not served at a version the
// app fits. Written for this project from the app's callers (layout/VideoFragment, layout/PlayerObserver).
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A plain {@link ExoPlayer} that plays nothing for real. Preparing reports buffering at once and
 * ready on the next turn of the main looper. While ready with play-when-ready set, the position
 * advances with {@link SystemClock#uptimeMillis()}, so a test's clock drives it. Listeners are
 * called on the thread that changes the player, the posted ready state on the main thread.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final CopyOnWriteArraySet<EventListener> mListeners = new CopyOnWriteArraySet<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private MediaSource mMediaSource;
    private int mPlaybackState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private int mWindowIndex;
    /** The position at {@link #mPositionSinceMs}. */
    private long mPositionMs;
    /** Uptime at which {@link #mPositionMs} was last fixed. */
    private long mPositionSinceMs = SystemClock.uptimeMillis();

    /** Use {@link ExoPlayerFactory#newSimpleInstance}. */
    protected SimpleExoPlayer(RenderersFactory renderersFactory, TrackSelector trackSelector,
            LoadControl loadControl) {
    }

    /** Adds a listener; a null listener is ignored. */
    @Override
    public void addListener(EventListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /** Removes a listener. */
    @Override
    public void removeListener(EventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Keeps the source and starts buffering it; ready is reported when the main looper runs the
     * posted step. The position and window stay where a seek put them. A new source replaces the
     * one being played.
     */
    @Override
    public void prepare(MediaSource mediaSource) {
        mMainHandler.removeCallbacksAndMessages(null);
        fixPosition();
        mMediaSource = mediaSource;
        changeState(STATE_BUFFERING);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlaybackState == STATE_BUFFERING) {
                    fixPosition();
                    changeState(STATE_READY);
                }
            }
        });
    }

    /** @return the source last given to {@link #prepare}, or null before the first one */
    public MediaSource getMediaSource() {
        return mMediaSource;
    }

    /** Sets play-when-ready; a change while ready is reported to the listeners. */
    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady == playWhenReady) {
            return;
        }
        fixPosition();
        mPlayWhenReady = playWhenReady;
        if (mPlaybackState == STATE_READY) {
            for (EventListener listener : mListeners) {
                listener.onPlayerStateChanged(mPlayWhenReady, mPlaybackState);
            }
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return mPlaybackState;
    }

    /** Seeks in the current window. */
    @Override
    public void seekTo(long positionMs) {
        seekTo(mWindowIndex, positionMs);
    }

    /**
     * Moves to the position (negative means 0) in the window. Listeners hear of the jump when the
     * player is prepared.
     *
     * @throws IllegalArgumentException if the window index is negative
     */
    @Override
    public void seekTo(int windowIndex, long positionMs) {
        if (windowIndex < 0) {
            throw new IllegalArgumentException("windowIndex " + windowIndex);
        }
        mWindowIndex = windowIndex;
        mPositionMs = Math.max(0L, positionMs);
        mPositionSinceMs = SystemClock.uptimeMillis();
        if (mPlaybackState != STATE_IDLE) {
            for (EventListener listener : mListeners) {
                listener.onPositionDiscontinuity();
            }
        }
    }

    /** @return the position in ms, advancing with the uptime clock while ready and playing */
    @Override
    public long getCurrentPosition() {
        if (isAdvancing()) {
            return mPositionMs + (SystemClock.uptimeMillis() - mPositionSinceMs);
        }
        return mPositionMs;
    }

    @Override
    public int getCurrentWindowIndex() {
        return mWindowIndex;
    }

    /**
     * Stops playback (the position stays readable), drops the listeners without telling them and
     * goes idle.
     */
    @Override
    public void release() {
        mMainHandler.removeCallbacksAndMessages(null);
        fixPosition();
        mPlaybackState = STATE_IDLE;
        mListeners.clear();
    }

    private boolean isAdvancing() {
        return mPlaybackState == STATE_READY && mPlayWhenReady;
    }

    /** Stores the current position as the base from now on; call before playing starts or stops. */
    private void fixPosition() {
        mPositionMs = getCurrentPosition();
        mPositionSinceMs = SystemClock.uptimeMillis();
    }

    private void changeState(int playbackState) {
        mPlaybackState = playbackState;
        for (EventListener listener : mListeners) {
            listener.onPlayerStateChanged(mPlayWhenReady, playbackState);
        }
    }
}
