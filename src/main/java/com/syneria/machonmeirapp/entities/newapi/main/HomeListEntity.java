package com.syneria.machonmeirapp.entities.newapi.main;

import com.syneria.machonmeirapp.adapters.AdapterType;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;
import com.syneria.machonmeirapp.entities.newapi.NewLesson;

import java.util.List;

/**
 * Titled lesson list, shown as a titled-list row. Lessons may be null, and HomeFragment drops such lists.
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
        return HomePageAdapter.VIEW_TYPE_HOME_PAGE_LIST;
    }
}
