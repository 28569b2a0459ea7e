/*
 * Plays a lesson's audio through MediaPlaybackService. onCreate builds a MediaBrowserCompat and a
 * controller callback, onStart connects, and a successful connection creates a
 * MediaControllerCompat from the session token and attaches it to the activity.
 * buildTransportControls then wires the play/pause button, requests playback of the lesson's audio
 * URL, and registers the callback. onStop unregisters the callback and disconnects. The lesson
 * must arrive as a Serializable under the "Lesson" intent extra, or building the controls throws.
 */
package com.syneria.machonmeirapp;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.syneria.audio.MediaPlaybackService;

public class MediaPlayerActivity extends AppCompatActivity {

    private static final String TAG = "MediaPlayerActivity";
    private MediaBrowserCompat mMediaBrowser;
    private static final int STATE_PLAYING = 0;
    private static final int STATE_PAUSED = 1;

    private int mCurrentState;
    private ImageView mPlayPause;
    private MediaControllerCompat.Callback controllerCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The null root hints send no extra options to the service. Connection results arrive in
        // mConnectionCallbacks.
        mMediaBrowser = new MediaBrowserCompat(this,
                new ComponentName(this, MediaPlaybackService.class),
                mConnectionCallbacks,
                null
        );
        // Created here but registered only in buildTransportControls, once a controller exists.
        controllerCallback = new MediaControllerCompat.Callback() {
            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                Log.d(TAG, "onMetadataChanged: ");
            }

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                Log.d(TAG, "onPlaybackStateChanged: ");
                if (state == null) {
                    return;
                }

                state.getState();
            }
        };
    }

    /**
     * This field is set before onCreate runs. It reads mMediaBrowser only when a connection
     * completes, and by then onCreate has assigned it.
     */
    private final MediaBrowserCompat.ConnectionCallback mConnectionCallbacks =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    Log.d(TAG, "onConnected: ");
                    MediaSessionCompat.Token token = mMediaBrowser.getSessionToken();
                    MediaControllerCompat controller = null;
                    try {
                        // If the controller cannot be created, the error is printed and no
                        // controls are built, so the play button does nothing.
                        controller = new MediaControllerCompat(MediaPlayerActivity.this, token);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Attaching the controller lets the click listener and onStop find it through
                    // getMediaController(this).
                    MediaControllerCompat.setMediaController(MediaPlayerActivity.this, controller);
                    buildTransportControls();
                }

                @Override
                public void onConnectionSuspended() {

                }

                @Override
                public void onConnectionFailed() {

                }

            };

    @Override
    public void onStart() {
        super.onStart();
        mMediaBrowser.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A controller exists only after a successful connection, so a failed or pending
        // connection skips the unregister.
        if (MediaControllerCompat.getMediaController(this) != null) {
            MediaControllerCompat.getMediaController(this).unregisterCallback(controllerCallback);
        }
        mMediaBrowser.disconnect();
    }

    /**
     * Must run after setMediaController in onConnected, because every controller lookup here reads
     * the controller attached there.
     */
    void buildTransportControls() {
        Log.d(TAG, "buildTransportControls: ");
        ImageView playButton = findViewById(R.id.play_pause);
        mPlayPause = playButton;
        playButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pbState = MediaControllerCompat.getMediaController(MediaPlayerActivity.this)
                                .getPlaybackState().getState();
                        // Only STATE_PLAYING leads to pause. Every other state, such as paused,
                        // stopped, buffering or none, sends play.
                        if (pbState == PlaybackStateCompat.STATE_PLAYING) {
                            Log.d(TAG, "onClick: playButton"+(pbState == PlaybackStateCompat.STATE_PLAYING));
                            MediaControllerCompat.getMediaController(MediaPlayerActivity.this).getTransportControls().pause();
                        } else {
                            Log.d(TAG, "onClick: playButton"+(pbState == PlaybackStateCompat.STATE_PAUSED));
                            MediaControllerCompat.getMediaController(MediaPlayerActivity.this).getTransportControls().play();
                        }
                    }
                });

        MediaControllerCompat mediaController =
                MediaControllerCompat.getMediaController(MediaPlayerActivity.this);



        // Issues playFromUri each time the browser connects, so it runs again after each onStop
        // and onStart. The service receives the lesson's audio URL and all intent extras,
        // including the lesson itself.
        mediaController.getTransportControls()
                .playFromUri(Uri.parse(((Lesson)getIntent().getExtras().getSerializable("Lesson")).getAudioUrl()),
                        getIntent().getExtras());


        // Registered after the play request, and removed again in onStop.
        mediaController.registerCallback(controllerCallback);
    }

}
