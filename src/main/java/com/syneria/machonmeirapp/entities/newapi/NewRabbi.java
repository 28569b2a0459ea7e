/*
 * Rabbi record from the newer API, with name parts, a full name served as the title, a lesson
 * count and a description. It prepares the description per flavor and Android version, scores
 * search text against the first and last names, and reports the rabbi view type.
 */
package com.syneria.machonmeirapp.entities.newapi;

import android.os.Build;
import android.text.Html;

import com.syneria.machonmeirapp.BuildConfig;
import com.syneria.machonmeirapp.adapters.AdapterType;
import com.syneria.machonmeirapp.adapters.HomePageAdapter;
import com.syneria.utils.Distance;
import com.syneria.utils.DistanceEvaluable;

public class NewRabbi extends NewEntity implements AdapterType, DistanceEvaluable<String> {
    private String firstName;

    private String lastName;
    private String middleName;

    private String beforeName;
    private String afterName;
    /**
     * the full name of the rabbi
     */
    private String fullName;
    private int lessonsCount;

    private String description;



    /**
     * the NewRabbi entity has an additional description
     * @return the rabbi description
     */
    public String getDescription()
    {
        // The hebrew flavor returns the stored text untouched; other flavors treat it as HTML and
        // return plain text without tags.
        if( BuildConfig.FLAVOR.equals("hebrew"))
            return description;
        // From Android N, the separator flags put a single line break, not a blank line, after
        // paragraphs, lists, divs, headings and blockquotes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return Html.fromHtml(description, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH|
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM|
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST|
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV|
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING|
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE).toString();
        }
        return Html.fromHtml(description).toString();
    }

    /**
     * @return the number of lessons of the rabbi
     */
    public int getLessonsCount() {
        return lessonsCount;
    }

    @Override
    public String getTitle() {
        return this.fullName;
    }


    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }


    @Override
    public int evaluateDistanceFrom(String param) {
        // Input is split on single spaces, and the smallest Levenshtein distance from any word to
        // the first or last name wins, so lower means closer. For example, "Dav Levi" against
        // first name "Dan" gives 1. An empty string still yields one empty word.
        String[] inputWords = param.split(" ");
        int min = Math.min(Distance.levenshteinDistance(firstName, inputWords[0]), Distance.levenshteinDistance(lastName, inputWords[0]));
        for (int i = 1; i < inputWords.length; i++) {
            min = Math.min(min, Distance.levenshteinDistance(firstName, inputWords[i]));
            min = Math.min(min, Distance.levenshteinDistance(lastName, inputWords[i]));
        }
        return min;
    }

    /**
     * @return an AdapterType (int) specific to the implementing class
     */
    @Override
    public int itemViewType() {
        return HomePageAdapter.VIEW_TYPE_RABBI;
    }


}
