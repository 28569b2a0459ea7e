/*
 * Shows playback controls for one lesson and drives a media session from them. On start it
 * connects a MediaBrowserCompat to MediaPlaybackService. When the connection completes, it builds
 * a MediaControllerCompat from the session token, stores it on the host activity, wires the
 * buttons and seek bar, and asks the session to play the lesson's audio URL. A controller callback
 * keeps the metadata, playback state and position fields current. A Handler ticker moves the
 * stored position forward between session updates, so the 0–100 seek bar keeps moving. Play/pause
 * taps are wrapped in a Command and handed to the host activity, which must implement
 * OnMediaButtonClicked.
 */
package com.syneria.machonmeirapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.syneria.audio.MediaPlaybackService;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AudioUiFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AudioUiFragment extends Fragment {

    /**
     * Key under which the Lesson sits in the fragment arguments; play() writes it back there,
     * because the same bundle is sent as extras with playFromUri.
     */
    private static final String ARG_PARAM1 = "Lesson";
    private static final int STATE_PLAYING = 0;
    private static final int STATE_PAUSED = 1;
    private static final String TAG = "AudioUiFragment";


    private ImageButton mForward;
    private ImageButton mRewind;
    private ImageButton mPlayPause;

    //MediaBrowserCompat#connect, MediaBrowserCompat.ConnectionCallback#onConnected()
    private MediaBrowserCompat mMediaBrowser;
    private Lesson mLesson;

    private OnMediaButtonClicked mListener;
    private ImageButton mStop;
    private SeekBar mSeekBar;
    /**
     * Last known playback position in milliseconds. Each playback state update resets it from the
     * session, the ticker adds to it, and rewind/forward assign it.
     */
    private long mPosition;

    /**
     * Latest metadata and playback state from the controller. setSeekBar and the ticker
     * dereference them, so both are first filled in buildTransportControls before the ticker or
     * callback can use them.
     */
    MediaMetadataCompat metadata;
    PlaybackStateCompat pbState;
    /**
     * Track duration in milliseconds, re-read on every setSeekBar call and reused to turn seek bar
     * drags back into a position.
     */
    private long duration;
    private Handler mHandler;
    private int mCurrentState;
    private int seekBarFactor;
    /**
     * Jump size for rewind and forward: 30000 ms, i.e. 30 seconds.
     */
    private long mPostionJumpInterval = 30000;
    private MediaControllerCompat.Callback controllerCallback;
    private Runnable mRunable;
    private Context mContext;

    public AudioUiFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the lesson in the arguments bundle rather than a field, so the framework can hand it
     * back when it recreates the fragment.
     */
    public static AudioUiFragment newInstance(Lesson lesson) {
        AudioUiFragment fragment = new AudioUiFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, lesson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the no-argument constructor is used directly; mLesson then
        // stays null until play() is called.
        if (getArguments() != null) {
            mLesson = (Lesson) getArguments().getSerializable(ARG_PARAM1);
            Log.d(TAG, "onCreate: "+mLesson.getAudioUrl());
        }

        mHandler = new Handler();
        // Progress ticker: every 2 seconds, while the state is playing, it adds 2000 ms and
        // redraws (60000 becomes 62000). It always reposts itself, so it runs until
        // removeCallbacks is called.
        mRunable = new Runnable() {
            @Override
            public void run() {
                if (pbState.getState() == PlaybackStateCompat.STATE_PLAYING) {
                    mPosition += 2000;
                    setSeekBar();
                }
                mHandler.postDelayed(this, 2000);
            }
        };

        // Built once per fragment and reused; onStart connects it and onStop disconnects it.
        mMediaBrowser = new MediaBrowserCompat(getContext(),
                new ComponentName(getContext(), MediaPlaybackService.class),
                mConnectionCallbacks,
                null); // optional Bundle


        // Registered at the end of buildTransportControls and unregistered in onStop.
        controllerCallback = new MediaControllerCompat.Callback() {
            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                Log.d(TAG, "onMetadataChanged: ");
                AudioUiFragment.this.metadata = metadata;
                setSeekBar();
            }

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat pbState) {
                Log.d(TAG, "onPlaybackStateChanged: ");
                AudioUiFragment.this.pbState = pbState;
                // Every state update overwrites the ticker's estimate with the session's reported
                // position, which corrects any drift from the fixed 2000 ms steps.
                mPosition = pbState.getPosition();
                setSeekBar();
                switch (pbState.getState()) {
                    case PlaybackStateCompat.STATE_PLAYING: {
                        mPlayPause.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                                android.R.drawable.ic_media_pause));
                        // keep a single progress ticker running
                        mHandler.removeCallbacks(mRunable);
                        mHandler.postDelayed(mRunable, 2000);
                        break;
                    }
                    case PlaybackStateCompat.STATE_PAUSED:
                        mPlayPause.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                                android.R.drawable.ic_media_play));
                        mHandler.removeCallbacks(mRunable);
                        break;
                    // Stopped, buffering, error and any other state stop the ticker, just as pause
                    // does.
                    default:
                        mHandler.removeCallbacks(mRunable);
                        break;
                }

            }
        };
    }

    /**
     * The seek bar is fixed at 100 steps, so progress is a percentage. For example, position 90000
     * of duration 360000 gives 25.
     */
    private void setSeekBar() {
        duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        mSeekBar.setMax(100);
        mSeekBar.setProgress(calcProgress(mPosition, duration));
    }

    private int calcProgress(long position, long duration) {
        Log.d(TAG, "calcProgress: position, duration " + position + " " + duration);
        // A zero or negative duration gives 0 instead of dividing by zero; getLong returns 0 when
        // the metadata has no duration key.
        if (duration <= 0) {
            return 0;
        }
        // Multiplies before dividing, in long, so short positions are not truncated. For example,
        // 1000*100/360000 gives 0, but 3600*100/360000 gives 1.
        int result = (int) (position * 100 / duration);
        Log.d(TAG, "calcProgress: result " + result);
        return result;
    }

    /**
     * Inverse of calcProgress. The int progress is promoted to long when multiplied by duration,
     * then divided by 100. For example, 25*360000/100 = 90000 ms.
     */
    private long calcPosition(int progress, long duration) {
        long result = progress * duration;
        Log.d(TAG, "calcPosition: progress " + progress);
        Log.d(TAG, "calcProgress: result " + result);
        return result / 100;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_audio_ui, container, false);
    }

    /**
     * Hands the command to the host; it is silently dropped when no listener is attached.
     */
    public void onButtonPressed(Command command) {
        if (mListener != null) {
            mListener.onFragmentInteraction(command);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnMediaButtonClicked, or attaching fails with a
        // RuntimeException.
        if (context instanceof OnMediaButtonClicked) {
            mListener = (OnMediaButtonClicked) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Kept as the host activity; every cast to Activity below depends on the context being
        // one.
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connect a media browser just to get the media session token. There are other ways
        // this can be done, for example by sharing the session token directly.
        mMediaBrowser.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the ticker so it does not keep reposting while the fragment is stopped.
        mHandler.removeCallbacks(mRunable);
        // No controller is set on the activity if the browser never connected, so the callback is
        // only unregistered when one exists.
        if (MediaControllerCompat.getMediaController((Activity) mContext) != null) {
            MediaControllerCompat.getMediaController((Activity) mContext).unregisterCallback(controllerCallback);
        }
        mMediaBrowser.disconnect();

    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mRunable);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener so that onButtonPressed does nothing after detach.
        mListener = null;
    }

    /**
     * Called from onConnected after the controller has been set on the activity. It finds the
     * views through the activity, wires the listeners, starts playback, snapshots metadata and
     * state for the initial display, and registers the callback last.
     */
    void buildTransportControls() {
        final Activity activity = getActivity();
        Log.d(TAG, "buildTransportControls: ");
        // Grab the view for the play/pause button
        mPlayPause = activity.findViewById(R.id.play_pause);
        mRewind = activity.findViewById(R.id.rewind);
        mForward = activity.findViewById(R.id.forward);
        mSeekBar = activity.findViewById(R.id.seekbar);
        mPosition = (int) MediaControllerCompat.getMediaController(activity).getPlaybackState().getPosition() / 1000;


        // Attach a listener to the button

        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: ");
                // The command captures the current controller, but execute re-reads the playback
                // state when it runs. The choice between pause and play therefore reflects the
                // state at execution time, not at the tap.
                onButtonPressed(new Command(MediaControllerCompat.getMediaController((Activity) mContext)) {
                    @Override
                    public void execute() {
                        Log.d(TAG, "execute: ");

                        // Since this is a play/pause button, you'll need to test the current state
                        // and choose the action accordingly

                        int pbState = MediaControllerCompat.getMediaController((Activity) mContext).
                                getPlaybackState().getState();
                        // Only the playing state leads to pause; paused, stopped, none or anything
                        // else issues play().
                        if (pbState == PlaybackStateCompat.STATE_PLAYING) {
                            Log.d(TAG, "onClick: playButton" + (pbState == PlaybackStateCompat.STATE_PLAYING));
                            MediaControllerCompat.getMediaController((Activity) mContext).getTransportControls().pause();
                        } else {
                            Log.d(TAG, "onClick: playButton" + (pbState == PlaybackStateCompat.STATE_PAUSED));

                            MediaControllerCompat.getMediaController((Activity) mContext).getTransportControls().play();
                        }

                    }
                });
            }

        });

        mRewind.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           Log.d(TAG, "onClick: rewind");
                                           // Rewind subtracts 30000 ms from the session's current
                                           // position, not from the ticker estimate. For example,
                                           // 100000 becomes 70000.
                                           mPosition = MediaControllerCompat.getMediaController(activity).getPlaybackState().getPosition()-mPostionJumpInterval;
                                           MediaControllerCompat.getMediaController(activity).getTransportControls().seekTo(mPosition);
                                       }
                                   }

        );

        mForward.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Forward adds 30000 ms to the session's position;
                                            // 100000 becomes 130000.
                                            mPosition = MediaControllerCompat.getMediaController(activity).getPlaybackState().getPosition()+mPostionJumpInterval;
                                            MediaControllerCompat.getMediaController(activity).getTransportControls().seekTo(mPosition);
                                        }
                                    }

        );

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress in setSeekBar also triggers this callback with fromUser false. Only
                // real user drags seek, so redraws do not loop back into seekTo.
                if (fromUser) {
                    // Relies on the duration cached by the last setSeekBar call.
                    long newProgress = calcPosition(progress, duration);
                    MediaControllerCompat.getMediaController(activity).getTransportControls().seekTo(newProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController((Activity) mContext);
        Log.d(TAG, "buildTransportControls: "+getArguments());

        // Playback is requested before the snapshot below, and playFromUri is asynchronous. The
        // snapshot may still show the old state; the registered callback brings it up to date.
        play(mLesson);

        metadata = mediaController.getMetadata();
        pbState = mediaController.getPlaybackState();
        mPosition = pbState.getPosition();

        // Display the initial state
        if (pbState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            mPlayPause.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                    android.R.drawable.ic_media_pause));
            // Starts the ticker only when playback is already running; otherwise
            // onPlaybackStateChanged starts it when the state becomes playing.
            mHandler.postDelayed(mRunable, 2000);

        } else {
            mPlayPause.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                    android.R.drawable.ic_media_play));
        }

        // Register a Callback to stay in sync

        mediaController.registerCallback(controllerCallback);

    }

    // Callback that ensures that we are showing the controls
    private final MediaBrowserCompat.ConnectionCallback mConnectionCallbacks =
            new MediaBrowserCompat.ConnectionCallback() {
                // Builds a controller from the session token. On RemoteException it logs and
                // returns, leaving the controls unwired and nothing playing.
                @Override
                public void onConnected() {

                    Log.d(TAG, "onConnected: ");
                    MediaSessionCompat.Token token = mMediaBrowser.getSessionToken();

                    MediaControllerCompat mediaController = null;
                    try {
                        mediaController = new MediaControllerCompat(mContext, token);

                    } catch (RemoteException e) {
                        Log.e(TAG, "onConnected: ", e);
                        e.printStackTrace();
                        return;
                    }

                    // Save the controller
                    MediaControllerCompat.setMediaController((Activity) mContext, mediaController);

                    // Finish building the UI
                    buildTransportControls();
                }

                @Override
                public void onConnectionFailed() {

                }

                @Override
                public void onConnectionSuspended() {

                }

            };

    /**
     * Records the lesson and stores it in the arguments bundle, then sends that bundle as
     * playFromUri extras, so the service receives the lesson under the "Lesson" key. It needs
     * non-null arguments and a controller already set on the activity.
     */
    public void play(Lesson lesson) {
        mLesson = lesson;
        getArguments().putSerializable(ARG_PARAM1, lesson);
        MediaControllerCompat.getMediaController((Activity) mContext).
                getTransportControls().playFromUri(Uri.parse(mLesson.getAudioUrl()), getArguments());

        // The length is parsed only for this log line. A length that is not a plain integer throws
        // NumberFormatException here, after playback has already been requested.
        Log.d(TAG, "play: "+Integer.parseInt(lesson.getLength()));


    }


    public interface OnMediaButtonClicked {
        void onFragmentInteraction(Command command);
    }

    /**
     * Action that the host activity receives and may run; it carries the controller that was
     * current when it was created.
     */
    public abstract static class Command {
        MediaControllerCompat mController;

        public Command(MediaControllerCompat controller) {
            mController = controller;
        }

        public abstract void execute();
    }

}
