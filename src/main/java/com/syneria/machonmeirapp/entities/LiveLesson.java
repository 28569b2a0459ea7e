/*
 * A Lesson shown by the home page adapter with the live lesson row layout.
 */
package com.syneria.machonmeirapp.entities;

import com.syneria.machonmeirapp.Lesson;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;

public class LiveLesson extends Lesson {


    @Override
    public int itemViewType() {
        return HomePageAdapter.VIEW_TYPE_LIVE_LESSON;
    }
}
