/*
 * Exercises the new-lessons tab of MainActivity against the replacement server. It covers paging
 * that appends ten rows at a time, the length filter behind the floating button, and each lesson
 * card's audio popup menu. setUp selects the tab and waits until the first page has ten rows and
 * row 0 shows its rabbi's name and series. TestSupport.row binds rows by laying the list out tall.
 * shownText reads only rows already bound, so a wait condition that uses it does not lay the list
 * out.
 */
package com.syneria.machonmeirapp.entities.newapi.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.syneria.machonmeirapp.CollectionPagerAdapter;
import com.syneria.machonmeirapp.MainActivity;
import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.TestSupport;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;
import com.syneria.utils.web.ServerPort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new-lessons tab (paging and the lesson-length filter) and a lesson card's audio menu.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFragmentListTest {

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).select();
        ViewPager pager = activity.findViewById(R.id.pager);
        list = ((CollectionPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.recycler_view);
        // Ten rows is one page. The rabbi name arrives apart from the lessons, so the wait also
        // requires it in the first row.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10
                && shownText(0).contains("הרב דוד כהן") && shownText(0).contains("אורות התשובה 12"));
    }

    @Test
    public void showsNewestTenThenLoadsTheNextPageAtTheEnd() {
        // A row's text is title, rabbi, then series with number, then the length as
        // hours:minutes:seconds.
        assertEquals("אורות התשובה - שיעור 12\nהרב דוד כהן\nאורות התשובה 12\n01:15:00", shownText(0));

        // Reaching row 9 appends a loading row at position 10, giving 11 items.
        list.scrollToPosition(9);
        assertTrue(text(9).startsWith("הלכות שבת - שיעור 8\n"));
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(HomePageAdapter.VIEW_TYPE_LOADING, list.getAdapter().getItemViewType(10));
        // Marking the layout dirty makes row's measure and layout pass bind the newly added
        // loading row.
        list.requestLayout();
        assertEquals(View.VISIBLE, TestSupport.row(list, 10).findViewById(R.id.item_loading_progressBar1).getVisibility());

        // The next page replaces the loading row with ten lessons, for 20 rows.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 20
                && list.getAdapter().getItemViewType(19) != HomePageAdapter.VIEW_TYPE_LOADING);
        assertTrue(text(10).startsWith("אורות התשובה - שיעור 8\n"));
        assertTrue(text(19).startsWith("אורות התשובה - שיעור 6\n"));
    }

    @Test
    public void loadsEveryPageUntilAnEmptyOneAndFiltersThemByLength() {
        // Laying the list out on each check reaches its end again, so paging continues until 48
        // lessons are loaded and no loading row is left.
        TestSupport.waitUntil(() -> {
            TestSupport.row(list, 0);
            int count = list.getAdapter().getItemCount();
            return count == 48 && list.getAdapter().getItemViewType(count - 1) != HomePageAdapter.VIEW_TYPE_LOADING;
        });

        // Choice 0 is the first entry of lesson_length_array; the eight titles listed are all that
        // it keeps.
        AlertDialog dialog = chooseLength(0);
        String[] choices = activity.getResources().getStringArray(R.array.lesson_length_array);
        ListView items = dialog.getListView();
        assertEquals(choices.length, items.getCount());
        assertEquals(choices[0], items.getItemAtPosition(0));
        assertEquals(List.of("אורות התשובה - שיעור 9", "מסילת ישרים - שיעור 7", "הלכות שבת - שיעור 6",
                "הלכות שבת - שיעור 5", "Tanya תניא - שיעור 3", "אורות התשובה - שיעור 3",
                "Tanya תניא - שיעור 1", "אורות התשובה - שיעור 1"), titles());

        // The last choice keeps all 48 lessons.
        chooseLength(choices.length - 1);
        assertEquals(48, titles().size());
    }

    @Test
    public void audioMenuPlaysAndDownloadsTheMp3AndLogsEach() {
        String mp3 = "http://localhost:" + ServerPort.PORT + "/media/lesson-148.mp3";
        ShadowActivity shadowActivity = shadowOf(activity);
        // Logs are cleared so only this test's analytics events are counted.
        ShadowLog.clear();

        PopupMenu menu = openAudioMenu(0);
        menu.getMenu().performIdentifierAction(R.id.menu_item_lesson_viewHolder_1, 0);
        Intent play = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(mp3, play.getDataString());
        assertEquals("audio/*", play.getType());

        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        openAudioMenu(0).getMenu().performIdentifierAction(R.id.menu_item_lesson_viewHolder_2, 0);
        // Without the storage permission no download is queued, and the permission is requested
        // instead.
        assertEquals(0, downloads.getRequestCount());
        ShadowActivity.PermissionsRequest asked = shadowActivity.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting the permission and replaying the result lets the pending download go through.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, downloads.getRequestCount());
        assertEquals(mp3, shadowOf(downloads.getRequest(0)).getUri().toString());

        List<String> events = ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .map(log -> log.msg).collect(Collectors.toList());
        // One analytics event per action: Audio for playing, Download for downloading.
        assertEquals(2, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("select_content ") && events.get(0).contains("content_type=Audio"));
        assertTrue(events.get(1), events.get(1).startsWith("select_content ") && events.get(1).contains("content_type=Download"));

        // Row 1's card has no audio button at all, GONE rather than invisible.
        assertEquals(View.GONE, TestSupport.row(list, 1).findViewById(R.id.home_item_recycler_view_imageButton).getVisibility());
    }

    private PopupMenu openAudioMenu(int position) {
        TestSupport.row(list, position).findViewById(R.id.home_item_recycler_view_imageButton).performClick();
        // The menu is the latest popup Robolectric recorded after the click.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private AlertDialog chooseLength(int choice) {
        list.getRootView().findViewById(R.id.fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The position serves as both position and id, acting as the user's tap on that choice.
        dialog.getListView().performItemClick(null, choice, choice);
        return dialog;
    }

    private List<String> titles() {
        TestSupport.row(list, 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The first line of a row's text is its title.
            titles.add(shownText(i).split("\n")[0]);
        }
        return titles;
    }

    private String text(int position) {
        return ((TextView) TestSupport.row(list, position).findViewById(R.id.home_item_recycler_view_title)).getText().toString();
    }

    /** The row's text as the tab shows it, without laying the list out again. */
    private String shownText(int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.home_item_recycler_view_title)).getText().toString();
    }
}
