/*
 * Holds one lesson's fields as strings, with id, title and counter kept by the Entity base class.
 * A Lesson can be built through the full constructor, through LessonBuilder, or by passing a
 * property map to create(), which delegates to a LessonFactory. Setters are package-private, so
 * code outside the package fills lessons only through the constructor, the builder or the factory.
 * As a ViewType, it reports the lesson row type to HomePageAdapter.
 */
package com.syneria.machonmeirapp;

import com.syneria.XmlParsers.Factory;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;
import com.syneria.machonmeirapp.adapters.ViewType;
import com.syneria.machonmeirapp.entities.Entity;
import com.syneria.machonmeirapp.entities.factories.LessonFactory;

import java.util.Map;

public class Lesson extends Entity implements Factory<Lesson>, ViewType {
    private String rowRank;
    private String setId;
    private String catId;
    private String rabbiId;
    private String rabbiName;
    private String subTitle;
    private String hebrewDate;
    private String length;
    private String audioUrl;
    private String videoUrl;
    /**
     * Every Lesson makes its own LessonFactory, so any instance, even an empty one, can serve as a
     * factory through create().
     */
    private final LessonFactory lessonFactory;

    public String getRowRank() {
        return rowRank;
    }

    void setRowRank(String rowRank) {
        this.rowRank = rowRank;
    }

    public String getSubTitle() {
        return subTitle;
    }

    void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getCatId() {
        return catId;
    }

    void setCatId(String catId) {
        this.catId = catId;
    }

    public String getRabbiId() {
        return rabbiId;
    }

    void setRabbiId(String rabbiId) {
        this.rabbiId = rabbiId;
    }

    public String getRabbiName() {
        return rabbiName;
    }

    void setRabbiName(String rabbiName) {
        this.rabbiName = rabbiName;
    }

    public String getHebrewDate() {
        return hebrewDate;
    }

    void setHebrewDate(String hebrewDate) {
        this.hebrewDate = hebrewDate;
    }

    public String getLength() {
        return length;
    }

    void setLength(String length) {
        this.length = length;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Lesson() {
        super();
        lessonFactory = new LessonFactory();
    }

    public Lesson(String id, String title, String subTitle, String catId, String setId, String rabbiId,
                  String rabbiName, String hebrewDate, String length, String counter, String audioUrl,
                  String videoUrl, String rowRank) {
        // Id, title and counter go to the Entity base; all other fields are assigned here
        // unchanged.
        super(id, title, counter);
        lessonFactory = new LessonFactory();
        this.subTitle = subTitle;
        this.catId = catId;
        this.setId = setId;
        this.rabbiId = rabbiId;
        this.rabbiName = rabbiName;
        this.hebrewDate = hebrewDate;
        this.length = length;
        this.audioUrl = audioUrl;
        this.videoUrl = videoUrl;
        this.rowRank = rowRank;
    }

    public static LessonBuilder getBuilder() {
        return new LessonBuilder();
    }

    @Override
    public Lesson create(Map<String, String> properties) {
        // Returns whatever LessonFactory builds from the map; this lesson's own fields are neither
        // read nor changed.
        return lessonFactory.create(properties);
    }

    public String getSetId() {
        return setId;
    }

    void setSetId(String setId) {
        this.setId = setId;
    }

    @Override
    public String toString() {
        // Produces three lines, using the platform newline from %n: title, subtitle, then the
        // rabbi name with the length in parentheses, as in "T", "S" and "R ( 45 )".
        return String.format("%s%n%s%n%s ( %s )", title, subTitle, rabbiName, length);
    }

    /**
     * Mutates one Lesson created in the constructor. build() returns that same instance each time,
     * so setters called after build() still change the lesson already returned.
     */
    public static class LessonBuilder {
        Lesson lesson;

        public LessonBuilder() {
            lesson = new Lesson();
        }

        public LessonBuilder setIdx(String lessonIdx) {
            // Passes through to setId inherited from Entity.
            lesson.setId(lessonIdx);
            return this;
        }

        public LessonBuilder setRowRank(String rowRank) {
            lesson.setRowRank(rowRank);
            return this;
        }


        public LessonBuilder setSetId(String setId) {
            lesson.setSetId(setId);
            return this;
        }

        public LessonBuilder setTitle(String title) {

            lesson.setTitle(title);
            return this;
        }

        public LessonBuilder setSubTitle(String subTitle) {

            lesson.setSubTitle(subTitle);
            return this;
        }

        public LessonBuilder setCatId(String catId) {
            lesson.setCatId(catId);
            return this;
        }

        public LessonBuilder setRabbiId(String rabbiId) {
            lesson.setRabbiId(rabbiId);
            return this;
        }

        public LessonBuilder setRabbiName(String rabbiName) {
            lesson.setRabbiName(rabbiName);
            return this;
        }

        public LessonBuilder setHebrewDate(String hebrewDate) {
            lesson.setHebrewDate(hebrewDate);
            return this;
        }

        public LessonBuilder setLength(String length) {
            lesson.setLength(length);
            return this;
        }

        public LessonBuilder setCountRabby(String countRabby) {
            // Writes the counter field held by Entity.
            lesson.setCounter(countRabby);
            return this;
        }

        public LessonBuilder setAudioUrl(String audioUrl) {
            lesson.setAudioUrl(audioUrl);
            return this;
        }

        public LessonBuilder setVideoUrl(String videoUrl) {
            lesson.setVideoUrl(videoUrl);
            return this;
        }

        public Lesson build() {
            return lesson;
        }
    }

    @Override
    public int getHolderType() {
        // Fixed holder type of 1 for every lesson.
        return 1;
    }

    @Override
    public int itemViewType() {
        // Reports the lesson row type, so the home page adapter can pick the matching layout.
        return HomePageAdapter.VIEW_TYPE_LESSON;
    }
}
