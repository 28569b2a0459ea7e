/*
 * Runs HttpXmlGet with a LessonFactory against the stub server and checks each parsed Lesson field
 * by field. Expected values are read from stub-data.json by dataLessons and dataField, the file
 * the server serves. download() subclasses the task to capture the list passed to onPostExecute,
 * then blocks until it arrives. The test covers a first page of 10 and an unknown feed, which must
 * give an empty list.
 */
package com.syneria.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syneria.machonmeirapp.Lesson;
import com.syneria.machonmeirapp.TestSupport;
import com.syneria.machonmeirapp.entities.factories.LessonFactory;
import com.syneria.utils.web.ServerPort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * HttpXmlGet downloads the lessons feed and parses it.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpXmlGetTest {

    /**
     * Same host and port the stub server listens on, so the built media URLs can be compared
     * exactly.
     */
    private static final String BASE = "http://localhost:" + ServerPort.PORT;

    /** The data file's lessons of a rabbi and category, newest first (date, then id). */
    public static List<JsonObject> dataLessons(String rabbiId, String catId) {
        // Parses the file again on every call; nothing is cached between calls.
        JsonObject data = new JsonParser().parse(new InputStreamReader(
                HttpXmlGetTest.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("lessons")) {
            JsonObject l = e.getAsJsonObject();
            // Ids are compared as strings, so JSON numbers and JSON strings with the same digits
            // both match.
            if (l.get("rabbiId").getAsString().equals(rabbiId) && l.get("categoryId").getAsString().equals(catId)) {
                lessons.add(l);
            }
        }
        // Sorts by date text, then by id, and reverses the whole order. When two lessons share a
        // date, id 9 comes before id 7. Dates compare as text, so this order is chronological only
        // for fixed-width, year-first dates.
        lessons.sort(Comparator.comparing((JsonObject l) -> l.get("date").getAsString())
                .thenComparing(l -> l.get("id").getAsInt()).reversed());
        return lessons;
    }

    /** A field of the data file's entry with this id in the named array (rabbis, sets, categories). */
    public static String dataField(String array, String id, String field) {
        JsonObject data = new JsonParser().parse(new InputStreamReader(
                HttpXmlGetTest.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray(array)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject().get(field).getAsString();
            }
        }
        // An unknown id fails the test at once, with a message naming the array and the id.
        throw new AssertionError(array + " " + id);
    }

    private static List<?> download(String url) {
        List<List<?>> result = new ArrayList<>();
        // Overriding onPostExecute is the only way the test sees the parsed list; the raw List
        // type matches the task's signature.
        new HttpXmlGet(new LessonFactory()) {
            @Override
            protected void onPostExecute(List list) {
                result.add(list);
            }
        }.execute(url);
        // The task reports on another turn of the main loop, so the test waits until the list has
        // been added.
        TestSupport.waitUntil(() -> !result.isEmpty());
        return result.get(0);
    }

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void downloadsAPageOfTheFeedAndGivesAnEmptyListOnAnHttpError() {
        List<?> lessons = download(BASE + "/feed/lessons?rabbi=2&cat_id=2&page=1");
        // Page 1 of the feed is the first 10 lessons in newest-first order.
        List<JsonObject> expected = dataLessons("2", "2").subList(0, 10);
        String rabbiName = dataField("rabbis", "2", "fullName");
        assertEquals(10, lessons.size());
        for (int i = 0; i < 10; i++) {
            Lesson lesson = (Lesson) lessons.get(i);
            JsonObject data = expected.get(i);
            String vimeoId = data.get("vimeoId").getAsString();
            String mp3 = data.get("mp3Path").getAsString();
            assertEquals(data.get("id").getAsString(), lesson.getId());
            assertEquals(data.get("title").getAsString(), lesson.getTitle());
            assertEquals(rabbiName, lesson.getRabbiName());
            assertEquals(dataField("sets", data.get("setId").getAsString(), "title"), lesson.getSubTitle());
            // A video URL is built only for an all-digit vimeoId. For example, 123 gives BASE +
            // /media/video-123-mobile.mp4, and any other value gives an empty string.
            assertEquals(vimeoId.matches("[0-9]+") ? BASE + "/media/video-" + vimeoId + "-mobile.mp4" : "", lesson.getVideoUrl());
            // The mp3 path is appended to BASE, and an empty path stays empty.
            assertEquals(mp3.isEmpty() ? "" : BASE + mp3, lesson.getAudioUrl());
        }

        // An unknown feed path must end in an empty list, not an exception or a missing callback.
        assertTrue(download(BASE + "/feed/no-such-feed?rabbi=2&page=1").isEmpty());
    }
}
