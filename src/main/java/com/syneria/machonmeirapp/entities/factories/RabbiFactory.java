package com.syneria.machonmeirapp.entities.factories;

import com.syneria.XmlParsers.Factory;
import com.syneria.XmlParsers.MachonMeirXmlContract;
import com.syneria.XmlParsers.XmlElementData;
import com.syneria.machonmeirapp.entities.RabbiEntry;

import java.io.Serializable;
import java.util.Map;

/**
 * Maps an XML "item" to a RabbiEntry. The image path comes from the "picture" key, and any missing
 * key gives a null field.
 */
public class RabbiFactory implements Factory<RabbiEntry>, XmlElementData, Serializable  {
    @Override
    public RabbiEntry create(Map<String, String> fieldsValues) {
        return RabbiEntry.getBuilder()
                .setTitle(fieldsValues.get("title"))
                .setId(fieldsValues.get("id"))
                .setLessonCounter(fieldsValues.get("counter"))
                .setImagePath(fieldsValues.get("picture"))
                .build();
    }

    @Override
    public String[] getObjectFieldNames() {
        // These field names decide which keys the map holds.
        return MachonMeirXmlContract.RabbiXmlElement.objectFields();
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
