/*
 * Checks two tabs of the main screen against the stub server: the rabbis tab is pager item 1 and
 * the series tab is item 0. For each tab it checks the list contents and the intent a row click
 * starts. For the rabbis tab it also checks the spinner's entries and the comparator each spinner
 * choice installs. The activity is fully set up before each test. tab() moves the pager to the
 * wanted page before it returns that page's fragment.
 */
package com.syneria.machonmeirapp.entities.newapi.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syneria.machonmeirapp.CollectionPagerAdapter;
import com.syneria.machonmeirapp.MainActivity;
import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.TestSupport;
import com.syneria.machonmeirapp.adapters.AdapterType;
import com.syneria.machonmeirapp.entities.newapi.NewRabbi;
import com.syneria.machonmeirapp.entities.newapi.rabbi.RabbiActivity;
import com.syneria.machonmeirapp.entities.newapi.set.SetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rabbis tab and the series tab of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RabbiListFragmentTest {

    /**
     * Rebuilt for each test, so no list state carries over between tests.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment tab(int index) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Makes the page current before its fragment is fetched from the adapter.
        pager.setCurrentItem(index);
        return ((CollectionPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /**
     * Reads the text view with the given id in the row at that position of the list.
     */
    private static String text(RecyclerView list, int position, int textId) {
        return ((TextView) TestSupport.row(list, position).findViewById(textId)).getText().toString();
    }

    @Test
    public void rabbisTabShowsRabbisWithMoreThan18LessonsAndOpensOne() {
        Fragment fragment = tab(1);
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        String lessons = activity.getString(R.string.lessons);
        // Under the default spinner choice the rows run by lesson count, highest first: 20, then
        // 19.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("הרב דוד כהן\n20 " + lessons, text(list, 0, R.id.home_rabbi_recycler_view_title));
        assertEquals("הרב יעקב לוי\n19 " + lessons, text(list, 1, R.id.home_rabbi_recycler_view_title));

        Spinner spinner = fragment.getView().findViewById(R.id.spinner);
        // The spinner must offer exactly the first three entries of the sort-choice array, in the
        // same order.
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.rabbi_sort_array)),
                Arrays.asList(spinner.getAdapter().getItem(0).toString(), spinner.getAdapter().getItem(1).toString(),
                        spinner.getAdapter().getItem(2).toString()));

        // Row 1 is the rabbi with id 2, and the id travels to the rabbi screen as the string extra
        // "2".
        TestSupport.row(list, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RabbiActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("ravId"));
    }

    @Test
    public void spinnerSortsByLessonCountFirstNameAndLastName() {
        RabbiListFragment fragment = (RabbiListFragment) tab(1);
        Spinner spinner = fragment.getView().findViewById(R.id.spinner);
        NewRabbi a = rabbi(1, "אבי", "תם", 20);
        NewRabbi b = rabbi(2, "גד", "בן", 40);
        NewRabbi c = rabbi(3, "בני", "אור", 30);
        // Choice 0 sorts by lessonsCount, descending: b (40), c (30), a (20).
        assertEquals(Arrays.asList(b, c, a), sorted(fragment, a, b, c));
        spinner.setSelection(1);
        // Lets pending work run so that the comparator read below is the one the new selection
        // installed.
        TestSupport.waitUntil(() -> true);
        // Choice 1 sorts by first name: אבי, בני, גד gives a, c, b.
        assertEquals(Arrays.asList(a, c, b), sorted(fragment, a, b, c));
        spinner.setSelection(2);
        TestSupport.waitUntil(() -> true);
        // Choice 2 sorts by last name: אור, בן, תם gives c, b, a.
        assertEquals(Arrays.asList(c, b, a), sorted(fragment, a, b, c));
        spinner.setSelection(0);
        TestSupport.waitUntil(() -> true);
        // Going back to choice 0 must restore the count order.
        assertEquals(Arrays.asList(b, c, a), sorted(fragment, a, b, c));
    }

    private static NewRabbi rabbi(int id, String first, String last, int lessons) {
        // Builds the rabbi through Gson from a JSON string. The names are inserted without
        // escaping, so they must not contain quotes or backslashes.
        return new Gson().fromJson("{\"id\":" + id + ",\"firstName\":\"" + first + "\",\"lastName\":\"" + last
                + "\",\"fullName\":\"" + first + " " + last + "\",\"lessonsCount\":" + lessons + "}", NewRabbi.class);
    }

    private static List<AdapterType> sorted(RabbiListFragment fragment, NewRabbi... rabbis) {
        List<AdapterType> list = new ArrayList<>(Arrays.asList(rabbis));
        // Sorts a copy with whatever comparator the fragment's field holds at that moment.
        list.sort(fragment._comparator);
        return list;
    }

    @Test
    public void seriesTabShowsAllSetsWithRabbiAndCountAndOpensOne() {
        Fragment fragment = tab(0);
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // Set rows show their rabbi's name, so the rabbi list must have loaded as well.
        TestSupport.waitForRabbis();
        String lessons = activity.getString(R.string.lessons);
        assertEquals(6, list.getAdapter().getItemCount());
        // Each row reads title, rabbi and count. A space follows the count, and the localized
        // lessons word is added in the assertion.
        String[] expected = {"אורות התשובה\nהרב דוד כהן\n12 ", "הלכות שבת\nהרב יעקב לוי\n10 ", "פרקי אבות\nהרב דוד כהן\n8 ",
                "ספר הכוזרי\nהרב משה פרידמן\n6 ", "מסילת ישרים\nהרב יעקב לוי\n9 ", "תניא Tanya\nהרב אליהו שפירא\n3 "};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i] + lessons, text(list, i, R.id.home_set_recycler_view_title));
        }

        // Row 2 is פרקי אבות, whose set id is "3".
        TestSupport.row(list, 2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("setId"));
    }
}
