/*
 * Maps one parsed category element to a CategoryEntry. It also gives the XML parser the category
 * array, element and field names from MachonMeirXmlContract. It has no fields, so one instance can
 * serve any number of create calls.
 */
package com.syneria.machonmeirapp.entities.factories;

import com.syneria.XmlParsers.Factory;
import com.syneria.XmlParsers.MachonMeirXmlContract;
import com.syneria.XmlParsers.MachonMeirXmlContract.CategoryXmlElement;
import com.syneria.XmlParsers.XmlElementData;
import com.syneria.machonmeirapp.entities.CategoryEntry;

import java.io.Serializable;
import java.util.Map;

public class CategoryFactory implements Factory<CategoryEntry>, XmlElementData, Serializable {


    @Override
    public CategoryEntry create(Map<String, String> fieldsValues) {
        // Values are passed on as text with no checks; a key missing from the map leaves that
        // field null.
        String id = fieldsValues.get(CategoryXmlElement.ID);
        String title = fieldsValues.get(CategoryXmlElement.TITLE);
        String counter = fieldsValues.get(CategoryXmlElement.COUNTER);
        return new CategoryEntry(id, title, counter);
    }

    @Override
    public String[] getObjectFieldNames() {
        return MachonMeirXmlContract.CategoryXmlElement.objectFields();
    }

    @Override
    public String getObjectArrayName() {
        return CategoryXmlElement.ARRAY;
    }

    @Override
    public String getObjectName() {
        return CategoryXmlElement.CATEGORY;
    }
}
