/*
 * Replacement server (stand-in) for the lessons web API, the Vimeo video API and the XML lessons
 * feed: the data it answers from (stub-data.json) and every answer computed from it.
 */
package com.syneria.stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The rabbis, categories, sets and lessons of the data file, with the lists, filters, pages,
 * counts, searches, widget lists, video files and feed items computed from them. Paths in the data
 * are server-relative; answers prefix them with the base URL given to the methods.
 */
final class StubData {

    /** Lessons a page in the search answer and in the XML feed. */
    static final int PAGE_SIZE = 10;

    /** Lessons in one widget list. */
    static final int WIDGET_SIZE = 10;

    /** The video qualities served for each Vimeo video: name, width, height, bytes a second. */
    static final Object[][] QUALITIES = {
            {"hd", 1280, 720, 250_000L},
            {"sd", 640, 360, 100_000L},
            {"mobile", 480, 270, 50_000L}};

    /** Field names are the JSON names of the data file. */
    static final class Rabbi {
        int id;
        String firstName, lastName, middleName, beforeName, afterName, fullName, description, pictureUrl;
    }

    static final class Category {
        int id;
        String title, pictureUrl;
    }

    static final class LessonSet {
        int id;
        String title, pictureUrl;
        int RabbiId;
    }

    static final class Lesson {
        int id;
        String title, rabbiId, categoryId, setId, episode, vimeoId, token, mp3Path, pictureUrl,
                description, date, hebrewDate;
        int lessonLength;
    }

    private String recommendedTitle;
    private Map<String, String> pages;
    private List<String> streams;
    private List<Rabbi> rabbis;
    private List<Category> categories;
    private List<LessonSet> sets;
    /** Newest first once loaded. */
    private List<Lesson> lessons;

