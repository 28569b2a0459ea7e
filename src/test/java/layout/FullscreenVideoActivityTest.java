/*
 * Drives the video flow under Robolectric. MainActivity is set up against the local test server,
 * and the list on the pager's third page is waited on until ten rows exist. A tapped card's
 * recorded Intent is then used to build FullscreenVideoActivity separately. Expected values come
 * from /stub-data.json, sorted as the list is expected to show them, so the extras, the chosen
 * file and the saved position can be checked. One test replaces the VimeoUtilsSingleton instance
 * by reflection with a subclass that holds its results until the test releases them. The @After
 * method resets that static field to null after every test.
 */
package layout;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.gson.Gson;
import com.syneria.machonmeirapp.CollectionPagerAdapter;
import com.syneria.machonmeirapp.Lesson;
import com.syneria.machonmeirapp.MainActivity;
import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.TestSupport;
import com.syneria.machonmeirapp.entities.LiveLesson;
import com.syneria.machonmeirapp.entities.newapi.NewLesson;
import com.syneria.machonmeirapp.entities.newapi.repositories.WatchedCache;
import com.syneria.machonmeirapp.entities.newapi.servicelocator.ServiceLocator;
import com.syneria.machonmeirapp.entities.newapi.viewmodel.Status;
import com.syneria.utils.vimeoutils.VimeoUtilsSingleton;
import com.syneria.utils.web.ServerPort;
import com.vimeo.networking.model.VideoFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video: FullscreenVideoActivity opened from a lesson card, with VideoFragment and
 * PlayerObserver, and from the live lesson, with the stream played full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FullscreenVideoActivityTest {

    private ActivityController<MainActivity> main;
    private RecyclerView newLessons;

    @Before
    public void setUp() {
        TestSupport.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = main.get().findViewById(R.id.pager);
        // getItem(2) is the pager's third fragment; its recycler_view is the new-lessons list that
        // every test taps.
        newLessons = ((CollectionPagerAdapter) pager.getAdapter()).getItem(2).getView()
                .findViewById(R.id.recycler_view);
        // Waiting for row 9 means ten rows are bound, matching the ten entries newestLessons
        // returns.
        TestSupport.waitUntil(() -> TestSupport.row(newLessons, 9) != null);
    }

    @After
    public void restoreVimeo() throws ReflectiveOperationException {
        // Runs after every test, including those that never replaced the instance, so a HeldVimeo
        // set by one test is not left in the static field for the next.
        setVimeoInstance(null);
    }

    @Test
    public void tappedCardPlaysSmallestFileAndSavesWatchedPosition() {
        DataLesson newest = newestLessons().get(0);
        View card = TestSupport.row(newLessons, 0);
        // Before anything is watched, the card's progress bar is hidden.
        assertEquals(View.GONE, card.findViewById(R.id.progressBar).getVisibility());

        // Robolectric only records the started activity. The test reads that Intent and builds the
        // video activity itself.
        card.performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FullscreenVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(newest.vimeoId, intent.getStringExtra("VimeoId"));
        assertEquals(newest.categoryId, intent.getStringExtra("CatId"));
        assertEquals(newest.setId, intent.getStringExtra("SetId"));
        assertEquals(newest.rabbiId, intent.getStringExtra("RabbiId"));
        assertEquals(newest.token, intent.getStringExtra("VimeoAccount"));
        NewLesson lesson = (NewLesson) intent.getSerializableExtra("Lesson");
        assertEquals(newest.id, lesson.getId());

        // Main is paused and stopped before the video activity is built, so the later restart goes
        // through the same lifecycle steps as returning from the video.
        main.pause().stop();
        ActivityController<FullscreenVideoActivity> video = Robolectric.buildActivity(FullscreenVideoActivity.class, intent).setup();
        SimpleExoPlayer player = readyPlayer(video.get());
        // Of the three served files, the mobile link is the one prepared.
        assertEquals(videoLink(newest.vimeoId, "mobile"), ((ExtractorMediaSource) player.getMediaSource()).getUri().toString());
        assertEquals(View.GONE, video.get().findViewById(R.id.progressBar).getVisibility());

        // Advancing the main looper by 90 seconds lets playback run, so the position must then be
        // at least 90000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        long position = player.getCurrentPosition();
        assertTrue(position >= 90000);
        // Pausing is what saves the position. The repository's cache and a fresh WatchedCache read
        // from watchedList.ser must both return it, so it was written to disk as well.
        video.pause();
        assertEquals(position, ServiceLocator.getRepository().getWatchedCache().get(lesson));
        File filesDir = main.get().getFilesDir();
        assertTrue(new File(filesDir, "watchedList.ser").isFile());
        assertEquals(position, new WatchedCache(filesDir).get(lesson));

        video.stop().destroy();
        main.restart().start().resume();
        card = TestSupport.row(newLessons, 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.progressBar).getVisibility());
        // Expected progress is position / (lessonLength * 10) in integer arithmetic. For example,
        // position 90500 with lessonLength 1800 gives 90500 / 18000 = 5.
        assertEquals((int) (position / (newest.lessonLength * 10)),
                ((ProgressBar) card.findViewById(R.id.progressBar)).getProgress());
    }

    @Test
    public void progressShowsWhileLoadingThenSmallestFilePlaysWhateverItsPlace() throws ReflectiveOperationException {
        HeldVimeo vimeo = new HeldVimeo();
        // The singleton is replaced before the card is opened, so the fragment picks up the
        // HeldVimeo.
        setVimeoInstance(vimeo);
        DataLesson newest = newestLessons().get(0);
        FullscreenVideoActivity activity = openCard(0);
        View progress = activity.findViewById(R.id.progressBar);
        // A non-null served value shows that the real fetch finished. Since HeldVimeo has released
        // nothing yet, the progress bar must still be visible.
        TestSupport.waitUntil(() -> vimeo.served.getValue() != null);
        assertEquals(View.VISIBLE, progress.getVisibility());

        List<VideoFile> served = vimeo.served.getValue();
        // The served files are handed over rotated to the order 1, 2, 0, so the file that was last
        // is now second. The mobile link must still be chosen, so the choice does not depend on
        // list position.
        vimeo.files.setValue(Arrays.asList(served.get(1), served.get(2), served.get(0)));
        // SUCCESS is posted only after the files, which is when the bar must be hidden.
        vimeo.status.setValue(Status.SUCCESS);
        SimpleExoPlayer player = readyPlayer(activity);
        assertEquals(videoLink(newest.vimeoId, "mobile"), ((ExtractorMediaSource) player.getMediaSource()).getUri().toString());
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void fullScreenButtonSwitchesToLandscapeFullScreenAndBack() {
        FullscreenVideoActivity activity = openCard(0);
        View button = activity.findViewById(R.id.exo_fullscreen_button);

        button.performClick();
        // The first click requests sensor landscape, sets FLAG_FULLSCREEN and selects the button.
        // The second click below undoes all three.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(button.isSelected());

        button.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertFalse(button.isSelected());
    }

    @Test
    public void lessonWithoutNumericVimeoIdShowsErrorInsteadOfVideo() {
        List<DataLesson> newest = newestLessons();
        String error = main.get().getString(R.string.error_message_video);
        int shown = 0;
        for (int i = 0; i < newest.size(); i++) {
            // Only lessons whose vimeoId is not all digits are tapped. Each tap must start no
            // activity and add exactly one toast carrying the video error text.
            if (!newest.get(i).vimeoId.matches("\\d+")) {
                TestSupport.row(newLessons, i).performClick();
                assertNull(shadowOf(main.get()).getNextStartedActivity());
                assertEquals(++shown, ShadowToast.shownToastCount());
                assertEquals(error, ShadowToast.getTextOfLatestToast());
            }
        }
        // Exactly two of the first ten lessons in the data file lack a numeric id.
        assertEquals(2, shown);
    }

    @Test
    public void liveLessonPlaysTheLiveStreamFullScreenUntilStopped() {
        // videoSelected is called directly with a new LiveLesson, passing the pager as the view.
        main.get().videoSelected(new LiveLesson(), main.get().findViewById(R.id.pager));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FullscreenVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getSerializableExtra("Lesson") instanceof Lesson);

        ActivityController<FullscreenVideoActivity> video = Robolectric.buildActivity(FullscreenVideoActivity.class, intent).setup();
        // For the live stream the player view is the first child of the content view, not
        // R.id.video_view.
        SimpleExoPlayerView view = (SimpleExoPlayerView) ((ViewGroup) video.get().findViewById(android.R.id.content)).getChildAt(0);
        SimpleExoPlayer player = view.getPlayer();
        // The live stream is played from an HLS source at url_live_stream. It starts in sensor
        // landscape with FLAG_FULLSCREEN already set.
        assertEquals(main.get().getString(R.string.url_live_stream), ((HlsMediaSource) player.getMediaSource()).getUri().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, video.get().getRequestedOrientation());
        assertTrue((video.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        TestSupport.waitUntil(() -> player.getPlaybackState() == ExoPlayer.STATE_READY && player.getPlayWhenReady());

        // After pause and stop the player is idle and no longer attached to its view.
        video.pause().stop();
        assertEquals(ExoPlayer.STATE_IDLE, player.getPlaybackState());
        assertNull(view.getPlayer());
    }

    /**
     * Taps the row, then builds the activity from the recorded Intent; setup carries it through
     * create, start and resume.
     */
    private FullscreenVideoActivity openCard(int position) {
        TestSupport.row(newLessons, position).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        return Robolectric.buildActivity(FullscreenVideoActivity.class, intent).setup().get();
    }

    /**
     * Polls until the view has a player with a media source in STATE_READY, and returns that
     * player.
     */
    private static SimpleExoPlayer readyPlayer(FullscreenVideoActivity activity) {
        SimpleExoPlayerView view = activity.findViewById(R.id.video_view);
        TestSupport.waitUntil(() -> view.getPlayer() != null && view.getPlayer().getMediaSource() != null
                && view.getPlayer().getPlaybackState() == ExoPlayer.STATE_READY);
        return view.getPlayer();
    }

    private static String videoLink(String vimeoId, String quality) {
        return "http://localhost:" + ServerPort.PORT + "/media/video-" + vimeoId + "-" + quality + ".mp4";
    }

    private static void setVimeoInstance(VimeoUtilsSingleton instance) throws ReflectiveOperationException {
        // _instance is static, so set takes null as its target object.
        Field field = VimeoUtilsSingleton.class.getDeclaredField("_instance");
        field.setAccessible(true);
        field.set(null, instance);
    }

    /**
     * The first page of the new-lessons list as the data file gives it: newest first (date, then id).
     */
    private static List<DataLesson> newestLessons() {
        Data data = new Gson().fromJson(new InputStreamReader(
                FullscreenVideoActivityTest.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8), Data.class);
        List<DataLesson> lessons = new ArrayList<>(data.lessons);
        // Newest first: dates are compared as strings, in descending order. When two dates are
        // equal, the higher id comes first, so ids 5 and 7 sort as 7, 5.
        lessons.sort((a, b) -> a.date.equals(b.date) ? Integer.compare(b.id, a.id) : b.date.compareTo(a.date));
        // subList throws if the data has fewer than ten lessons. It returns a view of the sorted
        // copy.
        return lessons.subList(0, 10);
    }

    /**
     * Fetches the served files but hands them (and the status) to the fragment only when the test does.
     */
    private static final class HeldVimeo extends VimeoUtilsSingleton {
        /**
         * status and files are what the fragment observes. Only the test sets them, apart from the
         * LOADING posted in getVideoFiles.
         */
        final MutableLiveData<Status> status = new MutableLiveData<>();
        final MutableLiveData<List<VideoFile>> files = new MutableLiveData<>();
        /**
         * served keeps the real result so the test can pass its files on.
         */
        LiveData<List<VideoFile>> served;

        @Override
        public LiveData<Status> getStatus() {
            return status;
        }

        @Override
        public LiveData<List<VideoFile>> getVideoFiles(int vimeoId, String account) {
            // LOADING is posted before fetching, so the fragment shows its progress bar at once.
            status.setValue(Status.LOADING);
            // The superclass call still makes the real request. Its LiveData is kept in served,
            // apart from the files the fragment receives.
            served = super.getVideoFiles(vimeoId, account);
            return files;
        }
    }

    /**
     * Gson fills fields by name from the top-level JSON object.
     */
    private static final class Data {
        List<DataLesson> lessons;
    }

    private static final class DataLesson {
        int id;
        String date;
        String vimeoId;
        String token;
        String categoryId;
        String setId;
        String rabbiId;
        /**
         * Used to work out the expected progress-bar value after watching.
         */
        int lessonLength;
    }
}
