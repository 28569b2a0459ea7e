/*
 * Drives MainActivity.audioSelected through a bound MediaPlaybackService and Robolectric's shadow
 * media player, then checks the audio controller fragment's buttons and seek bar against the
 * player's state and position. setUp runs its steps in a fixed order. It starts the replacement
 * server, records each MediaPlayer the shadow creates in mPlayer, binds the service and builds the
 * activity, so the player created when a lesson is chosen is the one the assertions read. Time
 * moves only through idle, which is why positions can be compared exactly.
 */
package com.syneria.machonmeirapp;

import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.syneria.audio.MediaPlaybackService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import static com.syneria.machonmeirapp.MediaPlayerActivityTest.addAudio;
import static com.syneria.machonmeirapp.MediaPlayerActivityTest.idle;
import static com.syneria.machonmeirapp.MediaPlayerActivityTest.lesson;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity.audioSelected(lesson) shows AudioUiFragment, whose controls reach
 * MediaPlaybackService and whose seek bar (percent) follows the position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaPlayerActivityTest.SessionService.class, MediaPlayerActivityTest.SessionController.class})
public class AudioUiFragmentTest {

    /** Five minutes: 1% of the bar is 3 s. */
    private static final int DURATION = 300000;
    // The shadow player looks media up by DataSource, so this must be exactly the string given to
    // addAudio or addException.
    private static final String AUDIO_URL = "http://localhost/media/lesson-13.mp3";

    /** Kept for the test's length, as the host keeps a bound service. */
    private MediaPlaybackService mService;
    // Set by the create listener to the latest player the shadow created.
    private MediaPlayer mPlayer;
    private MainActivity mActivity;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Must be registered before the service or activity can create a player, or mPlayer stays
        // null.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayer = player);
        // Binding before the activity is built means the activity's bind request for this
        // component receives the service's binder.
        mService = MediaPlayerActivityTest.bindService();
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void playPauseReachesTheServiceAndTheBarFollowsThePosition() {
        View ui = showAudio();
        ImageButton playPause = ui.findViewById(R.id.play_pause);
        SeekBar bar = ui.findViewById(R.id.seekbar);
        // showAudio's idle(1000) covers the 100 ms prepare time, so playback has already begun.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mPlayer).getState());
        assertEquals(android.R.drawable.ic_media_pause, icon(playPause));

        // After 60 s more the position is about 61 s, and for example 61000 * 100 / 300000 = 20 in
        // integer division; any position from 60000 to 62999 gives 20.
        idle(60000);
        assertEquals(mPlayer.getCurrentPosition() * 100 / DURATION, bar.getProgress());
        assertEquals(20, bar.getProgress());

        playPause.performClick();
        // While paused the position does not move, so 30 s later the bar still reads 20.
        idle(30000);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(mPlayer).getState());
        assertEquals(android.R.drawable.ic_media_play, icon(playPause));
        assertEquals(20, bar.getProgress());

        playPause.performClick();
        idle(1000);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mPlayer).getState());
        assertEquals(android.R.drawable.ic_media_pause, icon(playPause));
    }

    @Test
    public void jumpsThirtySecondsAndSeeksFromTheBar() {
        View ui = showAudio();
        SeekBar bar = ui.findViewById(R.id.seekbar);
        idle(60000);
        int position = mPlayer.getCurrentPosition();

        // idle(0) runs the posted commands without moving the clock, so the jump of exactly 30000
        // ms can be compared.
        ui.findViewById(R.id.forward).performClick();
        idle(0);
        assertEquals(position + 30000, mPlayer.getCurrentPosition());
        assertEquals((position + 30000) * 100 / DURATION, bar.getProgress());

        ui.findViewById(R.id.rewind).performClick();
        idle(0);
        // Rewind takes the same 30000 ms back.
        assertEquals(position, mPlayer.getCurrentPosition());

        // What the bar calls when the user drags it to the middle.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        idle(0);
        // Progress 50 of 100 maps to 150000 ms, half of DURATION.
        assertEquals(DURATION / 2, mPlayer.getCurrentPosition());
        assertEquals(50, bar.getProgress());
    }

    @Test
    public void audioThatCannotBePlayedEndsInAnErrorState() {
        // The shadow throws this exception when the player is given this data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(mActivity, Uri.parse(AUDIO_URL)),
                new IOException("404 Not Found"));
        mActivity.audioSelected(lesson(AUDIO_URL, "שיעור ב"));
        idle(1000);
        assertEquals(PlaybackStateCompat.STATE_ERROR,
                MediaControllerCompat.getMediaController(mActivity).getPlaybackState().getState());
        // END is the shadow's state for a released player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mPlayer).getState());
    }

    @Test
    public void aLessonChosenWhileTheControllerShowsPlaysInIt() {
        // The first lesson is playing when the second is chosen.
        showAudio();
        String next = "http://localhost/media/lesson-14.mp3";
        addAudio(next, DURATION);
        mActivity.audioSelected(lesson(next, "שיעור ג"));
        idle(1000);
        // mPlayer is the latest player, and it must hold the second lesson's source and be playing
        // it.
        assertEquals(DataSource.toDataSource(mActivity, Uri.parse(next)), shadowOf(mPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mPlayer).getState());
    }

    /** audioSelected with a playable lesson; returns the controller's view once it plays. */
    private View showAudio() {
        addAudio(AUDIO_URL, DURATION);
        mActivity.audioSelected(lesson(AUDIO_URL, "שיעור ב"));
        idle(1000);
        // The fragment is found by the tag "Audio"; a different tag in MainActivity would make
        // this null.
        return mActivity.getSupportFragmentManager().findFragmentByTag("Audio").getView();
    }

    // Tells play from pause by the resource id the button's drawable was created from.
    private static int icon(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }
}
