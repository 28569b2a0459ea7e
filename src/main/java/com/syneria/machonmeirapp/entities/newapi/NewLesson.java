package com.syneria.machonmeirapp.entities.newapi;

import com.syneria.machonmeirapp.BuildConfig;
import com.syneria.machonmeirapp.adapters.AdapterType;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;
import com.syneria.machonmeirapp.entities.newapi.repositories.WatchedCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewLesson extends NewEntity implements AdapterType, Serializable {
    private String vimeoId;
    private String rabbiId;
    private String categoryId;
    private String setId;
    private int lessonLength;
    private String mp3Path;
    private String episode;
    private String description;
    private String token;


    /**
     * the default constructor
     */
    public NewLesson() {
        super();
    }

    public NewLesson(int id) {
        this();
        this.id = id;

    }

    public String getRabbiId() {
        return rabbiId;
    }

    public String getVimeoId() {
        return vimeoId;
    }

    public String getCatId() {
        return categoryId;
    }

    public String getSetId() {
        return setId;
    }

    public int getLessonLength() {
        return lessonLength;
    }

    public String getMp3Path() {
        return mp3Path;
    }

    public String getToken() {
        return token;
    }

    public String getEpisode() {
        return episode;
    }

    /**
     * Uses the id alone, matching equals.
     */
    @Override
    public int hashCode() {
        return (int) id;

    }

    @Override
    public boolean equals(Object o) {
        // Lessons are equal when their ids match, so any NewLesson with the same id shares cache
        // entries. Any other type gives false.
        try {
            NewLesson _this = (NewLesson) o;
            return (this.id == _this.getId());
        } catch (ClassCastException e) {
            return false;
        }
    }


    /**
     * method that finds the watched progress saved for this item
     *
     * @return long that represent the last saved progress of the item, 0 if none
     */
    public long getWatchedProgress(WatchedCache watchedContainer) {
        // Progress is keyed by lesson identity, meaning id. A lesson that was never stored gives
        // 0.
        if (watchedContainer.containsKey(this)) {
            return watchedContainer.get(this);
        }
        return 0L;
    }


    /**
     * Method that calculates the item play progress percent, if this item has been played
     *
     * @return int, represent what is the progress of item's last play
     */
    public int progressPecent(WatchedCache watchedContainer) {
        int MILISEC_IN_SECOND = 10;
        // Integer division. For example, progress 3000 with lessonLength 60 gives 3000 / 600 = 5.
        // A lesson without a length has no progress to show.
        if (lessonLength == 0) return 0;
        return (int) ((getWatchedProgress(watchedContainer)) / (lessonLength * MILISEC_IN_SECOND));

    }


    public void setWatchedProgress(long progress, WatchedCache watchedContainer) {
        // Replaces any earlier progress stored for a lesson with the same id.
        watchedContainer.put(this, progress);
    }

    /**
     * @return an AdapterType (int) specific to the implementing class
     */
    @Override
    public int itemViewType() {
        return HomePageAdapter.VIEW_TYPE_NEW_LESSON;
    }


    /**
     * internal Class that used in the Filtering of the NewLessons in the application
     */
    public static class DurationRange {
        public static final int MIN_RANGE = 0;
        public static final int MAX_RANGE = Integer.MAX_VALUE;
        private int _min;
        private int _max;

        /**
         * Takes minutes and stores seconds, so (5, 30) covers 300 to 1800 seconds inclusive.
         * Integer.MAX_VALUE is kept as is so the open upper bound does not overflow. Any other max
         * must be at most 35791394 for the product to fit an int.
         */
        public DurationRange(int min, int max) {
            _min = min * 60;
            if (max != Integer.MAX_VALUE) {
                _max = max * 60;
            } else {
                _max = Integer.MAX_VALUE;
            }
        }

        public DurationRange() {
            this(MIN_RANGE, MAX_RANGE);
        }

        public boolean checkInRange(int value) {
            return (value >= _min && value <= _max);
        }

        public int getMin() {
            return _min / 60;
        }

        /**
         * Converts back to minutes. The open bound reads as 35791394.
         */
        public int getMax() {
            return _max / 60;
        }

        /**
         * method that create a filtered list of NewLessons properly with this range
         *
         * @param fullLessonList the full lessons list to be filtered using NewLessons getLessonLength function
         * @return new NewLessons List, containing only the data that match the range (in seconds)
         */
        public List<NewLesson> createFilteredList(List<NewLesson> fullLessonList) {
            // Compares each lesson's length in seconds. It returns a new list in the original
            // order and leaves the input unchanged.
            List<NewLesson> filtered = new ArrayList<>();
            for (NewLesson lesson : fullLessonList) {
                int length = lesson.getLessonLength();
                if (BuildConfig.FLAVOR.equals("franch")){
                    length = length * 60;
                }
                if (checkInRange(length)) {
                    filtered.add(lesson);
                }
            }
            return filtered;
        }
    }
}
