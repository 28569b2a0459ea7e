/*
 * Tests three fragments shown in MainActivity's main_upper_content, using the local test server.
 * HomeFragment is reached by choosing a rabbi and then a category; RecyclerViewFragment pages a
 * lessons URL; HomeFragmentList shows a list it is given. Expected titles and names come from
 * HttpXmlGetTest.dataLessons and dataField. The paging tests wait with helpers that check the
 * adapter's item count and the view type of its last item. The grid test binds a created
 * MediaPlaybackService so the popup's audio choice can connect, then follows the video choice into
 * FullscreenVideoActivity.
 */
package layout;

import android.content.ComponentName;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.gson.JsonObject;
import com.syneria.audio.MediaPlaybackService;
import com.syneria.machonmeirapp.AudioUiFragment;
import com.syneria.machonmeirapp.Lesson;
import com.syneria.machonmeirapp.MainActivity;
import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.TestSupport;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;
import com.syneria.machonmeirapp.adapters.LessonAdapter;
import com.syneria.machonmeirapp.entities.CategoryEntry;
import com.syneria.machonmeirapp.entities.RabbiEntry;
import com.syneria.utils.web.ServerPort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.syneria.machonmeirapp.TestSupport.row;
import static com.syneria.machonmeirapp.TestSupport.waitUntil;
import static com.syneria.utils.HttpXmlGetTest.dataLessons;
import static com.syneria.utils.HttpXmlGetTest.dataField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older browse flow (rabbi, then category, then the lessons grid and its popup's audio
 * and video) and
 * the two other XML-feed fragments hosted by MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * commitNow runs the replace at once, so the fragment's view exists when its recycler_view is
     * looked up.
     */
    private RecyclerView show(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_upper_content, fragment).commitNow();
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    /**
     * Both the count and the last item's type must match. For example, count 10 checks that the
     * item at position 9 is a lesson.
     */
    private static boolean loaded(RecyclerView list, int count, int lessonType) {
        RecyclerView.Adapter adapter = list.getAdapter();
        return adapter.getItemCount() == count && adapter.getItemViewType(count - 1) == lessonType;
    }

    /**
     * True once the list is non-empty and its last item is an item row, whatever the count.
     */
    private static boolean settled(RecyclerView list) {
        int count = list.getAdapter().getItemCount();
        return count > 0 && list.getAdapter().getItemViewType(count - 1) == LessonAdapter.VIEW_TYPE_ITEM;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryAfterRabbiPagesThatRabbisLessonsAndTheirPopupPlaysAudio() {
        // These are the lessons the data gives for ids 1 and 3, the same ids passed to the rabbi
        // and category entries below.
        List<JsonObject> expected = dataLessons("1", "3");
        String rabbiName = dataField("rabbis", "1", "fullName");
        // The rabbi is chosen first, so the category chosen next shows that rabbi's lessons.
        activity.rabbiEntrySelected(RabbiEntry.getBuilder().setId("1").setTitle(rabbiName).build());
        activity.categoryEntrySelected(new CategoryEntry("3", dataField("categories", "3", "title"), null));
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_upper_content) instanceof HomeFragment);
        HomeFragment fragment = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_upper_content);
        RecyclerView firstList = fragment.getView().findViewById(R.id.recycler_view);
        // Once the results are shown, the nav_result drawer item is visible.
        assertTrue(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_result).isVisible());

        // The first page holds ten lessons. startDownload then asks for more, and the wait ends
        // when the count equals every expected lesson.
        waitUntil(() -> loaded(firstList, 10, HomePageAdapter.VIEW_TYPE_LESSON));
        fragment.startDownload();
        waitUntil(() -> loaded(firstList, expected.size(), HomePageAdapter.VIEW_TYPE_LESSON));
        // another category, then back: the rebuilt grid keeps both pages
        activity.categoryEntrySelected(new CategoryEntry("1", dataField("categories", "1", "title"), null));
        // Pending transactions run first so that the pop returns to the same HomeFragment. Its
        // view is rebuilt, which is why the list is looked up again.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().popBackStackImmediate();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> loaded(list, expected.size(), HomePageAdapter.VIEW_TYPE_LESSON));
        for (int i = 0; i < expected.size(); i++) {
            View row = row(list, i);
            assertEquals(expected.get(i).get("title").getAsString(), text(row, R.id.home_item_recycler_view_title));
            assertEquals(rabbiName, text(row, R.id.home_item_recycler_view_rabbi_name));
        }

        // Registering the binder of a created MediaPlaybackService lets the app's bindService to
        // that component connect under Robolectric.
        Intent bind = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, MediaPlaybackService.class),
                Robolectric.buildService(MediaPlaybackService.class, bind).create().get().onBind(bind));
        choose(row(list, 0), R.id.popup_play_audio);
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("Audio") != null);
        AudioUiFragment audio = (AudioUiFragment) activity.getSupportFragmentManager().findFragmentByTag("Audio");
        // The audio fragment is tagged "Audio", sits in the audio_controllers container, which is
        // visible, and carries the first lesson as its argument.
        assertEquals(R.id.audio_controllers, audio.getId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.audio_controllers).getVisibility());
        assertEquals(expected.get(0).get("id").getAsString(),
                ((Lesson) audio.getArguments().getSerializable("Lesson")).getId());

        choose(row(list, 0), R.id.popup_play_video);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenVideoActivity.class.getName(), intent.getComponent().getClassName());
        FullscreenVideoActivity video = Robolectric.buildActivity(FullscreenVideoActivity.class, intent).setup().get();
        SimpleExoPlayer player = ((SimpleExoPlayerView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0)).getPlayer();
        // The popup's video choice plays the mobile file of the first lesson, through the player
        // view that is the content's first child.
        assertEquals("http://localhost:" + ServerPort.PORT + "/media/video-" + expected.get(0).get("vimeoId").getAsString()
                + "-mobile.mp4", ((ExtractorMediaSource) player.getMediaSource()).getUri().toString());
    }

    /** Taps the row and picks the item of the lesson popup it shows. */
    private static void choose(View row, int itemId) {
        // The click must show a popup. Its content is a ListView of MenuItems, and every item
        // whose id matches is clicked. If none matches, nothing is clicked and nothing fails.
        row.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView menu = (ListView) popup.getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
            }
        }
    }

    @Test
    public void recyclerViewFragmentShowsTheFeedsLessonsPageAfterPageOnce() {
        List<JsonObject> expected = dataLessons("1", "3");
        String rabbiName = dataField("rabbis", "1", "fullName");
        // The fragment gets the lessons URL and the same ids 1 and 3 used for the expected data.
        RecyclerViewFragment fragment = RecyclerViewFragment.newInstance(activity.getString(R.string.url_lessons), "1", "3");
        show(fragment);
        // the view is rebuilt (away and back) while the first page is on its way
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_upper_content, new Fragment())
                .addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().popBackStackImmediate();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> settled(list));
        // each layout that shows the end of the list may ask for the next page
        for (int layout = 0; layout < 2; layout++) {
            row(list, 0);
            waitUntil(() -> settled(list));
        }
        assertEquals(expected.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < expected.size(); i++) {
            JsonObject lesson = expected.get(i);
            // Each row's title is the lesson title, the title of its set and the rabbi name,
            // joined by newlines.
            assertEquals(lesson.get("title").getAsString() + "\n" + dataField("sets", lesson.get("setId").getAsString(), "title")
                    + "\n" + rabbiName, text(row(list, i), R.id.item_recycler_view_title));
        }
    }

    @Test
    public void homeFragmentListShowsTheLessonsItIsGiven() {
        List<JsonObject> data = dataLessons("4", "1");
        String rabbiName = dataField("rabbis", "4", "fullName");
        ArrayList<Lesson> lessons = new ArrayList<>();
        for (JsonObject l : data) {
            // Only the id, title and rabbi name are set on each Lesson.
            lessons.add(Lesson.getBuilder().setIdx(l.get("id").getAsString()).setTitle(l.get("title").getAsString())
                    .setRabbiName(rabbiName).build());
        }
        // Nothing is fetched, so the count and the rows are checked right after the fragment is
        // shown, with no waiting.
        RecyclerView list = show(HomeFragmentList.newInstance(activity.getSupportFragmentManager(), lessons, "list"));
        assertEquals(data.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < data.size(); i++) {
            View row = row(list, i);
            assertEquals(data.get(i).get("title").getAsString(), text(row, R.id.home_item_recycler_view_title));
            assertEquals(rabbiName, text(row, R.id.home_item_recycler_view_rabbi_name));
        }
    }
}
