/*
 * Opens RabbiActivity for rabbi id "1" against the stub server. It checks the toolbar title and
 * the three page titles. It checks the lessons page's paging and its length filter dialog, the
 * sets page, and the about page. The about page is also checked for an id absent from the loaded
 * rabbis. page() moves the pager, lets pending work run, and returns the adapter's fragment,
 * reading whichever pager the field holds at the time.
 */
package com.syneria.machonmeirapp.entities.newapi.rabbi;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A rabbi's screen with its lessons, sets and about pages.
 */
@RunWith(RobolectricTestRunner.class)
public class RabbiActivityTest {

    private RabbiActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // The rabbi id is passed as a string extra under "ravId".
        activity = Robolectric.buildActivity(RabbiActivity.class, new Intent().putExtra("ravId", "1")).setup().get();
        pager = activity.findViewById(R.id.pager);
    }

    private Fragment page(int index) {
        pager.setCurrentItem(index);
        // Gives the newly current page a chance to create its view before it is read.
        TestSupport.waitUntil(() -> true);
        return ((RabbiFragmentAdapter) pager.getAdapter()).getItem(index);
    }

    @Test
    public void toolbarShowsRabbiAndLessonsPageShowsHisLessonsPagedAndFiltered() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The title is filled in only after the rabbi has loaded, so the test waits for it.
        TestSupport.waitUntil(() -> toolbar.getTitle() != null);
        assertEquals("הרב דוד כהן", toolbar.getTitle().toString());
        PagerAdapter adapter = pager.getAdapter();
        // Page titles are CharSequences, so both lists are compared through toString.
        assertEquals(Arrays.asList(activity.getString(R.string.main_pager_newlessons), activity.getString(R.string.main_pager_series),
                activity.getString(R.string.rav_pager_about)).toString(),
                Arrays.asList(adapter.getPageTitle(0), adapter.getPageTitle(1), adapter.getPageTitle(2)).toString());
        assertEquals(3, adapter.getCount());

        Fragment lessons = page(0);
        RecyclerView list = lessons.getView().findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // The first page holds 10 lessons.
        assertEquals(10, list.getAdapter().getItemCount());
        // Fetching row 0 is how the test makes the list request its next page; 10 rows become 20.
        TestSupport.row(list, 0);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // A second fetch must leave the list at 20 lessons.
        TestSupport.row(list, 0);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // Newest first, and every card's second line is this rabbi's name.
        List<String> rows = TestSupport.texts(list, R.id.home_item_recycler_view_title);
        assertEquals("אורות התשובה - שיעור 12", rows.get(0).split("\n")[0]);
        for (String row : rows) {
            assertEquals(row, "הרב דוד כהן", row.split("\n")[1]);
        }

        // The button opens a dialog of filter choices; the first choice leaves three lessons: 9, 3
        // and 1.
        lessons.getView().findViewById(R.id.fab).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        List<String> shortOnes = new ArrayList<>();
        for (String row : TestSupport.texts(list, R.id.home_item_recycler_view_title)) {
            shortOnes.add(row.split("\n")[0]);
        }
        assertEquals(Arrays.asList("אורות התשובה - שיעור 9", "אורות התשובה - שיעור 3", "אורות התשובה - שיעור 1"), shortOnes);
    }

    @Test
    public void setsPageShowsTheRabbisSets() {
        RecyclerView list = page(1).getView().findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        TestSupport.waitForRabbis();
        String lessons = activity.getString(R.string.lessons);
        // Only two of the six sets belong to rabbi 1.
        assertEquals(Arrays.asList("אורות התשובה\nהרב דוד כהן\n12 " + lessons, "פרקי אבות\nהרב דוד כהן\n8 " + lessons),
                TestSupport.texts(list, R.id.home_set_recycler_view_title));
    }

    @Test
    public void aboutPageShowsTitleDescriptionAndPicture() {
        Fragment about = page(2);
        TextView title = about.getView().findViewById(R.id.rabbi_description_title);
        TestSupport.waitUntil(() -> title.getText().length() > 0);
        assertEquals("הרב דוד כהן", title.getText().toString());
        assertEquals("הרב דוד כהן מלמד אמונה ומוסר במכון כעשרים שנה. שיעוריו עוסקים בספרי מחשבה ובפרקי אבות.",
                ((TextView) about.getView().findViewById(R.id.rabbi_description_description_tv)).getText().toString());
        // Only checks that some picture was set, not which one.
        assertNotNull(((ImageView) about.getView().findViewById(R.id.rabbi_description_image_view)).getDrawable());

        // a rabbi missing from the loaded list leaves his about page empty
        pager = Robolectric.buildActivity(RabbiActivity.class, new Intent().putExtra("ravId", "99")).setup().get()
                .findViewById(R.id.pager);
        // page() reads the reassigned pager field, so this is the about page of the activity for
        // id "99".
        assertEquals("", ((TextView) page(2).getView().findViewById(R.id.rabbi_description_title)).getText().toString());
    }
}
