/*
 * Builds the main activity against the stub server and seeds the watched-lessons cache between
 * create and start, so the entry is in place before the screen goes live. It then waits for the
 * home tab's list, which is pager item 3, to fill, and checks its rows. Row 0 is the web view, row
 * 1 holds the recommended lesson cards, and each later row is one set. The helpers read a row's
 * title, or scroll a row's inner card list so that a card at any position can be read.
 */
package com.syneria.machonmeirapp.entities.newapi.main;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syneria.machonmeirapp.CollectionPagerAdapter;
import com.syneria.machonmeirapp.MainActivity;
import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.TestSupport;
import com.syneria.machonmeirapp.entities.newapi.NewLesson;
import com.syneria.machonmeirapp.entities.newapi.servicelocator.ServiceLocator;
import com.syneria.utils.web.ServerPort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's web view, recommended lessons and recommended sets.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** Set titles of stub-data.json in file order, one recommended-set row each. */
    private static final String[] SET_TITLES = {"אורות התשובה", "הלכות שבת", "פרקי אבות", "ספר הכוזרי",
            "מסילת ישרים", "תניא Tanya"};

    @Before
    public void setUp() {
        // Runs before each test so that the activity built in the test has a server to load from.
        TestSupport.startServer();
    }

    @Test
    public void showsWebViewRecommendedLessonsWithProgressAndOneRowPerSet() {
        // The activity is only created here; start and resume come after the cache entry is put
        // below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // lesson 148 is 4500 s long; 37 % of it in ms
        ServiceLocator.getRepository().getWatchedCache().put(new NewLesson(148), 4500L * 10 * 37);
        MainActivity activity = controller.start().postCreate(null).resume().visible().get();
        // Pager item 3 is the home tab; its view exists only after resume.
        Fragment home = ((CollectionPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter()).getItem(3);
        RecyclerView list = home.getView().findViewById(R.id.recycler_view);

        String first = "אורות התשובה - שיעור 12\nהרב דוד כהן\nאורות התשובה 12\n01:15:00";
        // Data arrive asynchronously, so the test waits for 2 + 6 = 8 rows and also for the first
        // card's text to be filled in.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2 + SET_TITLES.length
                && cardText(TestSupport.row(list, 1), 0).equals(first));

        WebView webView = TestSupport.row(list, 0).findViewById(R.id.web_view);
        // The web view row loads a page from the same local server port the data come from.
        assertEquals("http://localhost:" + ServerPort.PORT + "/pages/home.html", shadowOf(webView).getLastLoadedUrl());

        View recommended = TestSupport.row(list, 1);
        assertEquals("שיעורים חדשים מומלצים", title(recommended));
        RecyclerView cards = recommended.findViewById(R.id.view_holder_recycler_view);
        assertEquals(10, cards.getAdapter().getItemCount());
        assertEquals(first, cardText(recommended, 0));
        assertTrue(cardText(recommended, 9).startsWith("הלכות שבת - שיעור 8\nהרב יעקב לוי\nהלכות שבת 8\n"));
        ProgressBar watched = card(recommended, 0).findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, watched.getVisibility());
        // 1,665,000 ms watched of a 4500 s lesson gives 37; a card with no cache entry hides its
        // bar entirely.
        assertEquals(37, watched.getProgress());
        assertEquals(View.GONE, card(recommended, 1).findViewById(R.id.progressBar).getVisibility());

        // Rows 2 to 7 follow the set order of the data file.
        for (int i = 0; i < SET_TITLES.length; i++) {
            assertEquals(SET_TITLES[i], title(TestSupport.row(list, 2 + i)));
        }
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.view_holder_title)).getText().toString();
    }

    private static View card(View row, int position) {
        RecyclerView cards = row.findViewById(R.id.view_holder_recycler_view);
        // Scrolls first so that a card past the visible ones, such as position 9, is bound before
        // it is read.
        cards.scrollToPosition(position);
        return TestSupport.row(cards, position);
    }

    private static String cardText(View row, int position) {
        return ((TextView) card(row, position).findViewById(R.id.home_item_recycler_view_title)).getText().toString();
    }
}
