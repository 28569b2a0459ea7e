/*
 * Turns a map of field names to text values into one T.
 */
package com.syneria.XmlParsers;

import java.util.Map;

public interface Factory<T> {
    T create(Map<String,String> objectFields);
}
