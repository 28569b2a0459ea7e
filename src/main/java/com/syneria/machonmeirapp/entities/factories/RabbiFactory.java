/*
 * Creates RabbiEntry objects from a parsed rabbi field map through RabbiEntry's builder. It gives
 * the XML parser the rabbi array, element and field names from MachonMeirXmlContract, and keeps no
 * state of its own.
 */
package com.syneria.machonmeirapp.entities.factories;

import com.syneria.XmlParsers.Factory;
import com.syneria.XmlParsers.MachonMeirXmlContract;
import com.syneria.XmlParsers.MachonMeirXmlContract.RabbiXmlElement;
import com.syneria.XmlParsers.XmlElementData;
import com.syneria.machonmeirapp.entities.RabbiEntry;

import java.io.Serializable;
import java.util.Map;

public class RabbiFactory implements Factory<RabbiEntry>, XmlElementData, Serializable  {
    @Override
    public RabbiEntry create(Map<String, String> fieldsValues) {
        // COUNTER feeds the lesson counter and IMAGE_PATH the image path. Each key missing from
        // the map leaves that value null.
        return RabbiEntry.getBuilder()
                .setTitle(fieldsValues.get(RabbiXmlElement.TITLE))
                .setId(fieldsValues.get(RabbiXmlElement.ID))
                .setLessonCounter(fieldsValues.get(RabbiXmlElement.COUNTER))
                .setImagePath(fieldsValues.get(RabbiXmlElement.IMAGE_PATH))
                .build();
    }

    @Override
    public String[] getObjectFieldNames() {
        return MachonMeirXmlContract.RabbiXmlElement.objectFields();
    }

    @Override
    public String getObjectArrayName() {
        return RabbiXmlElement.ARRAY;
    }

    @Override
    public String getObjectName() {
        return RabbiXmlElement.RABBI;
    }
}
