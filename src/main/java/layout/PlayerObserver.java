/*
 * Ties an ExoPlayer instance to a lifecycle owner's resume and pause, keeping the playback
 * position in a WatchedCache between sessions. The constructor starts the position from the
 * lesson's watched progress. Each resume builds a new player, seeks to the stored window and
 * position and prepares the current URI. Each pause reads position, window and play-when-ready
 * from the player, releases it and writes the position back to the cache. switchVideo changes the
 * URI and prepares it right away if a player exists, otherwise on the next resume.
 */
package layout;

import android.arch.lifecycle.DefaultLifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.syneria.machonmeirapp.entities.newapi.NewLesson;
import com.syneria.machonmeirapp.entities.newapi.repositories.WatchedCache;

public class PlayerObserver implements DefaultLifecycleObserver {

    private final NewLesson lesson;
    private ExoPlayer.EventListener mEventListener;
    private Uri _mediaUri;
    private Context mContext;
    private SimpleExoPlayer mPlayer;
    private SimpleExoPlayerView mPlayerView;
    private MediaSourceFactory mMediaSourceFactory;
    private final WatchedCache watchedCache;

    /**
     * Defaults for the first session: start playing as soon as ready, in window 0.
     */
    private boolean playWhenReady = true;
    private int currentWindow;
    private long playbackPosition;

    public SimpleExoPlayer getPlayer() {
        return mPlayer;
    }

    public PlayerObserver(Context context, Uri uri, ExoPlayer.EventListener eventListener, SimpleExoPlayerView playerView, MediaSourceFactory mediaSourceFactory, WatchedCache watchedCache, NewLesson lesson) {
        this.mContext = context;
        this._mediaUri = uri;
        this.mEventListener = eventListener;
        this.mMediaSourceFactory = mediaSourceFactory;
        this.mPlayerView = playerView;
        this.watchedCache = watchedCache;
        this.lesson = lesson;
        // The first player seeks to this cached position, so playback resumes where the lesson was
        // last left.
        this.playbackPosition = lesson.getWatchedProgress(watchedCache);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        initializePlayer();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        releasePlayer();
        // Runs after releasePlayer because releasing is what copies the player's current position
        // into playbackPosition; saving first would store the older value.
        lesson.setWatchedProgress(playbackPosition,watchedCache);
    }

    /**
     * Builds a new player on every call; state from the last release is applied before the media
     * is prepared.
     */
    public void initializePlayer() {
        RenderersFactory renderersFactory = new DefaultRenderersFactory(mContext);
        TrackSelector trackSelector = new DefaultTrackSelector();
        LoadControl loadControl = new DefaultLoadControl();
        mPlayer = ExoPlayerFactory.newSimpleInstance(renderersFactory,trackSelector,loadControl);
        mPlayerView.setPlayer(mPlayer);
        mPlayer.setPlayWhenReady(playWhenReady);
        // The seek is issued before prepare in playNewVideo, so the new media starts at the
        // restored position.
        mPlayer.seekTo(currentWindow, playbackPosition);
        mPlayer.addListener(mEventListener);
        playNewVideo();
    }

    private MediaSource buildMediaSource(Uri uri) {
        return mMediaSourceFactory.buildMediaSource(uri);
    }

    public void switchVideo(Uri uri) {
        _mediaUri = uri;
        playNewVideo();
    }

    private void playNewVideo() {
        // With no URI or no live player nothing is prepared; the URI is kept and used by the next
        // initializePlayer.
        if (_mediaUri != null && mPlayer != null) {
            mPlayer.prepare(buildMediaSource(_mediaUri));
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            // State is read before release, since the player is not used again after it.
            playbackPosition = mPlayer.getCurrentPosition();
            currentWindow = mPlayer.getCurrentWindowIndex();
            playWhenReady = mPlayer.getPlayWhenReady();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Supplied by the caller to turn a URI into the MediaSource the player prepares.
     */
    interface MediaSourceFactory {
        MediaSource buildMediaSource(Uri uri);
    }

}
