package com.syneria.machonmeirapp.entities.newapi.main;

import com.syneria.machonmeirapp.adapters.AdapterType;
import com.syneria.machonmeirapp.entities.newapi.NewLesson;

import java.util.List;

/**
 * Titled lesson list of view type 8. Lessons may be null, and HomeFragment drops such lists.
 */
public class HomeListEntity implements AdapterType, ListEntityInterface<NewLesson> {

    private String title;

    public List<NewLesson> getLessons() {
        return lessons;
    }

    private List<NewLesson> lessons;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public List<NewLesson> getItems() {
        return lessons;
    }


    @Override
    public int itemViewType() {
        return 8;
    }
}