    /**
     * Reads /stub-data.json from the class path, sorts the lessons newest first (date, then id)
     * and checks that every lesson points at a rabbi, category and set of the file.
     */
    static StubData load() {
        try (InputStream in = StubData.class.getResourceAsStream("/stub-data.json")) {
            if (in == null) {
                throw new IllegalStateException("stub-data.json is not on the class path");
            }
            StubData data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), StubData.class);
            data.lessons.sort((a, b) -> {
                int byDate = b.date.compareTo(a.date);
                return byDate != 0 ? byDate : Integer.compare(b.id, a.id);
            });
            for (Lesson lesson : data.lessons) {
                if (data.rabbi(toInt(lesson.rabbiId)) == null || data.set(toInt(lesson.setId)) == null
                        || data.category(toInt(lesson.categoryId)) == null) {
                    throw new IllegalStateException("lesson " + lesson.id + " points at a missing entry");
                }
            }
            return data;
        } catch (IOException e) {
            throw new IllegalStateException("stub-data.json can't be read", e);
        }
    }

    // ---- look-ups ----

    Rabbi rabbi(int id) {
        for (Rabbi r : rabbis) if (r.id == id) return r;
        return null;
    }

    LessonSet set(int id) {
        for (LessonSet s : sets) if (s.id == id) return s;
        return null;
    }

    Category category(int id) {
        for (Category c : categories) if (c.id == id) return c;
        return null;
    }

    /** The lesson whose Vimeo id is exactly this text (only numeric ids are asked for). */
    Lesson lessonByVimeoId(String vimeoId) {
        for (Lesson l : lessons) if (vimeoId.equals(l.vimeoId)) return l;
        return null;
    }

    /** The Hebrew title of a page name, or null for a name the data doesn't have. */
    String pageTitle(String name) {
        return pages.get(name);
    }

    boolean isStream(String name) {
        return streams.contains(name);
    }

    /** Whether a server-relative path is the mp3 path of some lesson. */
    boolean isMp3Path(String path) {
        for (Lesson l : lessons) if (path.equals(l.mp3Path)) return true;
        return false;
    }

    /** Whether a server-relative path is the picture of some rabbi, category, set or lesson. */
    boolean isPicturePath(String path) {
        for (Rabbi r : rabbis) if (path.equals(r.pictureUrl)) return true;
        for (Category c : categories) if (path.equals(c.pictureUrl)) return true;
        for (LessonSet s : sets) if (path.equals(s.pictureUrl)) return true;
        for (Lesson l : lessons) if (path.equals(l.pictureUrl)) return true;
        return false;
    }

    /** Whether the name is "video-{vimeoId}-{quality}.mp4" for a Vimeo id of the data. */
    boolean isVideoFileName(String name) {
        for (Object[] q : QUALITIES) {
            String suffix = "-" + q[0] + ".mp4";
            if (name.startsWith("video-") && name.endsWith(suffix)) {
                String id = name.substring("video-".length(), name.length() - suffix.length());
                return isNumeric(id) && lessonByVimeoId(id) != null;
            }
        }
        return false;
    }

    // ---- queries ----

    /** Lessons matching the ids, newest first; an id of 0 matches any. */
    List<Lesson> filter(int rabbiId, int catId, int setId) {
        List<Lesson> result = new ArrayList<>();
        for (Lesson l : lessons) {
            if ((rabbiId == 0 || toInt(l.rabbiId) == rabbiId)
                    && (catId == 0 || toInt(l.categoryId) == catId)
                    && (setId == 0 || toInt(l.setId) == setId)) {
                result.add(l);
            }
        }
        return result;
    }

    /** Lessons whose title contains the query, case-insensitive, newest first; none for a blank query. */
    List<Lesson> search(String query) {
        List<Lesson> result = new ArrayList<>();
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) return result;
        for (Lesson l : lessons) {
            if (l.title.toLowerCase(Locale.ROOT).contains(q)) result.add(l);
        }
        return result;
    }

    /** Page {@code page} (1-based) of {@code size} items; empty past the end. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        if (size <= 0 || from >= all.size()) return Collections.emptyList();
        return all.subList(from, Math.min(all.size(), from + size));
    }

    int lessonsOfRabbi(int rabbiId) {
        return filter(rabbiId, 0, 0).size();
    }

    // ---- web API entities (keys are the app's entity field names) ----

    Map<String, Object> lessonJson(Lesson l, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", l.id);
        m.put("title", l.title);
        m.put("pictureUrl", absolute(base, l.pictureUrl));
        m.put("vimeoId", l.vimeoId);
        m.put("rabbiId", l.rabbiId);
        m.put("categoryId", l.categoryId);
        m.put("setId", l.setId);
        m.put("lessonLength", l.lessonLength);
        m.put("mp3Path", absolute(base, l.mp3Path));
        m.put("episode", l.episode);
        m.put("description", l.description);
        m.put("token", l.token);
        return m;
    }

    List<Map<String, Object>> lessonsJson(List<Lesson> list, String base) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Lesson l : list) result.add(lessonJson(l, base));
        return result;
    }

    List<Map<String, Object>> rabbisJson(String base) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Rabbi r : rabbis) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", r.id);
            m.put("title", r.fullName);
            m.put("pictureUrl", absolute(base, r.pictureUrl));
            m.put("firstName", r.firstName);
            m.put("lastName", r.lastName);
            m.put("middleName", orEmpty(r.middleName));
            m.put("beforeName", orEmpty(r.beforeName));
            m.put("afterName", orEmpty(r.afterName));
            m.put("fullName", r.fullName);
            m.put("lessonsCount", lessonsOfRabbi(r.id));
            m.put("description", r.description);
            result.add(m);
        }
        return result;
    }

    List<Map<String, Object>> categoriesJson(String base) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Category c : categories) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("title", c.title);
            m.put("pictureUrl", absolute(base, c.pictureUrl));
            result.add(m);
        }
        return result;
    }

    List<Map<String, Object>> setsJson(String base) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (LessonSet s : sets) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s.id);
            m.put("title", s.title);
            m.put("pictureUrl", absolute(base, s.pictureUrl));
            m.put("lessonsCount", filter(0, 0, s.id).size());
            m.put("RabbiId", s.RabbiId);
            result.add(m);
        }
        return result;
    }

    /**
     * Type 5: one list of the newest lessons; type 4: one list per set (its lessons newest first,
     * sets without lessons left out); any other type: none.
     */
    List<Map<String, Object>> widgetsJson(int type, String base) {
        List<Map<String, Object>> result = new ArrayList<>();
        if (type == 5) {
            result.add(widget(recommendedTitle, page(lessons, 1, WIDGET_SIZE), base));
        } else if (type == 4) {
            for (LessonSet s : sets) {
                List<Lesson> ofSet = page(filter(0, 0, s.id), 1, WIDGET_SIZE);
                if (!ofSet.isEmpty()) result.add(widget(s.title, ofSet, base));
            }
        }
        return result;
    }

    private Map<String, Object> widget(String title, List<Lesson> list, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("lessons", lessonsJson(list, base));
        return m;
    }

    // ---- Vimeo ----

    /**
     * A video in the Vimeo API's JSON names, its files (hd, sd, mobile) sized from the lesson's
     * length, each linking to /media/video-{vimeoId}-{quality}.mp4 on this server.
     */
    Map<String, Object> videoJson(Lesson l, String base) {
        String created = l.date + "T08:00:00+00:00";
        List<Map<String, Object>> files = new ArrayList<>();
        for (Object[] q : QUALITIES) {
            String link = base + "/media/video-" + l.vimeoId + "-" + q[0] + ".mp4";
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("quality", q[0]);
            f.put("type", "video/mp4");
            f.put("width", q[1]);
            f.put("height", q[2]);
            f.put("fps", 25.0);
            f.put("size", l.lessonLength * (Long) q[3]);
            f.put("md5", md5(link));
            f.put("link", link);
            f.put("created_time", created);
            files.add(f);
        }
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("uri", "/videos/" + l.vimeoId);
        v.put("name", l.title);
        v.put("description", l.description);
        v.put("link", base + "/vimeo/videos/" + l.vimeoId);
        v.put("duration", l.lessonLength);
        v.put("width", QUALITIES[0][1]);
        v.put("height", QUALITIES[0][2]);
        v.put("created_time", created);
        v.put("status", "available");
        v.put("files", files);
        return v;
    }

    // ---- XML feed ----

    /**
     * One page of the feed: {@code <rss><channel><item>…</item>…</channel></rss>} with the item
     * tags the app's lesson factory reads. RowRank runs over the whole filtered list.
     */
    String feedXml(int rabbiId, int catId, int page, String base) {
        List<Lesson> all = filter(rabbiId, catId, 0);
        int first = (Math.max(page, 1) - 1) * PAGE_SIZE;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rss><channel>\n");
        List<Lesson> onPage = page(all, page, PAGE_SIZE);
        for (int i = 0; i < onPage.size(); i++) {
            Lesson l = onPage.get(i);
            Rabbi r = rabbi(toInt(l.rabbiId));
            LessonSet s = set(toInt(l.setId));
            xml.append("<item>");
            tag(xml, "title", l.title);
            tag(xml, "video", isNumeric(l.vimeoId) ? base + "/media/video-" + l.vimeoId + "-mobile.mp4" : "");
            tag(xml, "url", absolute(base, l.mp3Path));
            tag(xml, "cat_id", l.categoryId);
            tag(xml, "set_id", l.setId);
            tag(xml, "rabbi_id", l.rabbiId);
            tag(xml, "idx", String.valueOf(l.id));
            tag(xml, "sub_title", s.title);
            tag(xml, "rname", r.fullName);
            tag(xml, "dateup_hebrew", orEmpty(l.hebrewDate));
            tag(xml, "length", String.valueOf((l.lessonLength + 30) / 60));
            tag(xml, "Count_rabbi", String.valueOf(lessonsOfRabbi(r.id)));
            tag(xml, "RowRank", String.valueOf(first + i + 1));
            xml.append("</item>\n");
        }
        return xml.append("</channel></rss>\n").toString();
    }

    private static void tag(StringBuilder xml, String name, String text) {
        xml.append('<').append(name).append('>').append(escapeXml(text)).append("</").append(name).append('>');
    }

    // ---- helpers ----

    static String escapeXml(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : orEmpty(text).toCharArray()) {
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /** The base URL before a server-relative path; an empty path stays empty. */
    static String absolute(String base, String path) {
        return path == null || path.isEmpty() ? "" : base + path;
    }

    static boolean isNumeric(String text) {
        return text != null && text.matches("[0-9]{1,9}");
    }

    private static int toInt(String text) {
        return isNumeric(text) ? Integer.parseInt(text) : -1;
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
