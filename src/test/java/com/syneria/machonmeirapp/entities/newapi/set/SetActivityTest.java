/*
 * Opens SetActivity for set "1" and checks the toolbar header. It checks a first page of 10
 * lessons, then fetches row 0 to bring the rest, for 12 in all. It then checks that the lessons
 * run newest first, from שיעור 12 down to שיעור 1.
 */
package com.syneria.machonmeirapp.entities.newapi.set;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syneria.machonmeirapp.R;
import com.syneria.machonmeirapp.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A set's lessons, paged.
 */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void showsTheSetsLessonsTenThenAllAfterScrolling() {
        SetActivity activity = Robolectric.buildActivity(SetActivity.class, new Intent().putExtra("setId", "1")).setup().get();
        assertEquals(activity.getString(R.string.sets_page_header),
                ((TextView) activity.findViewById(R.id.toolbar_textView)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Lessons load asynchronously, so the count is read only once the list is non-empty.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(10, list.getAdapter().getItemCount());

        TestSupport.row(list, 0);
        // The set has 12 lessons, so the second page adds only 2.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 12);
        for (int i = 0; i < 12; i++) {
            String text = ((TextView) TestSupport.row(list, i).findViewById(R.id.home_item_recycler_view_title)).getText().toString();
            // Row i must be lesson 12 − i: row 0 is 12 and row 11 is 1.
            assertTrue(text, text.startsWith("אורות התשובה - שיעור " + (12 - i) + "\n"));
        }
    }
}
