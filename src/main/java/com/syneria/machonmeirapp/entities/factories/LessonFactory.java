package com.syneria.machonmeirapp.entities.factories;

import com.syneria.XmlParsers.Factory;
import com.syneria.XmlParsers.MachonMeirXmlContract;
import com.syneria.XmlParsers.XmlElementData;
import com.syneria.machonmeirapp.Lesson;

import java.io.Serializable;
import java.util.Map;

/**
 * Maps an XML "item" to a Lesson. The id comes from "idx", not "id". "Count_rabbi" and "RowRank"
 * must match exactly because map keys are case-sensitive.
 */
public class LessonFactory implements Serializable, Factory<Lesson>, XmlElementData {
    @Override
    public Lesson create(Map<String, String> fieldsValues) {
        String id = fieldsValues.get("idx");
        String title = fieldsValues.get("title");
        String subTitle = fieldsValues.get("sub_title");
        String catId = fieldsValues.get("cat_id");
        String rabbiId = fieldsValues.get("rabbi_id");
        String rabbiName = fieldsValues.get("rname");
        String hebrewDate = fieldsValues.get("dateup_hebrew");
        String lessonLength = fieldsValues.get("length");
        String countRabbi = fieldsValues.get("Count_rabbi");
        String url = fieldsValues.get("url");
        String video = fieldsValues.get("video");
        String rowRank = fieldsValues.get("RowRank");
        String setId = fieldsValues.get("set_id");

        // Any key missing from the map is passed to the builder as null.
        return Lesson.getBuilder()
                .setIdx(id)
                .setTitle(title)
                .setSubTitle(subTitle)
                .setCatId(catId)
                .setRabbiId(rabbiId)
                .setRabbiName(rabbiName)
                .setHebrewDate(hebrewDate)
                .setLength(lessonLength)
                .setCountRabby(countRabbi)
                .setAudioUrl(url)
                .setVideoUrl(video)
                .setRowRank(rowRank)
                .setSetId(setId)
                .build();
    }

    @Override
    public String[] getObjectFieldNames() {
        // These field names decide which keys reach the map read above.
        return MachonMeirXmlContract.LessonXmlElement.objectFields();
    }

    @Override
    public String getObjectArrayName() {
        return "channel";
    }

    @Override
    public String getObjectName() {
        return "item";
    }
}
