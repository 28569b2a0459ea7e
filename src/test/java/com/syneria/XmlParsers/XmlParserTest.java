/*
 * Checks XmlParser with each entry factory against a small RSS-style feed built in memory. parse
 * wraps the given items in a channel that is preceded by an info block holding its own item, so
 * every count also shows that this item is not taken. The first test covers lessons, with missing
 * fields left null and unknown or nested tags ignored. The second test runs one shared set of
 * items through the rabbi, category and set factories.
 */
package com.syneria.XmlParsers;

import com.syneria.machonmeirapp.Lesson;
import com.syneria.machonmeirapp.entities.CategoryEntry;
import com.syneria.machonmeirapp.entities.Entity;
import com.syneria.machonmeirapp.entities.RabbiEntry;
import com.syneria.machonmeirapp.entities.SetEntry;
import com.syneria.machonmeirapp.entities.factories.CategoryFactory;
import com.syneria.machonmeirapp.entities.factories.LessonFactory;
import com.syneria.machonmeirapp.entities.factories.RabbiFactory;
import com.syneria.machonmeirapp.entities.factories.SetFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The channel/item feed turned into entries by each factory.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

    /**
     * The factory must be both a Factory of V and an XmlElementData, and V is the entry type
     * returned. The feed is encoded as UTF-8 so the Hebrew text survives.
     */
    private static <T extends Factory<V> & XmlElementData, V> List<V> parse(T factory, String items) throws Exception {
        // The info item sits outside the channel's own items and must not become an entry.
        String feed = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rss><channel>\n"
                + "<info><item><title>not an item of the channel</title></item></info>\n"
                + items + "</channel></rss>\n";
        return new XmlParser<>(factory).parse(new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void lessonFeedGivesLessonsWithMissingFieldsNullAndUnknownTagsSkipped() throws Exception {
        // The first item uses every tag, the second leaves out video and url, and the third nests
        // title and idx under extra and writes count_rabbi in lowercase.
        List<Lesson> lessons = parse(new LessonFactory(),
                "<item><title>אורות התשובה - שיעור 1</title><video>http://v/1</video><url>http://a/1.mp3</url>"
                        + "<cat_id>1</cat_id><set_id>1</set_id><rabbi_id>1</rabbi_id><idx>101</idx>"
                        + "<sub_title>אורות התשובה</sub_title><rname>הרב דוד כהן</rname><dateup_hebrew>ד' תשרי</dateup_hebrew>"
                        + "<length>4</length><Count_rabbi>20</Count_rabbi><RowRank>1</RowRank></item>\n"
                        + "<item><idx>102</idx><title>הלכות שבת - שיעור 1</title><rname>הרב יעקב לוי</rname></item>\n"
                        + "<item><idx>103</idx><title>פרקי אבות - שיעור 1</title>"
                        + "<extra><title>nested</title><more><idx>999</idx></more></extra><count_rabbi>5</count_rabbi></item>\n");

        // Three entries; the info item is not among them.
        assertEquals(3, lessons.size());
        Lesson first = lessons.get(0);
        assertEquals("101", first.getId());
        assertEquals("אורות התשובה - שיעור 1", first.getTitle());
        assertEquals("http://v/1", first.getVideoUrl());
        assertEquals("http://a/1.mp3", first.getAudioUrl());
        assertEquals("1", first.getCatId());
        assertEquals("1", first.getSetId());
        assertEquals("1", first.getRabbiId());
        assertEquals("אורות התשובה", first.getSubTitle());
        assertEquals("הרב דוד כהן", first.getRabbiName());
        assertEquals("ד' תשרי", first.getHebrewDate());
        assertEquals("4", first.getLength());
        // Count_rabbi fills the counter.
        assertEquals("20", first.getCounter());
        assertEquals("1", first.getRowRank());

        assertEquals("102", lessons.get(1).getId());
        assertEquals("הרב יעקב לוי", lessons.get(1).getRabbiName());
        // Absent tags leave null, not an empty string.
        assertNull(lessons.get(1).getVideoUrl());
        assertNull(lessons.get(1).getAudioUrl());

        // The nested idx 999 does not replace 103, nor does the nested title replace the item's
        // own.
        assertEquals("103", lessons.get(2).getId());
        assertEquals("פרקי אבות - שיעור 1", lessons.get(2).getTitle());
        // count_rabbi in lowercase is not matched, so tag names are case sensitive.
        assertNull(lessons.get(2).getCounter());
    }

    @Test
    public void rabbiCategoryAndSetFeedsGiveTheirEntries() throws Exception {
        // The same items serve all three factories, and the third item nests title and counter
        // inside note.
        String items = "<item><id>1</id><title>הרב דוד כהן</title><counter>20</counter><picture>http://p/1.png</picture></item>\n"
                + "<item><id>2</id><title>הרב יעקב לוי</title></item>\n"
                + "<item><id>3</id><title>הרב משה פרידמן</title><note><title>nested</title><counter>7</counter></note></item>\n";

        List<RabbiEntry> rabbis = parse(new RabbiFactory(), items);
        assertEquals(3, rabbis.size());
        assertEquals("1", rabbis.get(0).getId());
        assertEquals("הרב דוד כהן", rabbis.get(0).getTitle());
        assertEquals("20", rabbis.get(0).getCounter());
        // The picture tag becomes the rabbi's image path.
        assertEquals("http://p/1.png", rabbis.get(0).getImagePath());
        assertNull(rabbis.get(1).getCounter());
        assertNull(rabbis.get(1).getImagePath());
        assertEquals("הרב משה פרידמן", rabbis.get(2).getTitle());
        // The nested counter 7 is ignored.
        assertNull(rabbis.get(2).getCounter());

        List<CategoryEntry> categories = parse(new CategoryFactory(), items);
        List<SetEntry> sets = parse(new SetFactory(), items);
        // Categories and sets are checked through the Entity getters alone, against the same
        // values as the rabbis.
        for (List<? extends Entity> entries : Arrays.asList(categories, sets)) {
            assertEquals(3, entries.size());
            assertEquals("1", entries.get(0).getId());
            assertEquals("הרב דוד כהן", entries.get(0).getTitle());
            assertEquals("20", entries.get(0).getCounter());
            assertEquals("2", entries.get(1).getId());
            assertNull(entries.get(1).getCounter());
            assertEquals("3", entries.get(2).getId());
            assertEquals("הרב משה פרידמן", entries.get(2).getTitle());
            assertNull(entries.get(2).getCounter());
        }
    }
}
