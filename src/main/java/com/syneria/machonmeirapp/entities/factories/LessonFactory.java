/*
 * Builds a Lesson from one parsed lesson element and supplies the lesson element, array and field
 * names from MachonMeirXmlContract for the XML parser. It holds no state, so serializing it
 * carries no data, and one instance serves every create call.
 */
package com.syneria.machonmeirapp.entities.factories;

import com.syneria.XmlParsers.Factory;
import com.syneria.XmlParsers.MachonMeirXmlContract;
import com.syneria.XmlParsers.MachonMeirXmlContract.LessonXmlElement;
import com.syneria.XmlParsers.XmlElementData;
import com.syneria.machonmeirapp.Lesson;

import java.io.Serializable;
import java.util.Map;

public class LessonFactory implements Serializable, Factory<Lesson>, XmlElementData {
    @Override
    public Lesson create(Map<String, String> fieldsValues) {
        // The lesson id is read from the IDX key. Every value stays a string with no check or
        // conversion, and a key absent from the map yields null for that field.
        String id = fieldsValues.get(LessonXmlElement.IDX);
        String title = fieldsValues.get(LessonXmlElement.TITLE);
        String subTitle = fieldsValues.get(LessonXmlElement.SUB_TITLE);
        String catId = fieldsValues.get(LessonXmlElement.CAT_ID);
        String rabbiId = fieldsValues.get(LessonXmlElement.RABBI_ID);
        String rabbiName = fieldsValues.get(LessonXmlElement.RABBI_NAME);
        String hebrewDate = fieldsValues.get(LessonXmlElement.HEBREW_DATE);
        String lessonLength = fieldsValues.get(LessonXmlElement.LENGTH);
        String countRabbi = fieldsValues.get(LessonXmlElement.COUNT_RABBI);
        String url = fieldsValues.get(LessonXmlElement.AUDIO_URL);
        String video = fieldsValues.get(LessonXmlElement.VIDEO_URL);
        String rowRank = fieldsValues.get(LessonXmlElement.ROW_RANK);
        String setId = fieldsValues.get(LessonXmlElement.SET_ID);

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
        return MachonMeirXmlContract.LessonXmlElement.objectFields();
    }

    @Override
    public String getObjectArrayName() {
        // Like getObjectName below, this returns a LessonXmlElement constant unchanged, so a
        // renamed XML tag is changed in the contract rather than here.
        return LessonXmlElement.ARRAY_OF_LESSONS;
    }

    @Override
    public String getObjectName() {
        return LessonXmlElement.LESSON;
    }
}
