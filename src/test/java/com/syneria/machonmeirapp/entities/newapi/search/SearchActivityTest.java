/*
 * Starts SearchActivity with an ACTION_SEARCH intent that carries the query, after checking that
 * the app's manifest resolves that intent to SearchActivity. Each activity test then reads one or
 * more of the three tabs: lessons, rabbis and sets. They check server paging with the length
 * filter, name matching, best-match ranking of sets, and empty results. The last two tests call
 * the word rules of NewRabbi, NewSet and Distance directly, with no activity. tab() switches the
 * pager and returns the chosen page's recycler view.
 */
package com.syneria.machonmeirapp.entities.newapi.search;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.TestSupport;
import com.syneria.machonmeirapp.entities.newapi.NewRabbi;
import com.syneria.machonmeirapp.entities.newapi.NewSet;
import com.syneria.machonmeirapp.entities.newapi.servicelocator.ServiceLocator;
import com.syneria.utils.Distance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Search results in three tabs, and the word rules the rabbi and set tabs rest on.
 * The toolbar SearchView cannot launch under Robolectric (its SearchManager has no searchable
 * info), so the tests start SearchActivity with the intent the SearchView sends.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private static SearchActivity search(String query) {
        // The query goes in the SearchManager.QUERY extra, which is where a search intent carries
        // it.
        Intent intent = new Intent(Intent.ACTION_SEARCH)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(SearchManager.QUERY, query);
        // Limiting the intent to the app's package means only the app's own manifest can resolve
        // it.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(SearchActivity.class.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static RecyclerView tab(SearchActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(index);
        // Lets the newly current page create its view before its list is fetched.
        TestSupport.waitUntil(() -> true);
        return ((SearchPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void lessonsTabPagesServerResultsAndFiltersByLength() {
        SearchActivity activity = search("שיעור");
        assertEquals(activity.getString(R.string.search_page_header),
                ((TextView) activity.findViewById(R.id.toolbar_textView)).getText().toString());
        RecyclerView list = tab(activity, 0);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(10, list.getAdapter().getItemCount());
        // Each fetch of row 0 brings one more page: 10 rows become 20, then 30.
        for (int expected : new int[]{20, 30}) {
            TestSupport.row(list, 0);
            TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == expected);
        }

        activity.findViewById(R.id.fab).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The first filter choice leaves four lessons.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 4);
        List<String> titles = new ArrayList<>();
        for (String row : TestSupport.texts(list, R.id.home_item_recycler_view_title)) {
            String[] lines = row.split("\n");
            // Keeps a card's first and third lines and skips the second line, which holds the
            // rabbi.
            titles.add(lines[0] + "\n" + lines[2]);
        }
        assertEquals(Arrays.asList("אורות התשובה - שיעור 9\nאורות התשובה 9", "מסילת ישרים - שיעור 7\nמסילת ישרים 7",
                "הלכות שבת - שיעור 6\nהלכות שבת 6", "הלכות שבת - שיעור 5\nהלכות שבת 5"), titles);
    }

    @Test
    public void rabbisTabMatchesANameAndSetsTabRanksBestMatchFirst() {
        // The query words are שבת, פרקי, אבות, לוי and כהנ.
        SearchActivity activity = search("שבת פרקי אבות לוי כהנ");
        String lessons = activity.getString(R.string.lessons);
        RecyclerView rabbis = tab(activity, 1);
        TestSupport.waitUntil(() -> rabbis.getAdapter().getItemCount() > 0);
        // Only the rabbi whose last name equals לוי is listed. כהנ is one edit away from כהן, yet
        // that rabbi is not expected.
        assertEquals(Collections.singletonList("הרב יעקב לוי\n19 " + lessons), TestSupport.texts(rabbis, R.id.home_rabbi_recycler_view_title));
        RecyclerView sets = tab(activity, 2);
        TestSupport.waitUntil(() -> sets.getAdapter().getItemCount() > 0);
        TestSupport.waitForRabbis();
        // פרקי אבות contains two query words and הלכות שבת one, so that is their order; sets with
        // no matching word are left out.
        assertEquals(Arrays.asList("פרקי אבות\nהרב דוד כהן\n8 " + lessons, "הלכות שבת\nהרב יעקב לוי\n10 " + lessons),
                TestSupport.texts(sets, R.id.home_set_recycler_view_title));
    }

    @Test
    public void searchWithNoMatchShowsEmptyTabs() {
        SearchActivity activity = search("zzz");
        RecyclerView lessons = tab(activity, 0);
        RecyclerView rabbis = tab(activity, 1);
        RecyclerView sets = tab(activity, 2);
        // Waits until the repository holds rabbis and sets, so the empty tabs come from filtering,
        // not from missing data.
        TestSupport.waitUntil(() -> ServiceLocator.getRepository().getRabbis().getValue() != null
                && ServiceLocator.getRepository().getSets().getValue() != null);
        // Waits one more second so that any late result would show up before the counts are
        // checked.
        long end = System.currentTimeMillis() + 1000;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(0, lessons.getAdapter().getItemCount());
        assertEquals(0, rabbis.getAdapter().getItemCount());
        assertEquals(0, sets.getAdapter().getItemCount());
    }

    @Test
    public void rabbiDistanceIsTheSmallestCaseInsensitiveEditDistanceOfAnyWordToEitherName() {
        NewRabbi rabbi = new Gson().fromJson("{\"firstName\":\"Yaakov\",\"lastName\":\"Levi\"}", NewRabbi.class);
        // LEVI matches Levi with case ignored, giving 0. Any single word that equals either name
        // is enough.
        assertEquals(0, rabbi.evaluateDistanceFrom("shabat LEVI"));
        assertEquals(0, rabbi.evaluateDistanceFrom("yaakov"));
        // Lev is one edit from Levi and Yakov one from Yaakov, so the smallest distance is 1.
        assertEquals(1, rabbi.evaluateDistanceFrom("Lev Yakov"));
        // kitten to sitting is 3 edits. Getting 3 with SITTING in capitals shows that the
        // uppercase letters add no cost.
        assertEquals(3, Distance.levenshteinDistance("kitten", "SITTING"));
    }

    @Test
    public void setScoreCountsQueryWordsFoundInTheTitle() {
        NewSet shabbat = new Gson().fromJson("{\"title\":\"הלכות שבת\"}", NewSet.class);
        NewSet avot = new Gson().fromJson("{\"title\":\"פרקי אבות\"}", NewSet.class);
        // The result is a count of matches, so higher is better: הלכות and שבת both appear in
        // הלכות שבת, giving 2, and אבות alone gives 1.
        assertEquals(2, shabbat.evaluateDistanceFrom("הלכות שבת אבות"));
        assertEquals(1, avot.evaluateDistanceFrom("הלכות שבת אבות"));
        assertEquals(0, avot.evaluateDistanceFrom("כוזרי"));
    }
}
