/*
 * Supplies the names of an array element, its object elements and their fields.
 */
package com.syneria.XmlParsers;

public interface XmlElementData {
    String getObjectArrayName();
    String getObjectName();
    String[] getObjectFieldNames();
}
