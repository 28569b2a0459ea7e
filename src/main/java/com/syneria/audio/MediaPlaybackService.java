/*
 * Runs one MediaPlayer at a time behind a MediaSessionCompat. onCreate builds the session and
 * publishes its token, SessionCallback turns transport-control calls into player calls, and the
 * player's listeners push each new state and position into the session. mPlayer and mPrepared are
 * shared by every path: a play-from-URI request releases the old player and builds a new one, and
 * play, pause and seek do nothing until the prepared listener sets mPrepared. The browse tree is a
 * single root with no children.
 */
package com.syneria.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.syneria.machonmeirapp.Lesson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays lessons' audio. Clients connect through a MediaBrowserCompat, take the session token and
 * drive playback with the session's transport controls; the session's playback state and metadata
 * follow the player.
 */
public class MediaPlaybackService extends MediaBrowserServiceCompat {

    private static final String TAG = "MediaPlaybackService";
    /**
     * Every client gets this root, and it has no children.
     */
    private static final String ROOT_ID = "root";

    private MediaSessionCompat mMediaSession;
    /**
     * Reused for every state, so the actions set in onCreate stay on each state that follows.
     */
    private PlaybackStateCompat.Builder mStateBuilder;
    /**
     * Null before the first play-from-URI request, after a stop or error, and after destroy.
     */
    private MediaPlayer mPlayer;
    /**
     * True only between the prepared callback and the next release; it guards every call that
     * needs a prepared player.
     */
    private boolean mPrepared;

    @Override
    public void onCreate() {
        super.onCreate();
        mMediaSession = new MediaSessionCompat(this, TAG);
        // Without these flags the session would not receive media buttons or transport-control
        // calls.
        mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mStateBuilder = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE |
                        PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SEEK_TO |
                        PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY_FROM_URI);
        // Clients read the state and the metadata as soon as they connect.
        mMediaSession.setMetadata(new MediaMetadataCompat.Builder().build());
        // mPrepared is still false here, so the first state carries position 0.
        setState(PlaybackStateCompat.STATE_NONE);
        mMediaSession.setCallback(new SessionCallback());
        mMediaSession.setActive(true);
        // The token is published last, once the callback is set and the session is active.
        setSessionToken(mMediaSession.getSessionToken());
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        return new BrowserRoot(ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Always an empty list, so there is nothing to browse.
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    @Override
    public void onDestroy() {
        // The player goes first, so no player listener can push a state into a session that is
        // already released.
        releasePlayer();
        mMediaSession.release();
        super.onDestroy();
    }

    private void setState(int state) {
        // A player that is not prepared, or absent (mPlayer null), reports position 0 instead of
        // being queried. The speed is always 1, even when paused.
        long position = mPrepared ? mPlayer.getCurrentPosition() : 0;
        mMediaSession.setPlaybackState(mStateBuilder.setState(state, position, 1f).build());
    }

    private void setMetadata(String title, long duration) {
        // The duration is in milliseconds, as MediaPlayer.getDuration gives it; callers pass 0
        // until the player is prepared.
        mMediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                .build());
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Cleared even when there was no player, so every guarded call is skipped afterwards.
        mPrepared = false;
    }

    private class SessionCallback extends MediaSessionCompat.Callback {

        /**
         * A new lesson replaces the current one. The extras may hold the Lesson under "Lesson",
         * whose title goes into the metadata.
         */
        @Override
        public void onPlayFromUri(Uri uri, Bundle extras) {
            // A request that comes while an earlier lesson is still buffering drops that player
            // and its pending preparation.
            releasePlayer();
            Lesson lesson = extras == null ? null : (Lesson) extras.getSerializable("Lesson");
            final String title = lesson == null ? "" : lesson.getTitle();
            // Duration 0 until the prepared listener knows the real length.
            setMetadata(title, 0);
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnPreparedListener(player -> {
                mPrepared = true;
                setMetadata(title, player.getDuration());
                player.start();
                setState(PlaybackStateCompat.STATE_PLAYING);
            });
            // The player is kept and mPrepared stays true, so onPlay can start it again.
            mPlayer.setOnCompletionListener(player -> setState(PlaybackStateCompat.STATE_STOPPED));
            // The player reports the new position once the seek is done, not when it is asked.
            mPlayer.setOnSeekCompleteListener(player -> setState(player.isPlaying() ?
                    PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED));
            mPlayer.setOnErrorListener((player, what, extra) -> {
                releasePlayer();
                setState(PlaybackStateCompat.STATE_ERROR);
                // Returning true marks the error as handled, so the completion listener is not
                // called as well.
                return true;
            });
            try {
                mPlayer.setDataSource(MediaPlaybackService.this, uri);
                mPlayer.prepareAsync();
                // mPrepared is still false, so this state carries position 0.
                setState(PlaybackStateCompat.STATE_BUFFERING);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "onPlayFromUri: " + uri, e);
                releasePlayer();
                setState(PlaybackStateCompat.STATE_ERROR);
            }
        }

        @Override
        public void onPlay() {
            // Before preparation, play is ignored; the prepared listener starts playback by
            // itself.
            if (mPrepared) {
                mPlayer.start();
                setState(PlaybackStateCompat.STATE_PLAYING);
            }
        }

        @Override
        public void onPause() {
            if (mPrepared) {
                mPlayer.pause();
                setState(PlaybackStateCompat.STATE_PAUSED);
            }
        }

        @Override
        public void onSeekTo(long pos) {
            if (mPrepared) {
                // seekTo takes int milliseconds, and a negative position becomes 0. The new state
                // is set by the seek-complete listener.
                mPlayer.seekTo((int) Math.max(0, pos));
            }
        }

        @Override
        public void onStop() {
            // The player is dropped, so a later onPlay does nothing until a new onPlayFromUri
            // arrives.
            releasePlayer();
            setState(PlaybackStateCompat.STATE_STOPPED);
        }
    }
}
