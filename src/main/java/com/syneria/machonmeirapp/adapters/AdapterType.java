/*
 * Lets an item tell HomePageAdapter which row view type code it uses.
 */
package com.syneria.machonmeirapp.adapters;

public interface AdapterType {
    int itemViewType();
}
