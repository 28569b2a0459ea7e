/*
 * Titled list of items that the titled-list row displays.
 */
package com.syneria.machonmeirapp.entities.newapi.main;

import java.util.List;

public interface ListEntityInterface<T> {

    String getTitle();

    List<T> getItems();
}
