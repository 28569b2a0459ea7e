/*
 * Holds one end-to-end test of MediaPlayerActivity, plus the helpers and shadows
 * AudioUiFragmentTest also uses. SessionService builds an in-memory record for each MediaSession.
 * The record stores the latest metadata and playback state, pushes each change to registered
 * controller callbacks, and forwards transport commands from controllers to the session's
 * callback. SessionController makes MediaController read metadata from that record. Tests bind
 * MediaPlaybackService with bindService before starting any screen and register playable media
 * with addAudio. They move time only with idle, so player positions can be compared exactly.
 */
package com.syneria.machonmeirapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionControllerCallback;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.syneria.audio.MediaPlaybackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * MediaPlayerActivity plays its lesson through MediaPlaybackService; its button pauses and
 * plays. The nested shadows are the host's media session service (see {@link SessionService}).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaPlayerActivityTest.SessionService.class, MediaPlayerActivityTest.SessionController.class})
public class MediaPlayerActivityTest {

    private static final String AUDIO_URL = "http://localhost/media/lesson-12.mp3";

    /** Kept for the test's length, as the host keeps a bound service. */
    private MediaPlaybackService mService;

    @Test
    public void playsTheLessonAndTheButtonPausesAndPlays() {
        // A one-element array lets the lambda store the player it is given.
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        addAudio(AUDIO_URL, 600000);
        mService = bindService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class)
                .putExtra("Lesson", lesson(AUDIO_URL, "שיעור א"));
        MediaPlayerActivity activity = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
        // 10 s of idling covers the 100 ms prepare time and delivers state and metadata to the
        // controller.
        idle(10000);
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);

        assertEquals(Uri.parse(AUDIO_URL), shadowOf(player[0]).getSourceUri());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        assertEquals("שיעור א", controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        // The expected duration is the player's 600000 ms media info, not the lesson's length of
        // "30".
        assertEquals(600000, controller.getMetadata().getLong(MediaMetadataCompat.METADATA_KEY_DURATION));

        activity.findViewById(R.id.play_pause).performClick();
        idle(5000);
        // The position read after pausing must equal the position the session reported with the
        // paused state.
        int pausedAt = player[0].getCurrentPosition();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player[0]).getState());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());
        assertEquals(pausedAt, controller.getPlaybackState().getPosition());

        activity.findViewById(R.id.play_pause).performClick();
        idle(5000);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        // Exactly 5000 ms more than pausedAt shows playback resumed where it stopped, without a
        // jump.
        assertEquals(pausedAt + 5000, player[0].getCurrentPosition());
    }

    static Lesson lesson(String audioUrl, String title) {
        // Only the audio URL, length and title are set.
        return Lesson.getBuilder().setAudioUrl(audioUrl).setLength("30").setTitle(title).build();
    }

    /** Media the player can open: its duration, and 100 ms to prepare. */
    static void addAudio(String url, int durationMs) {
        Context context = RuntimeEnvironment.getApplication();
        // Keyed by DataSource, so url must be the exact string the app later passes to the player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(durationMs, 100));
    }

    /**
     * Binds MediaPlaybackService for the app the way the host does. The caller keeps the
     * service, as the host does: its binder holds it only weakly.
     */
    static MediaPlaybackService bindService() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE);
        // create() runs onCreate only. onBind is called here, and its binder is registered for the
        // service's component, so the app's bindService for that component receives it.
        MediaPlaybackService service = Robolectric.buildService(MediaPlaybackService.class, intent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlaybackService.class), service.onBind(intent));
        return service;
    }

    // Advances the main looper's clock by ms and runs every task due within it; idle(0) runs only
    // tasks already due.
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The host's media session service, which Robolectric leaves out (its ISessionManager is an
     * empty proxy): like the system's session record it keeps each session's metadata and state,
     * sends them to the controllers' callbacks, and hands each controller command, such as
     * play(pkg, ...), to the session as onPlay(pkg, pid, uid, ...).
     */
    @Implements(MediaSessionManager.class)
    public static class SessionService extends ShadowMediaSessionManager {

        @Implementation
        protected ISession createSession(MediaSession.CallbackStub session, String tag, Bundle info) {
            // current[0] is the latest metadata and current[1] the latest playback state; both are
            // null until the session sets them.
            Object[] current = new Object[2];
            List<ISessionControllerCallback> controllers = new ArrayList<>();
            Binder binder = new Binder();
            // One proxy serves as both the session's ISession and the controllers'
            // ISessionController, which is why getController returns the proxy itself.
            ISession record = (ISession) Proxy.newProxyInstance(ISession.class.getClassLoader(),
                    new Class<?>[] {ISession.class, ISessionController.class}, (self, method, args) -> {
                        String name = method.getName();
                        switch (name) {
                            case "asBinder": return binder;
                            case "getController": return self;
                            // Identity equality and hash keep the proxy usable as a key or list
                            // entry.
                            case "equals": return self == args[0];
                            case "hashCode": return System.identityHashCode(self);
                            // registerCallback takes the callback as its second argument,
                            // unregisterCallback as its first.
                            case "registerCallback": controllers.add((ISessionControllerCallback) args[1]); return null;
                            case "unregisterCallback": controllers.remove(args[0]); return null;
                            case "getMetadata": return current[0];
                            case "getPlaybackState": return current[1];
                            case "setMetadata":
                                // The value is stored before callbacks are notified, so a callback
                                // that reads it back sees the new value.
                                current[0] = args[0];
                                for (ISessionControllerCallback c : controllers) c.onMetadataChanged((MediaMetadata) args[0]);
                                return null;
                            case "setPlaybackState":
                                current[1] = args[0];
                                for (ISessionControllerCallback c : controllers) c.onPlaybackStateChanged((PlaybackState) args[0]);
                                return null;
                            default:
                        }
                        // Any other call is taken as a controller command, for example play
                        // becomes onPlay and seekTo becomes onSeekTo.
                        String command = "on" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                        for (Method target : ISessionCallback.class.getMethods()) {
                            // Only calls whose first argument is a String, the caller's package,
                            // are forwarded; the rest fall through to a default value.
                            if (target.getName().equals(command) && args != null && args[0] instanceof String) {
                                // The package stays first, this process's pid and uid go after it,
                                // and the remaining arguments follow, so (pkg, a, b) becomes (pkg,
                                // pid, uid, a, b).
                                Object[] sent = new Object[args.length + 2];
                                sent[0] = args[0];
                                sent[1] = Process.myPid();
                                sent[2] = Process.myUid();
                                System.arraycopy(args, 1, sent, 3, args.length - 1);
                                return target.invoke(session, sent);
                            }
                        }
                        Class<?> type = method.getReturnType();
                        // A one-element array of a primitive type yields its default (0 or false),
                        // so unboxing the result never meets null; objects and void get null.
                        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                    });
            // With the proxy attached under the controller descriptor, asInterface on this binder
            // returns the proxy itself rather than a remote stub.
            binder.attachInterface(record, ISessionController.Stub.DESCRIPTOR);
            return record;
        }
    }

    /** A controller reads the metadata its session's record keeps, as on the host. */
    @Implements(MediaController.class)
    public static class SessionController extends ShadowMediaController {

        @RealObject
        private MediaController mController;

        @Implementation
        protected MediaMetadata getMetadata() {
            try {
                // The token's binder is the record proxy, so this returns whatever the session
                // last set.
                return mController.getSessionToken().getBinder().getMetadata();
            } catch (RemoteException e) {
                // Turned into an AssertionError so the failure surfaces in the test.
                throw new AssertionError(e);
            }
        }
    }
}
