/*
 * Plays a lesson's video inside a fragment. The arguments carry a numeric video id, an account
 * string and a lesson, and the view model initialised with the id and account publishes a loading
 * status and a list of video files. Status updates toggle a progress bar. When the file list
 * arrives, the smallest file is handed to a PlayerObserver that is registered on the fragment
 * lifecycle and given a lambda that builds a MediaSource from a Uri. Player state changes are
 * copied into a MediaSessionCompat so outside controllers can play or pause. The session is
 * created with each view, activated on resume, deactivated on pause and released when the view is
 * destroyed.
 */
package layout;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.vimeo.networking.model.VideoFile;
import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.entities.newapi.NewLesson;
import com.syneria.machonmeirapp.entities.newapi.viewmodel.Status;
import com.syneria.machonmeirapp.entities.newapi.viewmodel.VideoFragmentViewModel;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * {@link Fragment} subclass for showing the lecture video.
 * Use the {@link VideoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VideoFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance and onCreate; the video id travels as a string and is
     * parsed to an int only in onCreate.
     */
    private static final String ARG_VIMEO_ID = "vimeoId";
    private static final String ARG_VIMEO_ACCOUNT = "vimeoAccount";
    private static final String ARG_LESSON = "Lesson";
    private static final String TAG = "VideoFragment";

    private SimpleExoPlayerView mPlayerView;
    private OnFragmentInteractionListener mListener;
    private PlayerObserver mObserver;
    private MediaSessionCompat mMediaSession;
    private PlaybackStateCompat.Builder mStateBuilder;
    /**
     * Flipped by each full screen click and copied into the button's selected state; it starts
     * false, so the first press selects the button.
     */
    private boolean mFullScreenSelected = false;
    /**
     * Applied only while the view is being created, so a listener set after onCreateView reaches
     * the player view only when the view is next recreated.
     */
    private View.OnTouchListener mOnTouchListener;
    /**
     * Stays 0 when there are no arguments or when the id text is not a number, and that value is
     * still passed to the view model's init.
     */
    private int _vimeoId;
    private String _vimeoAccount;
    private NewLesson _lesson;
    private VideoFragmentViewModel _videoViewModel;
    private LiveData<List<VideoFile>> _videoFiles;
    private ProgressBar _progressBar;

    public VideoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param vimeoId      Parameter 1, the vimeo ID of the video.
     * @return A new instance of fragment VideoFragment.
     */
    public static VideoFragment newInstance(String vimeoId, String vimeoAccount, NewLesson lesson) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VIMEO_ID,vimeoId);
        args.putString(ARG_VIMEO_ACCOUNT,vimeoAccount);
        args.putSerializable(ARG_LESSON, lesson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            if (getArguments() != null) {
                // parseInt runs first, so a null or non-numeric id throws before the account and
                // lesson are read; the catch shows a toast and leaves all three fields at their
                // defaults.
                _vimeoId = Integer.parseInt(getArguments().getString(ARG_VIMEO_ID));
                _vimeoAccount = getArguments().getString(ARG_VIMEO_ACCOUNT);
                _lesson = (NewLesson) getArguments().getSerializable(ARG_LESSON);
            }
        } catch (NumberFormatException nfe){
            Toast.makeText(getActivity(), "error downloading video", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video, container, false);
        mPlayerView = view.findViewById(R.id.video_view);
        if (mOnTouchListener != null){
            mPlayerView.setOnTouchListener(mOnTouchListener);
        }

        _progressBar = view.findViewById(R.id.progressBar);

        // ViewModelProviders.of(this) scopes the view model to this fragment, so the same instance
        // is returned across view recreation and init is called on it again each time.
        _videoViewModel = ViewModelProviders.of(this).get(VideoFragmentViewModel.class);
        _videoViewModel.init(_vimeoId, _vimeoAccount);
        _videoFiles = _videoViewModel.getVideoFiles();

        // Only SUCCESS and LOADING change the bar; any other status leaves it as it was, and a
        // null status would throw in equals.
        _videoViewModel.getStatus().observe(this,status -> {
            checkStatusAndToggleProgressBar(status);
        });
        // play the smallest available video file
        _videoFiles.observe(this, videoFiles -> {
                    // Null or empty lists are ignored. The loop keeps the first file with the
                    // smallest getSize(), because ties do not replace it; with sizes 900, 300, 300
                    // the second entry is chosen. LiveData delivers values only once the fragment
                    // is started, which comes after mObserver is assigned below.
                    if (videoFiles != null && videoFiles.size() > 0) {
                        VideoFile vf = videoFiles.get(0);
                        for (VideoFile f :
                                videoFiles) {
                            if (vf.getSize() > f.getSize())
                                vf = f;
                        }
                        Uri uri = Uri.parse(vf.getLink());
                        mObserver.switchVideo(uri);
                    }
                }
        );

        // The observer receives the event listener, the player view, the Uri-to-source lambda, the
        // view model's watched cache and the lesson; a new observer is built for every created
        // view.
        mObserver = new PlayerObserver(getContext(), null, createEventListener(), mPlayerView, (uri) -> {
            return buildMediaSource(uri);
        }, _videoViewModel.getWatchedCache(), _lesson);

        getLifecycle().addObserver(mObserver);
        // initializeMediaSession reads the player through mObserver, so it must run after the
        // observer is constructed.
        initializeMediaSession();

        return view;
    }

    private void checkStatusAndToggleProgressBar(Status status) {
        if (status.equals(Status.SUCCESS)){
            displayVideoProgressBar(false);
        } else if (status.equals(Status.LOADING)){
            displayVideoProgressBar(true);
        }
    }

    /**
     * Called both from status changes and from player state changes, so whichever reports last
     * decides whether the bar is shown.
     */
    private void displayVideoProgressBar(boolean isLoading) {
        if (isLoading) {
            _progressBar.setVisibility(View.VISIBLE);
        }
        else {
            _progressBar.setVisibility(View.GONE);
        }
    }


    public void setOnTouchListener(@NotNull View.OnTouchListener listener) {
        mOnTouchListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host contract is enforced at attach time: a context that does not implement the
        // interface makes attachment fail with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The button lives in the fragment's view, so it is looked up again on each resume;
        // getView() is non-null here because resume follows view creation.
        createFullScreenImageButtonAndSetListener();
        // Reactivates the session that onPause deactivated.
        mMediaSession.setActive(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, the session receives no media button and transport control events.
        mMediaSession.setActive(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view creates its own session.
        mMediaSession.release();
    }

    /**
     * Listens for full screen button been pressed,
     * handle the full screen orientation change and buttons state.
     */
    private void createFullScreenImageButtonAndSetListener() {
        // exo_fullscreen_button must exist in the player view's layout. The click tells the host
        // first and then flips the local flag, so the host sees the press before the button's
        // selected state changes.
        ImageButton buttonFullScreen =  getView().findViewById(R.id.exo_fullscreen_button);
        buttonFullScreen.setOnClickListener(v -> {
            // notify the activity that the full screen button was pressed
            mListener.fullButtonScreenPressed();

            mFullScreenSelected = !mFullScreenSelected;

            // Change the button state
            v.setSelected(mFullScreenSelected);
        });
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow the changes in the video view state.
     */
    public interface OnFragmentInteractionListener {
        void fullButtonScreenPressed();
    }

    private ExoPlayer.EventListener createEventListener(){
        return new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // READY with playWhenReady becomes PLAYING, and READY without it becomes PAUSED.
                // Both report the current position at speed 1 and hide the bar. BUFFERING only
                // shows the bar, and other states leave the session state untouched.
                if ((playbackState == ExoPlayer.STATE_READY) && playWhenReady) {
                    displayVideoProgressBar(false);
                    mStateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, getPlayer().getCurrentPosition(), 1f);
                    mMediaSession.setPlaybackState(mStateBuilder.build());
                } else if (playbackState == ExoPlayer.STATE_READY) {
                    displayVideoProgressBar(false);
                    mStateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, getPlayer().getCurrentPosition(), 1f);
                    mMediaSession.setPlaybackState(mStateBuilder.build());
                } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
                    displayVideoProgressBar(true);
                }
            }

            @Override
            public void onPositionDiscontinuity() {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                // Any playback error ends the screen. OK dismisses the dialog and finishes the
                // activity, and dismissing triggers the dismiss listener, which skips finish when
                // the activity is already finishing. Dismissing by other means also finishes the
                // activity.
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("Could not able to stream video");
                alert.setMessage("It seems that something is going wrong.\nPlease try again.");

                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });

                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(!getActivity().isFinishing())
                            getActivity().finish();
                    }
                });


                AlertDialog dialog = alert.create();
                Log.e(TAG, "onPlayerError: ", e);
                dialog.show();
            }
        };
    }

    /**
     * Builds a progressive source: the default extractors detect the container from the stream,
     * HTTP requests use the user agent "ua", and the null handler and listener mean no load events
     * are reported.
     */
    static MediaSource buildMediaSource(Uri uri) {

        DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("ua");

        // This is the MediaSource representing the media to be played.
        return new ExtractorMediaSource(uri,
                dataSourceFactory, new DefaultExtractorsFactory(), null, null);
    }


    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the main thread. Every listener method is empty, so load events arrive but
     * change nothing.
     */
    static MediaSource buildHlsMediaSource(Uri uri) {

        Handler mainHandler = new Handler();
// Produces DataSource instances through which media data is loaded.
        DataSource.Factory dataSourceFactory =
                new DefaultHttpDataSourceFactory("ua");

// Create a HLS media source pointing to a playlist uri.
        HlsMediaSource hlsMediaSource =
                new HlsMediaSource(uri, dataSourceFactory, mainHandler,new AdaptiveMediaSourceEventListener() {
                    @Override
                    public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {

                    }

                    @Override
                    public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {

                    }

                    @Override
                    public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {

                    }

                    @Override
                    public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {

                    }

                    @Override
                    public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {

                    }

                    @Override
                    public void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {

                    }
                });

        return hlsMediaSource;
    }

    /**
     * Only valid once onCreateView has assigned mObserver; before that the call throws.
     */
    private SimpleExoPlayer getPlayer() {
        return mObserver.getPlayer();
    }

    /**
     * Called from onCreateView, so each new view creates a fresh session; onDestroyView releases
     * it.
     */
    public void initializeMediaSession() {
        FragmentActivity activity = getActivity();

        // initiate media session
        mMediaSession = new MediaSessionCompat(activity, TAG);

        // setting up the session to handle callbacks
        mMediaSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        mMediaSession.setMediaButtonReceiver(null);

        // setting up the initial state
        mStateBuilder = new PlaybackStateCompat.Builder()
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY |
                                PlaybackStateCompat.ACTION_PLAY_PAUSE);

        // Only play and play/pause actions are advertised. The same builder is reused in
        // onPlayerStateChanged, so these actions carry into every later state it publishes.
        mMediaSession.setPlaybackState(mStateBuilder.build());

        // The callback keeps the player returned at this moment instead of asking the observer on
        // each call; if that player is null, play and pause do nothing.
        mMediaSession.setCallback(new MySessionCallback(getPlayer()));

        // set the session active
        mMediaSession.setActive(true);
    }

    /**
     * Media Session Callbacks, where all external clients control the player.
     */
    private class MySessionCallback extends MediaSessionCompat.Callback {
        private SimpleExoPlayer mPlayer;

        public MySessionCallback(SimpleExoPlayer player) {
            mPlayer = player;
        }

        @Override
        public void onPlay() {
            super.onPlay();
            if(mPlayer != null) {
                // setPlayWhenReady toggles playback without seeking, so play resumes from the
                // current position.
                mPlayer.setPlayWhenReady(true);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if(mPlayer != null) {
                mPlayer.setPlayWhenReady(false);
            }
        }
    }


    private void hideSystemUi() {
    }

}
