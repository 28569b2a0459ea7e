/*
 * Checks NewLesson rules on objects Gson parses from minimal JSON holding only an id and a
 * lessonLength in seconds. It tests DurationRange filtering, and watched progress stored through a
 * WatchedCache in a temporary folder. Opening a second cache on the same folder shows that the
 * progress is read back from the file.
 */
package com.syneria.machonmeirapp.entities.newapi;

import com.google.gson.Gson;
import com.syneria.machonmeirapp.entities.newapi.repositories.WatchedCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The rules beneath the lesson lists: the lesson-length filter and the watched progress kept in
 * the WatchedCache file.
 */
public class NewLessonTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void durationRangeKeepsLengthsWithinItsMinutesInclusive() {
        // Lengths are in seconds, so 5 to 15 minutes means 300 to 900 s; 299 and 901 fall just
        // outside.
        List<NewLesson> lessons = Arrays.asList(lesson(1, 299), lesson(2, 300), lesson(3, 900), lesson(4, 901));

        assertEquals(Arrays.asList(2, 3), ids(new NewLesson.DurationRange(5, 15).createFilteredList(lessons)));
        // The range with no arguments keeps every lesson.
        assertEquals(Arrays.asList(1, 2, 3, 4), ids(new NewLesson.DurationRange().createFilteredList(lessons)));
    }

    @Test
    public void watchedProgressIsAPercentOfTheLengthAndIsReadBackFromTheCacheFile() throws IOException {
        File dir = folder.newFolder();
        WatchedCache cache = new WatchedCache(dir);
        lesson(148, 600).setWatchedProgress(300000L, cache);
        // 300000 ms watched of a 600 s (600000 ms) lesson gives 50.
        assertEquals(50, lesson(148, 600).progressPecent(cache));

        WatchedCache reopened = new WatchedCache(dir);
        // A bare NewLesson(148) finds the saved progress, so the entry is found by id alone.
        assertEquals(300000L, new NewLesson(148).getWatchedProgress(reopened));
        assertEquals(50, lesson(148, 600).progressPecent(reopened));
        // A lesson with no saved progress reads 0.
        assertEquals(0, lesson(147, 1200).progressPecent(reopened));
        lesson(149, 0).setWatchedProgress(300000L, reopened);
        // A zero length reads 0 rather than failing on the division.
        assertEquals(0, lesson(149, 0).progressPecent(reopened));
    }

    private static NewLesson lesson(int id, int lengthInSeconds) {
        return new Gson().fromJson("{\"id\":" + id + ",\"lessonLength\":" + lengthInSeconds + "}", NewLesson.class);
    }

    private static List<Integer> ids(List<NewLesson> lessons) {
        List<Integer> ids = new ArrayList<>();
        for (NewLesson lesson : lessons) {
            ids.add(lesson.getId());
        }
        return ids;
    }
}
