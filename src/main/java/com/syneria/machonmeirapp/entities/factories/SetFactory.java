/*
 * Turns a parsed set field map into a SetEntry and names the set array, element and fields from
 * MachonMeirXmlContract for the XML parser. No state is kept between calls.
 */
package com.syneria.machonmeirapp.entities.factories;

import com.syneria.XmlParsers.Factory;
import com.syneria.XmlParsers.MachonMeirXmlContract;
import com.syneria.XmlParsers.MachonMeirXmlContract.SetXmlElement;
import com.syneria.XmlParsers.XmlElementData;
import com.syneria.machonmeirapp.entities.SetEntry;

import java.io.Serializable;
import java.util.Map;

public class SetFactory implements Factory<SetEntry>, XmlElementData, Serializable  {
    @Override
    public SetEntry create(Map<String, String> fieldsValues) {
        // Only id, title and counter are read; other keys in the map are ignored, and a missing
        // one gives null.
        String id = fieldsValues.get(SetXmlElement.ID);
        String title = fieldsValues.get(SetXmlElement.TITLE);
        String counter = fieldsValues.get(SetXmlElement.COUNTER);

        return new SetEntry(id, title, counter);
    }

    @Override
    public String[] getObjectFieldNames() {
        return MachonMeirXmlContract.SetXmlElement.objectFields();
    }

    @Override
    public String getObjectArrayName() {
        return SetXmlElement.ARRAY;
    }

    @Override
    public String getObjectName() {
        return SetXmlElement.SET;
    }
}
