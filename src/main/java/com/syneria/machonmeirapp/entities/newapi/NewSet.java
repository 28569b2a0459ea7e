/*
 * Set record from the newer API with a lesson count and rabbi id; it scores search text against
 * its title.
 */
package com.syneria.machonmeirapp.entities.newapi;

import com.syneria.machonmeirapp.adapters.AdapterType;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;
import com.syneria.utils.DistanceEvaluable;

public class NewSet extends NewEntity implements AdapterType, DistanceEvaluable<String> {
    private int lessonsCount;

    private int RabbiId;

    public int getLessonsCount() {
        return lessonsCount;
    }


    public int getRabbiId() {
        return this.RabbiId;
    }

    @Override
    public int evaluateDistanceFrom(String param) {
        // Counts input words contained in the title, case-sensitively, so higher means closer. For
        // example, "laws Prayer" scores 1 against "Laws of Prayer". An empty param splits to one
        // empty word and scores 1.
        int score = 0;
        String[] inputWords = param.split(" ");
        for (String word : inputWords) {
            if (title.contains(word)) {
                score++;
            }
        }
        return score;
    }

    /**
     * @return an AdapterType (int) specific to the implementing class
     */
    @Override
    public int itemViewType() {
        return HomePageAdapter.VIEW_TYPE_SET;
    }
}
